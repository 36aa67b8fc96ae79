/*
 * Decodes Phom card-game packets for the current room and forwards each to the PhomGameScreen
 * singleton. enterPhom switches the shared battle screens into four-seat Phom mode and chains the
 * single handler instance behind GameMessageHandler. Each packet opens with two room bytes; the
 * type then decides how the rest is read, and most types close any open dialog before updating the
 * screen. A read that fails ends handling of that packet with only a printed stack trace.
 */
package unnamed;

import java.util.Vector;

import main.GameMidlet;
import main.GameScreen;

// Reads game packets and forwards them to PhomGameScreen
public final class PhomPacketHandler
        implements PacketListener {
    // shared handler instance
    private static PhomPacketHandler instance;

    static {
        // Class load registers id 51 with Static and builds the shared handler through cinitclone;
        // clears sets it back to null.
        Static.regClass(51);
        cinitclone();
    }

    public static void cinitclone() {
        instance = new PhomPacketHandler();
    }

    /**
     * Sets four seats, table-list mode 1, the room name from Strings.values[1], PhomGameScreen as
     * game manager, and the shared handler as GameMessageHandler's next handler.
     */
    public static void enterPhom() {
        BattleScreen.slotCount = 4;
        TableListScreen.mode = 1;
        RoomListScreen.roomName = Strings.values[1];
        GameMessageHandler.gameManager =
                PhomGameScreen.getInstance();
        GameMessageHandler.instance.nextHandler =
                instance;
    }

    // process a packet for the game
    public final void handlePacket(Packet pkt) {
        try {
            // The two leading bytes are checked by BattleScreen.isRoom against the current room;
            // on a mismatch the body stays unread and nothing changes.
            if (!BattleScreen.isRoom(pkt.inData.readByte(),
                    pkt.inData.readByte())) {
                return;
            }
            switch (pkt.type) {
                case 20: {
                    // start dealing cards to players
                    byte dealerSlot = pkt.inData.readByte();
                    // Body: a dealer slot byte, exactly nine card bytes, each wrapped in a Card in
                    // arrival order, then two ints; startGame gets them in read order.
                    Vector cards = new Vector();
                    for (int i = 0; i < 9; i++) {
                        byte card = pkt.inData.readByte();
                        cards.addElement(new Card(card));
                    }
                    int oppAvatarId = pkt.inData.readInt();
                    int serverTime = pkt.inData.readInt();
                    GameScreen.closeDialog();
                    BattleScreen.clearReady();
                    PhomGameScreen.getInstance()
                            .startGame(dealerSlot, cards,
                                    oppAvatarId, serverTime);
                }
                break;
                case 21: {
                    // opponent played a card
                    int seat = pkt.inData.readInt();
                    int cardSlot = pkt.inData.readInt();
                    byte cardPosition = pkt.inData.readByte();
                    byte newCard = 0;
                    // Position -1 means no card byte follows, and newCard is passed as 0.
                    if (cardPosition != -1) {
                        newCard = pkt.inData.readByte();
                    }
                    GameScreen.closeDialog();
                    PhomGameScreen.getInstance()
                            .onCardPlayed(seat, cardSlot,
                                    cardPosition, newCard);
                }
                break;
                case 49: {
                    // set current turn
                    int seat = pkt.inData.readInt();
                    int timeLimit = pkt.inData.readInt();
                    final PhomGameScreen phomScreen =
                            PhomGameScreen.getInstance();
                    // A seat that findSlotIndex cannot find is ignored entirely: the time limit is
                    // not stored and the turn does not move.
                    if (BattleScreen.findSlotIndex(seat) != -1) {
                        phomScreen.pendingCard = timeLimit;
                        // reorder cards if it's our turn
                        if (seat == GameMidlet.player.layer
                                && phomScreen.selectedSlot != seat) {
                            // selectedSlot still holds the previous turn here, so eat commands
                            // appear only when the turn passes to the local player from another
                            // seat; a repeated 49 for the same seat shows nothing new.
                            phomScreen.showEatCommands();
                        }
                        // track whose turn it is
                        phomScreen.selectedSlot = seat;
                        PhomGameScreen.updateClock();
                    }
                }
                break;
                case 51: {
                    // round result: four skipped values, four seat values, then each seat's cards separated by -1
                    int[] skippedValues = new int[4];
                    for (int i = 0; i < 4; i++) {
                        skippedValues[i] = pkt.inData.readInt();
                    }
                    int[] seatValues = new int[4];
                    for (int i = 0; i < 4; i++) {
                        seatValues[i] = pkt.inData.readInt();
                    }
                    // Slots a seat leaves empty reach onGameOver as -1.
                    int[][] seatCards = new int[4][11];
                    for (int i = 0; i < 4; i++) {
                        for (int c = 0; c < 11; c++) {
                            seatCards[i][c] = -1;
                        }
                    }
                    int seatIdx = 0;
                    int cardIdx = 0;
                    // Cards run to the end of the packet. A -1 moves to the next seat, never past
                    // seat 3, and restarts at slot 0; the slot index stops at 10, so a twelfth
                    // card for one seat overwrites slot 10. Example: bytes 5, 9, -1, 12 give seat
                    // 0 cards 5 and 9 and seat 1 card 12.
                    while (pkt.inData.available() > 0) {
                        byte card = pkt.inData.readByte();
                        if (card == -1) {
                            if (seatIdx < 3) {
                                seatIdx++;
                            }
                            cardIdx = 0;
                        } else {
                            seatCards[seatIdx][cardIdx] = card;
                            if (cardIdx < 10) cardIdx++;
                        }
                    }
                    GameScreen.closeDialog();
                    PhomGameScreen.getInstance()
                            .onGameOver(seatValues, seatCards);
                }
                break;
                case 62: {
                    // start a new round with dealt cards
                    byte dealerAvatarId = pkt.inData.readByte();
                    int roundTime = pkt.inData.readInt();
                    int coinAnte = pkt.inData.readInt();
                    int betAmount = pkt.inData.readInt();
                    // Each seat has up to four hand cards and three meld bytes; every slot starts
                    // at -1, so missing entries reach restoreGame as -1.
                    int[][] playerCards = new int[4][4];
                    int[][] playerMelds = new int[4][3];
                    for (int i = 0; i < 4; i++) {
                        for (int c = 0; c < 4; c++) {
                            playerCards[i][c] = -1;
                            if (c < 3) {
                                playerMelds[i][c] = -1;
                            }
                        }
                    }
                    // read pre-arranged meld groups (3 per player)
                    int seatIdx = 0;
                    int cardIdx = 0;
                    // Meld bytes come seat by seat, at most three each; a -1 or -2 ends that seat
                    // and is not stored, and a seat with three melds sends no terminator. Example:
                    // 4, -1, 7, 8, 9, -2 gives seat 0 {4}, seat 1 {7, 8, 9} and seat 2 nothing.
                    for (int p = 0; p < 4; p++) {
                        for (int m = 0; m < 3; m++) {
                            byte card = pkt.inData.readByte();
                            if (card == -2 || card == -1) break;
                            else {
                                playerMelds[p][m] = card;
                            }
                        }
                    }
                    // read remaining hand cards
                    while (pkt.inData.available() > 0) {
                        byte card = pkt.inData.readByte();
                        // A -1 moves to the next seat only while the seat is below 3; at seat 3 a
                        // -1 is stored as a card. The slot index stops at 3, so a fifth card
                        // overwrites slot 3.
                        if (seatIdx < 3 && card == -1) {
                            seatIdx++;
                            cardIdx = 0;
                        } else {
                            playerCards[seatIdx][cardIdx] = card;
                            if (cardIdx < 3) cardIdx++;
                        }
                    }
                    // betAmount is read before the cards but passed last; no dialog is closed for
                    // this type.
                    PhomGameScreen.getInstance()
                            .restoreGame(dealerAvatarId, roundTime,
                                    coinAnte, playerCards,
                                    playerMelds, betAmount);
                }
                break;
                case 63: {
                    byte cardCount = pkt.inData.readByte();
                    GameScreen.closeDialog();
                    PhomGameScreen.getInstance()
                            .receiveCard(cardCount);
                }
                break;
                case 64: {
                    // opponent draws a card
                    int seat = pkt.inData.readInt();
                    boolean isDeck = pkt.inData.readBoolean();
                    byte oppId = 0;
                    // The oppId byte is sent only when isDeck is true, otherwise 0 is passed; the
                    // last byte is always present. onEat takes the seat third, not in read order.
                    if (isDeck) {
                        oppId = pkt.inData.readByte();
                    }
                    byte sentinel = pkt.inData.readByte();
                    GameScreen.closeDialog();
                    PhomGameScreen.getInstance()
                            .onEat(isDeck, oppId,
                                    seat, sentinel);
                }
                break;
                case 65: {
                    // opponent melds cards
                    int seat = pkt.inData.readInt();
                    boolean meldVal = pkt.inData.readBoolean();
                    boolean hasRemaining = pkt.inData.readBoolean();
                    int[] meldAvatarIds = new int[4];
                    for (int i = 0; i < 4; i++) {
                        meldAvatarIds[i] = pkt.inData.readInt();
                    }
                    // Card bytes fill up to 12 slots in order until the packet ends, and slots not
                    // reached stay -1. A thirteenth byte throws ArrayIndexOutOfBoundsException,
                    // which the catch prints, and onMeldLaid is then not called.
                    int[] cards = new int[12];
                    for (int i = 0; i < 12; i++) {
                        cards[i] = -1;
                    }
                    int idx = 0;
                    while (pkt.inData.available() > 0) {
                        cards[idx] = pkt.inData.readByte();
                        idx++;
                    }
                    GameScreen.closeDialog();
                    PhomGameScreen.getInstance()
                            .onMeldLaid(meldVal,
                                    cards, hasRemaining, seat);
                }
                break;
                case 67: {
                    boolean hasCard = pkt.inData.readBoolean();
                    byte drawnCard = -1;
                    // The card byte is present only when hasCard is true; otherwise drawnCard
                    // stays -1.
                    if (hasCard) {
                        drawnCard = pkt.inData.readByte();
                    }
                    GameScreen.closeDialog();
                    PhomGameScreen.getInstance()
                            .onAttachCard(hasCard, drawnCard);
                }
                break;
                case 68: {
                    // meld result: 0 accepted, otherwise rejected
                    byte result = pkt.inData.readByte();
                    GameScreen.closeDialog();
                    final PhomGameScreen phom =
                            PhomGameScreen.getInstance();
                    phom.busy = false;
                    // lastMeldValue is either -1 or a group number of 0 or higher, which a
                    // rejection restores to the card at dragSlot. Any other value, such as the -2
                    // stored at the end, leaves the hand untouched whatever the result.
                    if (result == 0) {
                        // Accepted with -1: the dragged card goes to cardX with group 0 and the
                        // drag is emptied as a Card of -1. Melds are regrouped only when cardX
                        // differs from dragSlot, and dragSlot is then reset to -1.
                        if (phom.lastMeldValue == -1) {
                            phom.hand[phom.cardX] =
                                    phom.draggedCard;
                            phom.hand[phom.cardX].group = 0;
                            phom.draggedCard = new Card((byte) -1, true);
                            if (phom.dragSlot != phom.cardX) {
                                phom.ungroupMelds();
                                phom.groupMelds();
                            }
                            phom.dragSlot = -1;
                        } else if (phom.lastMeldValue >= 0) {
                            phom.draggedCard = new Card((byte) -1, true);
                            if (phom.dragSlot != phom.cardX) {
                                phom.hand[phom.cardX].group = 0;
                                phom.ungroupMelds();
                                phom.groupMelds();
                            }
                        }
                    } else {
                        // Rejected: cardX is cleared and the dragged card dropped in both
                        // branches; with a group value, the card at dragSlot also gets
                        // lastMeldValue back as its group.
                        if (phom.lastMeldValue == -1) {
                            phom.clearSlot(phom.cardX);
                            phom.dropDraggedCard();
                        } else if (phom.lastMeldValue >= 0) {
                            phom.clearSlot(phom.cardX);
                            phom.dropDraggedCard();
                            phom.hand[phom.dragSlot].group =
                                    (byte) phom.lastMeldValue;
                        }
                    }
                    // Once -2 is stored, a repeated 68 packet only clears busy and changes no
                    // cards.
                    phom.lastMeldValue = -2;
                }
                break;
                case 69: {
                    int fromSeat = pkt.inData.readInt();
                    int[] arr = new int[4];
                    for (int i = 0; i < arr.length; i++) {
                        arr[i] = pkt.inData.readInt();
                    }
                    final PhomGameScreen phom =
                            PhomGameScreen.getInstance();
                    phom.inputLocked = true;
                    phom.showContinueCommand();
                    phom.winnerSeat = fromSeat;
                    phom.fromDeck = true;
                    BattleScreen.findSlotIndex(
                            phom.currentSeat);
                    // Two chat lines go out, one under winnerSeat and one under currentSeat; no
                    // dialog is closed for this type.
                    BattleScreen.addChatLine(
                            phom.winnerSeat, "\u00d9");
                    BattleScreen.addChatLine(
                            phom.currentSeat, "\u0110\u1ec1n \u00f9");
                    return;
                }
                case 70: {
                    int unusedSeat = pkt.inData.readInt();
                    final PhomGameScreen instance =
                            PhomGameScreen.getInstance();
                    instance.inputLocked = true;
                    instance.showContinueCommand();
                    // Only outside a game does the local slot become winnerSeat. That value
                    // indexes BattleScreen.players, so localSlot must be a valid index there.
                    if (!BattleScreen.inGame) {
                        instance.winnerSeat =
                                BattleScreen.localSlot;
                        BattleScreen.addChatLine(
                                ((Unit)
                                        BattleScreen.players
                                                .elementAt(
                                                        instance
                                                                .winnerSeat))
                                        .layer,
                                "Th\u1eafng");
                    }
                    // waiting is set for every 70 packet; NewRoundAction sets it back to false.
                    BattleScreen.waiting = true;
                }
                break;
            }
        } catch (Exception ex) {
            // Changes made by earlier steps of the same packet stay in place when a later read
            // fails.
            ex.printStackTrace();
        }
    }

    /**
     * Nulls the shared instance; cinitclone must run again before enterPhom can link a handler.
     */
    public static void clears() {
        instance = null;
    }
}
