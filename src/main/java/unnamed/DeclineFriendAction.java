/*
 * Declines a friend request by sending the friend's layer with false, then removes the chat tab
 * that was current.
 */
package unnamed;

public final class DeclineFriendAction implements Action {
	private final Unit friend;

	DeclineFriendAction(Unit friend) {
		this.friend = friend;
	}

	public final void perform() {
		ScrollTextBox chatTab = ChatScreen.getInstance().getChat(ChatScreen.getInstance().chatIndex);
		NetworkSender.getInstance().sendIntBool(this.friend.layer, false);
		ChatScreen.getInstance().removeChat(chatTab);
	}
}
