/*
 * Keeps a list of chat conversations, each a ScrollTextBox, and shows one at a time over the
 * parent scene. The screen has a tab list at the top and one shared input field at the bottom, and
 * it routes keys, taps and outgoing messages to the selected conversation. The single instance is
 * built lazily, and its constructor puts a public conversation with kind -1 at index 0. openChat
 * and addChat append private conversations, which findChatById looks up by kind. Switching keeps a
 * draft per chat: the field's text is stored into the old chat before loadCurrentChat copies the
 * new chat's text, commands and scrollbar flag into the screen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.GameScreen;

public final class ChatScreen extends BaseScene {
	public BaseScene parent;
	private Vector chats;
	public ScrollTextBox currentChat;
	/**
	 * Position in chats of the conversation being shown; switchChat wraps it at both ends.
	 */
	public int chatIndex;
	/**
	 * Static and shared by every conversation; layoutInput recomputes its y and width from the
	 * list panel.
	 */
	public static InputField inputField;
	/**
	 * Copied from the current chat's hasScrollbar; when false the field is not painted, updated or
	 * given keys.
	 */
	private boolean inputVisible = true;
	private static ChatScreen _inst;
	/**
	 * Both offsets are set to SoftKeyScreen.screenMargin in the constructor, and the panel width
	 * is the screen width minus twice offsetX.
	 */
	public static int offsetX;
	public static int offsetY;

	static { Static.regClass(53); cinitclone(); }
	public static void cinitclone() {
	}

	public static ChatScreen getInstance() {
		if (_inst == null) {
			_inst = new ChatScreen();
		}
		return _inst;
	}

	public final void show(BaseScene parent) {
		this.parent = parent;
		BaseScene.overlayFrames = 0;
		ChatScreen screen = getInstance();

		// Each show selects the newest conversation, so with three chats the index becomes 2.
		screen.chatIndex = screen.chats.size() - 1;
		layoutChatList();
		ListPanel.getInstance().selected = chatIndex;
		getInstance().loadCurrentChat();
		inputVisible = getChat(chatIndex).hasScrollbar;
		layoutInput();
		super.enter();
	}

	private void layoutChatList() {
		// The list height is the screen height minus the scene margin, 5 pixels and offsetY, with
		// one item per chat.
		ListPanel.getInstance().init(
				getChat(chatIndex).title, GameScreen.screenWidth - (offsetX << 1),
				GameScreen.screenHeight - BaseScene.margin - 5 - offsetY, chats.size());
		ListPanel.getInstance().posY = offsetY;
	}

	public ChatScreen() {
		chats = new Vector();
		offsetX = offsetY = SoftKeyScreen.screenMargin;
		inputField = new InputField();
		inputField.x = offsetX + 5;
		layoutInput();
		inputField.setOpen(true);
		inputField.resetCursor();
		currentChat = new ScrollTextBox("Tin đến", -1, new MenuItem("Chat",
				new SendPublicChatAction()), null, true);
		// Only the public conversation gets the extra 20 pixels of view height.
		currentChat.viewHeight += 20;
		chats.addElement(currentChat);
		chatIndex = 0;
		this.cmdLeft = new MenuItem("Menu",
				new ChatMenuCommand(this));
		loadCurrentChat();
	}

	public final void layoutInput() {
		if (GameScreen.currentScene == this) {
			layoutChatList();
			getChat(chatIndex).reset();
		}
		// The field sits 6 pixels above the panel's bottom edge: for posY 10, panel height 200 and
		// field height 20, y is 184.
		inputField.y = ListPanel.getInstance().posY
		+ ListPanel.getInstance().height - inputField.height - 6;
		// Leaves 5 pixels of padding on each side inside the panel, matching x = offsetX + 5.
		inputField.width = GameScreen.screenWidth - (offsetX << 1) - 10;
	}

	private void loadCurrentChat() {
		// Clearing this makes refreshChatList give the shown chat timer 0 rather than 4.
		getChat(chatIndex).needsRedraw = false;
		this.cmdMid = getChat(chatIndex).okCommand;
		this.cmdRight = getChat(chatIndex).cancelCommand;
		inputField.setText(getChat(chatIndex).text);
		inputVisible = getChat(chatIndex).hasScrollbar;
		getChat(chatIndex).reset();
		// The list label is refreshed only while this screen is current.
		if (GameScreen.currentScene == this) {
			ListPanel.getInstance().setSelected(getChat(chatIndex).title,
					chatIndex);
		}
	}

	protected final void sendMessage() {
		// An empty field sends nothing. Otherwise the text goes out with the chat's kind, the
		// field is cleared and the line is echoed locally as "label: text".
		if (!inputField.getText().equals("")) {
			ScrollTextBox chat = getChat(chatIndex);
			String text = inputField.getText();
			Dialog.getInstance().sendMessage(chat.kind, text);
			inputField.setText("");
			chat.addText(new StringBuffer().append(
					GameMidlet.player.label).append(": ").append(
							text).toString());
		}
	}

	/**
	 * Linear scan that returns the first chat whose kind equals id, or null when none does.
	 */
	final ScrollTextBox findChatById(int id) {
		for (int i = 0; i < chats.size(); ++i) {
			if (((ScrollTextBox) chats.elementAt(i)).kind == id) {
				return (ScrollTextBox) chats.elementAt(i);
			}
		}
		return null;
	}

	public final ScrollTextBox getChat(int index) {
		return (ScrollTextBox) chats.elementAt(index);
	}

	public final void paint(Graphics g) {
		parent.paintOverlay(g);

		// Resets to the absolute origin for the list, then shifts into the content area below the
		// list header.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		ListPanel.getInstance().paint(g);
		g.translate(offsetX, offsetY + ListPanel.headerHeight
				+ SoftKeyScreen.panelPadding);
		getChat(chatIndex).paintText(g);
		if (inputVisible) {
			// The input field is drawn back at the absolute origin because its x and y are screen
			// coordinates.
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			inputField.paint(g);
		}
		super.paint(g);
	}

	private void switchChat(int delta) {
		// The draft is saved before the index moves. With 3 chats, index 0 and delta -1 wrap to 2,
		// and index 2 and delta +1 wrap to 0.
		getChat(chatIndex).text = inputField.getText();
		chatIndex += delta;
		if (chatIndex < 0) {
			chatIndex = chats.size() - 1;
		}

		if (chatIndex >= chats.size()) {
			chatIndex = 0;
		}
		loadCurrentChat();
		getChat(chatIndex).layoutLines();
	}

	public final void onEvent(int code) {
		// Code -3 steps back and -4 steps forward; the same code also reaches the input field when
		// it is visible.
		if (code == -3) {
			switchChat(-1);
		}

		if (code == -4) {
			switchChat(1);
		}
		if (inputVisible) {
			inputField.keyPressed(code);
		}
		super.onEvent(code);
	}

	public final void handleInput() {
		getChat(chatIndex).update();
		// A tap in the 22-pixel strip along the tabs gives a slot number. For example, offsetX 4,
		// itemHeight 20 and pointerX 50 give slot 2. With chatIndex 1 and topIndex 0 that is one
		// step forward. A tap always moves at most one chat.
		if (GameScreen.pointerReleased
				&& GameScreen.isPointerInRect(
						offsetX,
						offsetY,
						ListPanel.getInstance().itemHeight * chats.size()
						+ ListPanel.getInstance().textWidth, 22)) {
			int slot = (GameScreen.pointerX - offsetX)
			/ ListPanel.getInstance().itemHeight;

			if (slot < chatIndex - ListPanel.getInstance().topIndex) {
				switchChat(-1);
			} else if (slot > chatIndex - ListPanel.getInstance().topIndex) {
				switchChat(1);
			}
		}
		super.handleInput();
	}

	public final void update() {
		if (inputVisible) {
			inputField.update();
		}
		// The parent scene keeps updating underneath the chat overlay.
		parent.update();
	}

	public final void removeChat(ScrollTextBox box) {
		chats.removeElement(box);
		// Clamps the index, so removing the selected last chat selects the new last one.
		if (chatIndex >= chats.size()) {
			chatIndex = chats.size() - 1;
		}
		ListPanel.getInstance().selected = chatIndex;
		ListPanel.getInstance().setItemCount(chats.size());
		refreshChatList();
		loadCurrentChat();
	}

	/**
	 * Reuses an existing chat with this id, or creates one with an opening line. It then finds the
	 * chat by identity and selects it.
	 */
	public final void openChat(int chatId, String name) {
		ScrollTextBox chat = findChatById(chatId);
		if (chat == null) {
			chat = new ScrollTextBox(name, chatId, new MenuItem("Chat",
					new SendPrivateChatAction(this)),
					inputField.toggleItem, true);
			addChat(chat);
			chat.addText(new StringBuffer(
					"Bắt đầu chat với ").append(name)
					.toString());
		}
		for (int i = 0; i < chats.size(); ++i) {
			if (chats.elementAt(i) == chat) {
				chatIndex = i;
			}
		}
		loadCurrentChat();
	}

	public final void addChat(ScrollTextBox box) {
		chats.addElement(box);
		if (GameScreen.currentScene == this) {
			ListPanel.getInstance().setItemCount(chats.size());
			refreshChatList();
		}
	}

	final void refreshChatList() {
		for (int i = 0; i < chats.size(); ++i) {
			if (getChat(i).needsRedraw) {
				// Chats flagged needsRedraw get list timer 4 and the others get 0.
				ListPanel.getInstance().setItemTimer(4, i);
			} else {
				ListPanel.getInstance().setItemTimer(0, i);
			}
		}
	}

	/**
	 * Drops the instance and the shared field, so the next getInstance builds fresh state.
	 */
	public static void clears() {
		_inst = null;
		inputField = null;
		offsetX = offsetY = 0;
	}
}
