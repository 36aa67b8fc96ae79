/*
 * Drives one logged-in session through the settings panel, the music prompt, the gift form, the
 * screenshot key, the top-up panel and the transfer between the main and farm accounts. It checks
 * each effect on game state, stored records or the emulator's current Displayable. Every test
 * shares the account that hub() enters once, and the tests run in name order, so each starts from
 * the screen and balance the one before left. For example, the top-up test ends at 3000 and the
 * transfer test then expects 2700. Private fields and Displayable's hidden methods are reached by
 * reflection, and waits poll under the canvas lock through waitFor.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import lib.Emulator;
import unnamed.AvatarScreen;
import unnamed.CityScreen;
import unnamed.FarmPanel;
import unnamed.Images;
import unnamed.InputField;
import unnamed.ItemTable;
import unnamed.ListPanel;
import unnamed.MenuPanel;
import unnamed.MidiPlayer;
import unnamed.Session;
import unnamed.SoftKeyScreen;
import unnamed.World;

/** Settings, music, the top-up panel, the game sent to a friend and the screenshot, in one session. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest extends GameTest {
	/**
	 * Set only after enterHub returns, so an entry that throws is tried again by the next test.
	 */
	private static boolean entered;

	/**
	 * Later calls return at once, whatever screen the previous test left open.
	 */
	private static synchronized void hub() throws Exception {
		if (!entered) {
			enterHub("caidat");
			entered = true;
		}
	}

	/**
	 * The display of the running MIDlet, used to see whether the canvas, a Form or an Alert is
	 * current.
	 */
	private static javax.microedition.lcdui.Display display() {
		return javax.microedition.lcdui.Display.getDisplay(GameMidlet.instance);
	}

	/**
	 * Looks the method up on Displayable itself, not on the owner's class, so it reaches
	 * non-public members declared there; a method declared only in a subclass throws
	 * NoSuchMethodException.
	 */
	private static Object call(Object owner, String name) throws Exception {
		Method method = Displayable.class.getDeclaredMethod(name, new Class[0]);
		method.setAccessible(true);
		return method.invoke(owner, new Object[0]);
	}

	/**
	 * The part doubles as the assertion message when the ten-second wait runs out.
	 */
	private static void waitForText(final String part) throws Exception {
		assertTrue(part, waitFor(new Check() {
			public boolean holds() throws Exception {
				return GameScreen.activeDialog instanceof MenuPanel && HouseTest.dialogText().indexOf(part) >= 0;
			}
		}));
	}

	@Test
	public void changesTheSettingsAndReadsThemBackAtTheNextStart() throws Exception {
		hub();
		HouseTest.soft(-6);
		FarmTest.pick("Cài đặt");
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == AvatarScreen.instance;
			}
		}));
		// a tap on the panel's title chooses no row (-20)
		tapAt(ListPanel.getInstance().posX + ListPanel.getInstance().width / 2, ListPanel.getInstance().posY + 1);
		Thread.sleep(200);
		// The tap lands one pixel under the panel's top edge, at its middle, so the selection
		// stays on the first row.
		assertEquals(new Integer(0), HouseTest.field(AvatarScreen.instance, "selectedIndex"));
		// names hidden, speech hidden, volume 20, (badge row locked without VIP), keypad off
		FarmTest.pressKeys(new int[] {Canvas.RIGHT, Canvas.DOWN, Canvas.RIGHT, Canvas.DOWN, Canvas.RIGHT,
				Canvas.RIGHT, Canvas.DOWN, Canvas.RIGHT});
		// Painting once with names and speech hidden must not throw.
		frame();
		HouseTest.soft(-6);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == Images.getInstance();
			}
		}));
		// The player keeps a tenth of the volume setting: 20 gives 2, as 100 gives 10 in the music
		// test.
		assertEquals(new Integer(2), HouseTest.field(MidiPlayer.instance, "volume"));
		synchronized (GameScreen.instance) {
			// Clearing the screen and building a new Session makes the settings be read back from
			// storage as at a fresh start, under the canvas lock so the game thread sees no
			// half-built screen.
			AvatarScreen.clears();
			new Session();
			int[] slots = AvatarScreen.getInstance().slotValues;
			assertEquals("1 1 0 0 0", slots[0] + " " + slots[1] + " " + slots[2] + " " + slots[3] + " " + slots[4]);
			assertEquals(new Integer(20), HouseTest.field(AvatarScreen.instance, "value"));
		}
	}

	@Test
	public void givesTheGameToAFriendsNumber() throws Exception {
		hub();
		HouseTest.soft(-6);
		FarmTest.pick("Tặng game cho..");
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return display().getCurrent() instanceof Form;
			}
		}));
		Form form = (Form) display().getCurrent();
		// The form's first command is taken as its OK; the listener is called directly, as a press
		// of that command would.
		Command ok = (Command) ((Vector) call(form, "getCommands")).elementAt(0);
		CommandListener listener = (CommandListener) call(form, "getCommandListener");
		listener.commandAction(ok, form);
		// With the number field still empty, the form stays on the display.
		assertSame(form, display().getCurrent());
		((TextField) form.get(0)).setString("0912345678");
		listener.commandAction(ok, form);
		waitForText("Đã gửi game đến số 0912345678");
		// After the send, the game's canvas is current again, showing the confirmation.
		assertSame(GameScreen.instance, display().getCurrent());
		FarmTest.pressKeys(new int[] {Canvas.FIRE});
	}

	@Test
	public void musicOfThePlaceIsStoredAndThePromptSetsTheVolume() throws Exception {
		hub();
		// One place to the right of the hub's start is the city map, level 13.
		FarmTest.pressKeys(new int[] {Canvas.RIGHT, Canvas.FIRE});
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == CityScreen.getInstance() && World.currentLevel == 13;
			}
		}));
		waitForText("nghe nhạc");
		// The place's music is named by its level number.
		assertTrue(MidiPlayer.instance.indexOfName("13") >= 0);
		// "Vừa", "To", "Không", "Nhỏ": "To" saves volume 100 and plays on
		FarmTest.pressKeys(new int[] {Canvas.RIGHT, Canvas.FIRE});
		// State 1 means it plays on after the choice.
		assertEquals(new Integer(1), HouseTest.field(MidiPlayer.instance, "state"));
		assertEquals(new Integer(10), HouseTest.field(MidiPlayer.instance, "volume"));
		// The chosen volume is stored as the record's first byte.
		DataInputStream saved = ItemTable.openRecord("avatarShowName");
		assertEquals(100, saved.readByte());
		// once chosen, the next place's music plays without asking
		synchronized (GameScreen.instance) {
			// With a volume already stored, the same prompt for level 13 opens no dialog.
			MidiPlayer.instance.playMenu("Bạn có muốn nghe nhạc?", (byte) 13);
			assertNull(GameScreen.activeDialog);
		}
	}

	@Test
	public void savesTheScreenAsPngOrShowsTheError() throws Exception {
		hub();
		// keyPressed is reached by reflection on lib.Canvas; the pound key starts a capture, and
		// the wait ends when capturing is cleared.
		Method key = lib.Canvas.class.getDeclaredMethod("keyPressed", new Class[] {int.class});
		key.setAccessible(true);
		key.invoke(GameScreen.instance, new Object[] {new Integer(Canvas.KEY_POUND)});
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return !GameScreen.instance.capturing;
			}
		}));
		File[] files = new File(Emulator.fileRoot, "root1/screenshots").listFiles();
		// The folder must hold only this one file, so the test expects a single screenshot there.
		assertEquals(1, files.length);
		assertTrue(files[0].getName().endsWith(".png"));

		// A path with an unknown scheme makes the save fail, and the game shows the error in an
		// Alert.
		lib.Canvas.savepath = "nosuchscheme:///root1/screenshots/";
		key.invoke(GameScreen.instance, new Object[] {new Integer(Canvas.KEY_POUND)});
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return display().getCurrent() instanceof Alert;
			}
		}));
		assertTrue(((Alert) display().getCurrent()).getString().indexOf("không thể tạo") >= 0);
		// The canvas and the working path are put back so later tests see the game as before.
		display().setCurrent(GameScreen.instance);
		lib.Canvas.savepath = "file:///root1/screenshots/";
	}

	@Test
	public void topUpPanelTakesCardsServerCodesSmsAndLinks() throws Exception {
		hub();
		FarmTest.tap(1, 0);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				// not getInstance(): made here first, it would race the reply's own
				return GameScreen.currentScene instanceof FarmPanel;
			}
		}));
		final FarmPanel panel = (FarmPanel) GameScreen.currentScene;
		// Shop mode 0 is the top-up list; the transfer test opens mode 1.
		assertEquals(0, panel.shopMode);
		// the list's scroll pad lies under the panel's title from the first entry on (-7)
		assertEquals(ListPanel.getInstance().posY + ListPanel.headerHeight + SoftKeyScreen.panelPadding, GameScreen.scrollPad.y);
		// the card: both fields are asked for, a card is taken once
		HouseTest.soft(-6);
		assertTrue(waitFor(new Check() {
			public boolean holds() throws Exception {
				// The card form exists once its left field has been built.
				return HouseTest.field(panel, "leftSlider") != null;
			}
		}));
		FarmTest.pressKeys(new int[] {Canvas.FIRE});
		waitForText("Bạn chưa nhập số seri.");
		GameScreen.closeDialog();
		final int money = GameMidlet.player.getStat();
		// Card 123 is taken on the first pass and refused on the second, so the balance rises by
		// 1000 only once.
		for (int i = 0; i < 2; i++) {
			synchronized (GameScreen.instance) {
				((InputField) HouseTest.field(panel, "leftSlider")).setText("123");
				((InputField) HouseTest.field(panel, "rightSlider")).setText(i == 0 ? "" : "258");
			}
			if (i == 0) {
				// the card code typed on the keypad: its digits neither switch the field nor send the form
				FarmTest.pressKeys(new int[] {Canvas.DOWN});
				HouseTest.soft(Canvas.KEY_NUM2);
				HouseTest.soft(Canvas.KEY_NUM5);
				HouseTest.soft(Canvas.KEY_NUM8);
				assertEquals("258", ((InputField) HouseTest.field(panel, "rightSlider")).getText());
			}
			FarmTest.pressKeys(new int[] {Canvas.FIRE});
			waitForText(i == 0 ? "Thẻ 123: nạp thành công 1000 xu. TK Chính: 2000" : "Thẻ 123 đã được sử dụng.");
			// the balance shown is the new one (-33)
			assertEquals(money + 1000, GameMidlet.player.getStat());
			GameScreen.closeDialog();
			// Closing the dialog drops the card form's fields.
			assertNull(HouseTest.field(panel, "leftSlider"));
			if (i == 0) {
				// Row 0 is chosen again to reopen the card form for the second pass.
				panel.selected = 0;
				HouseTest.soft(-6);
			}
		}
		// the SMS goes to the billing stand-in, which answers unpaid
		panel.selected = 1;
		HouseTest.soft(-6);
		waitForText("Không thể gửi tin nhắn. Xin soạn tin: NAP CAIDAT gửi đến 8100");
		GameScreen.closeDialog();
		// the server's top-up code (-76)
		panel.selected = 2;
		HouseTest.soft(-6);
		waitForText("Mã XU: nạp thành công 1000 xu. TK Chính: 3000");
		GameScreen.closeDialog();
		// a link leaves the game through platformRequest, with the player's name
		final Vector shown = new Vector();
		// The emulator reports platformRequest through its Message listeners, so the link is
		// caught there.
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				shown.addElement(title + text);
			}
		});
		panel.selected = 3;
		HouseTest.soft(-6);
		FarmTest.pressKeys(new int[] {Canvas.FIRE});
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return shown.toString().indexOf("http://localhost/nap?u=caidat") >= 0;
			}
		}));
		// The right soft key leaves the panel.
		HouseTest.soft(-7);
	}

	@Test
	public void transfersBetweenTheMainAndTheFarmAccount() throws Exception {
		hub();
		HouseTest.soft(-6);
		FarmTest.pick("Giao dịch");
		// Back out to the hub before walking to the farm village.
		FarmTest.pick("Thoát");
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == Images.getInstance();
			}
		}));
		FarmTest.pressKeys(new int[] {Canvas.RIGHT, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE});
		FarmTest.village();
		FarmTest.tap(13, 0);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene instanceof FarmPanel;
			}
		}));
		assertEquals(1, FarmPanel.getInstance().shopMode);
		int farm = GameMidlet.player.stats[1];
		// 300 fits the main balance; 100000 does not, and it must leave both balances unchanged.
		int[] amounts = {300, 100000};
		for (int i = 0; i < amounts.length; i++) {
			assertTrue(waitFor(new Check() {
				public boolean holds() {
					return FarmPanel.getInstance().cmdMid != null && GameScreen.activeDialog == null;
				}
			}));
			FarmTest.pressKeys(new int[] {Canvas.FIRE});
			assertTrue(waitFor(new Check() {
				public boolean holds() {
					return GameScreen.activeDialog == GameScreen.shopScene;
				}
			}));
			synchronized (GameScreen.instance) {
				GameScreen.shopScene.panel.setText(String.valueOf(amounts[i]));
			}
			HouseTest.soft(-6);
			waitForText(i == 0 ? "Đã chuyển 300$ sang TK Nông trại." : "Bạn không đủ tiền");
			GameScreen.closeDialog();
		}
		// 3000 left by the top-up test, minus the 300 moved, gives 2700.
		assertEquals(2700, GameMidlet.player.getStat());
		assertEquals(farm + 300, GameMidlet.player.stats[1]);
	}
}
