package unnamed;

import main.GameScreen;

public final class MeldCommand implements Action {
	private PhomGameScreen round;

	MeldCommand(PhomGameScreen round) {
		this.round = round;
	}

	public final void execute() {
		PhomGameScreen round = this.round;
		PhomGameScreen round2 = round;
		round.commitDraggedCard();
		for (int i = 0; i < round2.pendingCards.length; ++i) {
			round2.pendingCards[i] = -1;
		}
		int counter = 0;

		for (int i = 0; i < 10; ++i) {
			if (round2.cardFlags[i] == 0) {
				if (counter == 5) {
					GameScreen.showMessage("Bạn chọn quá nhiều bài.");
					return;
				}

				round2.pendingCards[counter] = round2.hand[i].id;
				++counter;
			}
		}

		if (counter < 2) {
			GameScreen.showMessage("Năng ít nhất 2 lá để ăn.");
			return;
		}
		final int[] array = new int[6];
		for (int i = 0; i < 5; ++i) {
			if (round2.pendingCards[i] != -1) {
				array[i] = round2.pendingCards[i];
			} else {
				array[i] = -1;
			}
		}
		int cardId = round2.selectedCard;
		array[5] = cardId;
		int tableType = -1;
		if (round2.isSequence(array)) {
			tableType = 1;
		}

		if (round2.isSameRankSet(array)) {
			tableType = 0;
		}

		if (tableType == -1) {
			GameScreen.showMessage("Không phải là phỏm.");
			return;
		}

		for (int j = 0; j < array.length; ++j) {
			if (array[j] != -1) {
				int tail = j;
				for (int k = 0; k < 10; ++k) {
					if (array[tail] == round2.hand[k].id) {
						if (!round2.canLayDown(k)) {
							GameScreen.showMessage("Không phải là phỏm.");
							return;
						}
						break;
					}
				}
			}
		}

		round2.relayout();
		BattleScreen.clearCommands();
		NetworkSender2.getInstance().sendArrayWithTail(BattleScreen.roomId, BattleScreen.roomSeed,
				round2.pendingCards, (byte) tableType);
	}
}
