package unnamed;

public final class LeaveAction2 implements Action {

    LeaveAction2(){
    }

    public final void perform(){
        Dialog.getInstance().sendTextRequest((byte)6, "");
    }
}
