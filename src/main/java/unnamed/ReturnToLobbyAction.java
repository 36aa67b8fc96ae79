package unnamed;

public final class ReturnToLobbyAction implements Action {

    ReturnToLobbyAction(){
    }

    public final void perform(){
        AvatarScreen.getInstance().enter();
    }
}
