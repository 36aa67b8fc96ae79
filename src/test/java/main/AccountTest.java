/*
 * Drives the game's login screen end to end against a local game server through GameScreen's key
 * handlers: creating an account, registration checks, password change, a lost link, the city list
 * and the login menu. Each test starts with toLogin, which waits for a quiet link, logs out and
 * waits for the reader thread to end, so tests don't share a session. The helpers wait for game
 * state with waitFor instead of fixed sleeps where they can, and reach private fields through
 * HouseTest's reflection. Tests that change GameMidlet's server list, titles or ports put them
 * back before they end.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Action;
import unnamed.AvatarScreen;
import unnamed.BaseScene;
import unnamed.ConnectionManager;
import unnamed.Images;
import unnamed.InputField;
import unnamed.MenuItem;
import unnamed.MenuPanel;
import unnamed.ScrollListScreen;
import unnamed.Session;
import unnamed.SplashScreen;
import unnamed.Strings;

/** Runs in name order: the unreachable city comes last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest extends GameTest {
	@Test
	public void newAccountCreatesItsCharacterAndReachesTheHub() throws Exception {
		enterHub("an");
		// A new player starts with five effects.
		assertEquals(5, GameMidlet.player.effects.size());
		frame();
	}

	@Test
	public void registrationChecksTheFormThenTheUnpaidSmsFails() throws Exception {
		toLogin();
		final Session session = Session.getInstance();
		// The right soft key opens the registration form.
		key(-7);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return session.registering;
			}
		}));
		// digits type into the field in focus and move nothing; the arrow moves the focus
		session.accountField.setText("");
		session.passwordField.setText("");
		// KEY_NUM8 types "t" into the account field; after DOWN and a pause for the focus to move,
		// KEY_NUM2 types "a" into the password field.
		key(Canvas.KEY_NUM8);
		press(Canvas.DOWN);
		Thread.sleep(300);
		key(Canvas.KEY_NUM2);
		assertEquals("t", session.accountField.getText());
		assertEquals("a", session.passwordField.getText());
		session.accountField.setText("Moi");
		session.passwordField.setText("abc");
		// The form is then failed one check at a time: validationMessages[2], then a mismatched
		// repeat with validationMessages[3], then the terms, then the SMS; each fire after a
		// dialog closes it.
		fire();
		assertDialog(Strings.validationMessages[2]);
		fire();
		session.repeatField.setText("abd");
		fire();
		assertDialog(Strings.validationMessages[3]);
		fire();
		session.repeatField.setText("abc");
		fire();
		assertDialog("Bạn phải chấp nhận điều khoản.");
		fire();
		assertDialog("Không thể gởi tin nhắn đăng ký.");
		fire();
		key(-7);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return !session.registering;
			}
		}));
	}

	@Test
	public void passwordChangeLostLinkAndLoginAgainWithTheRememberedName() throws Exception {
		toLogin();
		key(-6);
		// Login with the first toggle on, after which a new Session finds the name and password
		// filled in.
		choose(Strings.toggleLabels[0]);
		enterHub("ba");
		Session next = new Session();
		assertEquals("ba", next.accountField.getText());
		assertEquals("123", next.passwordField.getText());

		key(-6);
		choose("Đổi mật khẩu");
		// The form's fields: [0] old password, [1] new, [2] repeat.
		InputField[] form = (InputField[]) HouseTest.field(Images.getInstance(), "buttons");
		form[0].setText("123");
		// the new password typed on the keypad in the digit mode ('*' switches it)
		int[] typed = {42, 42, 42, Canvas.KEY_NUM2, Canvas.KEY_NUM5, Canvas.KEY_NUM8};
		// The first field gets all six codes, the second only the three digits.
		for (int field = 1; field < 3; field++) {
			press(Canvas.DOWN);
			Thread.sleep(200);
			for (int i = field == 1 ? 0 : 3; i < typed.length; i++) {
				key(typed[i]);
			}
		}
		key(42);
		assertEquals("258", form[1].getText());
		assertEquals("258", form[2].getText());
		fire();
		assertDialog("Đổi mật khẩu thành công.");
		fire();

		// Closing the input stream loses the link; the old password then fails and the new one
		// reaches the Images scene.
		ConnectionManager.getInstance().input.close();
		assertDialog("Mất kết nối");
		fire();
		logIn("ba", "123");
		assertDialog("Sai tên đăng nhập hoặc mật khẩu.");
		fire();
		key(-7);
		logIn("ba", "258");
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == Images.getInstance();
			}
		}));
	}

	@Test
	public void tappingTheOpenGroupsHeadingClosesItAndKeepsItSelected() throws Exception {
		toLogin();
		Session.getInstance().accountField.setText("da");
		Session.getInstance().passwordField.setText("123");
		fire();
		final ScrollListScreen list = ScrollListScreen.getInstance();
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == list && GameScreen.activeDialog == null;
			}
		}));
		String[][] titles = GameMidlet.titles;
		// Three groups, the last with three entries; the real titles are put back at the end.
		GameMidlet.titles = new String[][] {{"A"}, {"B"}, {"C", "c1", "c2", "c3"}};
		// up from the first group wraps to the last, which fire opens
		press(Canvas.UP);
		Thread.sleep(200);
		fire();
		assertTrue(waitFor(new Check() {
			public boolean holds() throws Exception {
				return HouseTest.field(list, "subExpanded").equals(Boolean.TRUE);
			}
		}));
		// viewY plus two and a half row gaps, less the scroll, is the middle of the third row, the
		// heading of group 2.
		tapAt(HouseTest.number(list, "viewX") + 10,
				HouseTest.number(list, "viewY") + 2 * BaseScene.gapY + BaseScene.gapY / 2
				- HouseTest.number(list, "targetScroll"));
		Thread.sleep(200);
		assertEquals(Boolean.FALSE, HouseTest.field(list, "subExpanded"));
		assertEquals(2, list.selectedIndex);
		GameMidlet.titles = titles;
		key(-7);
	}

	@Test
	public void unreachableCityOffersToReloadTheListFromTheNextServer() throws Exception {
		toLogin();
		String list = server.cityListUrl();
		// The first server refuses connections; the real list comes second.
		GameMidlet.servers = new String[] {"http://127.0.0.1:1/list", list};
		Session.getInstance().accountField.setText("ca");
		Session.getInstance().passwordField.setText("123");
		fire();
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == ScrollListScreen.getInstance() && GameScreen.activeDialog == null;
			}
		}));
		assertEquals("Hà Nội", GameMidlet.titles[0][1]);
		// prices[0][0] serves as the first city's port: 1 makes it unreachable, and the server's
		// port is put back before the test ends.
		GameMidlet.prices[0][0] = 1;
		fire();
		Thread.sleep(200);
		fire();
		assertDialog("Kết nối thất bại. Bạn có muốn cập nhật lại danh sách Thành Phố.");
		// With only the dead server left, reloading the list fails with the connection dialog.
		GameMidlet.servers = new String[] {"http://127.0.0.1:1/list"};
		fire();
		assertDialog("Không thể kết nối, xin kiểm tra lại GPRS/3G/Wifi.");
		fire();
		GameMidlet.servers = new String[] {list};
		GameMidlet.prices[0][0] = server.port;
		key(-7);
	}

	@Test
	public void loginMenuForgottenPasswordClearCacheAndQuitPrompt() throws Exception {
		toLogin();
		// the settings box has the login panel behind it, not the closed menu
		int behind = corner();
		key(-6);
		choose("Cài đặt");
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == AvatarScreen.getInstance();
			}
		}));
		assertEquals(behind, corner());
		key(-6);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == Session.instance;
			}
		}));
		key(-6);
		choose("Quên mật khẩu");
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.activeDialog == GameScreen.shopScene;
			}
		}));
		GameScreen.shopScene.panel.setText("an");
		key(-6);
		assertDialog("Có phải bạn dùng số điện thoại đăng ký không?");
		fire();
		assertDialog("Không thể gởi tin nhắn đăng ký.");
		fire();
		// A FarmCache store is created so its removal by the menu can be seen.
		RecordStore.openRecordStore("FarmCache", true).closeRecordStore();
		assertTrue(stores().indexOf("FarmCache") >= 0);
		key(-6);
		choose(" Xóa bộ nhớ tạm");
		assertDialog("Đã Xóa bộ nhớ tạm");
		assertTrue(stores().indexOf("FarmCache") < 0);
		fire();
		key(-6);
		choose("Thoát");
		assertDialog("Bạn có muốn thoát?");
		// The quit prompt, answered after RIGHT, leaves no dialog open.
		press(Canvas.RIGHT);
		fire();
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.activeDialog == null;
			}
		}));
	}

	/** The colour of the screen's top left corner in a frame painted now. */
	private static int corner() {
		int[] rgb = new int[1];
		// Reads the pixel at (1, 1) of a fresh frame.
		frame().getRGB(rgb, 0, 1, 1, 1, 1, 1);
		return rgb[0];
	}

	/** Back on the login screen with no link open: the game's log-out (ReturnToStartAction). */
	private static void toLogin() throws Exception {
		boot();
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene != null && !(GameScreen.currentScene instanceof SplashScreen);
			}
		}));
		// ReturnToStartAction's constructor is not public, so it is reached by reflection.
		Constructor logOut = Class.forName("unnamed.ReturnToStartAction").getDeclaredConstructor();
		logOut.setAccessible(true);
		// at a player's pace: the log-out comes once the link is quiet (a packet still being
		// deciphered would leave the cipher out of step), the next log-in once its reader has ended
		ConnectionManager link = ConnectionManager.getInstance();
		Thread reader = link.readThread;
		// read starts at -1, so there is at least one 500 ms wait; polling stops once the counter
		// holds still across a wait with no bytes buffered, or the reader has ended.
		for (int read = -1; reader != null && reader.isAlive() && (read != link.packetCounter || link.input.available() > 0); ) {
			read = link.packetCounter;
			Thread.sleep(500);
		}
		// Dialog reset and log-out run as one step under GameScreen.instance's monitor, as choose
		// does for menu actions.
		synchronized (GameScreen.instance) {
			GameScreen.resetDialogs();
			((Action) logOut.newInstance()).perform();
		}
		if (reader != null) {
			// Waits up to five seconds for the old reader to end.
			reader.join(5000);
		}
	}

	private static void fire() throws Exception {
		press(Canvas.FIRE);
		Thread.sleep(200);
	}

	/** A soft key (-6 left, -7 right) pressed and released. */
	private static void key(int code) throws Exception {
		// Calls GameScreen's handlers directly, then waits 200 ms for the game to act.
		GameScreen.instance.onKeyPressed(code);
		GameScreen.instance.onKeyReleased(code);
		Thread.sleep(200);
	}

	/** Runs the entry of the open menu that has this label. */
	private static void choose(final String label) throws Exception {
		// Labels match exactly, so " Xóa bộ nhớ tạm" keeps its leading space; the menu is closed
		// before the entry's action runs, and a missing label fails the test.
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.menuScene.active;
			}
		}));
		Vector items = (Vector) HouseTest.field(GameScreen.menuScene, "items");
		synchronized (GameScreen.instance) {
			for (int i = 0; i < items.size(); i++) {
				MenuItem item = (MenuItem) items.elementAt(i);
				if (label.equals(item.label)) {
					GameScreen.menuScene.active = false;
					item.action.perform();
					return;
				}
			}
		}
		throw new AssertionError(label + " is not in the menu");
	}

	private static void assertDialog(final String text) throws Exception {
		// Waits for a MenuPanel titled with text; on failure the message names the title or dialog
		// shown.
		boolean shown = waitFor(new Check() {
			public boolean holds() throws Exception {
				return GameScreen.activeDialog instanceof MenuPanel && text.equals(HouseTest.field(GameScreen.activeDialog, "title"));
			}
		});
		assertTrue(text + ", not " + (GameScreen.activeDialog instanceof MenuPanel ? HouseTest.field(GameScreen.activeDialog, "title") : GameScreen.activeDialog), shown);
	}

	private static List stores() {
		// listRecordStores returns null when there are no stores, so an empty list stands in.
		String[] names = RecordStore.listRecordStores();
		return Arrays.asList(names == null ? new String[0] : names);
	}
}
