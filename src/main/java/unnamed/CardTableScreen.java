/*
 * Runs the card-table screen for a four-seat shedding game: it holds the local hand, the cards
 * last played on the table and any revealed pending cards, and draws them over the battle screen's
 * slots. Server events come in through startRound, onOpponentPlayed, showPass, setPending and
 * advanceTurn, which update turn ownership (selectedSlot) and the turn deadline. handleInput lets
 * the player move a focus marker, select cards or drag them to reorder the hand. update lays the
 * hand out, enforces the turn timeout, picks the soft-key commands and animates played cards.
 * playSelected checks the selection against CardRules before sending it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.GameScreen;

public final class CardTableScreen extends BattleScreen
{
	static
	{
		Static.regClass(75);
		cinitclone();
	}

	public static void cinitclone()
	{
		MathUtil.random.setSeed(System.currentTimeMillis());
	}

	/**
	 * Creates the shared screen lazily on first call; clears() drops it, so the next call builds a
	 * fresh one with new buttons and layout.
	 */
	public static CardTableScreen getInstance()
	{
		if ( CardTableScreen.instance == null )
			return instance = new CardTableScreen();
		else
			return CardTableScreen.instance;
	}

	/**
	 * Empties the table, selection and pending cards and marks nobody's turn (-1) before the base
	 * class resets its own state.
	 */
	public final void resetFlags()
	{
		tableCards = new Vector();
		lastPlayedType = -1;
		lastPlayedCards = new byte[ 0 ];
		cardX = -1;
		selectedCards = new byte[ 0 ];
		selectedType = -1;
		selectedSlot = -1;
		pendingCards = new Vector();
		super.resetFlags();
	}

	/**
	 * Orders cards ascending by value in place with an exchange sort: each position i is swapped
	 * with any later card of lower value, so after pass i that slot holds the minimum of the rest.
	 * For values 5,2,7 the first pass swaps to 2,5,7 and nothing else changes.
	 */
	private static void sortByValue(Vector cards)
	{
		int count = cards.size();
		int i;
		int j;

		for ( i = 0; i < count - 1; ++i )
		{
			for ( j = i + 1; j < count; ++j )
			{
				final Card card0 = (Card)cards.elementAt(i);
				final Card card1 = (Card)cards.elementAt(j);

				if ( card0.value > card1.value )
				{
					final Vector list = cards;
					final int second = j;
					final int first = i;
					Object swapped = list.elementAt(second);
					list.setElementAt(list.elementAt(first), second);
					list.setElementAt(swapped, first);
				}
			}
		}
	}


	private static CardTableScreen instance;
	/**
	 * Cards currently shown as played on the table, with animation targets; null after initLayout,
	 * and every reader checks for null first.
	 */
	private Vector             tableCards;               // bàn
	/**
	 * Values of the last played combination, which playSelected must beat.
	 */
	private byte[]             lastPlayedCards;
	private byte               lastPlayedType;
	/**
	 * Cards shown face up in the centre after setPending; null once a round starts.
	 */
	private Vector             pendingCards;
	private byte[]             selectedCards;
	private byte               selectedType;
	private Vector             handCards;                // bài trên tay
	private MenuItem passButton;
	private MenuItem      finishButton;
	private boolean            animating = false;
	/**
	 * Left x of the hand; update recomputes it each frame from cardStep.
	 */
	private int                handX;
	private int                handY;
	/**
	 * Set once a pointer drag has moved a card, so the following release picks that card up as the
	 * drag target instead of toggling its selection.
	 */
	private boolean            dragMoved = false;
	boolean                    forceFirstPlay = false;
	public boolean             rulesEnabled = true;

	public CardTableScreen()
	{
		finishButton = new MenuItem("Sắp bài xong", new ClearSelectionAction(this));
		this.passButton = new MenuItem("Bỏ lượt", new AskPassTurnAction(this));
		this.layoutHand();
		GameScreen.cardRenderer.loadImages();
	}

	/**
	 * Puts the hand 35 scaled pixels above the bottom, but no higher than y 180; screens shorter
	 * than 180 use height minus 10 instead. For example height 320 at scale 1 gives 285, height
	 * 200 at scale 2 gives 130 and is raised to 180, height 160 gives 150.
	 */
	private void layoutHand()
	{
		this.handY = GameScreen.screenHeight - 35 * SoftKeyScreen.scale;

		if ( this.handY < 180 )
			this.handY = 180;

		if ( GameScreen.screenHeight < 180 )
			this.handY = GameScreen.screenHeight - 10;
	}

	public final void initLayout()
	{
		super.initLayout();
		this.layoutHand();
		// Dropping the table forces paintOverlay to skip the played cards until the next round or
		// play builds a new list.
		this.tableCards = null;
	}

	public final void refreshAll()
	{
		this.resetFlags();
		super.refreshAll();
	}

	/**
	 * Asks for confirmation before passing the turn; PassTurnAction runs only if the dialog is
	 * accepted.
	 */
	protected final void reorderSlots()
	{
		GameScreen.showConfirmDialog("Bạn có chắc bỏ lượt?", new PassTurnAction(this));
	}

	/**
	 * Flips the focused card, then rebuilds the sorted selection and its hand type; a bubble names
	 * the type only when CardRules recognises the combination.
	 */
	private void toggleSelection()
	{
		((Card)this.handCards.elementAt(this.cardX)).selected = !((Card)this.handCards.elementAt(this.cardX)).selected;

		this.selectedCards = this.getSelectedCards();
		this.selectedType = CardRules.getHandType(this.selectedCards);

		if ( this.selectedType != -1 )
		{
			BattleScreen.showBubble(Strings.typeNames[this.selectedType], 10, -1);
		}
	}

	/**
	 * After the base handling, a player flagged by startRound must include card value 0 in the
	 * selection or nothing is sent. Otherwise the selection is sent when the table is empty or
	 * CardRules.beats says it tops the last play. A rejected play only adds a chat line and keeps
	 * the turn.
	 */
	public final void playSelected()
	{
		super.playSelected();
		if ( this.forceFirstPlay )
		{
			boolean found = false;

			for ( int i = 0; i < this.selectedCards.length; ++i )
			{
				if ( this.selectedCards[ i ] == 0 )
				{
					found = true;
				}
			}

			if ( !found )
			{
				BattleScreen.addChatLine(GameMidlet.player.layer, "Bắt buộc đánh 3 bích trước.");
				return;
			}

			// The constraint applies only to the first accepted play of the round.
			this.forceFirstPlay = false;
		}

		if ( this.tableCards != null && this.tableCards.size() != 0 && !CardRules.beats(this.selectedCards, this.selectedType, this.lastPlayedCards, this.lastPlayedType) )
		{
			BattleScreen.addChatLine(GameMidlet.player.layer, "Không cùng loại hoặc nhỏ hơn bài đang trên bàn.");
		}
		else
		{
			NetworkSender2.getInstance().sendByteArray(BattleScreen.roomId, BattleScreen.roomSeed, this.selectedCards);
			this.selectedSlot = -1;
			// Turn ownership is cleared locally until the server's reply arrives through
			// onOpponentPlayed.
			this.cmdRight = null;
		}
	}

	/**
	 * All hand interaction happens only while a round is running (waiting). Pointer and key input
	 * share the focus index cardX and the drag index dragIndex, and dragging always moves the card
	 * one slot at a time by swapping it with a neighbour.
	 */
	public final void handleInput()
	{
		if ( BattleScreen.waiting )
		{
			int count = this.handCards != null ? this.handCards.size() : 0;
			// Hit area spans from half a button left of the first card to half a button past the
			// last, and reaches 30 pixels above the cards so raised selected cards still count.
			if(this.handCards != null && count > 0 && GameScreen.isPointerInRect(this.handX - BattleScreen.buttonWidth / 2, this.handY - BattleScreen.buttonHeight / 2 - 30, this.cardStep * (count - 1) + BattleScreen.buttonWidth, BattleScreen.buttonHeight + 15))
			{
				if(GameScreen.pointerReleased)
				{
					// Converts the pointer x into a card index by whole card steps: with cardStep
					// 12, a release 30 pixels right of the hand's left edge maps to card 2.
					final int i = (GameScreen.pressX - (this.handX - BattleScreen.buttonWidth / 2)) / this.cardStep;
					if(this.cardX == i)
					{
						if(!this.dragMoved)
						{
							if(this.dragIndex == this.cardX)
								this.dragIndex = -1;
							else //neu khong thi toogle
							{
								// Releasing on an already selected card deselects it and sets
								// dragMoved, so the next release on it picks it up for dragging.
								if(((Card)this.handCards.elementAt(this.cardX)).selected)
									this.dragMoved = true;
								((Card)this.handCards.elementAt(this.cardX)).selected = !((Card)this.handCards.elementAt(this.cardX)).selected;
								this.selectedCards = this.getSelectedCards();
								this.selectedType = CardRules.getHandType(this.selectedCards);
							}
						}
						else //neu da keo tha
						{
							this.dragMoved = false;
							this.dragIndex = this.cardX;
						}
					}
				}
				if(GameScreen.pointerDown)
				{
					final int i = (GameScreen.pointerX - (this.handX - BattleScreen.buttonWidth / 2)) / this.cardStep;
					// Pressing over a different card either slides the dragged card one step
					// toward the pointer (repeated on later frames until it arrives) or just moves
					// the focus.
					if(this.cardX != i )
					{
						if( this.dragIndex != -1 )
						{
							// move the dragged card one step towards the pointer
							if( i < this.dragIndex )
							{
								final Card l = (Card)this.handCards.elementAt(this.dragIndex - 1);
								this.handCards.setElementAt(this.handCards.elementAt(this.dragIndex), this.dragIndex - 1);
								this.handCards.setElementAt(l, this.dragIndex);
								this.dragIndex--;
							}
							else
							if( i > this.dragIndex )
							{
								final Card l = (Card)this.handCards.elementAt(this.dragIndex + 1);
								this.handCards.setElementAt(this.handCards.elementAt(this.dragIndex), this.dragIndex + 1);
								this.handCards.setElementAt(l, this.dragIndex);
								this.dragIndex++;
							}

							this.cardX = this.dragIndex;
							this.dragMoved = true;
							return;
						}
						else
							this.dragMoved = false;
					}
					this.cardX = i;
					// Clamps the focus into the hand so a press past either end lands on the first
					// or last card.
					if( this.cardX < 0 ) this.cardX = 0;
					if( this.cardX >= this.handCards.size() ) this.cardX = this.handCards.size() - 1;
				}
			}

			// Without a drag this moves the focus right and wraps from the last card to the first;
			// with a drag it swaps the dragged card with its right neighbour, stopping at the end.
			if(GameScreen.consumeKey(6))
			{
				if(this.dragIndex == -1)
				{
					this.cardX++;
					if(this.cardX >= count)
						this.cardX = 0;
					if(this.cardX < 0)
						this.cardX = count - 1;
				}
				else
				if(this.dragIndex < count - 1)
				{
					final Card l = (Card)this.handCards.elementAt(this.dragIndex + 1);
					this.handCards.setElementAt(this.handCards.elementAt(this.dragIndex), this.dragIndex + 1);
					this.handCards.setElementAt(l, this.dragIndex);
					this.dragIndex++;
					this.cardX = this.dragIndex;
				}
			}
			else if(GameScreen.consumeKey(4))
			{
				// Mirror of the branch above: focus moves left and wraps to the last card, or the
				// dragged card swaps leftward and stops at index 0.
				if(this.dragIndex == -1)
				{
					this.cardX--;
					if(this.cardX >= count)
						this.cardX = 0;
					if(this.cardX < 0)
						this.cardX = count - 1;
				}
				else
				if(this.dragIndex > 0)
				{
					final Card l = (Card)this.handCards.elementAt(this.dragIndex - 1);
					this.handCards.setElementAt(this.handCards.elementAt(this.dragIndex), this.dragIndex - 1);
					this.handCards.setElementAt(l, this.dragIndex);
					this.dragIndex--;
					this.cardX = this.dragIndex;
				}
			}

			// Drops a dragged card if there is one, otherwise toggles selection of the focused
			// card.
			if(GameScreen.consumeKey(2))
			{
				if(this.dragIndex != -1)
				{
					this.dragIndex = -1;
					return;
				}
				this.toggleSelection();
			}
			// On a selected card this deselects it; on an unselected one it starts dragging that
			// card.
			if(GameScreen.consumeKey(8))
			{
				if(((Card)this.handCards.elementAt(this.cardX)).selected)
				{
					this.toggleSelection();
					return;
				}
				this.dragIndex = this.cardX;
			}
		}
		super.handleInput();
	}

	/**
	 * Lays the hand out, fires the turn timeout, chooses the soft-key commands and steps the
	 * played-card animation, in that order.
	 */
	public final void update()
	{
		super.update();
		if ( BattleScreen.waiting && this.handCards != null && this.handCards.size() > 0 )
		{
			int spacing = 12;

			if ( GameScreen.compactLayout )
			{
				// Compact layouts spread cards over the full screen width, capped at two thirds of
				// a button width, and this value later replaces the computed step outright.
				spacing = GameScreen.screenWidth / this.handCards.size() * SoftKeyScreen.scale;

				if ( spacing > (BattleScreen.buttonWidth / 3 << 1) )
				{
					spacing = BattleScreen.buttonWidth / 3 << 1;
				}
			}

			// Fits the hand into the width minus a 60 pixel margin, capped at spacing and floored
			// at 9. For width 240 and 13 cards: 180/13+1 = 14, capped to 12, so handX = (240 -
			// 156) >> 1 = 42.
			this.cardStep = (GameScreen.screenWidth - 60) / this.handCards.size() + 1;

			if ( this.cardStep > spacing )
			{
				this.cardStep = spacing;
			}

			if(this.cardStep < 9)
				this.cardStep = 9;
			if(GameScreen.compactLayout)
				this.cardStep = spacing;
			this.handX = GameScreen.screenWidth - this.cardStep * this.handCards.size() >> 1;

			if ( this.handX < BattleScreen.buttonWidth / 2 )
			{
				this.handX = BattleScreen.buttonWidth / 2;
			}
		}

		// turnStartTime holds a deadline, not a start time; zero means no timer is running.
		if ( super.turnStartTime != 0L )
		{
			super.now = System.currentTimeMillis();

			if ( super.now > super.turnStartTime )
			{
				// turn timed out
				if ( this.selectedSlot == GameMidlet.player.layer )
				{
					NetworkSender2.getInstance().sendPairCode49(BattleScreen.roomId, BattleScreen.roomSeed);
					this.selectedSlot = -1;
				}
				BattleScreen.turnStartTime = 0L;
			}
		}

		if (!BattleScreen.waiting && !BattleScreen.inGame)
		{
			updateCommands();
			cmdRight = null;
			return;
		}
		// While dragging, only the finish button is offered, and input to change the selection or
		// pass is hidden until the drag ends.
		if( this.dragIndex != -1)
		{
			cmdLeft = null;
			cmdRight = null;
			cmdMid = finishButton;
			return;
		}
		else if ( BattleScreen.leaving )
		{
			cmdLeft = null;
			cmdMid = BattleScreen.continueCommand;
			cmdRight = null;
		}
		else if ( this.selectedSlot == GameMidlet.player.layer )
		{
			this.cmdRight = this.passButton;
			// The fight command appears only when the selection forms a recognised hand type.
			if ( getSelectedCards().length > 0 )
			{
				if ( this.selectedType != -1 )
					this.cmdMid = BattleScreen.fightCommand;
				else
					this.cmdMid = null;
			}
			else
				this.cmdMid = null;
		}
		else
		{
			this.cmdRight = null;
			this.cmdMid = null;
		}

		CardTableScreen screen = this;

		// Each frame a card moves half the remaining distance, with integer division. Once both
		// half-distances are at most 1 it snaps to the target, and it counts as settled from the
		// next frame. From 0 toward 100 x goes 50, 75, 87, 93, 96, 98, then snaps to 100.
		if ( tableCards != null && screen.animating )
		{
			int settled = 0;

			for ( int i = 0; i < screen.tableCards.size(); ++i )
			{
				Card card = (Card)screen.tableCards.elementAt(i);
				boolean atTarget;

				if ( card.x == card.targetX && card.y == card.targetY )
				{
					atTarget = true;
				}
				else if ( Math.abs((card.targetX - card.x) / 2) <= 1 && Math.abs((card.targetY - card.y) / 2) <= 1 )
				{
					card.x = card.targetX;
					card.y = card.targetY;
					atTarget = false;
				}
				else
				{
					// move halfway towards the target each frame
					if ( card.x != card.targetX )
						card.x += (card.targetX - card.x) / 2;

					if ( card.y != card.targetY )
						card.y += (card.targetY - card.y) / 2;

					atTarget = false;
				}

				if ( atTarget )
				{
					++settled;
				}
			}

			// Animation ends only when every table card is settled in the same frame.
			if ( settled == screen.tableCards.size() )
				screen.animating = false;
		}
	}

	public final void paint(Graphics g)
	{
		// The overlay is drawn before the base paint here.
		this.paintOverlay(g);
		super.paint(g);
	}

	public final void paintOverlay(Graphics g)
	{
		super.paintOverlay(g);

		Graphics target = g;
		CardTableScreen screen = this;

		// Played cards are drawn every frame; after they settle they are also copied onto the back
		// buffer, where they persist until buildRingBackground rebuilds it.
		if ( this.tableCards != null && screen.tableCards.size() != 0 )
		{
			screen.paintPlayed(target);
			if (!screen.animating )
			{
				// once settled, the played cards are also drawn onto the back buffer
				screen.paintPlayed(BaseScene.backBuffer.getGraphics());
			}
		}

		paintSlots(g);
		if ( BattleScreen.waiting || BattleScreen.inGame )
		{
			for(int i = 0; i < 4; ++i)
			{
				final Unit player = (Unit)BattleScreen.players.elementAt(i);
				if(player.layer != -1)
				{
					int xx = 0, yy = 0;
					// Name offsets per slot position: slot 2 is raised 60 pixels, slot 1 shifted
					// 10 left and slot 3 shifted 10 right.
					if(BattleScreen.slotOrder[i] == 2)
						yy = -60;
					if(BattleScreen.slotOrder[i] == 1)
						xx = -10;
					else
					if(BattleScreen.slotOrder[i] == 3)
						xx = 10;

					// print name at middle of slot
					GameScreen.labelFont.drawString(target, player.label2, BattleScreen.slots[BattleScreen.slotOrder[i]].x + xx, BattleScreen.slots[BattleScreen.slotOrder[i]].y + 5 + yy, BattleScreen.slots[BattleScreen.slotOrder[i]].z);

					// The countdown shows on the seat whose turn it is, except once the continue
					// command is up after a round.
					if (player.layer == screen.selectedSlot && cmdMid!=BattleScreen.continueCommand)
					{
						// print counter
						String s3b="";
						// now is before the deadline, so the quotient is negative and negating it
						// gives the remaining seconds: 12.5 s left gives -12500/1000 = -12, shown
						// as 12.
						long _quay =  (super.now- super.turnStartTime)/1000;
						if (super.turnStartTime != 0)
						{
						    s3b="" + (-_quay);
						}

						int x = BattleScreen.slots[BattleScreen.slotOrder[i]].x,
						    y = BattleScreen.slots[BattleScreen.slotOrder[i]].y + 13 - (BattleScreen.slotOrder[i] == 2 ? 85 : 0);

						ListPanel.fillBox( x-10,  y,  20,  15,16776365 , target);
						target.setColor(332544);
						target.drawRect( x-10,  y, 20, 15);
						GameScreen.timerFont.drawString(target,s3b, x, y + 1, 2);
					}
				}
			}
		}

		if ( BattleScreen.waiting)
			this.paintHand(g);

		if ( BattleScreen.waiting || BattleScreen.inGame )
			this.paintPending(g);

		BattleScreen.paintChats(g);
		GameScreen.setupClip(g);
	}

	int dragIndex = -1;

	/**
	 * Draws the hand left to right from handX in cardStep steps, with selected cards raised 8
	 * pixels and the dragged card lowered 8. Cards that are partly covered get a cheaper partial
	 * draw.
	 */
	private void paintHand(Graphics g)
	{
		if(!BattleScreen.waiting || this.handCards == null || this.handCards.size() <= 0)
			return;
		final int count = this.handCards.size();
		int x = this.handX;
		if(GameScreen.screenWidth <= 128)
			x += 16;
		Card dragCard = null;

		for(int i = 0; i < count; i++)
		{
			final Card card = (Card)this.handCards.elementAt(i);
			new Card((byte)-1, false);
			final Card nextCard = i < count - 1 ? (Card)this.handCards.elementAt(i + 1) : null;
			card.x = x;
			card.y = this.handY + (card.selected ? -8 : 0);
			if(i == this.dragIndex) {
				card.y += 8;
				dragCard = card;
			}

			x += cardStep;
			if(GameScreen.screenWidth < 150)
			{
				CardRenderer.drawCardSpecial(g, card);
			}
			else
			if(i == count - 1 || i == this.dragIndex || card.selected || i == this.dragIndex - 1 || (nextCard != null && nextCard.selected))
			{
				card.draw(g);
			}
			else
			{
				if(cardStep > 14)
					CardRenderer.drawCardFront(g, card);
				else
					CardRenderer.drawCard(g, card);
			}
			if(i == this.cardX)
			{
				// bobbing pointer above the focused card
				int y = (GameScreen.frameCounter % 10) > 4 ? card.y - 50 : card.y - 52;
				Images.upSprite.draw(0, card.x - 29, y - Images.upSprite.frameHeight, 0, g);
			}
		}
		// The drag cursor blinks, showing in 3 of every 10 frames.
		if(dragCard != null && (GameScreen.frameCounter % 10) > 6)
		{
			final int cursorX = dragCard.x;
			int cursorY = dragCard.y - 10 - 20;
			ListPanel.cursorImage.draw(0, cursorX - 40, cursorY, 0, g);
			ListPanel.cursorImage.draw(0, cursorX - 10, cursorY, 3, g);
		}
	}

	/**
	 * Centres the revealed cards horizontally using the same step rule as the hand (width minus 60
	 * over the count, plus 1, at most 12); only the last card is drawn in full.
	 */
	private void paintPending(Graphics g)
	{
		if(this.pendingCards != null && this.pendingCards.size() != 0)
		{
			final int count = this.pendingCards.size();
			int space = (GameScreen.screenWidth  - 60) / count + 1;
			if(space > 12)
				space = 12;
			int x = GameScreen.centerX - (space * count >> 1) + 6;
			final int y = GameScreen.centerY;
			for(int i = 0; i < count; i++)
			{
				final Card card = (Card)this.pendingCards.elementAt(i);
				card.x = x;
				card.y = y;
				x += space;
				if(GameScreen.screenWidth < 150)
				{
					CardRenderer.drawCardSpecial(g, card);
				}
				else if(i == count - 1)
				{
					card.draw(g);
				}
				else
					CardRenderer.drawCard(g, card);
			}
		}
	}

	/**
	 * Cards keep the positions set by onOpponentPlayed and the animation; each card is drawn over
	 * the previous one, with the topmost card in full.
	 */
	private void paintPlayed(Graphics g)
	{
		int i;
		final int count = this.tableCards.size();
		for(i = 0; i < count; i++)
		{
			final Card card = (Card)this.tableCards.elementAt(i);

			if(GameScreen.screenWidth < 150)
			{
				CardRenderer.drawCardSpecial(g, card);
			}
			else if(i == count - 1)
			{
				card.draw(g);
			}
			else
			{
				CardRenderer.drawCard(g, card);
			}
		}
	}

	/**
	 * Starts a round with seat to play first and a per-turn limit in seconds. The hand is stored
	 * and sorted ascending, the table is cleared, and the first turn's deadline is set to now plus
	 * seconds times 1000 (20 gives 20000 ms).
	 */
	public final void startRound(int seat, byte seconds, Vector cards)
	{
		super.startMatch( seat, seconds );
		BattleScreen.waiting = true;
		this.forceFirstPlay = false;
		// The first-play constraint applies only to the local player when they lead and hold card
		// value 0.
		if ( rulesEnabled && seat == GameMidlet.player.layer )
		{
			for ( int i = 0; i < cards.size(); ++i )
			{
				Card card = (Card)cards.elementAt(i);

				if ( card.value == 0 )
				{
					this.forceFirstPlay = true; // holds the 3 of spades
					break;
				}
			}
		}

		this.pendingCards = null;
		this.tableCards = new Vector();
		this.lastPlayedType = -1;
		this.lastPlayedCards = new byte[ 0 ];
		this.leaving = false;
		this.handCards = cards;
		sortByValue(cards);

		for ( int i = 0; i < BattleScreen.slotCount; ++i )
		{
			BattleScreen.players.elementAt(i);
		}

		BattleScreen.turnCounter = seconds;
		BattleScreen.turnStartTime = System.currentTimeMillis() + seconds * 1000;

		if ( seat == GameMidlet.player.layer )
		{
			this.cmdRight = this.passButton;
		}

		Actor actor = BattleScreen.findPlayer(seat);

		BattleScreen.showBubble(new StringBuffer().append(actor.label).append(" đi trước.").toString(),20,actor.layer);
		this.lastPlayedType = -1;
		this.lastPlayedCards = new byte[ 0 ];
		// Focus starts on the third card of the hand.
		this.cardX = 2;
		this.selectedSlot = seat;
		BattleScreen.restartTurns();
	}

	/**
	 * Handles a play reported by the server; playerId -1 carries no cards and only hands the turn
	 * to lastSeat. Played cards fly in from the player's slot edge toward the centre with a random
	 * offset, replacing whatever was on the table.
	 */
	public final void onOpponentPlayed(int playerId, byte[] cards, int lastSeat)
	{
	    forceFirstPlay = false;

	    if (playerId != -1) {

		    int layer = BattleScreen.findSlotIndex( playerId );
		    int from = BattleScreen.slotOrder[ layer ];

		    // starting point of the cards, by the player's slot
		    int toX = 0, toY = 0;
		    int space;

		    switch( from )
		    {
	            case 0:
	                toX = GameScreen.centerX;
	                toY = -27;
	                break;
	            case 2:
	                toX = GameScreen.centerX;
	                toY = GameScreen.screenHeight - 20;
	                break;
	            case 3:
	                toX = GameScreen.screenWidth + 10;
	                toY = GameScreen.centerY - 20;
	                break;
	            case 1:
	                toX = -10;
	                toY = GameScreen.centerY - 20;
	                break;
	        }

		    int tableX = GameScreen.centerX + MathUtil.random.nextInt(20);
		    int tableY = GameScreen.centerY - 20 + MathUtil.random.nextInt(25);
		    if(GameScreen.screenWidth < 150)
		        tableY += 20;

		    // Spreads the cards around tableX with the hand's step rule. For 3 cards with step 12,
		    // x starts at 18+6 = 24, so targets are tableX-24, tableX-12 and tableX.
		    space = (GameScreen.screenWidth - 60) / cards.length + 1;
		    if(space > 12)
		    	space = 12;
		    int x = (space * cards.length >> 1) + 6;

			animating = true;
	        tableCards = new Vector();
			lastPlayedCards = cards;
			int i;
			for ( i = 0; i <cards.length; i++ )
			{
				Card card = new Card( cards[ i ] );
				card.x = toX;
				card.y = toY;
				card.targetX = tableX - x;
				card.targetY = tableY;
				x -= space;
				tableCards.addElement( card );
			}

		    lastPlayedType = CardRules.getHandType(lastPlayedCards);
	    }


	    // When the local player's play is confirmed, those cards leave the hand and focus returns
	    // to the first card.
	    if (playerId == GameMidlet.player.layer)
        {
		    removePlayed(cards);
		    cardX = 0;
	    }

        selectedSlot = lastSeat;
        if (selectedSlot == GameMidlet.player.layer) {
            if(getSelectedCards().length == 0)
				cmdRight = passButton;
			else
				cmdRight = BattleScreen.fightCommand;
        }
        else cmdRight = null;

	    // A turn counter of zero falls back to 30 seconds for the next deadline.
	    if ( turnCounter == 0 ) turnCounter = 30;
	    turnStartTime = System.currentTimeMillis() + turnCounter * 1000;
	}

	/**
	 * Shows a pass bubble over the seat and gives the turn to nextSeat. When clearPlayedCards is
	 * set, the table is emptied and the background rebuilt, so the next player may lead any
	 * combination.
	 */
	public final void showPass(int seat, int nextSeat, boolean clearPlayedCards)
	{
		if(clearPlayedCards)
			BaseScene.buildRingBackground();
		Actor someone = BattleScreen.findPlayer(seat);
		String msg = null;
		if ( someone.label.equals("") )
			msg="Rời bàn";
		else
			msg="Bỏ lượt";
		BattleScreen.showBubble(msg,60,someone.layer);

    	selectedSlot = nextSeat;
        if(clearPlayedCards)
        {
        	tableCards = new Vector();
    		this.lastPlayedType = -1;
    		this.lastPlayedCards = new byte[ 0 ];
        }
        if (selectedSlot == GameMidlet.player.layer)
        {
            if(getSelectedCards().length == 0)
				cmdRight = passButton;
			else
				cmdRight = BattleScreen.fightCommand;
        }
        else cmdRight = null;
	    turnStartTime = System.currentTimeMillis() + BattleScreen.turnCounter * 1000;
	}

	/**
	 * Fills the centre display with the sorted cards; if the player found for that seat sits at
	 * layer x, their hand is emptied as well.
	 */
	public final void setPending(int x, byte[] cards)
	{
		final Actor actor = BattleScreen.findPlayer(x);
		CardRules.sortCards(cards);
		this.pendingCards = new Vector();
		for(int i = 0; i < cards.length; i++)
			this.pendingCards.addElement(new Card(cards[i]));
		if(actor != null && actor.layer == x && this.handCards != null)
			this.handCards.removeAllElements();
	}

	/**
	 * Applies a result to a seat: gold is added but floored at zero, the stat delta is added and
	 * mirrored to the local player's own record, and the 0-based rank is posted as rank+1 (rank 0
	 * shows 1).
	 */
	public static void advanceTurn(int seat, byte rank, int statDelta, int goldDelta)
	{
		Unit player = BattleScreen.findPlayer(seat);
		if(player != null)
		{
			player.hidden = false;
			int gold = player.gold + goldDelta;

			if(gold < 0)
				gold = 0;

			player.setGold(gold);
			player.setStat(player.getStat() + statDelta);

			if(player.layer == GameMidlet.player.layer)
				GameMidlet.player.setStat(player.getStat());

		}
		BattleScreen.addChatLine(seat, "Tới " + (rank + 1));
	}

	public static void relayout()
	{
    	leaving = true;
   	}

	public final void showMessage(String text)
	{
		BattleScreen.showBubble(text, 100, GameMidlet.player.layer);
		selectedSlot = GameMidlet.player.layer;
	}

	public static void clearTable()
	{
		BaseScene.buildRingBackground();
		BattleScreen.waiting = false;
	}

	/**
	 * Walks the hand backwards so removing a card does not shift the indexes still to be visited.
	 */
	private void removePlayed(byte[] cards)
	{
		final int count = this.handCards.size();
		int rm = 0;

		for ( int i = count - 1; i >= 0; --i )
		{
			final Card card = (Card)this.handCards.elementAt(i);

			for ( int j = 0; j < cards.length; ++j )
			{
				if ( card.value == cards[ j ] )
				{
					this.handCards.removeElementAt( i );
				}
			}
		}
	}

	/**
	 * Collects the values of selected hand cards in hand order, then sorts them with CardRules so
	 * type checks and sent plays see a canonical order.
	 */
	private byte[] getSelectedCards()
	{
		Vector selected = new Vector();
		int size = this.handCards.size();

		for ( int i = 0; i < size; ++i )
		{
			Card handCard;

			if ( (handCard = (Card)this.handCards.elementAt( i )).selected )
				selected.addElement( handCard );
		}

		byte[] cards = new byte[selected.size()];

		for ( int i = 0; i < cards.length; ++i )
		{
			Card card = (Card)selected.elementAt( i );
			cards[ i ] = card.value;
		}

		CardRules.sortCards( cards );
		return cards;
	}

	public static void clears()
	{
		instance = null;
	}
}
