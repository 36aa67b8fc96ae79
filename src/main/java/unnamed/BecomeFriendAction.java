/*
 * Accepts a friend: drops any cached neighbor list, sends the friend's layer id with true, closes
 * the chat tab that was current when the action ran and shows a message naming the friend.
 */
package unnamed;

import main.GameScreen;

public final class BecomeFriendAction implements Action {
	private final Unit friend;

	BecomeFriendAction(Unit friend) {
		this.friend = friend;
	}

	public final void perform() {
		ScrollTextBox chatTab = ChatScreen.getInstance().getChat(ChatScreen.getInstance().chatIndex);
		if (NeighborRegistry.items != null) {
			NeighborRegistry.clearCache();
		}

		NetworkSender.getInstance().sendIntBool(this.friend.layer, true);
		ChatScreen.getInstance().removeChat(chatTab);
		GameScreen.showMessage(new StringBuffer("K\u1ebft b\u1ea1n v\u1edbi ").append(this.friend.label).append(".").toString());
	}
}
