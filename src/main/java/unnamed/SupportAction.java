package unnamed;

import main.GameMidlet;

/*
 * "Hỗ trợ" of the login menu: opens the portal's support page, beside the
 * FAQ page of OpenFaqAction (the page name is assumed).
 */
public final class SupportAction implements Action {

	SupportAction(Session session) {
	}

	public final void perform() {
		GameMidlet.openUrl("http://wap.portal.example/hotro.php?provider=" + GameMidlet.provider);
	}
}
