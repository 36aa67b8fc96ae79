/*
 * Sends a text request of kind 6 with an empty string through Dialog.
 */
package unnamed;

public final class ShowInfoAction implements Action {

    ShowInfoAction(){
    }

    public final void perform(){
        Dialog.getInstance().sendTextRequest((byte)6, "");
    }
}
