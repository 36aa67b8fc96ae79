/*
 * Runs the shared town map scene, where the local player walks, meets other units sent by the
 * server and acts on them. Zone data arrives through enterZone, which loads the level, adds units
 * and flying effects to World and reports the player's position. Server callbacks such as
 * attackPlayer, onRequestResult, onGiftResult, receiveMessage, addJob and updateStats update those
 * units, and performAction ties two units into a shared gift, fight or kiss pose. Menu builders
 * read the static selectedPlayer and send requests through the network senders. update and
 * paintOverlay share a per-instance message queue that shows one banner at a time. Static state is
 * set up by cinitclone from the static initializer and wiped by clears.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;
import main.GameScreen;

/**
 * A single shared instance, served by getInstance, also acts as the chat target for text typed in
 * this scene.
 */
public final class CityScreen extends BaseScene implements ChatTarget {
    /**
     * Puts every static field into its starting state. pendingAction and actionIndex start at -1,
     * meaning nothing is pending, and activeEffects starts as an empty Vector so update and
     * paintOverlay can loop over it. Run again after clears to restore these values, because
     * clears sets them to 0 and null.
     */
    public static void cinitclone() {
        pendingAction = -1;
        actionIndex = -1;
        menuIndex = 0;
        activeEffects = new Vector<>();
        pendingTarget = -1;
        // The image and the sprite sheet can only be read while the archive is open, so both
        // lookups sit between load and close.
        ResourceArchive.load("/effect.av");
        effectImage = ResourceArchive.getImage("arF");
        iconSprite = SpriteSheet.create("icon", 17, 19);
        ResourceArchive.close();
        targetPlayer = -1;
        sizeTable = new byte[]{10, 4, 3, 5};
    }

    static {
        // Registers class id 19 before the statics are built.
        Static.regClass(19);
        cinitclone();
    }

    /**
     * Lazily builds the instance without locking. After clears sets instance to null, the next
     * call builds a new one, which reloads barImage in the constructor.
     */
    public static CityScreen getInstance() {
        if (instance == null) {
            instance = new CityScreen();
        }
        return instance;
    }

    public final void enter() {
        super.enter();
    }

    /**
     * Builds the soft-key buttons. The middle key defaults to chooseButton, whose label is empty
     * on devices without a select key, and update puts it back whenever cmdMid becomes null.
     */
    public CityScreen() {
        menuButton = new MenuItem("Menu", new CityMenuAction(this));
        eventButton = ItemListMenu.createButton("Sự kiện", new ShowMessagesAction(), 15);
        chooseButton = new MenuItem(GameScreen.hasSelectSoftKey ? "Chọn" : "",
                new OpenPlayerMenuAction(this));
        cmdMid = chooseButton;
        exitButton = new MenuItem("Thoát", new ExitToMapAction());
        tradeButton = new MenuItem("Giao dịch", new RequestTradeAction());
        ResourceArchive.load("/effect.av");
        barImage = ResourceArchive.getImage("bar");
        ResourceArchive.close();
    }

    /**
     * Leaves the current interaction. It clears pendingAction and actionIndex back to -1 so that
     * startBattleMode accepts a new request, then either enters the Images screen when gameState
     * is 8 or switches the dialog to screen 8.
     */
    protected static void returnToMap() {
        GameScreen.showPvipSite();
        pendingAction = -1;
        actionIndex = -1;
        if (GameMidlet.gameState == 8) {
            Images.getInstance().enter();
        } else {
            Dialog.getInstance().changeScreen(8);
        }
    }

    protected static void showMessageScreen() {
        ChatScreen.getInstance().show(GameScreen.currentScene);
    }

    /**
     * Opens the ring menu of actions on the selected unit, and does nothing when no unit is
     * selected. Items are added in a different order from the one they are built in: fight,
     * whisper, friend, gift, kiss, info, invite. The ring opens at playerMenuIndex.
     */
    protected final void showPlayerMenu() {
        if (selectedPlayer == null) {
            return;
        }
        Vector items = new Vector();
        MenuItem makeFriendItem = ItemListMenu.createButton("Kết bạn", new MakeFriendAction(), 11);
        MenuItem giftItem = ItemListMenu.createButton("Tặng quà", new GiftAction(this), 12);
        MenuItem fightItem = ItemListMenu.createButton("Đánh", new FightAction(this), 13);
        MenuItem kissItem = ItemListMenu.createButton("Hôn", new KissAction(), 21);
        MenuItem viewInfoItem = ItemListMenu.createButton("Xem thông tin", new ViewPlayerInfoAction(), 19);
        MenuItem whisperItem = ItemListMenu.createButton("Nhắn tin riêng", new WhisperAction(this), 2);
        MenuItem inviteItem = ItemListMenu.createButton("Mời đến nhà", new InviteHomeAction(), 22);
        items.addElement(fightItem);
        items.addElement(whisperItem);
        items.addElement(makeFriendItem);
        items.addElement(giftItem);
        items.addElement(kissItem);
        items.addElement(viewInfoItem);
        items.addElement(inviteItem);
        GameScreen.menuScene.showRing(items, playerMenuIndex, new TurnAdvancer());
    }

    /**
     * Sets pendingGift on the local player, then runs action code 100 on the local player and the
     * selected unit with value -1. In performAction this puts both units in actionState -2 without
     * freezing them, because value is -1, and sets their waitFrames to -1.
     */
    protected final void challengePlayer() {
        if (selectedPlayer == null) {
            return;
        }
        GameMidlet.player.pendingGift = true;
        performAction(1, GameMidlet.player.layer, selectedPlayer.layer, 100, -1);
    }

    /**
     * Sends request code 0 with the selected unit's layer. Nothing is sent without a selection.
     */
    protected static void sendVisitRequest() {
        if (selectedPlayer != null) {
            NetworkSender.getInstance().sendByteInt(0, selectedPlayer.layer);
        }
    }

    /**
     * The open dialog is closed first in every case, and an inviter unknown to World ends the call
     * there. Response 0 asks for confirmation through AcceptHouseInviteAction. Response 1 stores
     * the inviter in targetPlayer and switches to screen 11. Any other response does nothing more.
     */
    public static void showInvite(byte response, int playerId) {
        GameScreen.closeDialog();
        Actor invitee;
        if ((invitee = World.findUnit(playerId)) == null) {
            return;
        }
        if (response == 0) {
            GameScreen.showConfirmDialog(new StringBuffer("Bạn được ").append(invitee.label)
                    .append(" mời về nhà. Bạn có muốn đi không ?").toString(), new AcceptHouseInviteAction(playerId));
            return;
        }
        if (response == 1) {
            targetPlayer = playerId;
            Dialog.getInstance().changeScreen(11);
            GameScreen.showPvipSite();
        }
    }

    /**
     * Expects selectedPlayer to be set, since its layer and label are read directly. Chat returns
     * to this scene.
     */
    protected final void openPrivateChat() {
        ChatScreen.getInstance().openChat(selectedPlayer.layer, selectedPlayer.label);
        ChatScreen.getInstance().show(this);
    }

    /**
     * The base scene handles keys first, then the world, then the local player.
     */
    public final void handleInput() {
        super.handleInput();
        GameScreen.world.updateInput();
        GameMidlet.player.handleInput();
    }

    /**
     * The world and the message banner are drawn first so the base scene's soft keys and overlays
     * end up on top.
     */
    public final void paint(Graphics graphics) {
        paintOverlay(graphics);
        super.paint(graphics);
    }

    /**
     * Draws in layers: world background, fishing lines from activeEffects, tab names on levels 10
     * and 19, world objects, the message banner, then world effects. Each tab name is centred at
     * (227 + 48·i)·scale, so with scale 1 the first two land at x 227 and 275, at y 57.
     */
    public final void paintOverlay(Graphics graphics) {
        GameScreen.setupClip(graphics);
        GameScreen.world.paintWorld(graphics);
        if (activeEffects.size() > 0) {
            for (int i = 0; i < activeEffects.size(); i++) {
                FishingLine line = (FishingLine) activeEffects.elementAt(i);
                line.render(graphics);
            }
        }
        if (World.currentLevel == 10 || World.currentLevel == 19) {
            Graphics graphics1 = graphics;
            for (int i = 0; i < Strings.tabNames.length; i++) {
                GameScreen.font.drawString(graphics1, Strings.tabNames[i],
                        (179 + i * 48 + 48) * SoftKeyScreen.scale, 57 * SoftKeyScreen.scale, 2);
            }
        }
        GameScreen.world.paintObjects(graphics);
        Graphics graphics1 = graphics;
        CityScreen screen = this;
        GameScreen.setupClip(graphics1);
        // Only the first message in the queue is drawn; update removes it when its timer runs out.
        if (screen.messageQueue.size() != 0) {
            String s = (String) screen.messageQueue.elementAt(0);
            int s1;
            // s1 is the number of frames since the current message appeared, because messageTimer
            // starts at messageDelay and counts down. It is capped at 10 so the halving loop below
            // runs at most ten times.
            if ((s1 = screen.messageDelay - screen.messageTimer) > 10) {
                s1 = 10;
            }
            // the message slides in from the right edge during its first frames
            int s2 = GameScreen.screenWidth;
            // Each elapsed frame halves the x offset. With a 240-pixel screen the text starts at x
            // 243 (off screen), then moves to 123, 63, 33 and so on, reaching 3 once the width has
            // been shifted to zero.
            for (int s3 = 0; s3 < s1; s3++) {
                s2 >>= 1;
            }
            GameScreen.bigFont.drawString(graphics1, s, s2 + 3, 2, 0);
        }
        GameScreen.setupClip(graphics);
        World.paintEffects(graphics);
    }

    /**
     * A zoneType of -1 means the zone is full. The player is then sent home through an OK dialog,
     * and no position or zone state changes.
     */
    public final void enterZone(byte zoneId, byte zoneType, short x, short y,
                                Vector entities) {
        if (zoneType == -1) {
            GameScreen.showOkDialog("Khu vực đã đầy.", new ReturnHomeAction());
            return;
        }
        if (World.isMenuLevel(zoneId)) {
            if (SoftKeyScreen.pendingToggle) {
                InputField.visible = true;
            }
            AvatarScreen.loaded = true;
            GameScreen.instance.sizeChanged(0, 0);
        }
        // The player's position, the zone ids, the effects, the selection and the world target are
        // all reset before the level loads, so nothing from the previous zone carries over.
        GameMidlet.player.mapX = x;
        GameMidlet.player.mapY = y;
        GameScreen.clearReleasedKeys();
        CityScreen.zoneId = zoneId;
        CityScreen.zoneType = zoneType;
        activeEffects.removeAllElements();
        selectedPlayer = null;
        World.targetActor = null;
        // Level numbers are one more than the zone id: zone 0 loads level 1.
        GameScreen.world.loadLevel(zoneId + 1);
        if (GameScreen.currentScene != this) {
            super.enter();
        }
        // Type 0 entities are units and type 5 entities are flying effects. Each starts with its
        // target equal to its position so it does not walk on its first update. A unit with the
        // local player's layer is skipped so the player is not added twice. Flying effects go
        // straight into World.actors rather than through addActor.
        for (int i = 0; i < entities.size(); i++) {
            Entity entity;
            if ((entity = (Entity) entities.elementAt(i)).type == 0) {
                Unit unit = (Unit) entity;
                unit.targetX = unit.mapX;
                unit.targetY = unit.mapY;
                unit.lastFacing = unit.initState;
                unit.sortEffects();
                if (unit.layer != GameMidlet.player.layer) {
                    applyPlayerBonus(unit);
                    World.addActor(unit);
                }
            } else if (entity.type == 5) {
                FlyingEffect effect = (FlyingEffect) entity;
                effect.targetX = effect.mapX;
                effect.targetY = effect.mapY;
                World.actors.addElement(effect);
            }
        }
        // During the bus animation the position sent is the bus player's, 33 pixels higher.
        // Otherwise mapY is first moved down by one pixel, so the reported y is one more than the
        // y the server gave.
        if (BusAnimation.active) {
            sendPosition(BusAnimation.player.x, BusAnimation.player.y - 33, GameMidlet.player.initState);
        } else {
            GameMidlet.player.mapY++;
            sendCurrentPosition();
        }
        // Sends the current animation again so others in the new zone see it.
        setEmotion(GameMidlet.player.animCode);
        if (World.currentLevel == 10) {
            Camera.snapToTarget();
        }
        cmdLeft = menuButton;
        selectedPlayer = null;
        // Level 25 keeps its dialog and instead refreshes the Images layout.
        if (World.currentLevel != 25) {
            GameScreen.closeDialog();
        } else {
            Images.getInstance();
            Images.getInstance().refreshLayout();
        }
        GameScreen.instance.refresh();
    }

    /**
     * Reports the position, opens dialog screen 3 and records the index as a byte, which
     * openActionByIndex reads later.
     */
    public static void openTradeMenu(int index) {
        GameScreen.showPvipSite();
        sendCurrentPosition();
        Dialog.getInstance().changeScreen(3);
        actionIndex = (byte) index;
    }

    public static void sendRefresh() {
        NetworkSender.getInstance().sendPosition(10, -1);
    }

    /**
     * Maps the stored index to a request code: 0→3, 1→7, 2→5, 3→1. Any other value, including -1,
     * sends code 0.
     */
    public static void openActionByIndex() {
        int i = 0;
        switch (actionIndex) {
            case 0:
                i = 3;
                break;

            case 1:
                i = 7;
                break;

            case 2:
                i = 5;
                break;

            case 3:
                i = 1;
                break;
        }
        Dialog.getInstance().requestCode(i);
    }

    /**
     * Ignored while another action is pending. returnToMap and cinitclone reset pendingAction to
     * -1, while clears sets it to 0, which also blocks this call.
     */
    public static void startBattleMode(byte mode) {
        if (pendingAction != -1) {
            return;
        }
        sendCurrentPosition();
        GameScreen.showPvipSite();
        pendingAction = mode;
        Dialog.getInstance().changeScreen(8);
    }

    /**
     * Does nothing unless gameState is 9 or 11. It sets the local player's walk target to the
     * point and sends the point with the facing.
     */
    public static void sendPosition(int x, int y, int dir) {
        if (GameMidlet.gameState != 9 && GameMidlet.gameState != 11) {
            return;
        }
        GameMidlet.player.targetX = x;
        GameMidlet.player.targetY = y;
        NetworkSender.getInstance().sendItemUse(x, y, dir);
    }

    /**
     * Reports the spot where the player already stands, using initState as the facing.
     */
    public static void sendCurrentPosition() {
        sendPosition(GameMidlet.player.mapX, GameMidlet.player.mapY,
                GameMidlet.player.initState);
    }

    /**
     * Queues a move for another unit. speed is forced to 0 when interaction is disabled, and the
     * local player's own id is ignored. A frozen unit with actionState 0 is unfrozen and placed on
     * its new tile first. State -3 is reset to 0, and idleTimer -1 stops idling before the
     * waypoint is added.
     */
    public static void attackPlayer(int id, int x, int y, int speed) {
        if (GameScreen.noInteraction) {
            speed = 0;
        }
        Unit unit = World.findUnit(id);
        if (id == GameMidlet.player.layer) {
            return;
        }
        if (unit != null) {
            if (unit.frozen && unit.actionState == 0) {
                unit.frozen = false;
                unit.tryEnterTile(x, y);
            }
            if (unit.state == -3) {
                unit.state = 0;
            }
            unit.idleTimer = -1;
            unit.waypoints.addElement(new Move(x, y, speed));
        }
    }

    /**
     * Any unit already holding the same layer is removed first, so one id never has two actors.
     * The new unit starts frozen until attackPlayer receives its first move while actionState is
     * 0.
     */
    public final void addPlayer(Unit unit) {
        applyPlayerBonus(unit);
        unit.sortEffects();
        unit.setPosition(unit.mapX, unit.mapY);
        unit.frozen = true;
        Unit other;
        if ((other = World.findUnit(unit.layer)) != null) {
            World.actors.removeElement(other);
        }
        World.addActor(unit);
    }

    /**
     * Copies the level from the effect sprite that ItemTable finds with key 50. If none is found,
     * the unit's level is left as it is.
     */
    private static void applyPlayerBonus(Unit unit) {
        AnimatedSprite sprite;
        if ((sprite = ItemTable.findEffectSprite(unit.effects, 50)) != null) {
            unit.level = sprite.level;
        }
    }

    /**
     * Clears the unit's trap, sets isLeader, and removes its fishing line from activeEffects so
     * update and paintOverlay stop touching it. Unknown ids are ignored.
     */
    public static void removePlayerEffects(int id) {
        Unit unit;
        if ((unit = World.findUnit(id)) != null) {
            unit.clearTrap();
            unit.isLeader = true;
            FishingLine line;
            if ((line = FishingScene.findRod(id)) != null) {
                activeEffects.removeElement(line);
            }
        }
    }

    /**
     * Opens the chat input bar for the event code before the base scene handles it.
     */
    public final void onEvent(int i) {
        ChatInputBar.getInstance().openChat(i, this);
        super.onEvent(i);
    }

    /**
     * Blank text is dropped. Text containing "dmw" anywhere goes privately to the selected unit,
     * or nowhere if none is selected. Text starting with "ptw" or "gjm", sent while the selected
     * unit has chat bubble lines, goes privately with those lines appended: "ptw" with lines a and
     * b becomes "ptw ( a b).". Everything else, including those prefixes without a usable bubble,
     * is sent as public chat.
     */
    public final void sendChat(String s) {
        if (s.trim().equals("")) {
            return;
        }
        if (s.indexOf("dmw") != -1) {
            if (selectedPlayer != null) {
                Dialog.getInstance().sendMessage(selectedPlayer.layer, s);
            }
            return;
        }
        if (s.indexOf("ptw") == 0 || s.indexOf("gjm") == 0) {
            if (selectedPlayer != null) {
                String s1 = s;
                if (selectedPlayer.effect != null && selectedPlayer.effect.lines != null) {
                    String s2 = new StringBuffer(String.valueOf(s1)).append(" (").toString();
                    for (int i = 0; i < selectedPlayer.effect.lines.length; i++) {
                        s2 = new StringBuffer(String.valueOf(s2)).append(" ")
                                .append(selectedPlayer.effect.lines[i]).toString();
                    }

                    String s3 = new StringBuffer(String.valueOf(s2)).append(").").toString();
                    Dialog.getInstance().sendMessage(selectedPlayer.layer, s3);
                    return;
                }
            }
        }
        NetworkSender.getInstance().sendChat(s);
    }

    /**
     * Dropped on levels 24 and 53, and for ids World does not know. The bubble is created on first
     * use with 100 as its first argument and style 1 for ids of 2,000,000,000 and above. Later
     * messages reuse it. Only ids below that limit are also written to the chat log as "label:
     * text".
     */
    public static void receiveMessage(int id, String s) {
        if (World.currentLevel == 24 || World.currentLevel == 53) {
            return;
        }
        Actor actor;
        if ((actor = World.findUnit(id)) == null) {
            return;
        }
        if (actor.effect == null) {
            actor.effect = new ChatBubble(100, s, (byte) (id >= 2000000000 ? 1 : 0));
        } else {
            actor.effect.setText(100, s);
        }
        if (id < 2000000000) {
            ChatScreen chat = ChatScreen.getInstance();
            String s1 = new StringBuffer(String.valueOf(actor.label)).append(": ").append(s).toString();
            chat.currentChat.addText(s1);
        }
    }

    /**
     * Sends code 101 only when a unit is selected and idle (actionState 0). performAction handles
     * 101 when the server answers.
     */
    protected static void sendKiss() {
        if (selectedPlayer != null && selectedPlayer.actionState == 0) {
            NetworkSender.getInstance().sendIntShort(selectedPlayer.layer, 101);
        } else {
            return;
        }
    }

    /**
     * Needs a selection. It opens a purchase dialog with the item's two price values and send and
     * detail actions.
     */
    public static void showShopItem(int id) {
        if (selectedPlayer == null) return;
        ItemDef2 item = ItemTable.getItem(id);
        GameScreen.showPurchaseDialog(item.values[0], item.values[1], new SendAction(item),
                new SendDetailAction(item), null);
    }

    /**
     * Stops with a message when the local balance from getStat is zero or less. It expects
     * selectedPlayer to be set, because its layer is read without a check.
     */
    protected static void buyItem(int itemId) {
        if (GameMidlet.player.getStat() <= 0) {
            GameScreen.showMessage("Bạn không đủ tiền");
            return;
        }
        NetworkSender.getInstance().sendIntShort(selectedPlayer.layer, itemId);
    }

    /**
     * A result of -1 carries an error message. Any other result is passed on as the action code of
     * a mode 1 interaction.
     */
    public final void onRequestResult(int fromId, int toId, int result, String message, int value) {
        if (result == -1) {
            GameScreen.showMessage(message);
            return;
        }
        performAction(1, fromId, toId, result, value);
    }

    /**
     * On success, the sender's new balance is applied only when the local player sent the gift:
     * giftType 1 sets the main stat, and giftType 2 sets stats[2]. The result is then used as the
     * gifted item id in mode 0.
     */
    public final void onGiftResult(int fromId, int toId, int result, String message, int value,
                                   int giftType) {
        if (result == -1) {
            GameScreen.showMessage(message);
            return;
        } else {
            if (fromId == GameMidlet.player.layer) {
                if (giftType == 1) {
                    GameMidlet.player.setStat(value);
                } else if (giftType == 2) {
                    GameMidlet.player.stats[2] = value;
                }
            }
            performAction(0, fromId, toId, result, 0);
            return;
        }
    }

    /**
     * Links two units for a shared animation and does nothing if either is unknown. Both point
     * targetId at the initiator, and allyId links from to to. Mode 1 runs interaction codes 0,
     * 100, 101 and 102. Any other mode treats action as an item id being given. Both units'
     * animations are saved and restarted at the end.
     */
    private void performAction(int mode, int fromId, int toId, int action, int value) {
        Unit from = World.findUnit(fromId);
        Unit to = World.findUnit(toId);
        if (from == null || to == null) {
            return;
        }
        from.allyId = to.layer;
        from.targetId = from.layer;
        to.targetId = from.layer;
        to.allyId = to.layer;
        // When the local player initiates, it walks to a point 15 pixels beside the target on its
        // own side. From x 100 to a target at 200 it stops at 185; from x 300 it stops at 215.
        if (fromId == GameMidlet.player.layer) {
            GameMidlet.player.targetY = to.mapY;
            int j;
            if (GameMidlet.player.mapX < to.mapX) {
                j = to.mapX - 15;
            } else {
                j = to.mapX + 15;
            }
            GameMidlet.player.targetX = j;
            sendPosition(j, to.mapY, GameMidlet.player.initState);
        }
        // When the local player is the target, it stays in place and sends a facing chosen from
        // the initiator's initState.
        if (toId == GameMidlet.player.layer) {
            sendPosition(GameMidlet.player.mapX, GameMidlet.player.mapY,
                    (from.initState == 0) ? (int) Actor.DEFAULT_STATE : 0);
        }
        // idleTimer -1 keeps the target from idling out of the interaction.
        if (mode == 1) {
            to.idleTimer = -1;
            switch (action) {
                case 0:
                    from.actionState = -3;
                    to.actionState = -3;
                    addMessage(new StringBuffer(String.valueOf(from.label)).append(" tặng hoa rơi cho ")
                            .append(to.label).toString());
                    break;

                // Any value other than -1 freezes both units. The value becomes the frames both
                // wait, cast to short.
                case 100:
                    if (to.actionState != -2) {
                        to.actionState = -2;
                    }
                    if (from.actionState != -2) {
                        from.actionState = -2;
                    }
                    if (value != -1) {
                        from.frozen = true;
                        to.frozen = true;
                    }
                    to.waitFrames = from.waitFrames = (short) value;
                    break;

                case 101:
                    from.actionState = 12;
                    to.actionState = 12;
                    to.waitFrames = from.waitFrames = (short) value;
                    break;

                case 102:
                    from.actionState = 12;
                    to.actionState = 12;
                    to.waitFrames = from.waitFrames = (short) value;
                    addMessage(new StringBuffer(String.valueOf(from.label)).append(" ")
                            .append("Tặng quà").append(" ").append(to.label).toString());
                    break;
            }
        } else {
            from.actionState = 9;
            to.actionState = 8;
            to.idleTimer = -1;
            to.pendingId = action;
            ItemDef2 item = ItemTable.getItem((short) action);
            addMessage(new StringBuffer(String.valueOf(from.label)).append(" ")
                    .append("tặng").append(" ").append(item.name).append(" ")
                    .append("cho").append(" ").append(to.label).toString());
        }
        to.savedAnim = to.animCode;
        to.animTimer = 0;
        from.savedAnim = from.animCode;
        from.animTimer = 0;
    }

    /**
     * Applies the item held in pendingId. If the unit has no effect in that item's category, a new
     * reference is added and the list is sorted again. Otherwise the existing reference is
     * switched to the new item in place.
     */
    public static void mergePlayerItems(Unit unit) {
        ItemDef2 item = ItemTable.getItem(unit.pendingId);
        EffectRef ref;
        if ((ref = ItemTable.findEffect(item.category, unit.effects)) == null) {
            unit.addEffect(new EffectRef((short) unit.pendingId));
            unit.sortEffects();
            return;
        }
        ref.itemId = (short) unit.pendingId;
    }

    /**
     * Null is ignored. While the friend list is not loaded, the request is parked: a cancel is
     * sent, the unit is stored in selectedPlayer and NeighborRegistry.pendingAction is set to 1. A
     * unit already on the list only gets a message. Otherwise the request is sent and a waiting
     * message is shown.
     */
    public static void requestFriend(Unit unit) {
        if (unit == null) {
            return;
        }
        if (NeighborRegistry.items == null) {
            NetworkSender2.getInstance().sendCancel();
            selectedPlayer = unit;
            NeighborRegistry.pendingAction = 1;
            GameScreen.showPvipSite();
            return;
        }
        if (NeighborRegistry.findById(unit.layer) != null) {
            GameScreen.showMessage("Người này đã là bạn của bạn.");
            return;
        }
        NetworkSender.getInstance().sendInt(unit.layer);
        GameScreen.showMessage(new StringBuffer("Xin chờ ").append(unit.label).append("  ")
                .append("Đồng ý").toString());
    }

    /**
     * Adds an accept or decline text box to the chat screen. overlayFrames is raised only when the
     * chat screen is not already showing.
     */
    public final void askFriendship(Unit from, String text) {
        ScrollTextBox box = new ScrollTextBox("Kết bạn", -2,
                new MenuItem("Đồng ý", new BecomeFriendAction(from)),
                new MenuItem("Từ chối", new DeclineFriendAction(from)), false);
        box.addText(text);
        box.needsRedraw = true;
        ChatScreen.getInstance().addChat(box);
        if (!(GameScreen.currentScene == ChatScreen.getInstance())) {
            BaseScene.overlayFrames++;
        }
    }

    /**
     * When flag is set, the neighbour cache is cleared before the message is shown.
     */
    public static void showNotice(boolean flag, String msg) {
        if (flag) {
            NeighborRegistry.clearCache();
        }
        GameScreen.showMessage(msg);
    }

    /**
     * Shows the waiting alert, then sends the selected unit's layer. selectedPlayer must be set.
     */
    protected static void sendPrompt() {
        GameScreen.showAlert("Xin chờ");
        NetworkSender.getInstance().sendCode(selectedPlayer.layer);
    }

    /**
     * Removes the effect linked to the item from another unit. Calls about the local player and
     * unknown ids are ignored.
     */
    public static void removeLinkedItem(int id, int itemId) {
        if (id == GameMidlet.player.layer) {
            return;
        }
        Unit unit;
        if ((unit = World.findUnit(id)) != null) {
            EffectRef ref;
            if ((ref = ItemTable.findEffectRefByItem(unit.effects, itemId)) != null) {
                unit.effects.removeElement(ref);
            }
        }
    }

    /**
     * Sets up the scroll pad around the grid before it opens. With cellSize 20, 5 columns and 30
     * cells, the pad starts at centerX−51 and centerY−66. The content is 100 by 120 pixels and the
     * viewport 102 by 110. Rows come from integer division, so with 31 cells the content is still
     * 6 rows tall.
     */
    public final void showAreaSelect(int[] cells) {
        AreaSelectScreen area = AreaSelectScreen.getInstance();
        int[] cells2 = cells;
        AreaSelectScreen area2 = area;
        area.cells = cells2;
        GameScreen.scrollPad.setup(
                GameScreen.centerX - (area2.cellSize * area2.cols + 10) / 2 + 4,
                GameScreen.centerY - area2.cellSize * 7 / 2 + 4, area2.cellSize, area2.cellSize,
                area2.cols * area2.cellSize,
                area2.cells.length / area2.cols * area2.cellSize,
                area2.cellSize * area2.cols + 2,
                area2.cellSize * 7 - 30, cells2.length);
        AreaSelectScreen.getInstance().open(this);
    }

    /**
     * localItems must be stored before showPlayerDetail, which reads it to build the local
     * inventory tab.
     */
    public final void setPlayerList(Vector list) {
        GameMidlet.localItems = list;
        showPlayerDetail(GameMidlet.player, GameMidlet.playerStats);
    }

    /**
     * Items in category -1 toggle the unit's linked animal. Using the current lastItem again
     * removes the animal, and lastItem resets only if the animal was found. A different item is
     * set and its unit id is sent. Items in other categories toggle an effect reference: one
     * already worn is removed, otherwise it replaces the old one and the list is sorted again.
     */
    public static void useItem(int id, short itemId) {
        Unit unit;
        if ((unit = World.findUnit(id)) == null) {
            return;
        }
        ItemDef2 item = ItemTable.getItem(itemId);
        if (item.category == -1) {
            if (unit.lastItem == itemId) {
                FarmAnimal animal;
                if ((animal = World.findMonsterById(unit.layer)) != null) {
                    World.actors.removeElement(animal);
                    unit.lastItem = -1;
                }
            } else {
                unit.setItem(itemId);
                PacketSender2.getInstance().sendId(unit.layer);
            }
        } else {
            EffectRef ref;
            if ((ref = ItemTable.findEffectRefByItem(unit.effects, itemId)) != null) {
                unit.effects.removeElement(ref);
            } else {
                unit.replaceEffect(new EffectRef(itemId));
                unit.sortEffects();
            }
        }
        // For the local player, an open shop grid is closed through its right command. localItems
        // is then cleared, so setPlayerList must run again before the local detail view is
        // rebuilt.
        if (id == GameMidlet.player.layer) {
            if (GameScreen.currentScene == ShopGridScreen.getInstance()) {
                ShopGridScreen.getInstance().cmdRight.action.perform();
            }
            GameMidlet.localItems = null;
            GameScreen.closeDialog();
        }
    }

    /**
     * For the local player, each of the six stats shows a floating difference before the stored
     * stats are replaced. For another unit, the open dialog is closed and that unit's detail view
     * opens, if World knows it.
     */
    public final void updateStats(int id, Stats stats) {
        if (id == GameMidlet.player.layer) {
            showStatChange(GameMidlet.playerStats.level, stats.level);
            showStatChange(GameMidlet.playerStats.attack, stats.attack);
            showStatChange(GameMidlet.playerStats.defense, stats.defense);
            showStatChange(GameMidlet.playerStats.stamina, stats.stamina);
            showStatChange(GameMidlet.playerStats.luck, stats.luck);
            showStatChange(GameMidlet.playerStats.agility, stats.agility);
            GameMidlet.playerStats = stats;
            return;
        }
        GameScreen.closeDialog();
        Unit unit;
        if ((unit = World.findUnit(id)) != null) {
            showPlayerDetail(unit, stats);
        }
    }

    /**
     * Keeps only buffs whose kind matches category. Each button gets its index in the filtered
     * list, not its index in ItemTable.buffs.
     */
    public final void showItemCategory(String title, int category) {
        Vector matches = new Vector();
        for (int i = 0; i < ItemTable.buffs.size(); i++) {
            Buff buff;
            if ((buff = (Buff) ItemTable.buffs.elementAt(i)).kind == category) {
                matches.addElement(buff);
            }
        }
        Vector entries = new Vector();
        for (int i = 0; i < matches.size(); i++) {
            int index = i;
            Buff buff = (Buff) matches.elementAt(index);
            entries.addElement(new ItemButton("", new UseItemAction2(this, buff), buff, index));
        }
        ShopGridScreen.getInstance().enter();
        ShopGridScreen.getInstance().init(new String[]{title}, new Vector[]{entries}, null);
    }

    /**
     * Nothing is sent until the player confirms the purchase.
     */
    protected static void confirmPurchase(Buff buff) {
        GameScreen.showConfirmDialog("Bạn có muốn mua không?",
                new SendRequestAction(buff));
    }

    /**
     * The dialog closes even when the buff id is unknown. Buffs of kind 5 also send the local
     * layer. value becomes the new balance.
     */
    public static void consumeItem(short itemId, int value) {
        GameScreen.closeDialog();
        Buff buff;
        if ((buff = Buff.findBuff(ItemTable.buffs, itemId)) != null) {
            if (buff.kind == 5) {
                PacketSender2.getInstance().sendId(GameMidlet.player.layer);
            }
            GameMidlet.player.setStat(value);
        }
    }

    /**
     * Applies the mode locally first, then sends it as an int.
     */
    public static void setMode(byte mode) {
        GameMidlet.player.setState(mode);
        PacketSender2.getInstance().sendInt((int) mode);
    }

    /**
     * Emotions are sent as the code plus 100 so applyPlayerAction can tell them from states.
     * Emotion 4 goes out as 104 and is shown again as animation 4.
     */
    public static void setEmotion(int i) {
        GameMidlet.player.setAnimCode(i);
        GameMidlet.player.savedAnim = GameMidlet.player.animCode;
        GameMidlet.player.animTimer = 0;
        PacketSender2.getInstance().sendInt(i + 100);
    }

    /**
     * action is a byte, so only 100 to 127 decode as emotions, meaning animation codes 0 to 27.
     * Lower values are states. Unknown ids are ignored.
     */
    public static void applyPlayerAction(int id, byte action) {
        Unit unit;
        if ((unit = World.findUnit(id)) != null) {
            if (action >= 100) {
                unit.setAnimCode(action - 100);
                unit.savedAnim = unit.animCode;
                unit.animTimer = 0;
                return;
            }
            unit.setState(action);
        }
    }

    /**
     * Needs a selection. The grid must be initialised with the gift items before the two extra
     * price entries are added to its current tab, and loadTab then shows the combined list.
     */
    protected final void showGiftShop() {
        if (selectedPlayer == null) {
            return;
        }
        ShopMenu.getInstance().loadItems(8, selectedPlayer);
        ShopMenu.getInstance().collectItems(3, selectedPlayer);
        Vector entries = new Vector();
        for (int i = 0; i < ShopMenu.getInstance().items.size(); i++) {
            int i1 = i;
            ItemDef2 item = (ItemDef2) ShopMenu.getInstance().items.elementAt(i);
            entries.addElement(new GiftItemMenuEntry("Tặng quà", new ShowGiftItemAction(item), item, i1));
        }
        ShopGridScreen.getInstance().enter();
        ShopGridScreen.getInstance().init(new String[]{"Mua vật phẩm"}, new Vector[]{entries}, null);
        String[] labels = {"10.000", "2.000"};
        // The two extra entries use action codes 0 and 102, matched by index to the labels
        // "10.000" and "2.000".
        byte[] bytes1 = new byte[2];
        bytes1[1] = 102;
        byte[] actions = bytes1;
        for (int i = 0; i < 2; i++) {
            int i1 = i;
            ShopItemEntry entry = new ShopItemEntry("", new SelectPartAction(i1, actions), i1,
                    labels);
            ShopGridScreen.getInstance().tabItems[ShopGridScreen.currentTab].addElement(entry);
        }
        ShopGridScreen.getInstance().loadTab();
    }

    /**
     * Opens only while the local player is idle (actionState 0). When the world target is a flying
     * effect (type 5), its amount is sent instead and no menu opens. The menu holds six fixed
     * entries followed by one entry per trade offer, and starts at menuIndex.
     */
    protected final void showMainMenu() {
        if (GameMidlet.player.actionState != 0) {
            return;
        }
        if (World.targetActor != null && World.targetActor.type == 5) {
            NetworkSender.getInstance().sendByteZeroInt(((FlyingEffect) World.targetActor).amount);
            return;
        }
        Vector items = new Vector();
        MenuItem actionItem = ItemListMenu.createButton("Hành động", new ActionMenuAction(this), 1);
        MenuItem emoteItem = ItemListMenu.createButton("Cảm xúc", new EmotionMenuAction(this), 0);
        MenuItem tradeItem = ItemListMenu.createButton("Giao dịch", new TradeMenuAction(this), 20);
        MenuItem selfItem = ItemListMenu.createButton("Bản thân", new OpenMenuAction(), 17);
        items.addElement(ItemListMenu.createButton("Bạn bè", new OpenFriendListAction(), 18));
        items.addElement(eventButton);
        items.addElement(actionItem);
        items.addElement(emoteItem);
        items.addElement(tradeItem);
        items.addElement(selfItem);
        if (tradeOffers.size() > 0) {
            for (int i = 0; i < tradeOffers.size(); i++) {
                Item item = (Item) tradeOffers.elementAt(i);
                items.addElement(new ListItemEntry(item.name, new SelectItemAction(item), item));
            }
        }
        GameScreen.menuScene.showRing(items, menuIndex, new SaveMainMenuIndexAction());
    }

    /**
     * ids is filled in step with the item entries. The exit button added last has no id, so ids is
     * one shorter than the item list, or null when there are no owned items or the level is 25.
     */
    protected final void showItemList() {
        Vector items = new Vector();
        short[] ids = null;
        if (World.currentLevel != 25 && ownedItems != null && ownedItems.size() > 0) {
            ids = new short[ownedItems.size()];
            for (int i = 0; i < ownedItems.size(); i++) {
                int i1 = i;
                Item item = (Item) ownedItems.elementAt(i);
                ids[i] = item.id;
                items.addElement(new MenuItem(item.name, new SelectIndexAction(i1)));
            }
        }
        items.addElement(exitButton);
        GameScreen.menuScene.showRingWithAngles(items, ids);
    }

    /**
     * Four gesture entries with labels from Strings.menuLabels. The third argument to createButton
     * runs from 7 to 10.
     */
    protected final void showActionMenu() {
        Vector items = new Vector();
        for (int i = 0; i < 4; i++) {
            items.addElement(ItemListMenu.createButton(Strings.menuLabels[i], new GestureAction(i),
                    i + 7));
        }
        GameScreen.menuScene.showRing(items, actionMenuIndex, new RememberSkillMenuIndexAction());
    }

    /**
     * Nine emotion codes from 4 to 12. Each entry gets its index into this array, and
     * ShowEmotionAction reads the array with it.
     */
    protected final void showEmotionMenu() {
        byte[] bytes = {4, 5, 6, 7, 8, 9, 10, 11, 12};
        Vector items = new Vector();
        for (int i = 0; i < bytes.length; i++) {
            int i1 = i;
            items.addElement(new DualItemIcon("", new ShowEmotionAction(i1, bytes), bytes, i1));
        }
        GameScreen.menuScene.showRing(items, emotionMenuIndex, new NextPageAction());
    }

    /**
     * Actors are updated only while a level is loaded (currentLevel is not -1).
     */
    public final void update() {
        if (World.currentLevel != -1) {
            GameScreen.world.updateActors();
        }
        CityScreen screen = this;
        // With a target, the middle key becomes trade only for a selected unit above layer
        // 2,000,000,000 when the target is not a flying effect. The right key takes the shared
        // level-title item, and that item's label is overwritten with the target unit's name, cut
        // to ten characters plus "..". For example, "abcdefghijkl" shows as "abcdefghij..".
        if (World.targetActor != null) {
            if (selectedPlayer != null && World.targetActor.type != 5
                    && selectedPlayer.layer > 2000000000) {
                screen.cmdMid = screen.tradeButton;
            } else {
                screen.cmdMid = null;
            }
            screen.cmdRight = World.levelTitle;
            if (World.targetActor.type == 0) {
                screen.cmdRight.label = ((Unit) World.targetActor).label;
                if (screen.cmdRight.label.length() > 10) {
                    screen.cmdRight.label = new StringBuffer(String.valueOf(screen.cmdRight.label.substring(0, 10))).append("..").toString();
                }
            }
        }
        // Once the target is gone, both keys are cleared, but only if the right key still holds
        // the level title, so other right-key items stay. The middle key then falls back to
        // chooseButton.
        if (World.targetActor == null && screen.cmdRight == World.levelTitle) {
            screen.cmdRight = null;
            screen.cmdMid = null;
        }
        if (cmdMid == null) {
            cmdMid = chooseButton;
        }
        if (activeEffects.size() > 0) {
            for (int i = 0; i < activeEffects.size(); i++) {
                ((FishingLine) activeEffects.elementAt(i)).update();
            }
        }
        CityScreen screen2 = this;
        // Each banner stays for messageDelay frames (60). When the timer reaches zero, the first
        // message is removed and the timer restarts only if more are waiting, so an empty queue
        // leaves it at zero for addMessage.
        if (messageTimer > 0) {
            screen2.messageTimer--;
            if (screen2.messageTimer == 0) {
                if (screen2.messageQueue.size() > 0) {
                    screen2.messageQueue.removeElementAt(0);
                }
                if (screen2.messageQueue.size() > 0) {
                    screen2.messageTimer = screen2.messageDelay;
                }
            }
        }
    }

    /**
     * The local player is matched by layer first because it may not be listed in World.
     */
    public static void setPlayerFlag(int id, byte flag) {
        if (id == GameMidlet.player.layer) {
            GameMidlet.player.weapon = flag;
            return;
        }
        Unit unit;
        if ((unit = World.findUnit(id)) != null) {
            unit.weapon = flag;
        }
    }

    /**
     * Finds the first flying effect whose amount equals targetId. If the unit is known, the effect
     * flies to it in state 1. Otherwise it goes to state 3. Either way the timer restarts and
     * velocity becomes 6. An unknown targetId does nothing.
     */
    public static void completeJob(int targetId, int unitId) {
        FlyingEffect found = null;
        int i2;
        for (i2 = 0; i2 < World.actors.size(); i2++) {
            Entity entity;
            FlyingEffect effect;
            if ((entity = (Entity) World.actors.elementAt(i2)).type == 5
                    && (effect = (FlyingEffect) entity).amount == targetId) {
                found = effect;
                break;
            }
        }
        FlyingEffect effect2 = found;
        if (found != null) {
            FlyingEffect effect3 = effect2;
            Entity entity;
            if ((entity = World.findUnit(unitId)) != null) {
                effect3.targetX = entity.mapX;
                effect3.targetY = entity.mapY;
                effect3.state = 1;
                effect3.timer = 0;
            } else {
                effect3.timer = 0;
                effect3.state = 3;
            }
            effect3.velocity = 6;
        }
    }

    /**
     * Creates a flying effect that always targets (x, y). Unit id -2 places it there at once in
     * state 2. A known unit makes it start at that unit and fly in state 0 at velocity 6. An
     * unknown unit places it at (x, y) in state 4 with timer 100 and no velocity. The actor list
     * is sorted by y afterwards so drawing order stays correct.
     */
    public static void addJob(byte kind, int unitId, short itemId, int count, short x,
                              short y) {
        FlyingEffect newEffect = new FlyingEffect(kind, itemId, count);
        short y2 = y;
        short x2 = x;
        int id = unitId;
        FlyingEffect effect = newEffect;
        if (id == -2) {
            effect.mapX = x2;
            effect.mapY = y2;
            effect.state = 2;
        } else {
            Entity entity;
            if ((entity = World.findUnit(id)) != null) {
                effect.mapX = entity.mapX;
                effect.mapY = entity.mapY;
                effect.state = 0;
                effect.velocity = 6;
                effect.timer = 0;
            } else {
                effect.state = 4;
                effect.mapX = x2;
                effect.mapY = y2;
                effect.timer = 100;
                effect.velocity = 0;
            }
        }
        effect.targetX = x2;
        effect.targetY = y2;
        World.actors.addElement(newEffect);
        World.sortByY(World.actors);
    }

    /**
     * The spawner list is created on first use.
     */
    public static void addListener(MapObject listener) {
        if (World.spawners == null) {
            World.spawners = new Vector();
        }
        World.spawners.addElement(listener);
    }

    /**
     * Replaces the unit's queued orders and resets its retry count. Unknown ids are ignored.
     */
    public static void setPlayerItems(int id, Vector items) {
        Unit unit;
        if ((unit = World.findUnit(id)) != null) {
            unit.queuedOrders = items;
            unit.retryCount = 0;
        }
    }

    /**
     * Sets every static to 0 or null, including the instance. This differs from cinitclone:
     * pendingAction and actionIndex become 0 instead of -1, and activeEffects becomes null instead
     * of empty. cinitclone restores those values.
     */
    public static void clears() {
        instance = null;
        zoneId = 0;
        zoneType = 0;
        effectImage = null;
        iconSprite = null;
        pendingAction = 0;
        selectedPlayer = null;
        actionIndex = 0;
        menuIndex = 0;
        actionMenuIndex = 0;
        emotionMenuIndex = 0;
        playerMenuIndex = 0;
        barImage = null;
        activeEffects = null;
        pendingTarget = 0;
        ownedItems = null;
        tradeOffers = null;
        targetPlayer = 0;
        sizeTable = null;
    }

    /**
     * The timer is started only when no banner is showing, so a new message waits behind the
     * current one instead of cutting it short.
     */
    private void addMessage(String s) {
        messageQueue.addElement(s);
        if (messageTimer == 0) {
            messageTimer = messageDelay;
        }
    }

    public static void setPlayerValue(int id, short icon) {
        Unit unit;
        if ((unit = World.findUnit(id)) != null) {
            unit.headIcon = icon;
        }
    }

    /**
     * An empty list opens no menu. Otherwise the ring starts at the first entry and its close
     * action does nothing.
     */
    public static void showList(Vector items) {
        if (items.size() == 0) {
            return;
        }
        Vector entries = new Vector();
        for (int i = 0; i < items.size(); i++) {
            Item item = (Item) items.elementAt(i);
            entries.addElement(new IconButton(item.name, new SelectItemAction(item), item));
        }
        GameScreen.menuScene.showRing(entries, 0, new NoOpAction());
    }

    /**
     * The bar image is drawn centred at the top (anchor 17 is TOP|HCENTER), two pixels below y.
     * The fill width is percent of the image width minus 4·scale, clamped to that range. With a
     * 60-pixel image and scale 1: 50 gives 28, 150 gives 56, and -10 gives 0.
     */
    public static void drawProgressBar(Graphics graphics, String s, int x, int y,
                                       int percent) {
        graphics.drawImage(barImage, x, y + 2, 17);
        int barWidth = barImage.getWidth() - 4 * SoftKeyScreen.scale;
        int fillWidth;
        if ((fillWidth = percent * barWidth / 100) > barWidth) {
            fillWidth = barWidth;
        }
        if (fillWidth < 0) {
            fillWidth = 0;
        }
        GameScreen.font.drawString(graphics, s,
                x - 32 * SoftKeyScreen.scale, y + 4 * SoftKeyScreen.scale - GameScreen.font.getHeight() / 2, 1);
        // Three boxes form the fill: the main band 4·scale tall, a line one scale unit lower, and
        // a one-pixel edge at the end of the fill. All three start 27·scale left of x.
        ListPanel.fillBox(x - 27 * SoftKeyScreen.scale, y + 4 * SoftKeyScreen.scale - 1, fillWidth,
                4 * SoftKeyScreen.scale, 47084, graphics);
        ListPanel.fillBox(x - 27 * SoftKeyScreen.scale, y + 5 * SoftKeyScreen.scale - 1, fillWidth,
                1 * SoftKeyScreen.scale, 8575990, graphics);
        ListPanel
                .fillBox(x - 27 * SoftKeyScreen.scale + fillWidth, y + 4 * SoftKeyScreen.scale - 1, 1,
                        4 * SoftKeyScreen.scale, 13379, graphics);
        // The number is placed past the bar by the width of "100", so up to three digits fit
        // without hitting it.
        GameScreen.font
                .drawString(
                        graphics,
                        new StringBuffer(String.valueOf(percent)).toString(),
                        x + 29 * SoftKeyScreen.scale + GameScreen.font.stringWidth("100"),
                        y + 4 * SoftKeyScreen.scale - GameScreen.font.getHeight() / 2, 1);
    }

    /**
     * Shows the change above the player only when the value changed. Going from 5 to 8 shows "+3";
     * going from 8 to 5 shows "-3", the minus coming from the number itself.
     */
    private static void showStatChange(int i, int i2) {
        if (i != i2) {
            GameScreen.addFloatingText(new StringBuffer(String.valueOf(i2 - i > 0 ? "+"
                            : "")).append(i2 - i).toString(), GameMidlet.player.mapX,
                    GameMidlet.player.mapY - 40, 0, -1);
        }
    }

    /**
     * Each option carries the player id, the kind and its own index to ChoiceAction.
     */
    public static void showChoiceMenu(int playerId, int kind, String title, String[] options) {
        Vector items = new Vector();
        for (int i = 0; i < options.length; i++) {
            int index = i;
            items.addElement(new MenuItem(options[index], new ChoiceAction(playerId, kind,
                    index)));
        }
        GameScreen.showMenuDialog(title, items);
    }

    /**
     * Ignored while the shop grid is already showing.
     */
    public static void showShopMenu(byte type, int group, String handle, short[] itemIds,
                                    int price, String[] slots, String[] prices) {
        if (GameScreen.currentScene == ShopGridScreen.getInstance()) {
            return;
        }
        Vector items = new Vector();
        Vector entries = new Vector();
        // For type 0, without an id list the shop takes every item whose type equals group and
        // that has a positive first or second value. With a list it takes exactly those entries.
        // Group 99 labels each entry "Quay số" instead of "Mua".
        if (type == 0) {
            if (itemIds == null || itemIds.length == 0) {
                for (int i2 = 0; i2 < ItemTable.entries.length; i2++) {
                    ItemDef2 item;
                    if ((item = ItemTable.entries[i2]) != null
                            && (item.values[0] > 0 || item.values[1] > 0) && group == item.type) {
                        items.addElement(item);
                    }
                }
            } else {
                for (int i2 = 0; i2 < itemIds.length; i2++) {
                    items.addElement(ItemTable.entries[itemIds[i2]]);
                }
            }
            for (int i2 = 0; i2 < items.size(); i2++) {
                int index = i2;
                ItemDef2 item = (ItemDef2) items.elementAt(index);
                entries.addElement(new ShopItemMenuEntry(
                        group == 99 ? "Quay số" : "Mua", new SpinAction(group, price, item,
                        slots, index), item, index, price));
            }
        } else {
            for (int i2 = 0; i2 < itemIds.length; i2++) {
                int index = i2;
                entries.addElement(new IconMenuItem("", new ConfirmMenuChoiceAction(prices, index, price,
                        group), itemIds, index, slots));
            }
        }
        // The grid opens only when there is at least one entry, but the dialog is closed either
        // way.
        if (entries.size() > 0) {
            ShopGridScreen.getInstance().enter();
            ShopGridScreen.getInstance().init(new String[]{handle}, new Vector[]{entries}, null);
        }
        GameScreen.closeDialog();
    }

    /**
     * Builds the detail view from a copy of the unit, keeping only effects whose item exists and
     * is not in category 30, 40 or 50. The passed unit's effects list is not changed.
     */
    public final void showPlayerDetail(Unit player, Stats stats) {
        Unit copy;
        (copy = new Unit()).label = player.label;
        copy.setStat(player.getStat());
        copy.layer = player.layer;
        copy.lastItem = player.lastItem;
        copy.weapon = player.weapon;
        for (int i = 0; i < player.effects.size(); i++) {
            EffectRef ref;
            ItemDef2 item;
            if ((item = ItemTable.getItem((ref = (EffectRef) player.effects.elementAt(i)).itemId)) != null
                    && item.category != 30 && item.category != 40 && item.category != 50) {
                copy.addEffect(ref);
            }
        }
        Vector vector = new Vector();
        Vector vector1 = new Vector();
        for (int i = 0; i < copy.effects.size(); i++) {
            int i1 = i;
            EffectRef ref;
            ItemDef2 item = ItemTable.getItem((ref = (EffectRef) copy.effects.elementAt(i1)).itemId);
            int layer;
            // For the local player, vector1 gets one entry per effect, or null for fixed
            // categories, so it stays aligned by index with vector for the lane added later.
            if ((layer = copy.layer) == GameMidlet.player.layer) {
                MenuItem removeItem = null;
                if (!ItemTable.isFixedCategory(item.category)) {
                    removeItem = new MenuItem("Bỏ", new TakeOffItemAction(this, item, ref));
                }
                vector1.addElement(removeItem);
            }
            String s = "";
            if (layer == GameMidlet.player.layer && !ItemTable.isFixedCategory(item.category)) {
                s = "Di chuyển";
            }
            vector.addElement(new DurabilityMenuEntry(s, new ConfirmStoreItemAction(layer, item, ref), item, ref, i1));
        }
        // A linked animal item (lastItem not -1) adds one more entry to vector with no matching
        // entry in vector1.
        if (copy.lastItem != -1) {
            Unit copy2 = copy;
            ItemDef2 item = ItemTable.getItem(copy.lastItem);
            vector.addElement(new ProgressMenuEntry("Di chuyển", new ConfirmStoreAction(copy2), item,
                    copy2));
        }
        Vector vector2 = new Vector();
        Unit player3 = player;
        Unit player4 = player3;
        String s = "";
        // The info button reads "Chi tiết" when the unit has a badge, or the chest-upgrade label
        // for the local player. Otherwise it is blank.
        if (player4.badge != -1) {
            s = "Chi tiết";
        } else if (player4.layer == GameMidlet.player.layer) {
            s = "Nâng cấp rương";
        }
        String s1 = new StringBuffer("TK Chính: ").append(GameScreen.formatNumber(player4.getStat()))
                .toString();
        // stats[2] of -1 means there is no second balance, so only the main balance is shown.
        if (player4.stats[2] != -1) {
            s1 = new StringBuffer(String.valueOf(s1)).append(" - ").append(GameScreen.formatNumber(player4.stats[2])).append("lượng").toString();
        }
        Item item = new Item(s1, GameScreen.font.stringWidth(s1));
        FarmAnimal animal = World.findMonsterById(player4.layer);
        vector2.addElement(new InfoPanelButton(s,
                new UpgradeChestAction(player4), player4, animal, item));
        // The passed stats object gets the unit's name, so the caller's copy is changed.
        stats.name = player4.label;
        vector2.addElement(new InfoPanel("", new NoOpAction(), stats));
        Vector vector3 = new Vector();
        Vector vector4 = new Vector();
        // For the local player this needs GameMidlet.localItems to be set. setPlayerList sets it
        // and useItem clears it.
        if (GameMidlet.player.layer == player3.layer) {
            for (int i = 0; i < GameMidlet.localItems.size(); i++) {
                int i1 = i;
                EffectRef ref;
                ItemDef2 item2 = ItemTable.getItem((ref = (EffectRef) GameMidlet.localItems.elementAt(i1)).itemId);
                vector4.addElement(new MenuItem("Bỏ", new DropItemAction(this, item2, ref)));
                vector3.addElement(new ProgressButton("Sử dụng", new UseItemAction(ref), item2, ref,
                        i1));
            }
        }
        ShopGridScreen.getInstance().compact = true;
        // The local player gets four tabs, adding the inventory built from localItems, with remove
        // lanes on tabs 2 and 3. Other units get three tabs. Tabs 0 and 1 get null vectors, and
        // the info panels are passed separately as vector2.
        if (GameMidlet.player.layer == player3.layer) {
            ShopGridScreen grid = ShopGridScreen.getInstance();
            String[] ss = {"Bản thân", "Chỉ số", "Bản thân", "Rương đồ"};
            Vector[] vectors = new Vector[4];
            vectors[2] = vector;
            vectors[3] = vector3;
            grid.init(ss, vectors, vector2);
            ShopGridScreen.getInstance().addLane(vector1, 2);
            ShopGridScreen.getInstance().addLane(vector4, 3);
        } else {
            ShopGridScreen grid = ShopGridScreen.getInstance();
            String[] ss = {"Bản thân", "Chỉ số", "Bản thân"};
            Vector[] vectors = new Vector[3];
            vectors[2] = vector;
            grid.init(ss, vectors, vector2);
        }
        // Entered only when not already showing, so a refresh rebuilds the grid in place.
        if (GameScreen.currentScene != ShopGridScreen.getInstance()) {
            ShopGridScreen.getInstance().enter();
        }
    }

    public static SpriteSheet iconSprite;
    public static Image effectImage;
    /**
     * Unit picked for player actions. Most menu builders read it, and enterZone and clears reset
     * it.
     */
    public static Unit selectedPlayer;
    /**
     * Starting positions of the ring menus, kept across openings.
     */
    public static int playerMenuIndex;
    public static int menuIndex;
    public static int actionMenuIndex;
    public static int emotionMenuIndex;
    /**
     * FishingLine objects, updated in update and drawn in paintOverlay.
     */
    public static Vector activeEffects;
    /**
     * Items listed by showItemList, each given with its id.
     */
    public static Vector ownedItems;
    /**
     * Items added after the fixed main-menu entries.
     */
    public static Vector tradeOffers;
    public static int pendingTarget;
    /**
     * Index stored by openTradeMenu and read by openActionByIndex. -1 means none.
     */
    private static byte actionIndex;
    /**
     * Mode from startBattleMode. -1 means none pending and lets new requests through.
     */
    public static byte pendingAction;
    /**
     * Inviter id kept when a home invite is answered with response 1.
     */
    public static int targetPlayer;
    public static byte zoneId;
    public static byte zoneType;
    static byte[] sizeTable;
    /**
     * Banner texts shown one at a time: the first is drawn by paintOverlay and removed by update.
     */
    private Vector messageQueue = new Vector<>();
    /**
     * Frames left for the current banner. Zero means none is showing.
     */
    private int messageTimer;
    /**
     * Frames each banner stays on screen.
     */
    private int messageDelay = 60;
    public MenuItem exitButton;
    public MenuItem menuButton;
    public MenuItem chooseButton;
    public MenuItem eventButton;
    /**
     * Middle key shown by update for eligible selected units.
     */
    private MenuItem tradeButton;
    /**
     * Progress bar background, loaded in the constructor and used by drawProgressBar.
     */
    private static Image barImage;
    private static CityScreen instance;
}
