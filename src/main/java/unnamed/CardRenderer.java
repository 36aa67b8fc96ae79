/*
 * Draws the game's shared widgets (input fields, rounded panels, tab lists, soft-key labels, a HUD
 * counter) and playing cards, and computes screen layout values that other classes keep in static
 * fields. The static initializer reads effect sprites and panel colors from one archive, while
 * loadImages reads the card art from another the first time it is called. The card drawing methods
 * index cardImages and suitSprites without checks, so loadImages must run before them. They treat
 * card.x, card.y as the card's centre, with the top-left at (x−27, y−36). layoutScreen fills the
 * anchor arrays that drawPlayerNames and findTouchedSlot read, so it must run before them, and
 * clears releases every cached image and the layout table.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import main.GameScreen;

public final class CardRenderer {

    /**
     * Corner sprites, four frames per color set; drawList also uses frames 4 and 5 (plus a state)
     * as tab corners.
     */
    private static SpriteSheet roundSprite;
    /**
     * Background for drawCardFront and drawCardWithPips; once non-null it also tells loadImages
     * the art is already loaded.
     */
    private static Image cardBackground;
    /**
     * Background used by drawCard.
     */
    private static Image cardHighlight;
    /**
     * Background used by drawCardSpecial.
     */
    private static Image cardAlert;
    /**
     * Fourteen images c0..c13 from the card archive; loadImages replaces entry 12 with the
     * assembled card back shown when card.value is −1.
     */
    private static Image[] cardImages;
    /**
     * Two sheets of 8×9 suit glyphs, chosen by card.suitIndex.
     */
    private static SpriteSheet[] suitSprites;
    /**
     * Thirteen pip layouts indexed by card.cardIds[card.layoutIndex]; each one starts with the
     * triple 4, 6, 17.
     */
    private static byte[][] cardLayouts;

    static {
        Static.regClass(22);
        cinitclone();
    }

    /**
     * ResourceArchive.load comes before the image reads and close comes after them, so any new
     * read from effect.av belongs between those two calls.
     */
    public static void cinitclone() {
        // each layout is a sequence of (image index, x offset, y offset) triples
        cardLayouts = new byte[][]{
            new byte[]{
                4, 6, 17, 0, 27, 14, 0, 27, 36},
            new byte[]{
                4, 6, 17, 0, 17, 13, 0, 37, 13},
            new byte[]{
                4, 6, 17, 0, 17, 13, 0, 37, 13, 0, 27, 36},
            new byte[]{
                4, 6, 17, 0, 17, 13, 0, 37, 13, 0, 17, 36, 0, 37, 36},
            new byte[]{
                4, 6, 17, 0, 17, 13, 0, 37, 13, 0, 17, 36, 0, 37, 36, 0, 27, 30},
            new byte[]{
                4, 6, 17, 0, 17, 13, 0, 37, 13, 0, 17, 28, 0, 37, 28},
            new byte[]{
                4, 6, 17, 0, 17, 13, 0, 37, 13, 0, 17, 28, 0, 37, 28, 0, 27, 36},
            new byte[]{
                4, 6, 17, 0, 17, 13, 0, 37, 13, 0, 17, 28, 0, 37, 28, 0, 27, 20},
            new byte[]{
                4, 6, 17, 8, 27, 36},
            new byte[]{
                4, 6, 17, 9, 27, 36},
            new byte[]{
                4, 6, 17, 10, 27, 36},
            new byte[]{
                4, 6, 17, 0, 27, 36},
            new byte[]{
                4, 6, 17, 0, 27, 14}
        };
        ResourceArchive.load("/effect.av");
        InputField.borderSprites = SpriteSheet.create("tb", 4, 19);
        roundSprite = SpriteSheet.create("round", 8, 8);
        BaseScene.spareImage = ResourceArchive.getImage("mail");
        ResourceArchive.close();
        // drawList reads these by index: 0 and 1 fill and edge the outer panel, and a tab in state
        // s uses 2 + s/2 for its fill and 3 + s/2 for its edge, so states 0 to 5 keep both indexes
        // in range.
        ListPanel.panelColors = new int[]{
            6201499, 2378578, 8705740, 2716523, 16701696, 7042560
        };
    }

    /**
     * Focused fields get border frames 2 and 3 and a two-row top edge; the rest use frames 0 and 1
     * and a one-row edge one pixel narrower. The clip set below stays on g when the method
     * returns.
     */
    public final void drawInputField(Graphics g, int x, int y, int w, int h, InputField field, boolean focused) {
        if (focused) {
            if (focused) {
                InputField.borderSprites.draw(2, x + 1, y + 1, 0, g);
                InputField.borderSprites.draw(3, x + w - 5, y + 1, 0, g);
                ListPanel.fillBox(x + 4, y + 1, w - 8, 2, 2716523, g);
                // Drawn in whatever color g holds after the fillBox call above.
                g.fillRect(x + 4, y + 18, w - 8, 2);
                ListPanel.fillBox(x + 4, y + 3, w - 8, 1, 2704964, g);
                ListPanel.fillBox(x + 4, y + 4, w - 8, 1, 5014141, g);
                ListPanel.fillBox(x + 4, y + 5, w - 8, 13, 6201499, g);
                // Both sides count whole seconds since the epoch, so the mode name shows for under
                // two seconds after a switch: a switch at second 1000 shows the badge during
                // seconds 1000 and 1001.
                if ((int) (System.currentTimeMillis() / 1000L) - InputField.modeSwitchTime < 2) {
                    final int textWidth = GameScreen.font.stringWidth(InputField.modeNames[InputField.modeIndex]);
                    // The clip is widened to the whole screen first, so the badge, which grows
                    // leftward from the right edge by the text width, is not cut by an earlier
                    // clip.
                    g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    ListPanel.fillBox(x + w - textWidth - 4, y + 4, textWidth + 1, h - 7, 8969676, g);
                    ListPanel.fillBox(x + w - textWidth - 4, y + 4, textWidth + 1, 1, 5614233, g);
                    GameScreen.font.drawString(g, InputField.modeNames[InputField.modeIndex], x + w - 3, y + 3, 1);
                }
            }
        } else {
            InputField.borderSprites.draw(0, x + 1, y + 1, 0, g);
            InputField.borderSprites.draw(1, x + w - 5, y + 1, 0, g);
            ListPanel.fillBox(x + 4, y + 2, w - 9, 1, 11074288, g);
            g.fillRect(x + 4, y + 18, w - 9, 1);
            ListPanel.fillBox(x + 4, y + 3, w - 9, 1, 2704964, g);
            ListPanel.fillBox(x + 4, y + 4, w - 9, 1, 5014141, g);
            ListPanel.fillBox(x + 4, y + 5, w - 9, 13, 6201499, g);
        }

        // Keeps the text and the caret inside the field interior, so long text does not spill over
        // the frame.
        g.setClip(x + 3, y + 1, w - 8, h - 2);
        g.setColor(0);

        // An empty field shows its placeholder in the main font; otherwise the text uses smallFont
        // one pixel lower. Both are centred vertically by smallFont's height.
        if (field.text.equals("")) {
            GameScreen.font.drawString(g, field.placeholder, x + 5 + field.paddingX, y + (h - GameScreen.smallFont.getHeight()) / 2, 0);
        } else {
            GameScreen.smallFont.drawString(g, field.text, x + 5 + field.paddingX, y + (h - GameScreen.smallFont.getHeight()) / 2 + 1, 0);
        }

        // The caret shows only while the field is open and tapCount is 0. It stays lit while
        // blinkTimer is positive; otherwise it is on for ticks 0–4 and off for ticks 5–9 of every
        // ten. Its x is the text start plus the width of the text before cursorPos.
        if (field.isOpen() && field.tapCount == 0 && (field.blinkTimer > 0 || (field.tick / 5) % 2 == 0)) {
            g.setColor(16777215);
            g.fillRect(x + 5 + field.paddingX
                    + GameScreen.smallFont.stringWidth(field.text.substring(0, field.cursorPos))
                    - 1 + 1,
                    y + (h - InputField.lineHeight) / 2 + 2,
                    1,
                    h - 5 * SoftKeyScreen.scale);
        }
    }

    /**
     * Corner frames are corner + colorIndex×4, so colorIndex 1 uses frames 4–7. The fills cover
     * the top strip, the bottom strip and the middle band, and the one-pixel edges stop 8 pixels
     * short of each end so the corner sprites finish the outline. w and h need to be at least 16
     * for the straight parts to have positive length.
     */
    public static void drawRoundPanel(Graphics g, int x, int y, int w, int h, int fillColor, int borderColor, int colorIndex) {
        roundSprite.draw(0 + (colorIndex << 2), x, y, 0, g);
        roundSprite.draw(1 + (colorIndex << 2), x + w - 8, y, 0, g);
        roundSprite.draw(2 + (colorIndex << 2), x, y + h - 8, 0, g);
        roundSprite.draw(3 + (colorIndex << 2), x + w - 8, y + h - 8, 0, g);
        ListPanel.fillBox(x + 8, y, w - 16, 8, fillColor, g);
        // Uses the color left on g by the fillBox call above, as do the edge lines below.
        g.fillRect(x + 8, y + h - 8, w - 16, 7);
        g.fillRect(x, y + 8, w, h - 16);
        ListPanel.fillBox(x + 8, y, w - 16, 1, borderColor, g);
        g.fillRect(x + 8, y + h - 1, w - 16, 1);
        g.fillRect(x, y + 8, 1, h - 16);
        g.fillRect(x + w - 1, y + 8, 1, h - 16);
    }

    /**
     * Tabs from scrollOffset up to maxVisible − 1 are laid out left to right, one itemHeight
     * apart. The tabs above maxVisible are then drawn in reverse, followed by the inner panel and
     * the header label. Each tab drawn advances its timerArray counter, which cycles 0..20.
     */
    public final void drawList(Graphics g, int x, int y, int w, int h, int maxVisible, int scrollOffset, int itemHeight, int itemWidth, int itemSpacing, int selectedIndex, int scrollDown, int[] timerArray, int[] animFrameArray, String headerLabel) {
        GameScreen.setupClip(g);
        drawRoundPanel(g, x, y, h, w, ListPanel.panelColors[0], ListPanel.panelColors[1], 0);

        int column = 0;
        for (int itemIndex = scrollOffset; itemIndex < maxVisible; itemIndex++) {
            timerArray[itemIndex]++;
            if (timerArray[itemIndex] > 20) {
                timerArray[itemIndex] = 0;
            }
            int itemState = animFrameArray[itemIndex];
            // In this pass the state falls back to 0 while ListPanel's own timer for this item is
            // above 5.
            if (ListPanel.getInstance().itemTimers[itemIndex] > 5) {
                itemState = 0;
            }
            roundSprite.draw(4 + itemState, x + 3 + column * itemHeight, y + 3, 0, g);
            ListPanel.fillBox(x + 11 + column * itemHeight, y + 3, itemWidth - 16, itemSpacing - 2, ListPanel.panelColors[2 + itemState / 2], g);
            g.fillRect(x + 3 + column * itemHeight, y + 11, itemWidth - 1, itemSpacing);
            ListPanel.fillBox(x + 11 + column * itemHeight, y + 3, itemWidth - 16, 1, ListPanel.panelColors[3 + itemState / 2], g);
            g.fillRect(x + 3 + column * itemHeight, y + 11, 1, itemSpacing + 1);
            g.fillRect(x + 2 + itemWidth + column * itemHeight, y + 11, 1, itemSpacing + 1);
            column++;
        }
        // The reverse pass ends at selectedIndex − 1, or at scrollDown + scrollOffset − 1 once
        // selectedIndex reaches scrollDown. For example, maxVisible 3, scrollOffset 0, scrollDown
        // 5 and selectedIndex 7 draw tab 4 and then tab 3.
        int tabEnd = selectedIndex;
        if (selectedIndex >= scrollDown) {
            tabEnd = scrollDown + scrollOffset;
        }
        int tabIndex = tabEnd - 1;
        // tabs after the current one are drawn from right to left
        while (tabIndex >= maxVisible) {
            timerArray[tabIndex]++;
            if (timerArray[tabIndex] > 20) {
                timerArray[tabIndex] = 0;
            }
            int itemState2 = animFrameArray[tabIndex];
            // Here the tab's own counter decides: its state shows for counts 0–5 of the 21-step
            // cycle and is 0 for counts 6–20.
            if (timerArray[tabIndex] > 5) {
                itemState2 = 0;
            }
            column = tabIndex - scrollOffset;
            // Only the tab at maxVisible, the last one drawn here, gets a left corner sprite; the
            // others draw only their right corner.
            if (tabIndex == maxVisible) {
                roundSprite.draw(4 + itemState2, x + 3 + column * itemHeight, y + 3, 0, g);
            }
            roundSprite.draw(5 + itemState2, x + 3 + itemWidth - 8 + column * itemHeight, y + 3, 0, g);
            ListPanel.fillBox(x + 11 + column * itemHeight, y + 3, itemWidth - 16, 8, ListPanel.panelColors[2 + itemState2 / 2], g);
            g.fillRect(x + 3 + column * itemHeight, y + 11, itemWidth - 1, 15);
            ListPanel.fillBox(x + 11 + column * itemHeight, y + 3, itemWidth - 16, 1, ListPanel.panelColors[3 + itemState2 / 2], g);
            g.fillRect(x + 3 + column * itemHeight, y + 11, 1, 20);
            g.fillRect(x + 2 + itemWidth + column * itemHeight, y + 11, 1, 15);
            tabIndex--;
        }
        // The inner panel uses roundSprite color set 1 and panel colors 2 and 3, and starts
        // itemSpacing below the tab row.
        drawRoundPanel(g, x + 3, y + itemSpacing, h - 6, w - itemSpacing - 3, ListPanel.panelColors[2], ListPanel.panelColors[3], 1);
        // Column maxVisible − scrollOffset is the tab at index maxVisible, which carries the
        // header label centred on it.
        ListPanel.fillBox(x + 4 + (maxVisible - scrollOffset) * itemHeight, y + itemSpacing / 2, itemWidth - 2, itemSpacing, ListPanel.panelColors[2], g);
        GameScreen.font.drawString(g, headerLabel, x + 3 + itemWidth / 2 + (maxVisible - scrollOffset) * itemHeight, y + itemSpacing / 2 - GameScreen.font.getHeight() / 2, 2);
    }

    /**
     * After layoutScreen, screenHeight excludes the menu bar, so the menuHeight rows from
     * screenHeight down are the bar this blackens.
     */
    public static void clearScreen(Graphics g) {
        g.setColor(0);
        g.fillRect(0, GameScreen.screenHeight, GameScreen.screenWidth, GameScreen.menuHeight);
    }

    /**
     * Null items are skipped, and the side labels are pulled gapX/2 inward. yOff is 17 without a
     * bar, else half the bar plus half the font height: a bar of 33 and a font of 12 give 16 + 6 =
     * 22, which puts the text 11 rows into the bar.
     */
    public final void drawPlayerNames(Graphics g, MenuItem p1, MenuItem p2, MenuItem p3) {
        clearScreen(g);
        int yOff = 17;
        if (GameScreen.menuHeight != 0) {
            yOff = GameScreen.menuHeight / 2 + GameScreen.menuFont.getHeight() / 2;
        }

        if (p1 != null) {
            GameScreen.menuFont.drawString(g, p1.label,
                    GameScreen.anchors[0].x + GameScreen.anchorOffsets[0] + BaseScene.gapX / 2,
                    GameScreen.screenHeight - yOff + GameScreen.menuHeight, 2);
        }
        if (p2 != null) {
            GameScreen.menuFont.drawString(g, p2.label,
                    GameScreen.anchors[1].x + GameScreen.anchorOffsets[1],
                    GameScreen.screenHeight - yOff + GameScreen.menuHeight, 2);
        }
        if (p3 != null) {
            GameScreen.menuFont.drawString(g, p3.label,
                    GameScreen.anchors[2].x + GameScreen.anchorOffsets[2] - BaseScene.gapX / 2,
                    GameScreen.screenHeight - yOff + GameScreen.menuHeight, 2);
        }
    }

    public static void drawBox(Graphics g, int x, int y, int w, int h) {
        ListPanel.drawPanel(g, x, y, w, h);
    }

    /**
     * Returns at once when a full load has already set cardBackground. The archive stays open
     * through every getImage call and is closed at the end.
     */
    public final void loadImages() {
        if (cardBackground != null) {
            return;
        }
        ResourceArchive.load("/card.av");
        cardImages = new Image[14];
        suitSprites = new SpriteSheet[2];

        for (int i = 0; i < 14; i++) {
            cardImages[i] = ResourceArchive.getImage(new StringBuffer().append('c').append(i).toString());
        }

        // build the full card back by mirroring one quarter into all four corners
        int cardW = cardImages[12].getWidth();
        int cardH = cardImages[12].getHeight();
        // The canvas is twice the tile in each direction, so a 27×36 tile gives 54×72.
        Image combined = Image.createImage(cardW << 1, cardH << 1);
        Graphics g = combined.getGraphics();
        g.setColor(-523560);
        g.fillRect(0, 0, cardW << 1, cardH << 1);
        g.drawImage(cardImages[12], 0, 0, 0);
        // The transforms are MIDP Sprite constants: 2 mirrors left to right for the top-right
        // quarter, 1 flips top to bottom for bottom-left, and 3 rotates by 180° for bottom-right.
        g.drawRegion(cardImages[12], 0, 0, cardW, cardH, 2, cardW, 0, 0);
        g.drawRegion(cardImages[12], 0, 0, cardW, cardH, 1, 0, cardH, 0);
        g.drawRegion(cardImages[12], 0, 0, cardW, cardH, 3, cardW, cardH, 0);
        Image diag = MathUtil.whiteKeyImage(combined);
        // From here on, index 12 holds the assembled card back rather than the tile.
        cardImages[12] = diag;

        suitSprites[0] = new SpriteSheet(ResourceArchive.getImage("f"), 8, 9);
        suitSprites[1] = new SpriteSheet(ResourceArchive.getImage("g"), 8, 9);
        cardBackground = ResourceArchive.getImage("cb");
        cardHighlight = ResourceArchive.getImage("cb1");
        cardAlert = ResourceArchive.getImage("cb2");
        ResourceArchive.close();
    }

    /**
     * A face-down card (value −1) shows the card back; any other card shows the highlight
     * background and its corner mark.
     */
    public static void drawCard(Graphics g, Card card) {
        if (card.value == -1) {
            g.drawImage(cardImages[12], card.x - 27, card.y - 36, 0);
        } else {
            g.drawImage(cardHighlight, card.x - 27, card.y - 36, 0);
            drawCardPips(g, card);
        }
    }

    public static void drawCardFront(Graphics g, Card card) {
        if (card.value == -1) {
            g.drawImage(cardImages[12], card.x - 27, card.y - 36, 0);
        } else {
            g.drawImage(cardBackground, card.x - 27, card.y - 36, 0);
            drawCardPips(g, card);
        }
    }

    /**
     * The loop body runs once, because i is 3 after the first triple, so only the first triple is
     * drawn. In every layout that is image 4 + variant at offset (6, 17). Images 0 and 4 are
     * shifted by card.variant, while 8, 9 and 10 are used as stored.
     */
    private static void drawCardPips(Graphics g, Card card) {
        int i = 0;
        while (i < 2) {
            int cardIdx;
            if ((cardIdx = cardLayouts[card.cardIds[card.layoutIndex]][i++]) == 0 || cardIdx == 4) {
                cardIdx += card.variant;
            }
            // With variant 0, layout 11 swaps image 0 for image 11.
            if (card.variant == 0 && card.cardIds[card.layoutIndex] == 11 && cardIdx == 0) {
                cardIdx = 11;
            }
            byte x = cardLayouts[card.cardIds[card.layoutIndex]][i++];
            byte y = cardLayouts[card.cardIds[card.layoutIndex]][i++];
            // Anchor 3 (HCENTER|VCENTER) centres each image on its offset point.
            g.drawImage(cardImages[cardIdx], card.x - 27 + x, card.y - 36 + y, 3);
        }
        suitSprites[card.suitIndex].draw(card.cardIds[card.layoutIndex], card.x - 27 + 5, card.y - 36 + 7, 0, 3, g);
    }

    /**
     * Draws every triple of the layout. Each pip with y below 30 is repeated, flipped top to
     * bottom (transform 1), at the point mirrored through the card centre: a pip at (17, 13) from
     * the top-left gets its copy at (37, 59). Pips at y 30 or more, like (27, 36), appear once.
     */
    public final void drawCardWithPips(Graphics g, Card card) {
        if (card.value == -1) {
            g.drawImage(cardImages[12], card.x - 27, card.y - 36, 0);
        } else {
            g.drawImage(cardBackground, card.x - 27, card.y - 36, 0);
            int j;
            // j advances three per pass, and every layout length is a multiple of three.
            for (j = 0; j < cardLayouts[card.cardIds[card.layoutIndex]].length;) {
                int cardIdx;
                if ((cardIdx = cardLayouts[card.cardIds[card.layoutIndex]][j++]) == 0 || cardIdx == 4) {
                    cardIdx += card.variant;
                }
                if (card.variant == 0 && card.cardIds[card.layoutIndex] == 11 && cardIdx == 0) {
                    cardIdx = 11;
                }
                byte x = cardLayouts[card.cardIds[card.layoutIndex]][j++];
                byte y = cardLayouts[card.cardIds[card.layoutIndex]][j++];
                g.drawImage(cardImages[cardIdx], card.x - 27 + x, card.y - 36 + y, 3);
                if (y < 30) {
                    g.drawRegion(cardImages[cardIdx], 0, 0,
                            cardImages[cardIdx].getWidth(), cardImages[cardIdx].getHeight(),
                            1, card.x + 27 - x, card.y + 36 - y, 3);
                }
            }
            suitSprites[card.suitIndex].draw(card.cardIds[card.layoutIndex], card.x - 27 + 5, card.y - 36 + 7, 0, 3, g);
            // The second suit glyph goes in the opposite corner, drawn with transform argument 3.
            suitSprites[card.suitIndex].draw(card.cardIds[card.layoutIndex], card.x + 27 - 5, card.y + 36 - 7, 3, 3, g);
        }
    }

    /**
     * Uses the cardAlert background, the suit glyph at (6, 7), image variant + 4 at (6, 17) and
     * image variant at (17, 17); the layout table is not read.
     */
    public static void drawCardSpecial(Graphics g, Card card) {
        if (card.value == -1) {
            g.drawImage(cardImages[12], card.x - 27, card.y - 36, 0);
        } else {
            g.drawImage(cardAlert, card.x - 27, card.y - 36, 0);
            suitSprites[card.suitIndex].draw(card.cardIds[card.layoutIndex], card.x - 27 + 6, card.y - 36 + 7, 0, 3, g);
            g.drawImage(cardImages[card.variant + 4], card.x - 27 + 6, card.y - 36 + 17, 3);
            g.drawImage(cardImages[card.variant], card.x - 27 + 17, card.y - 36 + 17, 3);
        }
    }

    public static void resetMode() {
        SoftKeyScreen.panelPadding = 5;
    }

    /**
     * The image and the overlayFrames count both move 14 pixels down while the Session or Images
     * scene is current. Their offsets scale with SoftKeyScreen.scale, and anchor 17 is
     * HCENTER|TOP.
     */
    public final void drawHud(Graphics g) {
        int yOff = 0;
        if (GameScreen.currentScene == Session.instance || GameScreen.currentScene == Images.instance) {
            yOff = 14;
        }

        g.drawImage(BaseScene.spareImage, GameScreen.screenWidth - 8 * SoftKeyScreen.scale - 2, yOff + 2, 17);
        GameScreen.menuFont.drawString(g, new StringBuffer().append(BaseScene.overlayFrames).toString(),
                GameScreen.screenWidth - 16 * SoftKeyScreen.scale - 4,
                1 + 6 * SoftKeyScreen.scale - GameScreen.menuFont.getHeight() / 2 + yOff, 1);
    }

    /**
     * Expects screenHeight to hold the full height on entry, because it subtracts the menu bar in
     * place. margin is screenHeight/18 clamped to 18..45: a height of 320 gives 17, raised to 18,
     * and 900 gives 50, cut to 45.
     */
    public static void layoutScreen() {
        BaseScene.gapY = GameScreen.screenHeight / 12;
        if ((BaseScene.margin = GameScreen.screenHeight / 18) < 18) {
            BaseScene.margin = 18;
        }
        if (BaseScene.margin > 45) {
            BaseScene.margin = 45;
        }

        if (GameScreen.instance != null && GameScreen.menuEnabled) {
            GameScreen.menuHeight = BaseScene.margin + 15;
            GameScreen.screenHeight -= GameScreen.menuHeight;
        }

        // gapY was taken from the height before the bar was subtracted. It is then clamped to
        // 20..50 and forced to 20 when there is no menu bar.
        if (BaseScene.gapY < 20 || GameScreen.instance == null || !GameScreen.menuEnabled) {
            BaseScene.gapY = 20;
        }
        if (BaseScene.gapY > 50) {
            BaseScene.gapY = 50;
        }

        // Three slots, each gapX (a quarter of the width) wide, sit at the left edge, the centre
        // and the right edge. With a bar, screenHeight + menuHeight is the full height, so each
        // anchor sits margin − 2 rows above the bottom.
        BaseScene.gapX = GameScreen.screenWidth / 4;
        GameScreen.anchors[0] = new Move(0, GameScreen.screenHeight - BaseScene.margin + 2 + GameScreen.menuHeight, 2);
        GameScreen.anchors[1] = new Move(GameScreen.centerX - BaseScene.gapX / 2, GameScreen.screenHeight - BaseScene.margin + 2 + GameScreen.menuHeight, 2);
        GameScreen.anchors[2] = new Move(GameScreen.screenWidth - BaseScene.gapX, GameScreen.screenHeight - BaseScene.margin + 2 + GameScreen.menuHeight, 2);
        // These offsets put the left label 4 pixels in, the centre label mid-slot and the right
        // label 4 pixels before the slot end.
        GameScreen.anchorOffsets[0] = 4;
        GameScreen.anchorOffsets[1] = BaseScene.gapX / 2;
        GameScreen.anchorOffsets[2] = BaseScene.gapX - 4;
        GameScreen.anchorFlags[0] = 0;
        GameScreen.anchorFlags[1] = 0;
        GameScreen.anchorFlags[2] = 0;
        GameScreen.hudAnchor = new Move(GameScreen.screenWidth - 2, 1, 1);
        // margin is zeroed only after the anchors use it, so findTouchedSlot then falls back to
        // menuHeight for the hit height.
        if (GameScreen.instance != null && GameScreen.menuEnabled) {
            BaseScene.margin = 0;
        }
    }

    /**
     * Returns the first slot 0..2 whose rectangle holds the pointer, or −1 if none does. Each
     * rectangle starts 15 above its anchor, is gapX wide, and is margin + 15 tall, or menuHeight
     * tall when margin is 0.
     */
    public final int findTouchedSlot() {
        for (int i = 0; i < 3; i++) {
            if (GameScreen.isPointerInRect(GameScreen.anchors[i].x, GameScreen.anchors[i].y - 15, BaseScene.gapX, BaseScene.margin != 0 ? BaseScene.margin + 15 : GameScreen.menuHeight)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The panel is 176×140 when the screen is wide enough, otherwise full width and 100 tall. The
     * field offsets come from width/7 plus growing gaps: a width of 176 gives 25, so the fields
     * sit 25, 60 and 95 below top. listY is top + 4×(height/7) + 10, which is 90 below top for a
     * height of 140.
     */
    public static void layoutPanel(Session panel) {
        panel.width = 176;
        panel.height = 140;
        if (panel.width > GameScreen.screenWidth) {
            panel.width = GameScreen.screenWidth;
            panel.height = 100;
        }
        panel.left = GameScreen.centerX - panel.width / 2;
        panel.top = GameScreen.centerY - panel.height / 2 + 5;
        panel.accountField.y = panel.top + panel.width / 7;
        panel.accountField.height = panel.buttonHeight;
        panel.accountField.width = panel.buttonWidth;
        panel.passwordField.y = panel.top + (panel.width / 7 << 1) + 10;
        panel.passwordField.height = panel.buttonHeight;
        panel.passwordField.width = panel.buttonWidth;
        panel.repeatField.y = panel.top + panel.width / 7 * 3 + 20;
        panel.repeatField.height = panel.buttonHeight;
        panel.repeatField.width = panel.buttonWidth;
        panel.listHeight = panel.passwordField.height - 40;
        panel.listY = panel.top + (panel.height / 7 << 2) + 10;
    }

    /**
     * loadImages reloads the art on its next call, since cardBackground is null again.
     * cardLayouts, though, is built only by cinitclone, so pip drawing needs cinitclone to run
     * again first.
     */
    public static void clears() {
        roundSprite = null;
        cardBackground = null;
        cardHighlight = null;
        cardAlert = null;
        cardImages = null;
        suitSprites = null;
        cardLayouts = null;
    }
}
