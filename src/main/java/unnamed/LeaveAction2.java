package unnamed;

public final class LeaveAction2 implements Action {

    LeaveAction2(){
    }

    public final void run(){
        NetworkManager.getInstance().sendRequest((byte)6, "");
    }
}
