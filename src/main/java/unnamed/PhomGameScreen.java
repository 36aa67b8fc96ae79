/*
 * Runs the client side of a four-seat card game on top of BattleScreen: the local player's
 * ten-slot hand plus, for every seat, its played, eaten, laid and end-of-game cards, each animated
 * and drawn at one of four screen positions. Server callbacks (startGame, onCardPlayed, onEat,
 * receiveCard, onMeldLaid, onAttachCard, onGameOver, restoreGame) fill these arrays and choose the
 * soft-key commands. handleInput turns taps and keys into cursor moves, raising a card, or lifting
 * one to rearrange the hand. update moves three animations halfway to their target each frame,
 * commits the state when each lands, and acts on its own when the turn timer expires. Melds are
 * found from card values (value / 4 rank, value % 4 suit) and marked by a group number on each
 * hand card; groupMelds and ungroupMelds stop at the first card of an eaten meld, so those groups
 * are left as they are.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.GameScreen;

public final class PhomGameScreen extends BattleScreen {
    /**
     * Single shared screen, built on first use by getInstance and dropped by clears.
     */
    private static PhomGameScreen instance;
    /**
     * Pixel spacing between the end-of-game cards in discardRows; on screens wider than 176 it is
     * also the y of the top position's played-card row.
     */
    private int discardStep = 16;
    /**
     * Per-seat number of played cards, used only to centre each played row; onCardPlayed adds one
     * and onEat resets it from seatValues.
     */
    private int[] playCount = new int[4];
    /**
     * Per-seat row of up to four played card values, -1 for empty; painting stops at the first -1,
     * so entries stay packed from the front.
     */
    private int[][] playedCards = new int[4][4];
    /**
     * Anchor of the local hand; its y is the baseline every hand card and the lifted card are
     * drawn from.
     */
    private Move handPos;
    /**
     * Current position of the played card in flight; onCardPlayed sets the start and update moves
     * it toward the seat's tablePos.
     */
    private Move dragPos;
    /**
     * Name label position for each screen position 0 to 3 (from the coordinates in
     * layoutPositions: top, left, bottom, right); z holds the text anchor.
     */
    private Move[] avatarPos;
    /**
     * Per screen position origin of the played-card row and of the end-of-game rows.
     */
    private Move[] tablePos;
    /**
     * Per screen position origin of eaten cards (sideCards) and laid melds (tableCards).
     */
    private Move[] meldPos;
    /**
     * Only its y is read, by the cursor arrow, which bobs it up and down by 2 pixels.
     */
    private Move discardPos;
    /**
     * Per hand slot: 0 when the card is raised to be played, -1 otherwise; removeAt resets the
     * flag at the removed index.
     */
    int[] cardFlags = new int[10];
    private boolean dragging;
    private Card tempCard;
    /**
     * The local hand: ten slots where value -1 is an empty slot and group 0 means the card is not
     * in a meld. Eaten melds are kept after the free cards.
     */
    Card[] hand = new Card[10];
    /**
     * Up to three cards the local player has eaten, filled from the front by onEat; each one's
     * group marks its meld in the hand, and isEatenGroup stops at the first slot with group 0.
     */
    private Card[] melds = new Card[3];
    /**
     * Per-seat laid melds, up to 12 entries; onMeldLaid leaves one -1 between melds, which is how
     * onAttachCard and update split the row into melds.
     */
    private int[][] tableCards = new int[4][12];
    /**
     * Per-seat eaten cards (at most three) drawn with a meld mark beside the seat.
     */
    private int[][] sideCards = new int[4][3];
    /**
     * Per-seat count of eaten cards, used to centre the sideCards row.
     */
    private int[] meldCount = new int[4];
    /**
     * Per-seat count of non-empty tableCards entries, recounted after each onMeldLaid and used for
     * centring.
     */
    private int[] tableCount = new int[4];
    /**
     * Per-seat rows of cards shown after the game; onGameOver replaces the whole array with the
     * server's.
     */
    private int[][] discardRows = new int[4][11];
    /**
     * Length of each discardRows row, up to its first -1, for centring.
     */
    private byte[] discardCounts = new byte[4];
    /**
     * Per-seat position byte from the server; a landing card is stored in playedCards at this
     * index.
     */
    private byte[] seatValues = new byte[4];
    /**
     * Number of cards the local player has eaten; onEat increments it first and uses it as the
     * group number, so eaten melds get groups 1 to 3.
     */
    private int phase;
    /**
     * Last group number issued by groupMelds. It starts at 3, so melds found in the hand get 4, 5,
     * 6… and never clash with eaten groups 1 to 3; phaseCount - 3 is the count of found melds.
     */
    private int phaseCount;
    /**
     * Seat that played the card now in flight; update sends the card to this seat's tablePos.
     */
    int currentSeat;
    /**
     * Value of the last played card; it is drawn while flying, and it is the card onEat adds to
     * the taker's hand.
     */
    int selectedCard;
    /**
     * Holds a seat number: the star is drawn beside this seat's avatar, and onEat moves it to
     * nextTurnSeat.
     */
    int pendingCard;
    /**
     * Card lifted out of the hand for rearranging, value -1 when none. While lifted, the hand
     * keeps an empty slot at cardX that moves with the cursor.
     */
    Card draggedCard;
    /**
     * Hand index the lifted card came from; dropDraggedCard puts it back there.
     */
    int dragSlot;
    /**
     * Set once a result is shown; hides the cursor arrow, the star and the played rows, and keeps
     * the turn seat's name from blinking.
     */
    boolean inputLocked;
    /**
     * Seat index with the lowest non-negative points in onGameOver, -1 before that.
     */
    int winnerSeat;
    /**
     * Copy of onMeldLaid's finished flag; when set, input locks and the continue command shows.
     */
    boolean fromDeck;
    /**
     * Set after the local player lays melds, so the next dealt card is tested against the laid
     * melds in update.
     */
    private boolean dropPending;
    /**
     * Per-seat points from onGameOver; -1 means none, and -2 selects a separate chat line.
     */
    private int[] scores = new int[4];
    /**
     * Counter from 0 to 2 moved by the up and down keys: at 2 the cursor card is raised, and on
     * reaching 0 with nothing lifted the cursor card is lifted.
     */
    private int cardState;
    /**
     * Set by sendExtendMeld; while true handleInput ignores hand input until initState clears it.
     */
    boolean busy;
    /**
     * True while a drawn card glides from the centre into hand slot dealIndex.
     */
    private boolean dealing;
    /**
     * True while an eaten card glides to the taker's seat.
     */
    private boolean moving;
    /**
     * Current position of the dealt card; it starts again at the screen centre after each deal.
     */
    private Move dealPos;
    private Card dealCard;
    private Card moveCard;
    /**
     * Colours of the meld mark bars; drawMeldMark gives each pair of group numbers one of these
     * three.
     */
    private int colorOne = 473848;
    private int colorTwo = 517368;
    private int colorThree = 522270;
    private MenuItem eatCommand;
    private MenuItem takeCommand;
    private MenuItem layDownCommand;
    /**
     * Left x of the hand, recomputed each update so the occupied cards are centred.
     */
    private int handX;
    /**
     * Tap cycle on the cursor card: 0 first tap raises; after that, taps alternate between 2 and 0
     * and each one sends a down key.
     */
    private int selectState = 0;
    /**
     * Starts at -2; handleInput sets it to -1 or to the moved card's previous group when the card
     * joins an eaten meld.
     */
    int lastMeldValue = -2;
    /**
     * Frame counter for the cursor bob; it wraps every 8 frames.
     */
    private int blinkTick;
    /**
     * Hand card values offered with the eaten card; onEat reads the first comboSize entries.
     */
    int[] eatCards = new int[5];
    /**
     * Hand slot the card being dealt will fill, chosen by receiveCard.
     */
    private int dealIndex = 0;

    static {
        // Runs once when the class loads, before any instance exists.
        Static.regClass(29);
        cinitclone();
    }

    /**
     * Lazily builds the one instance; later calls return the same object until clears.
     */
    public static PhomGameScreen getInstance() {
        if (instance == null) {
            return instance = new PhomGameScreen();
        }
        return instance;
    }

    /**
     * Resets this screen's game state before the base class resets its own.
     */
    public final void resetFlags() {
        initState();
        super.resetFlags();
    }

    /**
     * Clears the hand, melds and all per-seat arrays to -1 and counters to zero. It reads handPos,
     * so layoutPositions must have run first.
     */
    private void initState() {
        for (int i = 0; i < 10; i++) {
            hand[i] = new Card((byte) -1, true);
            cardFlags[i] = -1;
            if (i < 3) {
                melds[i] = new Card((byte) -1, true);
            }
        }
        cardX = 0;
        selectedCard = -1;
        dragPos = new Move();
        dragPos.x = handPos.x;
        dragPos.y = handPos.y;
        dragging = false;
        for (int seat = 0; seat < 4; seat++) {
            for (int j = 0; j < 4; j++) {
                playedCards[seat][j] = -1;
                if (j < 3) {
                    sideCards[seat][j] = -1;
                }
            }
            for (int j = 0; j < 12; j++) {
                tableCards[seat][j] = -1;
                if (j < 11) {
                    discardRows[seat][j] = -1;
                }
            }
            scores[seat] = -1;
            playCount[seat] = 0;
            meldCount[seat] = 0;
            tableCount[seat] = 0;
            discardCounts[seat] = 0;
            seatValues[seat] = 0;
        }
        phase = 0;
        phaseCount = 3;
        draggedCard = new Card((byte) -1, true);
        dragSlot = -1;
        cardState = 1;
        inputLocked = false;
        winnerSeat = -1;
        fromDeck = false;
        dropPending = false;
        lastMeldValue = -2;
        busy = false;
        pendingCard = -1;
        dealing = false;
        moving = false;
        // The deal animation always starts from the screen centre.
        dealPos = new Move(GameScreen.centerX, GameScreen.centerY, 3);
        dealCard = new Card((byte) -1, true);
        moveCard = new Card((byte) -1, true);
    }

    /**
     * Recomputes every position after a layout change; game state is kept, so dragPos keeps its
     * old coordinates.
     */
    public final void initLayout() {
        super.initLayout();
        layoutPositions();
        dealPos = new Move(GameScreen.centerX, GameScreen.centerY, 3);
    }

    /**
     * Builds the fixed screen positions for three cases: wider than 176, exactly 128 wide, and
     * other narrow widths, which use the narrow set with the bottom rows moved.
     */
    private void layoutPositions() {
        handPos = new Move();
        discardPos = new Move();
        // The hand anchor sits 27 pixels left of centre; the drawn hand is centred through handX
        // in update.
        handPos.x = GameScreen.centerX - 27;
        // Screens wider than 128 lift the hand by 15 pixels plus the scene margin; the 128 case
        // puts its baseline at the bottom edge.
        if (GameScreen.screenWidth > 128) {
            handPos.y = GameScreen.screenHeight - 15 - BaseScene.margin;
        } else {
            handPos.y = GameScreen.screenHeight;
        }
        discardPos.x = handPos.x - 24;
        discardPos.y = handPos.y - 47;
        Move[] cornerSlots = {new Move(GameScreen.centerX + 5, 5, 0), new Move(5, GameScreen.centerY, 0),
                new Move(GameScreen.centerX + 5, GameScreen.screenHeight - 50, 0),
                new Move(GameScreen.screenWidth - 5, GameScreen.centerY, 1)};
        avatarPos = new Move[]{new Move(GameScreen.centerX, GameScreen.screenHeight / 4 - 10, 2),
                new Move(GameScreen.screenWidth / 4 + 5, GameScreen.centerY - 15, 0),
                new Move(GameScreen.centerX, GameScreen.screenHeight - 50 - GameScreen.screenHeight / 4, 2),
                new Move(GameScreen.screenWidth - GameScreen.screenWidth / 4 - 5, GameScreen.centerY - 15, 1)};
        Move[] labelSlots = {new Move(GameScreen.centerX, 2, 3), new Move(10, GameScreen.centerY, 20),
                new Move(GameScreen.centerX - 10, GameScreen.screenHeight - 75 - BaseScene.margin, 3),
                new Move(GameScreen.screenWidth - 60, GameScreen.centerY, 3)};
        // Wide screens: played rows near each edge, eaten and laid cards further out, the top and
        // bottom ones partly off screen (-12, screenWidth + 13 - cardStep).
        if (GameScreen.screenWidth > 176) {
            tablePos = new Move[]{new Move(GameScreen.centerX, discardStep, 0),
                    new Move(27 + cardStep, GameScreen.centerY - 20, 0),
                    new Move(GameScreen.centerX, GameScreen.screenHeight - 60 - BaseScene.margin, 0),
                    new Move(GameScreen.screenWidth - 27 - cardStep, GameScreen.centerY - 20, 0)};
            meldPos = new Move[]{new Move(GameScreen.centerX, -12, 0), new Move(27, GameScreen.centerY - 20, 0),
                    new Move(GameScreen.centerX, GameScreen.screenHeight - 32 - BaseScene.margin, 0),
                    new Move(GameScreen.screenWidth + (13 - cardStep), GameScreen.centerY - 20, 0)};
            return;
        }
        // Narrow screens place the top rows 20 pixels right of centre and lower them so they clear
        // the status area.
        tablePos = new Move[]{new Move(GameScreen.centerX + 20, discardStep + 36, 0),
                new Move(27 + cardStep, GameScreen.centerY - 5, 0),
                new Move(GameScreen.centerX + 20, GameScreen.screenHeight - 30, 0),
                new Move(GameScreen.screenWidth - 8, GameScreen.centerY - 5, 0)};
        meldPos = new Move[]{new Move(GameScreen.centerX + 20, 32, 0), new Move(27, GameScreen.centerY - 5, 0),
                new Move(GameScreen.centerX, GameScreen.screenHeight - 20, 0),
                new Move(GameScreen.screenWidth + 3, GameScreen.centerY - 5, 0)};
        // Narrow screens other than 128 wide keep the bottom rows a fixed distance above the
        // bottom edge.
        if (GameScreen.screenWidth != 128) {
            tablePos[2].y = GameScreen.screenHeight - 47;
            meldPos[2].y = GameScreen.screenHeight - 32;
        }
    }

    /**
     * Positions are laid out before initState because initState copies handPos into dragPos.
     */
    public PhomGameScreen() {
        layoutPositions();
        initState();
        eatCommand = new MenuItem("ăn", new MeldCommand(this));
        takeCommand = new MenuItem("Nhận", new DrawCardAction(this));
        layDownCommand = new MenuItem("Hạ Phỏm", new LayDownPhomAction(this));
        GameScreen.cardRenderer.loadImages();
    }

    /**
     * Offered after another seat plays: middle key eats the played card, right key draws from the
     * deck.
     */
    final void showEatCommands() {
        cmdMid = eatCommand;
        cmdRight = takeCommand;
    }

    /**
     * Middle key plays a card (base fight command), right key cleared.
     */
    private void setTakeCommand() {
        cmdMid = BattleScreen.fightCommand;
        cmdRight = null;
    }

    /**
     * Removes both soft keys; update's timeout branches compare these fields, so clearing them
     * also stops any automatic move.
     */
    final void hideCommands() {
        cmdMid = null;
        cmdRight = null;
    }

    /**
     * Shown once the player must lay down melds.
     */
    private void setLayDownCommand() {
        cmdMid = layDownCommand;
        cmdRight = null;
    }

    /**
     * Shown after a result so the player can go on.
     */
    final void showContinueCommand() {
        cmdMid = BattleScreen.continueCommand;
        cmdRight = null;
    }

    /**
     * Unlocks input and clears all game state before the base class refreshes.
     */
    public final void refreshAll() {
        inputLocked = false;
        resetFlags();
        super.refreshAll();
    }

    // Puts the card being moved back into the slot it was picked up from.
    final void dropDraggedCard() {
        // The cursor slot holds the empty slot standing for the lifted card. removeAt closes it,
        // insertEmptyAt opens one at the original slot, and the card goes back there. Example:
        // lifted from slot 2, cursor moved to 5: slot 5 is removed, slots 2 to 8 shift right, and
        // the card returns to 2.
        if (dragSlot != -1 && draggedCard.value != -1) {
            if (GameScreen.compactLayout) {
                removeAt(cardX);
                insertEmptyAt(dragSlot);
                hand[dragSlot] = draggedCard;
                draggedCard = new Card((byte) -1, true);
                return;
            }
            removeAt(cardX);
            insertEmptyAt(dragSlot);
            hand[dragSlot] = draggedCard;
            draggedCard = new Card((byte) -1, true);
            return;
        }
    }

    /**
     * Stores a fresh empty card instead of changing the old object, which melds may also hold.
     */
    final void clearSlot(int index) {
        hand[index] = new Card((byte) -1, true);
    }

    /**
     * Records the current second as the turn start; update measures elapsed time from it.
     */
    static void updateClock() {
        BattleScreen.now = System.currentTimeMillis() / 1000L;
    }

    /**
     * Hand input is only taken during a round (waiting, not inGame), when no move is pending
     * (busy), no wait command shows, and no played card is in flight.
     */
    public final void handleInput() {
        super.handleInput();
        if (!busy && !BattleScreen.inGame && BattleScreen.waiting
                && cmdMid != BattleScreen.waitCommand && !dragging) {
            int handCount;
            // Number of occupied slots is the first empty index, or 10 when the hand is full.
            if ((handCount = findEmptySlot()) == -1) {
                handCount = 10;
            }
            int touched;
            // Tapped column = (pointerX - left edge) / cardStep. Example: handX 40 and buttonWidth
            // 20 give a left edge of 30; with cardStep 14 a tap at x 75 gives 45 / 14 = column 3.
            if (GameScreen.isPointerInRect(handX - BattleScreen.buttonWidth / 2,
                    handPos.y - BattleScreen.buttonHeight / 2 - 20, handCount * cardStep + BattleScreen.buttonWidth / 2,
                    BattleScreen.buttonHeight - 28) && GameScreen.pointerReleased
                    && (touched = (GameScreen.pointerX - (handX - BattleScreen.buttonWidth / 2)) / cardStep) >= 0
                    && touched < handCount) {
                boolean keepCursor = false;
                // A tap on the cursor card acts like the keys: the first tap sends up (raise);
                // once the card is raised, later taps send down.
                if (cardX == touched) {
                    if (selectState == 0) {
                        GameScreen.keyPressedFlags[2] = true;
                        if (cardFlags[cardX] != -1) {
                            selectState = 1;
                        }
                    } else {
                        if (selectState == 2) {
                            selectState = 0;
                        } else {
                            selectState = 2;
                        }
                        GameScreen.keyPressedFlags[8] = true;
                    }
                } else if (draggedCard.value != -1) {
                    if (touched < cardX) {
                        GameScreen.keyPressedFlags[4] = true;
                    } else if (touched > cardX) {
                        GameScreen.keyPressedFlags[6] = true;
                    }
                    keepCursor = true;
                }
                if (!keepCursor) {
                    cardX = touched;
                }
            }
            // Up key. Cards of an eaten meld can be neither raised nor placed here; the value !=
            // -1 test stops an empty cursor slot from matching an empty meld slot.
            if (GameScreen.consumeKey(2)) {
                for (int i = 0; i < 3; i++) {
                    if (melds[i].value == hand[cardX].value && melds[i].value != -1) {
                        return;
                    }
                }
                if (cardState < 2) {
                    cardState++;
                }
                // Up with a lifted card places it at the cursor. meldValue becomes the eaten card
                // of the meld the lifted card belongs to (the last match if several), or -1.
                if (cardState > 0 && draggedCard.value != -1) {
                    byte meldValue = -1;
                    for (int i = 0; i < 3; i++) {
                        if (draggedCard.group == melds[i].group) {
                            meldValue = melds[i].value;
                        }
                    }
                    // The card is put at the cursor first so canLayDown and the neighbour checks
                    // can see it.
                    hand[cardX] = draggedCard;
                    placed: {
                        // A card from an eaten meld may only leave if canLayDown finds the rest
                        // still valid; otherwise it is sent back to its original slot.
                        if (meldValue != -1) {
                            if (!canLayDown(cardX)) {
                                draggedCard = hand[cardX];
                                clearSlot(cardX);
                                dropDraggedCard();
                                break placed;
                            }
                            clearSlot(cardX);
                        }
                        // Dropped beside a card of its own group: it stays in place with its
                        // group.
                        if (draggedCard.group != 0 && (cardX > 0 && hand[cardX - 1].group == draggedCard.group
                                || cardX < 9 && hand[cardX + 1].group == draggedCard.group)) {
                            hand[cardX] = draggedCard;
                            draggedCard = new Card((byte) -1, true);
                        } else if (meldValue != -1 && draggedCard.group != 0) {
                            if (meldValue != -1) {
                                lastMeldValue = -1;
                                if (dragSlot != cardX) {
                                    sendExtendMeld(draggedCard, meldValue);
                                }
                            }
                        } else {
                            // Dropped just left of an eaten meld: try to add it to that meld.
                            if (cardX < 9) {
                                for (int i = 0; i < 3; i++) {
                                    if (melds[i].group != 0 && hand[cardX + 1].group == melds[i].group) {
                                        // The eaten meld next to the drop position, with the moved card in the first gap.
                                        int[] cards = new int[10];
                                        boolean added = false;
                                        for (int j = 0; j < 10; j++) {
                                            if (hand[j].group == melds[i].group) {
                                                cards[j] = hand[j].value;
                                            } else {
                                                cards[j] = -1;
                                                if (!added) {
                                                    added = true;
                                                    cards[j] = draggedCard.value;
                                                }
                                            }
                                        }
                                        // The meld plus the moved card must still be a set or a
                                        // straight, or the card goes back to its original slot.
                                        int[] sorted = sortArray(cards);
                                        if (!isSet(sorted) && !isStraight(sorted)) {
                                            dropDraggedCard();
                                            break placed;
                                        }
                                        // The card takes the eaten meld's group; lastMeldValue
                                        // keeps its old group.
                                        lastMeldValue = draggedCard.group;
                                        draggedCard.group = melds[i].group;
                                        hand[cardX] = draggedCard;
                                        if (dragSlot != cardX) {
                                            sendExtendMeld(melds[i], melds[i].value);
                                        }
                                        break placed;
                                    }
                                }
                            }
                            // The free area ends at the first empty slot or the first eaten-meld
                            // card. Cards cannot be dropped at or after that point, so eaten melds
                            // stay at the end.
                            int index = 0;
                            int firstFree;
                            while (true) {
                                if (index >= 10) {
                                    firstFree = -1;
                                    break;
                                }
                                if (hand[index].value == -1) {
                                    firstFree = index;
                                    break;
                                }
                                if (isEatenGroup(hand[index].group)) {
                                    firstFree = index;
                                    break;
                                }
                                index++;
                            }
                            // Past the free area the card is put back; otherwise it is placed
                            // ungrouped, and if it moved, the hand's melds are worked out again.
                            if (cardX >= firstFree && firstFree != -1) {
                                dropDraggedCard();
                            } else {
                                hand[cardX] = draggedCard;
                                draggedCard = new Card((byte) -1, true);
                                if (dragSlot != cardX) {
                                    hand[cardX].group = 0;
                                    ungroupMelds();
                                    groupMelds();
                                }
                            }
                        }
                    }
                }
                // Second up press raises the cursor card for playSelected.
                if (cardState == 2) {
                    cardFlags[cardX] = 0;
                    return;
                }
                return;
            }
            // Down key: lowers a raised card, and at 0 with nothing lifted lifts the cursor card,
            // leaving its slot empty.
            if (GameScreen.consumeKey(8)) {
                if (cardState > 0) {
                    cardState--;
                }
                if (cardState < 2) {
                    cardFlags[cardX] = -1;
                }
                // Eaten-meld cards are never lifted.
                if (cardState == 0 && draggedCard.value == -1) {
                    for (int i = 0; i < 3; i++) {
                        if (melds[i].value == hand[cardX].value) {
                            return;
                        }
                    }
                    draggedCard = hand[cardX];
                    clearSlot(cardX);
                    dragSlot = cardX;
                    return;
                }
            } else {
                // Left key. lastIndex is the last occupied slot. With a lifted card, the empty
                // slot swaps with the card to its left; at slot 0, removeAt(0) removes it and an
                // empty slot appears at the end. The cursor wraps to lastIndex.
                if (GameScreen.consumeKey(4)) {
                    int lastIndex;
                    if ((lastIndex = findEmptySlot()) == -1) {
                        lastIndex = 9;
                    } else {
                        lastIndex--;
                    }
                    if (draggedCard.value != -1) {
                        if (cardX > 0) {
                            hand[cardX] = hand[cardX - 1];
                            clearSlot(cardX - 1);
                        } else {
                            removeAt(0);
                        }
                    }
                    if (cardX > 0) {
                        cardX--;
                        return;
                    }
                    cardX = lastIndex;
                    return;
                }
                // Right key, mirror of left: the empty slot swaps with the card to its right, and
                // at the end insertEmptyAt(0) opens one at the front as the cursor wraps to 0.
                if (GameScreen.consumeKey(6)) {
                    int lastIndex;
                    if ((lastIndex = findEmptySlot()) == -1) {
                        lastIndex = 9;
                    } else {
                        lastIndex--;
                    }
                    if (draggedCard.value != -1) {
                        if (cardX < lastIndex) {
                            hand[cardX] = hand[cardX + 1];
                            clearSlot(cardX + 1);
                        } else {
                            insertEmptyAt(0);
                        }
                    }
                    if (cardX < lastIndex) {
                        cardX++;
                        return;
                    }
                    cardX = 0;
                }
            }
            return;
        }
    }

    /**
     * Outside a round only the commands are refreshed; in a round the animations, timeout and hand
     * layout advance each frame.
     */
    public final void update() {
        super.update();
        if (!BattleScreen.waiting && !BattleScreen.inGame) {
            updateCommands();
        } else {
            int slotIndex;
            // Each frame the played card moves half the distance to its seat's row. From 40 pixels
            // away, the gap goes 20, 10, 5, 3, 2, 1 and the card lands on the sixth frame.
            if (dragging && (slotIndex = BattleScreen.findSlotIndex(currentSeat)) != -1) {
                int slot = BattleScreen.slotOrder[slotIndex];
                int targetX = tablePos[slot].x;
                int targetY = tablePos[slot].y;
                dragPos.x += (targetX - dragPos.x) / 2;
                dragPos.y += (targetY - dragPos.y) / 2;
                if (Math.abs(targetX - dragPos.x) <= 1 && Math.abs(targetY - dragPos.y) <= 1) {
                    int seatIndex = BattleScreen.findSlotIndex(currentSeat);
                    // The landed card is stored at the position the server sent for that seat.
                    playedCards[seatIndex][seatValues[seatIndex]] = selectedCard;
                    // When the local player played it, the card is taken out of the hand and the
                    // cursor moves to the last card if its slot became empty.
                    if (currentSeat == GameMidlet.player.layer) {
                        for (int i = 0; i < 10; i++) {
                            if (hand[i].value == selectedCard) {
                                removeAt(i);
                                break;
                            }
                        }
                        if (hand[cardX].value == -1) {
                            cardX = findEmptySlot() - 1;
                        }
                    }
                    dragging = false;
                    clearFlags();
                }
            }
            // The dealt card glides toward slot dealIndex; the landing test halves the remaining
            // gap, so the card lands within about three pixels.
            if (dealing) {
                int targetX = handPos.x + dealIndex * cardStep;
                int targetY = handPos.y;
                dealPos.x += (targetX - dealPos.x) / 2;
                dealPos.y += (targetY - dealPos.y) / 2;
                if (Math.abs((targetX - dealPos.x) / 2) <= 1 && Math.abs((targetY - dealPos.y) / 2) <= 1) {
                    // The card goes into the slot receiveCard chose, which may already have been
                    // shifted open.
                    hand[dealIndex] = dealCard;
                    // On the local turn, three cards in the local played row (first empty at index
                    // 3) call for lay-down; otherwise the play command.
                    if (indexOfEmpty(playedCards[BattleScreen.localSlot]) == 3) {
                        if (GameMidlet.player.layer == selectedSlot) {
                            setLayDownCommand();
                        }
                    } else if (GameMidlet.player.layer == selectedSlot) {
                        setTakeCommand();
                    }
                    // After laying down, each laid meld (run of entries up to a -1) is tried with
                    // the drawn card at index 5. The first one that sorts into a set or straight
                    // is sent, and no more are tried.
                    if (dropPending) {
                        // Look for a laid meld that the drawn card can be added to.
                        byte drawnValue = hand[dealIndex].value;
                        int[] cards = new int[6];
                        for (int i = 0; i < 5; i++) {
                            cards[i] = -1;
                        }
                        int count = 0;
                        for (int i = 0; i < 12; i++) {
                            if (tableCards[BattleScreen.localSlot][i] == -1) {
                                count = 0;
                                cards[5] = drawnValue;
                                sortArray(cards);
                                if (!isStraight(cards) && !isSet(cards)) {
                                    for (int j = 0; j < 6; j++) {
                                        cards[j] = -1;
                                    }
                                    continue;
                                }
                                NetworkSender2.getInstance().sendIntList(BattleScreen.roomId, BattleScreen.roomSeed, cards);
                                break;
                            }
                            cards[count] = tableCards[BattleScreen.localSlot][i];
                            count++;
                        }
                    } else {
                        // Without pending laid melds the hand's melds are simply worked out again
                        // with the new card.
                        ungroupMelds();
                        groupMelds();
                    }
                    dealIndex = 0;
                    dealing = false;
                    dealPos = new Move(GameScreen.centerX, GameScreen.centerY, 3);
                }
            }
            // The eaten card moves half the remaining distance each frame toward the taker's seat
            // and stops when a step is at most one pixel.
            if (moving) {
                int seatIndex = BattleScreen.findSlotIndex(selectedSlot);
                int stepX = (BattleScreen.slots[BattleScreen.slotOrder[seatIndex]].x - moveCard.x) / 2;
                int stepY = (BattleScreen.slots[BattleScreen.slotOrder[seatIndex]].y - moveCard.y) / 2;
                moveCard.x += stepX;
                moveCard.y += stepY;
                if (Math.abs(stepX) <= 1 && Math.abs(stepY) <= 1) {
                    moving = false;
                }
            }
            // Seconds since updateClock; once turnCounter is passed, the action for the current
            // commands is taken on the player's behalf.
            BattleScreen.turnStartTime = (int) (System.currentTimeMillis() / 1000L - BattleScreen.now);
            if (BattleScreen.turnCounter - BattleScreen.turnStartTime < 0L) {
                // Eat-or-draw was showing: draw from the deck.
                if (cmdMid == eatCommand && cmdRight == takeCommand) {
                    drawFromDeck();
                    hideCommands();
                } else if (cmdMid == BattleScreen.fightCommand) {
                    // Time is up: play the highest card that is not in a meld.
                    int highest = 0;
                    // Slot 0 is the first candidate even if it is grouped; any later ungrouped
                    // card replaces a grouped candidate or a lower one. Example: slot 0 grouped,
                    // slot 3 value 20, slot 5 value 12, both free: slot 3 is played.
                    for (int i = 1; i < 10; i++) {
                        if (hand[i].group == 0 && hand[i].value != -1 && (hand[highest].group != 0 || hand[i].value > hand[highest].value)) {
                            highest = i;
                        }
                    }
                    dropDraggedCard();
                    NetworkSender2.getInstance().sendByteByteInt(BattleScreen.roomId, BattleScreen.roomSeed, hand[highest].value);
                    hideCommands();
                } else if (cmdMid == layDownCommand) {
                    dropDraggedCard();
                    layDownCommand.action.perform();
                }
            }
            int handCount;
            if ((handCount = findEmptySlot()) == -1) {
                handCount = 10;
            }
            // Compact layout spreads the hand across the width, capped at (buttonWidth / 3) << 1.
            // Example: width 240, 8 cards, scale 1 gives 30; with buttonWidth 30 the cap is 20.
            if (GameScreen.compactLayout && BattleScreen.waiting && handCount != 0) {
                cardStep = GameScreen.screenWidth / handCount * SoftKeyScreen.scale;
                if (cardStep > BattleScreen.buttonWidth / 3 << 1) {
                    cardStep = BattleScreen.buttonWidth / 3 << 1;
                }
            }
            // Centres the occupied cards, shifts them half a button right on screens under 200
            // wide, and clamps the left edge at half a button.
            handX = GameScreen.centerX - handCount * cardStep / 2;
            if (GameScreen.screenWidth < 200) {
                handX += BattleScreen.buttonWidth / 2;
            }
            if (handX < BattleScreen.buttonWidth / 2) {
                handX = BattleScreen.buttonWidth / 2;
                return;
            }
        }
    }

    /**
     * Sends the local meld that card belongs to, with value, and sets busy. Up to five cards of
     * the group are sent as they are; a group of six is first split in two.
     */
    private void sendExtendMeld(Card card, int value) {
        busy = true;
        int[] meld = new int[5];
        for (int i = 0; i < 5; i++) {
            meld[i] = -1;
        }
        int[] group = new int[6];
        for (int i = 0; i < 6; i++) {
            group[i] = -1;
        }
        int count = 0;
        for (int i = 0; i < 10; i++) {
            if (hand[i].group == card.group) {
                group[count] = hand[i].value;
                count++;
            }
        }
        // Six cards: the sorted half of three that holds value is kept and moved to the free end
        // of the hand, and the other half is ungrouped. Example: [8,12,16,20,24,28] with value 12
        // keeps 8, 12, 16.
        if (group[5] != -1) {
            // Six cards in one group: split it into two melds of three.
            sortArray(group);
            int position = 0;
            for (int i = 0; i < group.length; i++) {
                if (group[i] == value) {
                    position = i;
                }
            }
            int kept = 0;
            if (position < 3) {
                for (int i = 0; i < group.length; i++) {
                    if (i > 2) {
                        for (int j = 0; j < 10; j++) {
                            if (group[i] == hand[j].value) {
                                hand[j].group = 0;
                            }
                        }
                    } else {
                        meld[kept] = group[i];
                        kept++;
                        for (int j = 0; j < 10; j++) {
                            if (group[i] == hand[j].value) {
                                Card moved = hand[j];
                                removeAt(j);
                                hand[findEmptySlot()] = moved;
                            }
                        }
                    }
                }
            } else {
                for (int i = 0; i < group.length; i++) {
                    if (i < 3) {
                        for (int j = 0; j < 10; j++) {
                            if (group[i] == hand[j].value) {
                                hand[j].group = 0;
                            }
                        }
                    } else {
                        meld[kept] = group[i];
                        kept++;
                        for (int j = 0; j < 10; j++) {
                            if (group[i] == hand[j].value) {
                                Card moved = hand[j];
                                removeAt(j);
                                hand[findEmptySlot()] = moved;
                            }
                        }
                    }
                }
            }
        } else {
            // Fewer than six: every hand card of the group goes into the message.
            int kept = 0;
            for (int i = 0; i < 10; i++) {
                if (hand[i].group == card.group) {
                    meld[kept] = hand[i].value;
                    kept++;
                }
            }
        }
        // The meld is sent sorted, with empty entries last.
        sortArray(meld);
        NetworkSender2.getInstance().sendIntListWithCount(BattleScreen.roomId, BattleScreen.roomSeed, meld, value);
    }

    /**
     * Shifts slots index to 8 one place right, overwriting slot 9, then empties slot index.
     */
    private void insertEmptyAt(int index) {
        for (int i = 9; i > index; i--) {
            hand[i] = hand[i - 1];
        }
        clearSlot(index);
    }

    /**
     * Shifts the hand left over index, empties slot 9, and clears the raised flag at index.
     */
    private void removeAt(int index) {
        for (int i = index; i < 9; i++) {
            hand[i] = hand[i + 1];
        }
        clearSlot(9);
        cardFlags[index] = -1;
    }

    /**
     * The table is drawn first and the base screen is painted over it.
     */
    public final void paint(Graphics graphics) {
        paintOverlay(graphics);
        super.paint(graphics);
    }

    /**
     * Draws the table, the countdown, names, cards, animated cards, cursor and star, then chat
     * lines last.
     */
    public final void paintOverlay(Graphics graphics) {
        super.paintOverlay(graphics);
        paintSlots(graphics);
        long remaining;
        // Remaining seconds are shown only while positive and the player is not leaving.
        if (BattleScreen.waiting && !BattleScreen.leaving
                && (remaining = BattleScreen.turnCounter - BattleScreen.turnStartTime) > 0L) {
            GameScreen.countdownFont.drawString(graphics, new StringBuffer(String.valueOf(remaining)).toString(),
                    GameScreen.centerX, GameScreen.centerY - 30, 2);
        }
        if (BattleScreen.waiting) {
            paintAvatars(graphics);
            paintCards(graphics);
            // Screens wider than 176 use the card's own draw; narrower ones use
            // CardRenderer.drawCardSpecial, the same choice as everywhere else in painting.
            if (dealing) {
                dealCard.x = dealPos.x;
                dealCard.y = dealPos.y;
                if (GameScreen.screenWidth > 176) {
                    dealCard.draw(graphics);
                } else {
                    CardRenderer.drawCardSpecial(graphics, dealCard);
                }
            }
            if (moving) {
                if (GameScreen.screenWidth > 176) {
                    moveCard.draw(graphics);
                } else {
                    CardRenderer.drawCardSpecial(graphics, moveCard);
                }
            }
            // The flying card is rebuilt each frame from selectedCard at dragPos.
            if (dragging) {
                Card flying;
                (flying = new Card((byte) selectedCard, true)).x = dragPos.x;
                flying.y = dragPos.y;
                if (GameScreen.screenWidth > 176) {
                    flying.draw(graphics);
                } else {
                    CardRenderer.drawCardSpecial(graphics, flying);
                }
            }
            // The cursor arrow moves 2 pixels down at tick 4 and back at tick 8, so it bobs with
            // an 8-frame period. It rises 5 with a raised card and drops 10 while a card is
            // lifted, matching where those cards are drawn.
            if (cardX != -1 && !BattleScreen.inGame && !inputLocked) {
                // Bobbing cursor above the selected hand card.
                if (blinkTick == 4) {
                    discardPos.y += 2;
                }
                if (blinkTick == 8) {
                    discardPos.y -= 2;
                    blinkTick = 0;
                }
                blinkTick++;
                int lift = 0;
                if (cardFlags[cardX] == 0) {
                    lift = 5;
                }
                if (draggedCard.value != -1) {
                    lift = -10;
                }
                Images.upSprite.draw(0, handX - BattleScreen.buttonWidth / 2 + cardX * cardStep - 2,
                        discardPos.y - 2 - lift - Images.upSprite.frameHeight, 0, graphics);
            }
            // The star sits beside the avatar of the seat held in pendingCard.
            if (!inputLocked) {
                int seatIndex = BattleScreen.findSlotIndex(pendingCard);
                graphics.drawImage(BattleScreen.starImage, avatarPos[BattleScreen.slotOrder[seatIndex]].x + 3,
                        avatarPos[BattleScreen.slotOrder[seatIndex]].y - 8, 3);
            }
        }
        BattleScreen.paintChats(graphics);
    }

    /**
     * Draws names of occupied seats. The turn seat's name is hidden when frameCounter % 20 is 5 or
     * less, so it shows 14 of every 20 frames, and shows steadily once input locks.
     */
    private void paintAvatars(Graphics graphics) {
        for (int i = 0; i < 4; i++) {
            Unit unit;
            if ((unit = (Unit) BattleScreen.players.elementAt(i)).layer != -1) {
                int turnIndex = BattleScreen.findSlotIndex(selectedSlot);
                // Positions come from slotOrder, which maps each seat to a screen position.
                if (i != turnIndex || GameScreen.frameCounter % 20 > 5 && i == turnIndex || inputLocked) {
                    GameScreen.seatNameFont.drawString(graphics, unit.label2, avatarPos[BattleScreen.slotOrder[i]].x,
                            avatarPos[BattleScreen.slotOrder[i]].y + 11, avatarPos[BattleScreen.slotOrder[i]].z);
                }
            }
        }
    }

    /**
     * Paints in layers: other seats' eaten cards, laid melds, played rows, bottom laid melds, top
     * eaten and laid cards, right eaten and laid cards, the local hand, then end-of-game rows.
     * Later layers cover earlier ones.
     */
    private void paintCards(Graphics graphics) {
        tempCard = new Card((byte) -1, true);
        for (int i = 0; i < 4; i++) {
            Unit unit;
            if ((unit = (Unit) BattleScreen.players.elementAt(i)) != null && unit.layer != -1 && sideCards[i][0] != -1
                    && i != BattleScreen.localSlot) {
                // Left position: eaten cards stack downward 16 pixels apart, centred on the eaten
                // count.
                if (BattleScreen.slotOrder[i] == 1) {
                    for (int j = 0; j < 3 && sideCards[i][j] != -1; j++) {
                        Card card;
                        (card = new Card((byte) sideCards[i][j], true)).x = meldPos[BattleScreen.slotOrder[i]].x;
                        card.y = meldPos[BattleScreen.slotOrder[i]].y + (j << 4) - meldCount[i] * cardStep / 2 + 10;
                        card.group = 1;
                        if (GameScreen.screenWidth > 176) {
                            card.draw(graphics);
                        } else {
                            CardRenderer.drawCardSpecial(graphics, card);
                        }
                        drawMeldMark(1, card.x, card.y, BattleScreen.slotOrder[i], graphics);
                    }
                    continue;
                }
                // Top and bottom positions run horizontally; on wide screens only the bottom is
                // drawn here, and the top is drawn later in reverse.
                if (BattleScreen.slotOrder[i] != 3) {
                    for (int j = 0; j < 3; j++) {
                        if (sideCards[i][j] != -1) {
                            Card card;
                            (card = new Card((byte) sideCards[i][j], true)).y = meldPos[BattleScreen.slotOrder[i]].y;
                            card.x = meldPos[BattleScreen.slotOrder[i]].x + j * cardStep - meldCount[i] * cardStep / 2;
                            card.group = 1;
                            if (BattleScreen.slotOrder[i] == 2) {
                                if (GameScreen.screenWidth > 176) {
                                    card.draw(graphics);
                                } else {
                                    CardRenderer.drawCardSpecial(graphics, card);
                                }
                                drawMeldMark(1, card.x, card.y, BattleScreen.slotOrder[i], graphics);
                            } else if (GameScreen.screenWidth <= 176) {
                                CardRenderer.drawCardSpecial(graphics, card);
                                drawMeldMark(1, card.x, card.y, BattleScreen.slotOrder[i], graphics);
                            }
                        }
                    }
                }
            }
        }
        // Laid melds: left runs downward, top is drawn here only on narrow screens, and the bottom
        // and right are drawn in their own passes.
        for (int i = 0; i < 4; i++) {
            Unit unit;
            if ((unit = (Unit) BattleScreen.players.elementAt(i)) != null && unit.layer != -1) {
                if (BattleScreen.slotOrder[i] == 1) {
                    for (int j = 0; j < 12 && tableCards[i][0] != -1; j++) {
                        if (tableCards[i][j] != -1) {
                            tempCard = new Card((byte) tableCards[i][j], true);
                            tempCard.x = meldPos[BattleScreen.slotOrder[i]].x;
                            tempCard.y = meldPos[BattleScreen.slotOrder[i]].y + (j << 4) - tableCount[i] * cardStep / 2 + 10;
                            if (GameScreen.screenWidth > 176) {
                                tempCard.draw(graphics);
                            } else {
                                CardRenderer.drawCardSpecial(graphics, tempCard);
                            }
                        }
                    }
                    continue;
                }
                if (BattleScreen.slotOrder[i] != 3) {
                    for (int j = 0; j < 12 && tableCards[i][0] != -1; j++) {
                        if (tableCards[i][j] != -1 && BattleScreen.slotOrder[i] == 0) {
                            tempCard = new Card((byte) tableCards[i][j], true);
                            tempCard.x = meldPos[BattleScreen.slotOrder[i]].x + j * cardStep - tableCount[i] * cardStep / 2;
                            tempCard.y = meldPos[BattleScreen.slotOrder[i]].y;
                            if (GameScreen.screenWidth <= 176) {
                                CardRenderer.drawCardSpecial(graphics, tempCard);
                            }
                        }
                    }
                }
            }
        }
        // Played rows are hidden once input locks for a result.
        if (!inputLocked) {
            for (int i = 0; i < 4; i++) {
                Unit unit;
                if ((unit = (Unit) BattleScreen.players.elementAt(i)) != null && unit.layer != -1) {
                    if (BattleScreen.slotOrder[i] != 0 && BattleScreen.slotOrder[i] != 2) {
                        for (int j = 0; j < 4 && playedCards[i][j] != -1; j++) {
                            tempCard = new Card((byte) playedCards[i][j], true);
                            tempCard.x = tablePos[BattleScreen.slotOrder[i]].x;
                            tempCard.y = tablePos[BattleScreen.slotOrder[i]].y + (j << 4) - (playCount[i] + 1) * cardStep / 2 + 10;
                            if (GameScreen.screenWidth > 176) {
                                tempCard.draw(graphics);
                            } else {
                                CardRenderer.drawCardSpecial(graphics, tempCard);
                            }
                        }
                        continue;
                    }
                    // Top and bottom played rows run horizontally. On wide screens the bottom uses
                    // the overlap renderers for covered cards, and the top is mirrored right to
                    // left.
                    for (int j = 0; j < 4 && playedCards[i][j] != -1; j++) {
                        tempCard = new Card((byte) playedCards[i][j], true);
                        tempCard.x = tablePos[BattleScreen.slotOrder[i]].x + j * cardStep - playCount[i] * cardStep / 2;
                        tempCard.y = tablePos[BattleScreen.slotOrder[i]].y;
                        if (BattleScreen.slotOrder[i] == 2) {
                            if (GameScreen.screenWidth > 176) {
                                if (j < 3 && playedCards[i][j + 1] != -1) {
                                    if (cardStep > 13) {
                                        CardRenderer.drawCardFront(graphics, tempCard);
                                    } else {
                                        CardRenderer.drawCard(graphics, tempCard);
                                    }
                                } else {
                                    tempCard.draw(graphics);
                                }
                            } else {
                                CardRenderer.drawCardSpecial(graphics, tempCard);
                            }
                        } else if (GameScreen.screenWidth > 176) {
                            tempCard.x = tablePos[BattleScreen.slotOrder[i]].x - j * cardStep + playCount[i] * cardStep / 2;
                            tempCard.draw(graphics);
                        } else {
                            CardRenderer.drawCardSpecial(graphics, tempCard);
                        }
                    }
                }
            }
        }
        // Bottom laid melds; on wide screens a card covered by the next one uses the overlap
        // renderers.
        for (int i = 0; i < 4; i++) {
            if (BattleScreen.slotOrder[i] == 2) {
                for (int j = 0; j < 12 && tableCards[i][0] != -1; j++) {
                    if (tableCards[i][j] != -1) {
                        tempCard = new Card((byte) tableCards[i][j], true);
                        tempCard.x = meldPos[BattleScreen.slotOrder[i]].x + j * cardStep - tableCount[i] * cardStep / 2;
                        tempCard.y = meldPos[BattleScreen.slotOrder[i]].y;
                        if (GameScreen.screenWidth > 176) {
                            if (j < 11 && tableCards[i][j + 1] != -1) {
                                if (cardStep > 13) {
                                    CardRenderer.drawCardFront(graphics, tempCard);
                                } else {
                                    CardRenderer.drawCard(graphics, tempCard);
                                }
                            } else {
                                tempCard.draw(graphics);
                            }
                        } else {
                            CardRenderer.drawCardSpecial(graphics, tempCard);
                        }
                    }
                }
            }
        }
        // Top eaten cards on wide screens, laid right to left.
        for (int i = 0; i < 4; i++) {
            Unit unit;
            if ((unit = (Unit) BattleScreen.players.elementAt(i)) != null && unit.layer != -1 && BattleScreen.slotOrder[i] == 0) {
                for (int j = 0; j < 3 && sideCards[i][j] != -1; j++) {
                    Card card = new Card((byte) sideCards[i][j], true);
                    if (GameScreen.screenWidth > 176) {
                        card.y = meldPos[BattleScreen.slotOrder[i]].y;
                        card.x = meldPos[BattleScreen.slotOrder[i]].x - j * cardStep + meldCount[i] * cardStep / 2;
                        card.group = 1;
                        card.draw(graphics);
                        drawMeldMark(1, card.x, card.y, 0, graphics);
                    }
                }
            }
        }
        // Top laid melds on wide screens, right to left.
        for (int i = 0; i < 4; i++) {
            if (BattleScreen.slotOrder[i] == 0) {
                if (tableCards[i][0] != -1) {
                    for (int j = 0; j < 12; j++) {
                        if (tableCards[i][j] != -1) {
                            tempCard = new Card((byte) tableCards[i][j], true);
                            tempCard.x = meldPos[BattleScreen.slotOrder[i]].x - j * cardStep + tableCount[i] * cardStep / 2;
                            tempCard.y = meldPos[BattleScreen.slotOrder[i]].y;
                            if (GameScreen.screenWidth > 176) {
                                tempCard.draw(graphics);
                            }
                        }
                    }
                    continue;
                }
                break;
            }
        }
        // Right position eaten cards stack downward with meld marks.
        for (int i = 0; i < 4; i++) {
            Unit unit;
            if ((unit = (Unit) BattleScreen.players.elementAt(i)) != null && unit.layer != -1 && BattleScreen.slotOrder[i] == 3) {
                for (int j = 0; j < 3 && sideCards[i][j] != -1; j++) {
                    Card card;
                    (card = new Card((byte) sideCards[i][j], true)).group = 1;
                    card.x = meldPos[BattleScreen.slotOrder[i]].x;
                    card.y = meldPos[BattleScreen.slotOrder[i]].y + (j << 4) - meldCount[i] * cardStep / 2 + 10;
                    if (GameScreen.screenWidth > 176) {
                        card.draw(graphics);
                    } else {
                        CardRenderer.drawCardSpecial(graphics, card);
                    }
                    drawMeldMark(1, card.x, card.y, BattleScreen.slotOrder[i], graphics);
                }
            }
        }
        // Right position laid melds stack downward 16 pixels apart.
        for (int i = 0; i < 4; i++) {
            Unit unit;
            if ((unit = (Unit) BattleScreen.players.elementAt(i)) != null && unit.layer != -1 && BattleScreen.slotOrder[i] == 3) {
                for (int j = 0; j < 12 && tableCards[i][0] != -1; j++) {
                    if (tableCards[i][j] != -1) {
                        tempCard = new Card((byte) tableCards[i][j], true);
                        tempCard.y = meldPos[BattleScreen.slotOrder[i]].y + (j << 4) - tableCount[i] * cardStep / 2 + 10;
                        tempCard.x = meldPos[BattleScreen.slotOrder[i]].x;
                        if (GameScreen.screenWidth > 176) {
                            tempCard.draw(graphics);
                        } else {
                            CardRenderer.drawCardSpecial(graphics, tempCard);
                        }
                    }
                }
            }
        }
        // Hand slot i is drawn at handX + i * cardStep, raised 5 pixels when flagged. Every
        // grouped card gets the bar of its group.
        for (int i = 0; i < 10; i++) {
            int lift = 0;
            if (hand[i] != null && hand[i].value != -1) {
                if (cardFlags[i] == 0) {
                    lift = 5;
                }
                hand[i].x = handX + i * cardStep;
                hand[i].y = handPos.y - lift;
                if (GameScreen.screenWidth > 176) {
                    // On wide screens a flat card with another card after it, and not under the
                    // cursor, is drawn with the overlap renderers; the cursor card and the last
                    // card are drawn whole.
                    if (lift == 0 && i < 9 && hand[i + 1].value != -1 && i != cardX) {
                        if (cardStep > 14) {
                            CardRenderer.drawCardFront(graphics, hand[i]);
                        } else {
                            CardRenderer.drawCard(graphics, hand[i]);
                        }
                        if (hand[i].group != 0) {
                            drawMeldMark(hand[i].group, hand[i].x, hand[i].y, 2, graphics);
                        }
                    } else {
                        hand[i].draw(graphics);
                        if (hand[i].group != 0) {
                            drawMeldMark(hand[i].group, hand[i].x, hand[i].y, 2, graphics);
                        }
                    }
                } else {
                    CardRenderer.drawCardSpecial(graphics, hand[i]);
                    if (hand[i].group != 0) {
                        drawMeldMark(hand[i].group, hand[i].x, hand[i].y, 2, graphics);
                    }
                }
            }
            // The lifted card is drawn 10 pixels low at the cursor's empty slot.
            if (i == cardX) {
                if (draggedCard.value != -1) {
                    draggedCard.x = handX + cardX * cardStep;
                    draggedCard.y = handPos.y + 10;
                    if (GameScreen.screenWidth > 176) {
                        if (cardX < 9) {
                            if (hand[cardX + 1].value != -1 && !GameScreen.compactLayout) {
                                CardRenderer.drawCard(graphics, draggedCard);
                            } else {
                                draggedCard.draw(graphics);
                            }
                        } else {
                            draggedCard.draw(graphics);
                        }
                    } else {
                        CardRenderer.drawCardSpecial(graphics, draggedCard);
                    }
                }
            }
        }
        // End-of-game rows: left and right stack downward discardStep apart; the top runs
        // horizontally, mirrored on wide screens.
        for (int i = 0; i < 4; i++) {
            Unit unit;
            if ((unit = (Unit) BattleScreen.players.elementAt(i)) != null && unit.layer != -1) {
                if (BattleScreen.slotOrder[i] == 1 || BattleScreen.slotOrder[i] == 3) {
                    for (int j = 0; j < 11 && discardRows[i][j] != -1; j++) {
                        tempCard = new Card((byte) discardRows[i][j], true);
                        tempCard.x = tablePos[BattleScreen.slotOrder[i]].x;
                        tempCard.y = tablePos[BattleScreen.slotOrder[i]].y + j * discardStep - discardCounts[i] * discardStep / 2;
                        if (GameScreen.screenWidth > 176) {
                            tempCard.draw(graphics);
                        } else {
                            CardRenderer.drawCardSpecial(graphics, tempCard);
                        }
                    }
                }
                if (BattleScreen.slotOrder[i] == 0) {
                    for (int j = 0; j < 11 && discardRows[i][j] != -1; j++) {
                        tempCard = new Card((byte) discardRows[i][j], true);
                        tempCard.x = tablePos[BattleScreen.slotOrder[i]].x - j * discardStep + discardCounts[i] * discardStep / 2;
                        tempCard.y = tablePos[BattleScreen.slotOrder[i]].y;
                        if (GameScreen.screenWidth > 176) {
                            tempCard.draw(graphics);
                        } else {
                            tempCard.x = tablePos[BattleScreen.slotOrder[i]].x + j * discardStep - discardCounts[i] * discardStep / 2;
                            CardRenderer.drawCardSpecial(graphics, tempCard);
                        }
                    }
                }
            }
        }
    }

    // Small colour bar that tells which meld a card belongs to.
    private void drawMeldMark(int group, int x, int y, int slot, Graphics graphics) {
        int color = 0;
        // Groups 1 and 4, 2 and 5, 3 and 6 share a colour, so eaten and found melds use the same
        // three colours; other groups get colour 0.
        switch (group) {
            case 1:
            case 4:
                color = colorOne;
                break;
            case 2:
            case 5:
                color = colorTwo;
                break;
            case 3:
            case 6:
                color = colorThree;
                break;
            default:
                break;
        }
        graphics.setColor(color);
        // Top position bars sit at a fixed y near the top edge; other positions place the bar
        // relative to the card.
        if (slot == 0) {
            if (GameScreen.screenWidth > 176) {
                graphics.fillRect(x + 27 - 8, 1, 7, 2);
                return;
            }
            graphics.fillRect(x - 25, 8, 7, 2);
            return;
        }
        graphics.fillRect(x - 27 + 2, y - 36 + 22, 7, 2);
    }

    // Marks runs of three ungrouped hand cards as melds, then attaches single cards to a neighbouring meld.
    final void groupMelds() {
        // Numbering restarts at 3, so any earlier tags must already have been cleared by
        // ungroupMelds.
        phaseCount = 3;
        int start = 0;
        // Slides a window of three cards from the front. A set or straight is tagged with the next
        // group number and skipped; otherwise the window moves on one. Example: 0, 4, 8 (ranks 0
        // to 2, suit 0) become group 4. The scan ends at a window holding a grouped card or at an
        // eaten meld.
        scan: while (start < 8 && !isEatenGroup(hand[start].group)) {
            int[] cards = new int[6];
            for (int i = 0; i < 6; i++) {
                cards[i] = -1;
            }
            int offset = 0;
            while (true) {
                if (offset >= 3) {
                    if (isStraight(cards) || isSet(cards)) {
                        phaseCount++;
                        for (int i = 0; i < 3; i++) {
                            hand[start + i].group = (byte) phaseCount;
                        }
                        start += 2;
                    }
                    start++;
                    continue scan;
                }
                if (hand[start + offset].group != 0) {
                    break;
                }
                cards[offset] = hand[start + offset].value;
                offset++;
            }
            break;
        }
        // Each free card is tried with the meld to its left and to its right. A meld's score is
        // the sum of (value / 4 + 1) of its cards, or 0 if adding this card breaks it.
        for (int i = 0; i < 10; i++) {
            if (!isEatenGroup(hand[i].group) && hand[i].group == 0 && hand[i].value != -1) {
                if (hand[i].group == 0 && hand[i].value != -1) {
                    int leftScore = 0;
                    int rightScore = 0;
                    if (i > 0 && hand[i - 1].group != 0 && hand[i - 1].value != -1) {
                        int[] cards = new int[10];
                        for (int j = 0; j < 10; j++) {
                            if (hand[j].group == hand[i - 1].group) {
                                cards[j] = hand[j].value;
                                leftScore += cards[j] / 4 + 1;
                            } else {
                                cards[j] = -1;
                            }
                        }
                        int[] sorted;
                        (sorted = sortArray(cards))[9] = hand[i].value;
                        int[] resorted = sortArray(sorted);
                        if (!isStraight(resorted) && !isSet(resorted)) {
                            leftScore = 0;
                        }
                    }
                    if (i < 9 && (i == 0 || i != 0 && hand[i + 1].group != hand[i - 1].group)
                            && hand[i + 1].group != 0 && hand[i + 1].value != -1) {
                        int[] cards = new int[10];
                        for (int j = 0; j < 10; j++) {
                            if (hand[j].group == hand[i + 1].group) {
                                cards[j] = hand[j].value;
                                rightScore += cards[j] / 4 + 1;
                            } else {
                                cards[j] = -1;
                            }
                        }
                        int[] sorted;
                        (sorted = sortArray(cards))[9] = hand[i].value;
                        int[] resorted = sortArray(sorted);
                        if (!isStraight(resorted) && !isSet(resorted)) {
                            rightScore = 0;
                        }
                    }
                    // The higher-scoring meld wins, with ties going left; when neither passes, the
                    // card stays free.
                    if (leftScore < rightScore) {
                        hand[i].group = hand[i + 1].group;
                    } else if (leftScore > 0) {
                        hand[i].group = hand[i - 1].group;
                    }
                }
            }
        }
        // Eaten melds (phase) plus found melds (phaseCount - 3) equal three: offer lay-down.
        if (phase + (phaseCount - 3) == 3) {
            cmdMid = layDownCommand;
        }
    }

    /**
     * Clears group tags from the front until the first eaten-meld card. phaseCount drops by one
     * each time a new non-zero group starts, undoing groupMelds' numbering.
     */
    final void ungroupMelds() {
        byte lastGroup = 0;
        for (int i = 0; i < 10; i++) {
            if (isEatenGroup(hand[i].group)) {
                return;
            }
            if (hand[i].group != 0 && lastGroup != hand[i].group) {
                lastGroup = hand[i].group;
                phaseCount--;
            }
            hand[i].group = 0;
        }
    }

    /**
     * Searches melds in order and stops at the first empty slot (group 0), so melds must be filled
     * from the front.
     */
    private boolean isEatenGroup(int group) {
        for (int i = 0; i < 3; i++) {
            if (melds[i].group == 0) {
                return false;
            }
            if (melds[i].group == group) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts a round: resets state, sets the turn seat and timer, copies the dealt cards into the
     * hand, sorts it and marks melds.
     */
    public final void startGame(byte timeout, Vector cards, int turnSeat, int starSeat) {
        super.startMatch(turnSeat, timeout);
        initState();
        updateClock();
        selectedSlot = turnSeat;
        currentSeat = selectedSlot;
        BattleScreen.turnCounter = timeout;
        pendingCard = starSeat;
        BattleScreen.waiting = true;
        int size = cards.size();
        for (int i = 0; i < size; i++) {
            Card card = (Card) cards.elementAt(i);
            // Each dealt card is copied as a new Card, so the hand does not share objects with the
            // list.
            hand[i] = new Card(card.value, true);
        }
        // Melds are found by scanning adjacent cards, so the hand must be sorted first.
        sortCards(hand);
        groupMelds();
        if (selectedSlot != GameMidlet.player.layer) {
            hideCommands();
        }
        BattleScreen.restartTurns();
    }

    /**
     * Plays the single raised card. Errors go to a message and leave the turn unchanged: more than
     * one raised card, none raised, or a meld card that would break its meld.
     */
    public final void playSelected() {
        super.playSelected();
        dropDraggedCard();
        int selectedCount = 0;
        int selectedIndex = -1;
        for (int i = 0; i < 10; i++) {
            if (cardFlags[i] == 0) {
                selectedCount++;
                selectedIndex = i;
            }
        }
        if (selectedCount > 1) {
            GameScreen.showMessage("Bạn chỉ được đánh một lá.");
            return;
        }
        if (selectedIndex == -1) {
            GameScreen.showMessage("Bạn chưa chọn bài.");
            return;
        }
        // A meld card may be played only if canLayDown accepts removing it.
        if (hand[selectedIndex].group != 0 && !canLayDown(selectedIndex)) {
            GameScreen.showMessage("Nếu đánh lá này bạn sẽ phá phỏm");
            return;
        }
        hideCommands();
        BattleScreen.clearCommands();
        // Only the value is sent; the card leaves the hand when the server's reply runs
        // onCardPlayed and the flying card lands.
        NetworkSender2.getInstance().sendByteByteInt(BattleScreen.roomId, BattleScreen.roomSeed, hand[selectedIndex].value);
    }

    public final void onCardPlayed(int nextSeat, int fromSeat, int card, byte position) {
        // -1 means the server rejected the card, so the play command comes back.
        if (card == -1) {
            setTakeCommand();
            GameScreen.showMessage("Lá bài bạn đánh không có thực.");
            return;
        }
        hideCommands();
        updateClock();
        int seatIndex;
        if ((seatIndex = BattleScreen.findSlotIndex(fromSeat)) == -1) {
            return;
        }
        // The card flies from the player's seat, or from the cursor card's x when the local player
        // played it.
        dragPos.x = BattleScreen.slots[BattleScreen.slotOrder[seatIndex]].x;
        if (fromSeat == GameMidlet.player.layer) {
            dragPos.x = handPos.x + cardX * cardStep;
        }
        // When the local player plays next, eating is offered while the local played row still has
        // an empty entry.
        if (nextSeat == GameMidlet.player.layer) {
            if (indexOfEmpty(playedCards[BattleScreen.localSlot]) != -1
                    && indexOfEmpty(playedCards[BattleScreen.localSlot]) <= 3) {
                showEatCommands();
            }
            ungroupMelds();
            groupMelds();
        }
        dragPos.y = BattleScreen.slots[BattleScreen.slotOrder[seatIndex]].y;
        selectedCard = card;
        selectedSlot = nextSeat;
        currentSeat = fromSeat;
        seatValues[seatIndex] = position;
        dragging = true;
        playCount[seatIndex]++;
    }

    private void clearFlags() {
        for (int i = 0; i < cardFlags.length; i++) {
            cardFlags[i] = -1;
        }
    }

    /**
     * Handles a meld laid by any seat: an invalid meld only shows a message, a valid one is added
     * to that seat's laid row.
     */
    public final void onMeldLaid(boolean valid, int[] cards, boolean finished, int seat) {
        int seatIndex = BattleScreen.findSlotIndex(seat);
        if (!valid) {
            GameScreen.showMessage("Không đúng phỏm.");
            return;
        }
        clearFlags();
        fromDeck = finished;
        // New melds go after the existing ones, leaving one empty slot between them.
        int start = 1;
        // Finds where the next meld starts. start is 1 after an empty entry or at the beginning,
        // and 0 after a card. Example: [a,b,c,-1,-1,…] gives 0, 0, 0, then 1 at index 3, then
        // index 4, so the new meld starts at 4 and one gap stays.
        for (int i = 0; i < tableCards[seatIndex].length; i++) {
            if (tableCards[seatIndex][i] == -1) {
                if (start == 1) {
                    start = i;
                    break;
                }
                start = 1;
            } else {
                start = 0;
            }
        }
        // Entry k of cards goes to index start + k while that index is below cards.length; -1
        // entries are skipped.
        for (int i = start; i < cards.length; i++) {
            if (cards[i - start] != -1) {
                tableCards[seatIndex][i] = cards[i - start];
            }
        }
        // For the local player: the laid cards leave the hand, the hand is sorted so cards stay
        // packed, the cursor moves to the last card if its slot emptied, and the next drawn card
        // will be tested against laid melds.
        if (GameMidlet.player.layer == seat) {
            dropPending = true;
            for (int i = 0; i < 10; i++) {
                for (int j = 0; j < cards.length; j++) {
                    if (hand[i].value == cards[j]) {
                        clearSlot(i);
                        break;
                    }
                }
            }
            setTakeCommand();
            hand = sortCards(hand);
            if (hand[cardX].value == -1) {
                cardX = findEmptySlot() - 1;
            }
        }
        // finished means the round is over for this screen: lock input and offer continue.
        if (fromDeck) {
            inputLocked = true;
            showContinueCommand();
        }
        // Recounted from scratch because entries are filled around gaps.
        tableCount[seatIndex] = 0;
        for (int i = 0; i < tableCards[seatIndex].length; i++) {
            if (tableCards[seatIndex][i] != -1) {
                tableCount[seatIndex]++;
            }
        }
    }

    /**
     * The winner is the lowest non-negative score; ties go to the first seat. Example: [12, -2, 5,
     * 5] gives seat 2.
     */
    public final void onGameOver(int[] points, int[][] remaining) {
        int lowest = 1000;
        for (int i = 0; i < 4; i++) {
            if (points[i] >= 0 && points[i] < lowest) {
                lowest = points[i];
                winnerSeat = i;
            }
            scores[i] = points[i];
        }
        // The server's rows replace the local array; counts are taken up to the first -1.
        discardRows = remaining;
        for (int i = 0; i < 4; i++) {
            discardCounts[i] = (byte) indexOfEmpty(remaining[i]);
        }
        inputLocked = true;
        showContinueCommand();
        for (int i = 0; i < 4; i++) {
            Unit unit;
            // Each occupied seat with a score gets a chat line: one for -2, one for the winner,
            // one for everyone else. Hidden units are shown again.
            if ((unit = (Unit) BattleScreen.players.elementAt(i)) != null && unit.layer != -1 && scores[i] != -1) {
                if (scores[i] == -2) {
                    BattleScreen.addChatLine(unit.layer, "Cháy");
                } else if (i == winnerSeat) {
                    BattleScreen.addChatLine(unit.layer, "Thắng");
                } else {
                    BattleScreen.addChatLine(unit.layer, "Thua");
                }
                unit.hidden = false;
            }
        }
        GameMidlet.player.frozen = false;
    }

    // Checks whether the card at index can leave its meld; loosens the meld's grouping when it can.
    final boolean canLayDown(int index) {
        // First, find whether the card belongs to an eaten meld.
        int meldIndex = -1;
        for (int i = 0; i < 3; i++) {
            if (melds[i].group != 0 && melds[i].group == hand[index].group) {
                meldIndex = i;
                break;
            }
        }
        // Not in an eaten meld: if the rest of its group is no longer a set or straight, the whole
        // group is ungrouped. The card may leave either way.
        if (meldIndex == -1) {
            if (hand[index].group != 0) {
                int[] cards = new int[10];
                for (int i = 0; i < 10; i++) {
                    if (hand[i].group == hand[index].group && cardFlags[i] == -1 && i != index) {
                        cards[i] = hand[i].value;
                    } else {
                        cards[i] = -1;
                    }
                }
                int[] sorted = sortArray(cards);
                if (!isStraight(sorted) && !isSet(sorted)) {
                    for (int i = 0; i < 10; i++) {
                        if (i != index && hand[i].group == hand[index].group) {
                            hand[i].group = 0;
                        }
                    }
                    hand[index].group = 0;
                    return true;
                }
                return true;
            }
            return true;
        }
        // In an eaten meld: the other non-raised cards of the meld, sorted, must still hold the
        // eaten card in a valid meld.
        int[] cards = new int[10];
        for (int i = 0; i < 10; i++) {
            if (hand[i].group == melds[meldIndex].group && cardFlags[i] == -1 && i != index) {
                cards[i] = hand[i].value;
            } else {
                cards[i] = -1;
            }
        }
        int[] sorted = sortArray(cards);
        int eatenPos = -1;
        int runEnd = 0;
        for (int i = 0; i < 10; i++) {
            if (sorted[i] == melds[meldIndex].value) {
                eatenPos = i;
            }
        }
        // runEnd is the last index of the leading run where each step is the same rank or the next
        // rank in the same suit. Example: [4,8,12,20] gives runEnd 2, since 12 to 20 skips a rank.
        for (int i = 0; i < 9 && (sorted[i + 1] != -1 && (sorted[i + 1] / 4 == sorted[i] / 4
                || sorted[i + 1] / 4 - sorted[i] / 4 == 1 && sorted[i] % 4 == sorted[i + 1] % 4)); i++) {
            runEnd = i + 1;
        }
        // A run of three or more that does not reach the eaten card means the eaten card would be
        // cut off. In the example, eaten 20 at index 3 is refused.
        if (eatenPos > runEnd && runEnd > 1) {
            return false;
        }
        // A run of three or more holds the eaten card, so cards after the run are ungrouped and
        // the move is allowed. With eaten 8, card 20 is freed.
        if (runEnd > 1) {
            for (int i = runEnd + 1; i < 10; i++) {
                for (int j = 0; j < 10; j++) {
                    if (sorted[i] == hand[j].value) {
                        hand[j].group = 0;
                    }
                }
            }
            return true;
        }
        // A leading run of at most two cards is set aside; the rest must form a set or straight,
        // or the move is refused. If it does, the set-aside cards are ungrouped.
        int[] head = new int[3];
        for (int i = 0; i < 3; i++) {
            head[i] = -1;
        }
        for (int i = 0; i <= runEnd; i++) {
            head[i] = sorted[i];
            sorted[i] = -1;
        }
        int[] rest = sortArray(sorted);
        if (!isStraight(rest) && !isSet(rest)) {
            return false;
        }
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 10; j++) {
                if (head[i] == hand[j].value) {
                    hand[j].group = 0;
                }
            }
        }
        return true;
    }

    /**
     * Server result of an eat by the turn seat; failure only concerns the local player.
     */
    public final void onEat(boolean success, int comboSize, int nextTurnSeat, byte position) {
        int seatIndex;
        if ((seatIndex = BattleScreen.findSlotIndex(selectedSlot)) == -1) {
            return;
        }
        if (success) {
            // The eaten card animates from the seat that played it.
            moving = true;
            moveCard = new Card((byte) selectedCard, true);
            int fromIndex = BattleScreen.findSlotIndex(currentSeat);
            moveCard.x = BattleScreen.slots[BattleScreen.slotOrder[fromIndex]].x;
            moveCard.y = BattleScreen.slots[BattleScreen.slotOrder[fromIndex]].y;
            int playedIndex;
            // The card at the star seat's recorded position moves to the playing seat's recorded
            // position and is cleared from the star seat. The star passes to nextTurnSeat, and
            // both play counts are reset from the stored positions.
            if ((playedIndex = BattleScreen.findSlotIndex(currentSeat)) != -1) {
                int turnIndex = BattleScreen.findSlotIndex(pendingCard);
                if (playedIndex != turnIndex) {
                    playedCards[playedIndex][seatValues[playedIndex]] = playedCards[turnIndex][seatValues[turnIndex]];
                }
                playedCards[turnIndex][seatValues[turnIndex]] = -1;
                pendingCard = nextTurnSeat;
                seatValues[turnIndex] = position;
                playCount[seatIndex] = seatValues[seatIndex];
                playCount[turnIndex] = seatValues[turnIndex];
            }
            meldCount[seatIndex]++;
            // Local eater: phase becomes the new eaten group number, and the command depends on
            // whether three cards are already played.
            if (selectedSlot == GameMidlet.player.layer) {
                phase++;
                if (indexOfEmpty(playedCards[BattleScreen.localSlot]) == 3) {
                    setLayDownCommand();
                } else {
                    setTakeCommand();
                }
                // Each offered card is tagged, copied to the first empty slot and removed from its
                // old slot, which leaves it at the end. Example: five cards, offered card at slot
                // 1: copied to 5, then the shift puts it at 4.
                for (int i = comboSize - 1; i >= 0; i--) {
                    for (int j = 0; j < 10; j++) {
                        if (hand[j].value == eatCards[i]) {
                            hand[j].group = (byte) phase;
                            hand[findEmptySlot()] = hand[j];
                            removeAt(j);
                        }
                    }
                }
                // The eaten card joins after them with the same group and is recorded in the first
                // free melds slot.
                int slot = findEmptySlot();
                hand[slot] = new Card((byte) selectedCard, true);
                hand[slot].group = (byte) phase;
                for (int i = 0; i < 3; i++) {
                    if (melds[i].value == -1) {
                        melds[i] = hand[slot];
                        break;
                    }
                }
                ungroupMelds();
                groupMelds();
            }
            // The eaten card is also shown beside the eater's seat.
            sideCards[seatIndex][indexOfEmpty(sideCards[seatIndex])] = selectedCard;
            clearFlags();
            return;
        }
        // Refused eat: the local player is told and may choose again.
        if (selectedSlot == GameMidlet.player.layer) {
            GameScreen.showMessage("Không phải là phỏm.");
            showEatCommands();
        }
    }

    /**
     * Puts back any lifted card, clears the commands and asks the server for a deck card; it
     * arrives through receiveCard.
     */
    final void drawFromDeck() {
        dropDraggedCard();
        hideCommands();
        BattleScreen.clearCommands();
        NetworkSender2.getInstance().sendCode63(BattleScreen.roomId, BattleScreen.roomSeed);
    }

    /**
     * Picks the slot for a drawn card: the first empty slot, or the first eaten-meld card. If it
     * is an eaten-meld card, everything from there shifts right (slot 9 is overwritten), so the
     * new card goes in before the eaten melds.
     */
    public final void receiveCard(int value) {
        int index = 0;
        int slot;
        while (true) {
            if (index >= 10) {
                slot = -1;
                break;
            }
            if (hand[index].value == -1) {
                slot = index;
                break;
            }
            if (isEatenGroup(hand[index].group)) {
                for (int i = 9; i > index; i--) {
                    hand[i] = hand[i - 1];
                }
                slot = index;
                break;
            }
            index++;
        }
        // The slot is filled only when the deal animation lands in update.
        dealIndex = slot;
        dealing = true;
        dealCard = new Card((byte) value, true);
    }

    /**
     * A card the turn seat added to a laid meld: on success the local copy leaves the hand, then
     * the card is placed in the seat's laid row.
     */
    public final void onAttachCard(boolean success, byte value) {
        int seatIndex;
        if ((seatIndex = BattleScreen.findSlotIndex(selectedSlot)) == -1) {
            return;
        }
        if (success) {
            if (GameMidlet.player.layer == selectedSlot) {
                for (int i = 0; i < 10 && hand[i].value != -1; i++) {
                    if (value == hand[i].value) {
                        clearSlot(i);
                        break;
                    }
                }
            }
            int count = 0;
            int[] cards = new int[6];
            for (int i = 0; i < 6; i++) {
                cards[i] = -1;
            }
            // Each laid meld is tried with the card at index 5. Where it forms a set or straight,
            // later entries shift right by one and the card goes into the gap that ends the meld.
            for (int i = 0; i < tableCards[seatIndex].length; i++) {
                if (tableCards[seatIndex][i] == -1) {
                    count = 0;
                    cards[5] = value;
                    sortArray(cards);
                    if (isStraight(cards) || isSet(cards)) {
                        for (int j = 11; j > i; j--) {
                            if (j - 1 >= 0) {
                                tableCards[seatIndex][j] = tableCards[seatIndex][j - 1];
                            }
                        }
                        tableCards[seatIndex][i] = value;
                    }
                    for (int j = 0; j < 6; j++) {
                        cards[j] = -1;
                    }
                } else {
                    cards[count] = tableCards[seatIndex][i];
                    count++;
                }
            }
            return;
        }
    }

    /**
     * While a card is lifted, the cursor slot is its empty slot and not a free one, so it is
     * skipped.
     */
    private int findEmptySlot() {
        for (int i = 0; i < 10; i++) {
            if ((draggedCard.value == -1 || i != cardX) && hand[i].value == -1) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Index of the first -1, or -1 when the array has none.
     */
    private static int indexOfEmpty(int[] values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == -1) {
                return i;
            }
        }
        return -1;
    }

    /**
     * After the base setup, the player is unfrozen and the cooldown is cleared.
     */
    public final void setupRoom(byte kind, byte level, int seat, int value, Vector list) {
        super.setupRoom(kind, level, seat, value, list);
        GameMidlet.player.frozen = false;
        BattleScreen.cooldown = 0;
    }

    // Sorts ascending in place, empty entries (-1) last.
    private static int[] sortArray(int[] values) {
        for (int i = 0; i < values.length - 1; i++) {
            for (int j = i + 1; j < values.length; j++) {
                int swap;
                // An empty entry at i is always swapped for a later non-empty one, and a larger
                // value for a smaller one. Example: [-1,7,3] becomes [7,-1,3], [3,-1,7], then
                // [3,7,-1].
                if (values[j] != -1 && ((swap = values[i]) > values[j] || swap == -1)) {
                    values[i] = values[j];
                    values[j] = swap;
                }
            }
        }
        return values;
    }

    /**
     * Same ordering on Card values, swapping references; the array passed in is reordered and also
     * returned.
     */
    private static Card[] sortCards(Card[] cards) {
        for (int i = 0; i < cards.length - 1; i++) {
            for (int j = i + 1; j < cards.length; j++) {
                Card swap;
                if (cards[j].value != -1 && ((swap = cards[i]).value > cards[j].value || swap.value == -1)) {
                    cards[i] = cards[j];
                    cards[j] = swap;
                }
            }
        }
        return cards;
    }

    // Card values encode rank as value / 4 and suit as value % 4; a straight is three or more consecutive ranks of one suit.
    final boolean isStraight(int[] cards) {
        // Sorts the caller's array in place. Each adjacent pair must differ, step one rank and
        // keep the suit, and at least two links (three cards) are needed. Example: [0,4,8] passes;
        // [0,5,8] fails since 5 % 4 is 1.
        int[] sorted = sortArray(cards);
        int links = 0;
        for (int i = 0; i < sorted.length - 1 && sorted[i + 1] != -1; i++) {
            if (sorted[i] - sorted[i + 1] == 0 || sorted[i + 1] / 4 - sorted[i] / 4 != 1
                    || sorted[i] % 4 - sorted[i + 1] % 4 != 0) {
                return false;
            }
            links++;
        }
        if (links > 1) {
            return true;
        }
        return false;
    }

    // Three or more cards of the same rank.
    final boolean isSet(int[] cards) {
        int[] sorted = sortArray(cards);
        int links = 0;
        for (int i = 0; i < sorted.length - 1 && sorted[i + 1] != -1; i++) {
            // Adjacent cards must share value / 4 and differ in value. Example: [8,9,10] passes
            // (rank 2); [8,8,9] fails on the repeated 8.
            if (sorted[i] / 4 - sorted[i + 1] / 4 != 0 || sorted[i] - sorted[i + 1] == 0) {
                return false;
            }
            links++;
        }
        if (links > 1) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds a round on rejoin: the server's played and eaten arrays are adopted, and the local
     * seat's rows are cleared.
     */
    public final void restoreGame(int timeout, int turnSeat, int lastSeat, int[][] played, int[][] eaten, int starSeat) {
        initState();
        BattleScreen.inGame = true;
        updateClock();
        playedCards = played;
        sideCards = eaten;
        BattleScreen.turnCounter = timeout;
        selectedSlot = turnSeat;
        currentSeat = lastSeat;
        pendingCard = starSeat;
        BattleScreen.waiting = true;
        // The local seat's played and eaten rows are emptied after the server data is adopted.
        for (int i = 0; i < 4; i++) {
            playedCards[BattleScreen.localSlot][i] = -1;
        }
        for (int i = 0; i < 3; i++) {
            sideCards[BattleScreen.localSlot][i] = -1;
        }
        for (int i = 0; i < tableCards.length; i++) {
            tableCards[BattleScreen.localSlot][i] = -1;
        }
        for (int i = 0; i < discardRows.length; i++) {
            discardRows[BattleScreen.localSlot][i] = -1;
        }
        BattleScreen.restartTurns();
        BaseScene.buildRingBackground();
    }

    /**
     * Empty hook, run by the static initializer when the class loads.
     */
    public static void cinitclone() {}

    /**
     * Drops the singleton so the next getInstance builds a new screen.
     */
    public static void clears() {
        instance = null;
    }
}
