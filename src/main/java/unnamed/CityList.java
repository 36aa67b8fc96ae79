/*
 * Shows city error notices and a ring menu of city choices. showCityUnavailable uses the instance
 * flag to pick between a confirm dialog with a reload action and a plain message. showCityList
 * closes the open dialog and resets the menu scene, then gives each label an item that retries the
 * request with that label's index.
 */
package unnamed;

import java.util.Vector;

import main.GameScreen;

public final class CityList {
    /**
     * False until the first showCityUnavailable call, so only that first call on an instance
     * offers the reload dialog. Each later call shows the plain message.
     */
    private boolean unavailable = false;
    public static boolean shown;

    static {
        Static.regClass(15);
        cinitclone();
    }

    public final void showCityUnavailable() {
        if (!unavailable) GameScreen.showConfirmDialog("K\u1ebft n\u1ed1i th\u1ea5t b\u1ea1i. B\u1ea1n c\u00f3 mu\u1ed1n c\u1eadp nh\u1eadt l\u1ea1i danh s\u00e1ch Th\u00e0nh Ph\u1ed1.", new ReloadCityListAction());
        else GameScreen.showMessage("Th\u00e0nh ph\u1ed1 n\u00e0y \u0111ang t\u1ea1m d\u1eebng ho\u1ea1t \u0111\u1ed9ng, xin \u0111\u0103ng nh\u1eadp th\u00e0nh ph\u1ed1 kh\u00e1c ho\u1eb7c \u0111\u0103ng nh\u1eadp l\u1ea1i sau.");
        unavailable = true;
    }

    public static void showCityList(final int targetId, final byte kind, final String[] labels, final short[] angles) {
        if (GameScreen.menuScene.active || GameScreen.menuScene.horizontal) {
            GameScreen.menuScene.active = false;
            GameScreen.menuScene.horizontal = false;
        }
        GameScreen.closeDialog();
        final Vector<MenuItem> vector = new Vector<MenuItem>();
        for (int i = 0; i < labels.length; ++i)
            vector.addElement(new MenuItem(labels[i], new RetryRequestAction(targetId, kind, i)));
        GameScreen.menuScene.showRingWithAngles(vector, angles);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        shown = false;
    }
}
