/*
 * Action for one entry of a ShowMenuAction menu. It sends the channel, the type, the registry's
 * selectedIndex as read at perform time, and the payload byte at this entry's index through the
 * dialog.
 */
package unnamed;

public final class SendByteAction implements Action {
    private ShowMenuAction parent;
    private final int channel;
    private final byte type;
    private final byte[] data;
    private final int index;

    SendByteAction(ShowMenuAction parent, int channel, byte type, byte[] data, int index) {
        this.parent = parent;
        this.channel = channel;
        this.type = type;
        this.data = data;
        this.index = index;
    }

    public final void perform() {
        Dialog.getInstance().sendAction(this.channel, this.type, this.parent.screen.selectedIndex, this.data[this.index]);
    }
}
