/*
 * Checks the cards picked in a PhomGameScreen round and sends them as one meld together with the
 * selected card. Hand cards with flag 0 are gathered into eatCards, with at least 2 and at most 5
 * allowed. The selected card is appended as the sixth slot and the result is classed as a straight
 * (1) or a set (0). Each chosen value must pass canLayDown before commands are hidden and eatCards
 * go to the network with that type.
 */
package unnamed;

import main.GameScreen;

public final class MeldCommand implements Action {
	private PhomGameScreen round;

	MeldCommand(PhomGameScreen round) {
		this.round = round;
	}

	public final void perform() {
		PhomGameScreen round = this.round;
		PhomGameScreen round2 = round;
		round.dropDraggedCard();
		for (int i = 0; i < round2.eatCards.length; ++i) {
			round2.eatCards[i] = -1;
		}
		int counter = 0;

		// All 10 hand slots are scanned, and finding a sixth chosen card aborts with a message.
		for (int i = 0; i < 10; ++i) {
			if (round2.cardFlags[i] == 0) {
				if (counter == 5) {
					GameScreen.showMessage("Bạn chọn quá nhiều bài.");
					return;
				}

				round2.eatCards[counter] = round2.hand[i].value;
				++counter;
			}
		}

		if (counter < 2) {
			GameScreen.showMessage("Năng ít nhất 2 lá để ăn.");
			return;
		}
		final int[] array = new int[6];
		for (int i = 0; i < 5; ++i) {
			if (round2.eatCards[i] != -1) {
				array[i] = round2.eatCards[i];
			} else {
				array[i] = -1;
			}
		}
		int cardId = round2.selectedCard;
		// The last slot holds the selected card, so the straight and set checks see it with the
		// chosen cards.
		array[5] = cardId;
		int tableType = -1;
		if (round2.isStraight(array)) {
			tableType = 1;
		}

		// The set check runs second, so a group that is both is sent as type 0.
		if (round2.isSet(array)) {
			tableType = 0;
		}

		if (tableType == -1) {
			GameScreen.showMessage("Không phải là phỏm.");
			return;
		}

		for (int j = 0; j < array.length; ++j) {
			if (array[j] != -1) {
				int tail = j;
				// Matches the first hand card with the same value; a value found in no hand slot
				// passes unchecked.
				for (int k = 0; k < 10; ++k) {
					if (array[tail] == round2.hand[k].value) {
						if (!round2.canLayDown(k)) {
							GameScreen.showMessage("Không phải là phỏm.");
							return;
						}
						break;
					}
				}
			}
		}

		round2.hideCommands();
		BattleScreen.clearCommands();
		// The send uses eatCards, without the selected card, plus the meld type.
		NetworkSender2.getInstance().sendArrayWithTail(BattleScreen.roomId, BattleScreen.roomSeed,
				round2.eatCards, (byte) tableType);
	}
}
