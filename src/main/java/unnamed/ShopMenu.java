/*
 * Runs the item shop as a scene: a horizontal strip of items for one shop type, filtered by slot,
 * beside a preview figure wearing the highlighted item and showing its name, price and
 * description. loadBasket opens the shop by copying a unit's effects into a preview Unit,
 * collecting matching items from ItemTable, laying out the panel and scroll pad, and entering the
 * scene. handleInput then moves the selection or changes the filter, and refreshSelection rewrites
 * the preview on each move. update eases the static strip position toward selected * rowWidth, and
 * paintOverlay draws the world with the panel on top. Purchases go through the confirmPurchase
 * dialog, and onItemUsed applies the result to the player and the preview.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;
import main.GameScreen;

public final class ShopMenu extends BaseScene {

    public static ShopMenu instance;

    /**
     * Shop type: enterMenu loads level 57 + type. Types 3 and 8 list every slot, types 2 and 7
     * (type % 5 == 2) start on filter 30, and only types 1 and 6 draw the up and down filter
     * arrows.
     */
    private int type = 0;
    private int selected;
    private int panelX;
    private int panelY;
    private int rowWidth;
    private int rowHeight;
    /**
     * Slot filter: 10 and 20 toggle, 30 to 50 cycle in steps of 10, and -1 lists every slot.
     */
    private int filter = 10;
    private int panelWidth;
    private int panelHeight;
    private int titleHeight;
    /**
     * Preview unit that wears the highlighted item; loadBasket builds it, and refreshSelection and
     * paintOverlay need it.
     */
    private Unit basket;
    public Vector items;
    private String detailText = "";
    /**
     * Sideways offset of the item name; negative values hold the name still at 0 until they count
     * up to it.
     */
    private int nameScroll = -20;
    /**
     * Index given to enterMenu and sent back, paired with -1, by closeShop.
     */
    private int pendingIndex = -1;
    private static int scrollTarget;
    private static int scrollPos;
    private static int scrollVelocity;
    private static int scrollDelta;
    private static Image sprites;
    /**
     * Arrow nudges in pixels, set by input and eased back to 0 by one per frame in update.
     */
    private int topArrowOffset;
    private int bottomArrowOffset;
    /**
     * Holds the category, not the item id, of the last previewed item; -1 when there is none.
     */
    private int selectedId = -1;
    boolean open = false;

    static {
        Static.regClass(5);
        cinitclone();
    }

    public static void cinitclone() {
        ResourceArchive.load("/effect.av");
        sprites = ResourceArchive.getImage("arW");
        ResourceArchive.close();
    }

    public ShopMenu() {
        new MenuItem("\u0110\u00f3ng", new CloseShopMenuAction(this));
        this.rowHeight = GameScreen.font.getHeight() + 4;
        this.rowWidth = 40 * SoftKeyScreen.scale;
        if (GameScreen.screenWidth < 176)
            this.rowWidth = 30;
    }

    /**
     * Stores the index that closeShop reports later, and loads the shop's level.
     */
    public final void enterMenu(int index) {
        this.pendingIndex = index;
        GameScreen.world.loadLevel(57 + this.type);
        GameMidlet.player.setAnimCode(4);
        this.cmdLeft = CityScreen.getInstance().menuButton;
        GameScreen.closeDialog();
    }

    protected final void onLeave() {
    	this.cmdLeft = CityScreen.getInstance().menuButton;
        this.cmdRight = null;
        this.cmdMid = null;
    }

    public final void loadItems(int type, Unit unit) {
        this.selectedId = -1;
        this.type = type;
        this.items = new Vector();
        if (this.type == 3 || this.type == 8)
            this.filter = -1;

        this.collectItems(this.type, unit);
    }

    /**
     * The copy holds new EffectRef objects that carry only the item ids, in a new Vector.
     */
    public final void loadBasket(Unit unit) {
        this.basket = new Unit();
        this.basket.effects = new Vector();
        this.basket.state = 0;
        this.basket.level = unit.level;

        for (int i = 0; i < unit.effects.size(); ++i) {
            EffectRef copy;
            (copy = new EffectRef()).itemId = ((EffectRef) unit.effects.elementAt(i)).itemId;
            this.basket.addEffect(copy);
        }

        this.filter = 10;
        if (this.type % 5 == 2)
            this.filter = 30;

        // Items must be loaded before layout, which sizes the scroll pad from items.size().
        this.loadItems(this.type, unit);
        this.open = true;
        this.layout();
        this.refreshSelection();
        this.selected = 0;
        GameScreen.scrollPad.selectTile(this.selected);
        this.cmdMid = new MenuItem("Mua", new SelectItemAction2(this));
        this.cmdRight = new MenuItem("\u0110\u00f3ng", new CloseShopMenuAction(this));
        this.cmdLeft = null;
        if (GameScreen.currentScene != instance)
            this.enter();

    }

    public final void update() {
        GameScreen.world.updateActors();
        if (this.topArrowOffset < 0)
            ++this.topArrowOffset;
        else if (this.topArrowOffset > 0)
            --this.topArrowOffset;

        if (this.bottomArrowOffset < 0)
            ++this.bottomArrowOffset;
        else if (this.bottomArrowOffset > 0)
            --this.bottomArrowOffset;

        // eases the list position towards the target, keeping the fractional part in the low 4 bits
        if (scrollPos != scrollTarget) {
            // For example, a target of 80 from 0 gives velocity 320; the position moves 20 and the
            // mask leaves 0.
            scrollDelta = scrollTarget - scrollPos << 2;
            scrollVelocity += scrollDelta;
            scrollPos += scrollVelocity >> 4;
            scrollVelocity &= 15;
        }

    }

    private void scrollItems(int delta) {
        // Clamps the selection; with no items it ends at -1, which refreshSelection and
        // paintOverlay both skip.
        this.selected += delta;
        if (this.selected < 0)
            this.selected = 0;

        if (this.selected >= this.items.size())
            this.selected = this.items.size() - 1;

        GameScreen.scrollPad.selectTile(this.selected);
        // At rest scrollPos equals this value, which puts the selected slot at the panel's centre
        // in paintOverlay; selected 3 and rowWidth 40 give 120.
        scrollTarget = this.selected * this.rowWidth;
        this.refreshSelection();
        // Nudges the arrow on the side of the move 2 pixels outward.
        this.bottomArrowOffset = delta << 1;
    }

    private void changeFilter(int dir) {
        int newFilter = this.filter;
        // Filters below 30 ignore dir: 10 and 20 swap, and -1 stays as it is, so no reload
        // happens. Filters 30 to 50 wrap: 30 with -1 gives 50, and 50 with +1 gives 30.
        if (this.filter < 30) {
            if (this.filter == 10)
                newFilter = 20;
            else if (this.filter == 20)
                newFilter = 10;
        } else {
            newFilter = this.filter + dir * 10;
            if (newFilter < 30)
                newFilter = 50;

            if (newFilter > 50)
                newFilter = 30;
        }

        if (newFilter != this.filter) {
            this.filter = newFilter;
            // Reloads from the basket, whose level was copied from the original unit.
            this.loadItems(this.type, this.basket);
            this.selected = 0;
            scrollTarget = this.selected * this.rowWidth;
            // The scroll pad gets items.size() + 3 tiles of rowWidth each, as in layout.
            GameScreen.scrollPad.setup(this.panelX, this.panelY, this.rowWidth, 30, (this.items.size() + 3) * this.rowWidth, 30, 120, 30, this.items.size() + 3);
            GameScreen.scrollPad.selectTile(this.selected);
            this.refreshSelection();
        }

    }

    private void refreshSelection() {
        // For types 3 and 8, the preview first drops the basket effect of the category shown last.
        if ((this.type == 3 || this.type == 8) && this.selectedId != -1) {
            EffectRef staleEffect = ItemTable.findEffect(this.selectedId, this.basket.effects);
            if (staleEffect != null)
                this.basket.effects.removeElement(staleEffect);
        }

        if (this.selected >= 0 && this.selected < this.items.size()) {
            ItemDef2 def = (ItemDef2) this.items.elementAt(this.selected);
            this.selectedId = def.category;
            EffectRef effect;
            // If an effect of the same category exists, its item is swapped, so the preview wears
            // the new item in place of the old one.
            if ((effect = ItemTable.findEffect(def.category, this.basket.effects)) != null)
                effect.itemId = def.id;
            else
                this.basket.replaceEffect(new EffectRef(def.id));

            this.basket.sortEffects();
        }
    }

    public final void layout() {
        // Sizes grow with SoftKeyScreen.scale: at scale 2 the panel is 352 by 340, capped at
        // screenHeight - margin. A panel too wide for the screen takes the full width, height
        // screenHeight - margin, and a 10-pixel title and rows.
        this.titleHeight = 18 * SoftKeyScreen.scale;
        this.panelWidth = 176 * SoftKeyScreen.scale;
        this.panelHeight = 170 * SoftKeyScreen.scale;
        if (GameScreen.screenHeight - margin < this.panelHeight)
            this.panelHeight = GameScreen.screenHeight - margin;

        if (this.panelWidth > GameScreen.screenWidth) {
            this.panelWidth = GameScreen.screenWidth;
            this.panelHeight = GameScreen.screenHeight - margin;
            this.titleHeight = 10;
            this.rowHeight = 10;
        }

        ListPanel.getInstance().init("Mua v\u1eadt ph\u1ea9m", this.panelWidth, this.panelHeight, 1);
        this.panelX = GameScreen.centerX - this.panelWidth / 2;
        this.panelY = GameScreen.centerY - this.panelHeight / 2;
        scrollTarget = this.selected * this.rowWidth;
        GameScreen.scrollPad.setup(this.panelX, this.panelY, this.rowWidth, 30, (this.items.size() + 3) * this.rowWidth, 30, 120, 30, this.items.size() + 3);
    }

    public final void collectItems(int category, Unit unit) {
        // Appends, in table order, every entry not of type -2 that has a positive first or second
        // price, a required level of 0 or equal to the unit's level, and a level field equal to
        // the category argument.
        for (int idx = 0; idx < ItemTable.entries.length; ++idx) {
            if (ItemTable.entries[idx].type != -2) {
                ItemDef2 itemDef = ItemTable.entries[idx];
                int unusedCount = 0;
                byte requiredLevel;
                // An entry of type 0 or more reads its required level from the AnimatedSprite type
                // of the entry at that index; an entry with a negative type uses its own.
                if (itemDef.type >= 0)
                    requiredLevel = ((AnimatedSprite) ItemTable.entries[itemDef.type]).type;
                else
                    requiredLevel = ((AnimatedSprite) itemDef).type;

                // filters 10..50 keep only items of that slot; any other filter keeps all
                if (itemDef != null && (itemDef.values[0] > 0 || itemDef.values[1] > 0) && (unit.level == requiredLevel || requiredLevel == 0) && category == itemDef.level
                        && itemDef.type > -2
                        && (this.filter != 10 && this.filter != 20 && this.filter != 30 && this.filter != 40 && this.filter != 50 || itemDef.category == this.filter)) {
                    this.items.addElement(itemDef);
                }
            }
        }
    }

    public final void onItemUsed(short itemId, int count, byte mode, String message) {
        GameScreen.showMessage(message);
        // Mode 1 passes count to setStat and mode 2 to setLuong; any other mode changes neither.
        if (mode == 1)
            GameMidlet.player.setStat(count);
        else if (mode == 2)
            GameMidlet.player.setLuong(count);

        ItemDef2 itemDef;
        // Item id -1 skips all equipment changes; pendingItemRef is cleared in every case.
        if (itemId != -1 && (itemDef = ItemTable.getItem(itemId)).type != -2) {
            EffectRef playerEffect;
            // The player gets the item in its category's slot: swapped into an existing effect,
            // set through setItem for category -1 while lastItem is set, or otherwise added.
            if ((playerEffect = ItemTable.findEffect(itemDef.category, GameMidlet.player.effects)) != null) {
                playerEffect.itemId = itemId;
            } else if (itemDef.category == -1 && GameMidlet.player.lastItem != -1) {
                GameMidlet.player.setItem(itemId);
                GameMidlet.player.sortEffects();
            } else {
                GameMidlet.player.addEffect(new EffectRef(itemId));
                GameMidlet.player.sortEffects();
            }

            GameMidlet.player.setAnimCode(11);
            EffectRef basketEffect;
            // The preview mirrors the same change while the basket exists.
            if (this.basket != null) {
                if ((basketEffect = ItemTable.findEffect(itemDef.category, this.basket.effects)) != null)
                    basketEffect.itemId = itemId;
                else {
                    this.basket.addEffect(new EffectRef(itemId));
                    this.basket.sortEffects();
                }
            }

            if (itemDef.category == -1 && GameMidlet.player.lastItem == -1) {
                GameMidlet.player.detach();
                GameMidlet.player.sortEffects();
            }
        }

        GameMidlet.pendingItemRef = null;
    }

    public static void useItem(int itemId) {
        // Looks the id up as a short and opens the purchase dialog for that item.
        confirmPurchase(ItemTable.getItem((short) itemId));
    }

    public static void showOpen() {
        Dialog.getInstance().changeScreen(9);
    }

    public final void closeShop() {
        // Reports the index stored by enterMenu together with -1, and clears CityScreen's pending
        // action.
        NetworkSender.getInstance().sendPosition(this.pendingIndex, -1);
        CityScreen.pendingAction = -1;
    }

    public static void sendTrade(byte first, byte second, short x, short y, Vector list) {
        CityScreen.getInstance().enter();
        CityScreen.getInstance().enterZone(first, second, x, y, list);
        GameScreen.closeDialog();
    }

    public static void confirmPurchase(ItemDef2 item) {
        // The dialog shows the item's two prices, with purchase and cancel actions bound to the
        // item.
        GameScreen.showPurchaseDialog(item.values[0], item.values[1], new PurchaseAction(item), new CancelPurchaseAction(item), null);
    }

    public final void handleInput() {
        super.handleInput();
        // While the shop is closed, input goes to the world and the player instead of the panel.
        if (!this.open)
            GameScreen.world.updateInput();

        if (this.open) {
            if (GameScreen.pointerReleased) {
                // A pointer release hit-tests five boxes, each on its own: the left and right item
                // arrows, the filter arrows above and below, and the centre, which runs the mid
                // soft key's action.
                if (GameScreen.isPointerInRect(this.panelX + 4, this.panelY + 58 * SoftKeyScreen.scale, 40 * SoftKeyScreen.scale, 30 * SoftKeyScreen.scale))
                    this.scrollItems(-1);

                if (GameScreen.isPointerInRect(this.panelX + this.panelWidth - 40 * SoftKeyScreen.scale - 4, this.panelY + 58 * SoftKeyScreen.scale, 40 * SoftKeyScreen.scale, 30 * SoftKeyScreen.scale))
                    this.scrollItems(1);

                // At scale 1 the upper filter box starts at panelY + 26 + 18 - 12 = panelY + 32,
                // and the lower one at panelY + 32 + 55 = panelY + 87.
                if (GameScreen.isPointerInRect(this.panelX + this.panelWidth / 2 - 20 * SoftKeyScreen.scale, this.panelY + 26 + 18 * SoftKeyScreen.scale - 25 * SoftKeyScreen.scale / 2, 40 * SoftKeyScreen.scale, 25 * SoftKeyScreen.scale)) {
                    this.topArrowOffset = -3;
                    this.changeFilter(-1);
                }

                if (GameScreen.isPointerInRect(this.panelX + this.panelWidth / 2 - 20 * SoftKeyScreen.scale, this.panelY + 26 + 18 * SoftKeyScreen.scale - 25 * SoftKeyScreen.scale / 2 + 55 * SoftKeyScreen.scale + (SoftKeyScreen.scale - 1) * 28, 40 * SoftKeyScreen.scale, 25 * SoftKeyScreen.scale)) {
                    this.changeFilter(1);
                    this.topArrowOffset = 3;
                }

                if (GameScreen.isPointerInRect(this.panelX + this.panelWidth / 2 - 15 * SoftKeyScreen.scale, this.panelY + 58 * SoftKeyScreen.scale, 30 * SoftKeyScreen.scale, 30 * SoftKeyScreen.scale))
                    this.cmdMid.action.perform();
            }

            // Keys 4 and 6 move the selection and keys 2 and 8 change the filter; only one of them
            // acts per frame.
            if (GameScreen.isKeyPressed(4))
                this.scrollItems(-1);
            else if (GameScreen.isKeyPressed(6))
                this.scrollItems(1);
            else if (GameScreen.isKeyPressed(2)) {
                this.topArrowOffset = -3;
                this.changeFilter(-1);
            } else if (GameScreen.isKeyPressed(8)) {
                this.changeFilter(1);
                this.topArrowOffset = 3;
            }
        } else
            GameMidlet.player.handleInput();

    }

    public final void paintOverlay(Graphics g) {
        GameScreen.world.paintWorld(g);
        GameScreen.world.paintObjects(g);
        GameScreen.setupClip(g);
        if (this.open) {
            ListPanel.getInstance().paint(g);
            // Money line built from player stats 0 and 2, drawn under the title.
            String money = GameScreen.formatMoney(GameMidlet.player.stats[0], GameMidlet.player.stats[2], false);
            g.translate(this.panelX, this.panelY);
            GameScreen.font.drawString(g, money, 9, this.titleHeight + 6, 0);
            g.translate(0, this.titleHeight);
            // Background strip between the side arrows, inset rowWidth / 2 + 4 from each panel
            // edge.
            ListPanel.fillBox(this.rowWidth / 2 + 4, 40 * SoftKeyScreen.scale, this.panelWidth - (this.rowWidth + 8), 30 * SoftKeyScreen.scale, 6201499, g);
            if (this.type == 1 || this.type == 6) {
                // The same 6 by 11 region is turned by a different Sprite transform for each
                // arrow. A negative topArrowOffset lifts the upper arrow, and a positive one
                // lowers the lower arrow.
                g.drawRegion(sprites, 0, 0, 6, 11, 7, this.panelWidth / 2, 26 * SoftKeyScreen.scale + (this.topArrowOffset < 0 ? this.topArrowOffset : 0), 3);
                g.drawRegion(sprites, 0, 0, 6, 11, 4, this.panelWidth / 2, 75 * SoftKeyScreen.scale + (this.topArrowOffset > 0 ? this.topArrowOffset : 0), 3);
            }

            g.drawRegion(sprites, 0, 0, 6, 11, 2, 4 + this.rowWidth / 4 - 3 * SoftKeyScreen.scale + (this.bottomArrowOffset < 0 ? this.bottomArrowOffset : 0), 56 * SoftKeyScreen.scale - 5 * SoftKeyScreen.scale, 0);
            g.drawRegion(sprites, 0, 0, 6, 11, 1, this.panelWidth - this.rowWidth / 4 - 4 - 3 * SoftKeyScreen.scale + (this.bottomArrowOffset > 0 ? this.bottomArrowOffset : 0), 55 * SoftKeyScreen.scale - 5 * SoftKeyScreen.scale, 0);
            g.setClip(this.rowWidth / 2 + 4, 20, this.panelWidth - (this.rowWidth + 8), 130);
            // Shifting by -scrollPos puts slot i at panelWidth / 2 + (i - selected) * rowWidth at
            // rest; with selected 2 and rowWidth 40, item 3 sits 40 pixels right of centre.
            g.translate(-scrollPos, 0);
            int startIdx;
            if ((startIdx = scrollPos / this.rowWidth) < 0)
                startIdx = 0;

            if (startIdx + 6 >= this.items.size())
                this.items.size();

            for (int idx = 0; idx < this.items.size(); ++idx) {
                // The selected item is left out of the strip, because the basket preview shows it
                // at the centre.
                if (idx != this.selected) {
                    ItemDef2 def = (ItemDef2) this.items.elementAt(idx);
                    Object placeholder = null;
                    def.draw(g, this.panelWidth / 2 + idx * this.rowWidth, 55 * SoftKeyScreen.scale, 3);
                }
            }

            // Clears the whole translation before applying the panel origin below the title again.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.translate(this.panelX, this.panelY + this.titleHeight);
            g.setClip(5, 0, this.panelWidth - 10, 135 * SoftKeyScreen.scale);
            this.basket.advanceFrame();
            this.basket.paintItems(g, this.panelWidth / 2, 65 * SoftKeyScreen.scale + (SoftKeyScreen.scale - 1) * 5, false);
            if (this.selected >= 0 && this.selected < this.items.size()) {
                ItemDef2 titleItem = (ItemDef2) this.items.elementAt(this.selected);
                this.detailText = "";
                if (titleItem.category == 20) {
                    this.detailText = "\u00e1o ";
                } else if (titleItem.category == 10) {
                    this.detailText = "Qu\u1ea7n ";
                }

                this.detailText += ItemTable.getNameOf(titleItem);
                int textY = 75 * SoftKeyScreen.scale;
                int textWidth = GameScreen.font.stringWidth(this.detailText);
                int unusedZero = 0;
                int scrollX = textWidth;
                // names wider than the panel scroll sideways, pausing at the start
                if (textWidth > this.panelWidth - 10) {
                    ++this.nameScroll;
                    // A 200-pixel name in a 176-wide panel scrolls from 0 to 49 pixels (200 + 15 -
                    // 166), then waits 20 frames at 0 while nameScroll counts up from -20.
                    if (this.nameScroll > scrollX + 15 - (this.panelWidth - 10)) {
                        this.nameScroll = -20;
                    }
                }

                if ((scrollX = this.nameScroll) < 0) {
                    scrollX = 0;
                }

                GameScreen.font.drawString(g, this.detailText, 9 - scrollX, textY, 0);
                textY += this.rowHeight;
                // The price and the description follow, each one rowHeight lower.
                GameScreen.font.drawString(g, GameScreen.formatMoney(titleItem.values[0], titleItem.values[1], false), 9, textY, 0);
                textY += this.rowHeight;
                GameScreen.font.drawString(g, Strings.labels[0] + ItemTable.describe(titleItem), 9, textY, 0);
            }
        }

    }

    public final void paint(Graphics g) {
        this.paintOverlay(g);
        // The base scene paints after the shop, on top of it.
        super.paint(g);
        g.setColor(0);
    }

    public static ShopMenu getInstance() {
        if (instance == null) {
            instance = new ShopMenu();
        }
        return instance;
    }

    /**
     * Drops sprites, so cinitclone must run again before the panel is painted.
     */
    public static void clears() {
        instance = null;
        scrollTarget = 0;
        scrollPos = 0;
        scrollVelocity = 0;
        scrollDelta = 0;
        sprites = null;
    }

    /**
     * Package-level accessor for the current selection.
     */
    static int getSelected(ShopMenu menu) {
        return menu.selected;
    }
}
