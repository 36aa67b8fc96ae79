/*
 * A prompt dialog anchored to the bottom of the screen: wrapped message lines above an InputField,
 * where OK runs the given action and "Đóng" closes through CloseDialogAction. show must run before
 * paint, because paint reads the wrapped lines. update copies the field's current text into result
 * each frame before BaseDialog's update runs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameScreen;

public final class InputDialog
		extends BaseDialog {
	private String[] lines;
	public InputField panel;
	private Action closeListener;
	private Action okListener;
	private int dialogWidth = 110 * BaseScene.scale;
	private int dialogHeight = 70 * BaseScene.scale;

	public InputDialog() {
		this.panel = new InputField();
		this.panel.width = dialogWidth - 10;
		this.layoutPanel();
		this.panel.setOpen( true );
	}

	public final void layoutPanel() {
		this.panel.x = GameScreen.centerX - this.panel.width / 2;
		// Puts the field's bottom 8 pixels above the bottom edge of the panel that paint draws.
		this.panel.y = GameScreen.screenHeight - BaseScene.margin - this.panel.height - 8;
	}

	public final void show( String msg, Action confirmAction, int inputMode ) {
		this.panel.setText( "" );
		this.panel.setAnchor( inputMode );
		this.lines = GameScreen.font.wrap( msg, dialogWidth - 20 );
		this.okListener = confirmAction;
		this.closeListener = new CloseDialogAction();
		super.cmdRight = new MenuItem( "Đóng", this.closeListener );
		super.cmdLeft = new MenuItem( "OK", this.okListener );
	}

	public final void paint( Graphics g ) {
		ListPanel.drawPanel( g, GameScreen.centerX - this.dialogWidth / 2, GameScreen.screenHeight - this.dialogHeight - BaseScene.margin, this.dialogWidth, this.dialogHeight );
		// Centres the text block in the space above the field: it starts at that space's midpoint,
		// minus half a line per line pair and half a line more. For example, 3 lines start 1.5
		// line heights above the midpoint.
		int topY = GameScreen.screenHeight - this.dialogHeight - BaseScene.margin + ( this.dialogHeight - this.panel.height - 8 ) / 2 - ( this.lines.length >> 1 ) * GameScreen.font.getHeight() - GameScreen.font.getHeight() / 2;
		for ( int i = 0; i < this.lines.length; ++i ) {
			GameScreen.font.drawString( g, this.lines[i], GameScreen.centerX, topY, 2 );
			topY += GameScreen.font.getHeight();
		}
		this.panel.paint( g );
		super.paint( g );
	}

	public final void setInputMode( int mode ) {
		this.panel.setAnchor( mode );
	}

	public final void update() {
		this.panel.update();
		this.result = this.panel.getText();
		super.update();
	}
}
