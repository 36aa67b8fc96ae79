package unnamed;

public final class SendDetailAction implements Action {
	private final AnimatedSprite detail;

	SendDetailAction(AnimatedSprite detail) {
		this.detail = detail;
	}

	public final void perform() {
		NetworkSender.getInstance().sendIntShortByte(CityScreen.selectedPlayer.id, this.detail.action, 2);
	}
}
