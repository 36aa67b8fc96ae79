package unnamed;

public final class ChooseCityAction implements Action {
    private final CityScreen screen;

    ChooseCityAction(CityScreen screen) {
        this.screen = screen;
    }

    public final void perform() {
        this.screen.showFriendMenu();
    }
}
