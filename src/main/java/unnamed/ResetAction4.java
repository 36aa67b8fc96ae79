package unnamed;

public final class ResetAction4 implements Action {

    private Inventory screen;

    ResetAction4(Inventory ui){
        screen = ui;
    }

    public final void run(){
    Inventory ui = screen;
        ui.pending = false;
        ui.nameField = null;
        ui.passwordField = null;
        ui.refresh();
        ((SoftKeyScreen)ui).cmdRight = ui.normalCommand;
    }
}
