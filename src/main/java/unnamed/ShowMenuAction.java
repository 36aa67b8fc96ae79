/*
 * Builds and shows a menu of the given items, each wired to a SendByteAction that sends the
 * payload byte at the same position, so payload needs at least as many bytes as there are items.
 * When the title equals NeighborRegistry.storeKey and isSkipNextLoad is false, a refresh item
 * comes first. That shifts the other rows down one without changing their payload index.
 */
package unnamed;

import java.util.Vector;

import main.GameScreen;

public final class ShowMenuAction implements Action {
    final NeighborRegistry screen;
    private final String title;
    private final String[] items;
    private final int code;
    private final byte kind;
    private final byte[] payload;

    ShowMenuAction(NeighborRegistry screen, String title, String[] items, int code, byte kind, byte[] payload) {
        this.screen = screen;
        this.title = title;
        this.items = items;
        this.code = code;
        this.kind = kind;
        this.payload = payload;
    }

    public final void perform() {
        Vector menu = new Vector();
        if (!NeighborRegistry.isSkipNextLoad(this.screen) && this.title.equals(NeighborRegistry.storeKey)) {
            menu.addElement(new MenuItem("C\u1eadp nh\u1eadt", new RefreshFriendListAction()));
        }

        for(int i = 0; i < this.items.length; ++i) {
            menu.addElement(new MenuItem(this.items[i], new SendByteAction(this, this.code, this.kind, this.payload, i)));
        }

        GameScreen.menuScene.showList(menu, 0);
    }
}
