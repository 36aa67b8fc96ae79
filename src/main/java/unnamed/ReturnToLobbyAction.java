package unnamed;

public final class ReturnToLobbyAction implements Action {

    ReturnToLobbyAction(){
    }

    public final void run(){
        AvatarScreen.getInstance().enter();
    }
}
