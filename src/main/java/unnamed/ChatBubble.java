/*
 * A speech bubble drawn above a point: setText wraps the text and sizes the box, setAnchor places
 * it, tick counts its lifetime down and, in a battle, keeps it on screen, and paint draws corners,
 * fill, border, tail and centred text. Corner sprites and tail images are shared statics loaded by
 * cinitclone and indexed by style, so style must be 0 or 1 and cinitclone must have run since the
 * last clears.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameScreen;

public final class ChatBubble {
	/**
	 * Frames left to show; counted down by tick.
	 */
	private int timer;
	private int anchorX;
	private int anchorY;
	public int bubbleHeight;
	private int bubbleWidth;

	static {
		Static.regClass( 16 );
		ChatBubble.cinitclone();
	}

	/**
	 * Side of each corner sprite cell; the straight edges fill the space between corners.
	 */
	private static short cornerSize;

	public static void cinitclone() {
		cornerSprites = new SpriteSheet[2];
		tailImages = new Image[2];
		ResourceArchive.load( "/main.av" );
		ChatBubble.cornerSize = 8;
		// Sheet "c" serves style 0 and "cB" style 1; the tail images follow the same index.
		cornerSprites[0] = SpriteSheet.create( "c", ChatBubble.cornerSize, ChatBubble.cornerSize );
		cornerSprites[1] = SpriteSheet.create( "cB", ChatBubble.cornerSize, ChatBubble.cornerSize );
		tailImages[0] = ResourceArchive.getImage( "ar" );
		tailImages[1] = ResourceArchive.getImage( "ara" );
		ResourceArchive.close();
	}

	String[] lines;
	private static SpriteSheet[] cornerSprites;
	private static Image[] tailImages;
	/**
	 * Index into the corner and tail arrays, which hold only entries 0 and 1.
	 */
	private byte style = 0;

	public ChatBubble() {
	}

	public ChatBubble( int timeout, String text, byte style ) {
		this.style = style;
		this.setText( timeout, text );
	}

	public final void setAnchor( int x, int y ) {
		this.anchorX = x;
		// Shifts the point down 20 pixels for each step of scale above 1, e.g. +20 at scale 2.
		this.anchorY = y + ( BaseScene.scale - 1 ) * 20;
	}

	/**
	 * Returns true once the timer reaches 0, meaning the bubble has expired; a negative timeout is
	 * never counted down, so that bubble never expires.
	 */
	public final boolean tick() {
		if ( this.timer > 0 ) {
			--this.timer;
		}
		if ( this.timer == 0 ) {
			return true;
		}
		// Outside a battle screen that is waiting or in game, no clamping is done.
		if ( !( GameScreen.currentScene instanceof BattleScreen ) || !BattleScreen.waiting && !BattleScreen.inGame ) {
			return false;
		}
		// If the box would start above the screen its top moves to 10 pixels, and the anchor is
		// held between 32 and screenWidth - 40: on a 176-pixel screen an anchor of 160 moves to
		// 136.
		if ( this.anchorY - this.bubbleHeight < 0 ) {
			this.anchorY = this.bubbleHeight + 10;
		}
		if ( this.anchorX - 30 < 0 ) {
			this.anchorX = 32;
		}
		if ( this.anchorX + 30 > GameScreen.screenWidth ) {
			this.anchorX = GameScreen.screenWidth - 40;
		}
		return false;
	}

	public final void setText( int timeout, String text ) {
		// Wraps to 80*scale minus 25 pixels; the height is lines times font height plus 8, never
		// under two corners. At scale 1 with a 12-pixel font, two lines give 32.
		this.bubbleWidth = 80 * BaseScene.scale;
		this.lines = GameScreen.textFont.wrap( text, this.bubbleWidth - 25 );
		this.bubbleHeight = GameScreen.textFont.getHeight() * this.lines.length + 4 + 4;
		if ( this.bubbleHeight < cornerSize << 1 ) {
			this.bubbleHeight = cornerSize << 1;
		}
		// A single line shrinks the box to the text width plus 20, but not below 30*scale: a
		// 5-pixel word at scale 1 gives 25, raised to 30.
		if ( this.lines.length == 1 ) {
			this.bubbleWidth = GameScreen.textFont.stringWidth( this.lines[0] ) + 20;
		}
		if ( this.bubbleWidth < 30 * BaseScene.scale ) {
			this.bubbleWidth = 30 * BaseScene.scale;
		}
		this.timer = timeout;
	}

	public final void paint( Graphics g ) {
		int drawScale = BaseScene.scale;
		// In a battle that is waiting or running, positions are not scaled.
		if ( GameScreen.currentScene == BattleScreen.current && ( BattleScreen.waiting || BattleScreen.inGame ) ) {
			drawScale = 1;
		}
		// Only the anchor is scaled; width and height are used as setText sized them.
		int left = this.anchorX * drawScale - this.bubbleWidth / 2;
		int top = ( this.anchorY - this.bubbleHeight - 4 ) * drawScale;
		byte s = this.style;
		int backColor = s == 1 ? 0xFFF1CC : 0xFFFFFF;
		int borderColor = s == 1 ? 0xE43A00 : 1;
		int w = this.bubbleWidth;
		int h = this.bubbleHeight;
		// Frame 0 goes top left, 1 top right, 3 bottom left and 2 bottom right.
		cornerSprites[s].draw( 0, left, top, 0, g );
		cornerSprites[s].draw( 1, left + w - cornerSize, top, 0, g );
		cornerSprites[s].draw( 3, left, top + h - cornerSize, 0, g );
		cornerSprites[s].draw( 2, left + w - cornerSize, top + h - cornerSize, 0, g );
		g.setColor( backColor );
		// The fill is a top strip and a bottom strip between the corners plus a full-width middle
		// band; 1-pixel border lines then run along each side between the corners.
		g.fillRect( left + cornerSize, top, w - ( cornerSize << 1 ), cornerSize );
		g.fillRect( left + cornerSize, top + bubbleHeight - cornerSize, w - ( cornerSize << 1 ), cornerSize - 1 );
		g.fillRect( left, top + cornerSize, w, h - ( cornerSize << 1 ) );
		g.setColor( borderColor );
		g.fillRect( left + cornerSize, top, w - ( cornerSize << 1 ), 1 );
		g.fillRect( left + cornerSize, top + h - 1, w - ( cornerSize << 1 ), 1 );
		g.fillRect( left, top + cornerSize, 1, h - ( cornerSize << 1 ) );
		g.fillRect( left + w - 1, top + cornerSize, 1, h - ( cornerSize << 1 ) );
		// The tail hangs from the anchor, centred horizontally, just above the point.
		g.drawImage( tailImages[this.style], this.anchorX * drawScale, ( this.anchorY - 5 ) * drawScale - ( this.bubbleHeight - 1 ) * ( drawScale - 1 ), Graphics.TOP | Graphics.HCENTER );
		for ( int i = 0; i < this.lines.length; ++i ) {
			// The x term reduces to the scaled anchor; y centres the block of lines vertically in
			// the box.
			GameScreen.textFont.drawString( g, this.lines[i], this.anchorX * drawScale - this.bubbleWidth / 2 + this.bubbleWidth / 2, ( this.anchorY - this.bubbleHeight - 4 ) * drawScale + i * GameScreen.textFont.getHeight() + this.bubbleHeight / 2 - this.lines.length * GameScreen.textFont.getHeight() / 2, 2 );
		}
	}

	/**
	 * After this, cinitclone must run again before any bubble is painted.
	 */
	public static void clears() {
		cornerSize = 0;
		cornerSprites = null;
		tailImages = null;
	}
}
