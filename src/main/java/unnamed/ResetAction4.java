/*
 * Closes the panel's popup by clearing the flag and both sliders, rebuilding the layout and
 * restoring the close command on the right soft key.
 */
package unnamed;

public final class ResetAction4 implements Action {

    private FarmPanel screen;

    ResetAction4(FarmPanel ui){
        screen = ui;
    }

    public final void perform(){
    FarmPanel ui = screen;
        ui.inPopup = false;
        ui.leftSlider = null;
        ui.rightSlider = null;
        ui.setupLayout();
        ((SoftKeyScreen)ui).cmdRight = ui.closeItem;
    }
}
