package unnamed;

public final class SendAction implements Action {
	private final AnimatedSprite detail;

	SendAction(AnimatedSprite detail) {
		this.detail = detail;
	}

	public final void perform() {
		NetworkSender.getInstance().sendIntShortByte(CityScreen.selectedPlayer.id, this.detail.action, 1);
	}
}
