/*
 * Shows a scrollable message box. Its content string is parsed into positioned text lines and
 * images, which are drawn inside a ListPanel frame. setContent splits the content into text and
 * image records, and parseLine, parseSegment and addTextLines split text at marker characters and
 * newlines, word-wrap it and append ItemSlot entries while advancing lineY. After parsing, the box
 * shrinks to fit narrow or short content and maxScroll is computed. update turns drag, tap and key
 * input into a target scroll and eases scrollPos toward it, and paint draws only the entries
 * inside the visible band. The scroll fields are static, so setContent does not reset them and
 * they keep their values until clears.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import main.GameScreen;

public final class MessageBoxScreen extends BaseDialog {
    public static MessageBoxScreen instance;
    private int topMargin;
    private int horizontalShift;
    private int bottomMargin;
    private int viewWidth;
    private int viewHeight;
    /**
     * ItemSlot entries in layout order. Each mapY is the line's vertical position in content
     * coordinates, before scrolling.
     */
    public Vector lines;
    /**
     * ImageEntry entries. Each imageId is looked up in imageTable using its decimal string as the
     * key.
     */
    public Vector images;
    private Hashtable imageTable;
    private String title;
    private String content;
    /**
     * Line index moved by the up and down keys; update turns it into targetScroll as cursor * lineSpacing
     * minus half the view height.
     */
    private int cursor;
    private int textX;
    /**
     * Parsing cursor: it grows by lineSpacing before each text line is added, so it holds the y of
     * the most recently placed line.
     */
    private int lineY;
    /**
     * Where the view is heading. During a drag it may go up to 30 pixels past either end before it
     * is pulled back.
     */
    private static int targetScroll;
    private static int scrollPos;
    /**
     * Accumulator in sixteenths of a pixel; each frame keeps only its low four bits.
     */
    private static int scrollVelocity;
    private static int scrollDelta;
    private static int maxScroll;
    /**
     * Vertical paint offset that update halves toward zero every frame.
     */
    private static int bounceOffset;
    private static int lineSpacing;
    private ListPanel textLayout;
    private int maxLineWidth;
    /**
     * scrollPos captured on the first frame of a drag; the drag distance is added to it.
     */
    private int scrollBase;
    private boolean scrollInitialized;

    static {
        Static.regClass(25);
        cinitclone();
    }

    /**
     * Default spacing only; the constructor replaces it with the item font's line height.
     */
    public static void cinitclone() {
        lineSpacing = 14;
    }

    public static MessageBoxScreen getInstance() {
        if (instance == null) {
            return instance = new MessageBoxScreen();
        }
        return instance;
    }

    /**
     * resetLayout runs first so that viewWidth and viewHeight exist before any wrapping or
     * shrinking.
     */
    public MessageBoxScreen() {
        lines = new Vector<>();
        images = new Vector<>();
        title = "";
        content = "";
        textX = 5;
        lineY = 5;
        maxLineWidth = 0;
        scrollBase = 0;
        scrollInitialized = false;
        resetLayout();
        super.cmdRight = new MenuItem("Đóng", new CloseMessageBoxAction(this));
        lineSpacing = GameScreen.itemFont.getHeight();
    }

    /**
     * Restores the full-size box. setContent may shrink these values later, so every re-layout
     * must start from here. Example: a 240x320 screen gives viewWidth 220 and viewHeight 295.
     */
    private void resetLayout() {
        topMargin = 10;
        horizontalShift = 0;
        bottomMargin = 10;
        viewWidth = GameScreen.screenWidth - 20;
        viewHeight = GameScreen.screenHeight - 25;
    }

    /**
     * Re-parses the stored title and content against the current screen size. Before any
     * setContent it lays out the empty defaults, which never read imageTable.
     */
    public final void relayout() {
        resetLayout();
        setContent(imageTable, title, content);
    }

    private void parseLine(String s) {
        int pos;
        if ((pos = s.indexOf("\u0118")) != -1) {
            parseSegment(s.substring(0, pos), "");
            String rest;
            int pos1;
            if ((pos1 = (rest = s.substring(pos + 1)).indexOf("\n")) != -1) {
                parseSegment(rest.substring(0, pos1), "\u0118");
                parseLine(rest.substring(pos1 + 1));
                return;
            }
            parseSegment(rest, "\u0118");
            return;
        }
        parseSegment(s, "");
    }

    private void parseSegment(String s, String prefix) {
        if (s.equals("")) {
            return;
        }
        int pos;
        if ((pos = s.indexOf("\u0119")) != -1) {
            String before;
            if (!(before = s.substring(0, pos)).equals("")) {
                addTextLines(before, prefix, 0);
            }
            int align = Integer.parseInt(s.substring(pos + 1, pos + 2));
            String after;
            int pos1;
            if ((pos1 = (after = s.substring(pos + 2, s.length())).indexOf("\n")) != -1) {
                addTextLines(after.substring(0, pos1), prefix, align);
                parseSegment(after.substring(pos1 + 1), prefix);
                return;
            }
            addTextLines(after, prefix, align);
            return;
        }
        addTextLines(s, prefix, 0);
    }

    /**
     * Wraps to viewWidth - 30 pixels. It uses itemFont when the text contains "tem" and textFont
     * otherwise, and measures each piece with that same font, so maxLineWidth matches the
     * wrapping. Each wrapped line moves lineY down by one lineSpacing and becomes an ItemSlot at
     * textX holding prefix plus line, with the given alignment.
     */
    private void addTextLines(String text, String prefix, int align) {
        int useItemFont = 0;
        Object placeholder = null;
        String[] wrapped;
        if (text.indexOf("tem") != -1) {
            useItemFont = 1;
            wrapped = GameScreen.itemFont.wrap(text, viewWidth - 30);
        } else {
            wrapped = GameScreen.textFont.wrap(text, viewWidth - 30);
        }
        for (int k = 0; k < wrapped.length; k++) {
            int lineWidth;
            if (useItemFont == 1) {
                lineWidth = GameScreen.itemFont.stringWidth(wrapped[k]);
            } else {
                lineWidth = GameScreen.textFont.stringWidth(wrapped[k]);
            }
            if (lineWidth > maxLineWidth) {
                maxLineWidth = lineWidth;
            }
            ItemSlot slot;
            (slot = new ItemSlot(textX, lineY += lineSpacing, new StringBuffer(String.valueOf(prefix)).append(wrapped[k]).toString())).align = align;
            lines.addElement(slot);
        }
    }

    /**
     * Drops the previous lines and images and parses again from the top. title and content are
     * kept so relayout can repeat the work. imageTable must contain every image id named in the
     * content, keyed by its decimal string.
     */
    public final void setContent(Hashtable imageTable, String title, String content) {
        maxLineWidth = 0;
        this.imageTable = imageTable;
        this.title = title;
        this.content = content;
        lines.removeAllElements();
        images.removeAllElements();
        // 0 while reading a text record, 1 while reading an image spec; the first record is always
        // text.
        int toggle = 0;
        textX = 20;
        // Text is indented 20 pixels, and layout starts at y 0.
        lineY = 0;
        int marker;
        // Segments separated by µ alternate between text and image specs "id,anchor,flag"
        while ((marker = content.indexOf("µ")) != -1) {
            String record = content.substring(0, marker);
            content = content.substring(marker + 1, content.length());
            if (toggle != 0) {
                int comma = record.indexOf(",");
                String name = record.substring(0, comma);
                String rest;
                int comma2 = (rest = record.substring(comma + 1, record.length())).indexOf(",");
                int kind = Integer.parseInt(rest.substring(0, comma2));
                // Any non-zero third field stacks this image beside the previous one. That branch
                // reads the last element of images, so an earlier image must exist.
                int flag = Integer.parseInt(rest.substring(comma2 + 1, rest.length())) != 0 ? 1 : 0;
                Image image = (Image) imageTable.get(new StringBuffer(String.valueOf(name)).toString());
                int x = textX;
                // kind is also stored in ImageEntry and later passed to drawImage as the anchor.
                // 17 puts x at the screen's centre x, 24 puts it at the right edge of the box, and
                // any other value uses textX.
                if (kind == 17) {
                    x = GameScreen.centerX;
                } else if (kind == 24) {
                    x = topMargin + viewWidth - 13;
                }
                // The image top sits 5 pixels below where the next text line would go.
                ImageEntry entry = new ImageEntry(Integer.parseInt(name), x, lineY + lineSpacing + 5, kind);
                image.getWidth();
                entry.height = image.getHeight();
                if (flag != 0) {
                    // Place next to the previous image, aligning both on the same bottom line
                    ImageEntry prev = (ImageEntry) images.elementAt(images.size() - 1);
                    int prevHeight = ((Image) imageTable.get(new StringBuffer(String.valueOf(prev.imageId)).toString())).getHeight();
                    if (image.getHeight() > prevHeight) {
                        // Example: the previous image is 20 tall and the new one 30. The previous
                        // image moves down 10, and the new y becomes prev.y + 20 - 30, so both
                        // bottoms end at prev.y + 20.
                        prev.y += image.getHeight() - prevHeight;
                    }
                    entry.y = prev.y + prevHeight - image.getHeight();
                }
                // Following text resumes 10 pixels above the image bottom, because addTextLines
                // adds lineSpacing before placing its first line.
                lineY = entry.y + image.getHeight() - 10;
                images.addElement(entry);
                // The image spec is used up, so the ¶ loop below finds nothing in it.
                record = "";
            }
            toggle = toggle != 0 ? 0 : 1;
            while (true) {
                int marker1;
                if ((marker1 = record.indexOf("¶")) != -1) {
                    String block = record.substring(0, marker1);
                    record = record.substring(marker1 + 1, record.length());
                    try {
                        // A hex block before ¶ becomes a coloured separator line
                        Integer.parseInt(block, 16);
                        parseLine(new StringBuffer("¶").append(block).toString());
                        // Pulls the next line up by half a line, so a separator costs only half a
                        // line of height.
                        lineY -= lineSpacing / 2;
                        continue;
                    } catch (Exception e) {
                        parseLine(block);
                        continue;
                    }
                }
                if (!record.equals("")) {
                    // A leftover record loses its final character before it is parsed.
                    parseLine(record.substring(0, record.length() - 1));
                }
                // When no µ remains but ¶ still does, the rest of content moves into record for
                // another pass. content is left empty, so the outer loop ends and the final
                // parseLine adds nothing.
                if (content.indexOf("µ") != -1 || content.indexOf("¶") == -1) {
                    break;
                }
                record = content;
                content = "";
            }
        }
        parseLine(content);
        // Narrow content shrinks and centres the box. Example: viewWidth 220 and a widest line of
        // 150. Since 150 < 190, horizontalShift = (220 - 170) / 2 = 25 and viewWidth becomes 170.
        if (maxLineWidth > 120 && maxLineWidth < viewWidth - 30) {
            horizontalShift = (viewWidth - (maxLineWidth + 20)) / 2;
            viewWidth = maxLineWidth + 20;
        }
        // Short content shrinks the height to lineY plus two line gaps plus 30. This only happens
        // when lineY + 10 + 2 * lineSpacing lies between 100 and viewHeight - 30.
        if (lineY + 10 + (lineSpacing << 1) > 100 && lineY + 10 + (lineSpacing << 1) < viewHeight - 30) {
            viewHeight = lineY + 10 + (lineSpacing << 1) + 20;
        }
        textLayout = new ListPanel();
        textLayout.init(this.title, viewWidth, viewHeight, 1);
        // maxScroll is how far the last line extends below the panel's inner height minus two
        // lines. Content that fits gives 0.
        if ((maxScroll = lineY - (textLayout.height - ListPanel.headerHeight - 2 * SoftKeyScreen.panelPadding - (lineSpacing << 1))) < 0) {
            maxScroll = 0;
        }
    }

    public final void update() {
        int scrolled = 0;
        // Decay example: from 8 the value goes 4, 2, 1, 0. From -8 it goes -4, -2, -1, and then -1
        // + (1 >> 1) stays at -1, which the check below turns into 0.
        if (bounceOffset != 0) {
            bounceOffset += -bounceOffset >> 1;
        }
        if (bounceOffset == -1) {
            bounceOffset = 0;
        }
        if (GameScreen.pointerDown) {
            // The first frame of a press records the starting position, so the drag is measured
            // relative to it.
            if (!scrollInitialized) {
                scrollBase = scrollPos;
                scrollInitialized = true;
            }
            // Dragging up by pressY - pointerY pixels scrolls down by the same amount, with 30
            // pixels of overscroll allowed at each end.
            if ((targetScroll = scrollBase + (GameScreen.pressY - GameScreen.pointerY)) < -30) {
                targetScroll = -30;
            }
            if (targetScroll > maxScroll + 30) {
                targetScroll = maxScroll + 30;
            }
        }
        if (GameScreen.pointerReleased) {
            scrollInitialized = false;
            int dragDelta = GameScreen.pressY - GameScreen.pointerY;
            int unused = 0;
            // A release after less than 10 pixels of movement counts as a tap. It updates the
            // cursor unless the view is already at its end, and it needs textLayout for the panel
            // position.
            if (Math.abs(dragDelta) < 10 && textLayout != null) {
                int lineTop = textLayout.posY + ListPanel.headerHeight + SoftKeyScreen.panelPadding;
                int itemIndex = (targetScroll + GameScreen.pointerY - lineTop) / lineSpacing;
                if (scrollPos < maxScroll) {
                    cursor = itemIndex;
                }
                if (cursor < 0) {
                    cursor = 0;
                }
            }
        }
        if (GameScreen.keyHeldFlags[2]) {
            cursor--;
            // Floor for the up key. Example: viewHeight 280 and lineSpacing 14 give a floor of 10,
            // and 10 * 14 - 140 = 0, which is the top.
            if (cursor < viewHeight / (lineSpacing << 1)) {
                cursor = viewHeight / (lineSpacing << 1);
            }
            scrolled = 1;
        } else if (GameScreen.keyHeldFlags[8]) {
            scrolled = 1;
            // The down key advances the cursor only while the view can still scroll further.
            if (scrollPos < maxScroll) {
                cursor++;
            }
        }
        if (scrolled != 0) {
            // Example: cursor 20 and viewHeight 280 give 280 - 140 = 140, which is then clamped
            // into 0..maxScroll.
            if ((targetScroll = cursor * lineSpacing - viewHeight / 2) < 0) {
                targetScroll = 0;
            }
            if (targetScroll > maxScroll) {
                targetScroll = maxScroll;
            }
        }
        // Ease the scroll position towards the target
        if (scrollPos != targetScroll) {
            // The shift applies after the subtraction, so each frame covers a quarter of the gap,
            // counted in sixteenths. Example: a gap of 40 adds 160, moves scrollPos by 10 and
            // leaves velocity at 0. The mask carries the sub-pixel remainder into the next frame.
            scrollDelta = targetScroll - scrollPos << 2;
            scrollVelocity += scrollDelta;
            scrollPos += scrollVelocity >> 4;
            scrollVelocity &= 0xf;
        }
        // Once an overscrolled view comes near its target, the target snaps back inside
        // 0..maxScroll.
        if (Math.abs(targetScroll - scrollPos) < 15 && scrollPos < 0) {
            targetScroll = 0;
        }
        if (Math.abs(targetScroll - scrollPos) < 10 && scrollPos > maxScroll) {
            targetScroll = maxScroll;
        }
        super.update();
    }

    public final void paint(Graphics graphics) {
        graphics.translate(0, bounceOffset);
        // Without a panel, nothing else is drawn, not even super.paint.
        if (textLayout == null) {
            return;
        }
        textLayout.paint(graphics);
        // Clips to the panel's inner area, starting 4 pixels in from its left edge, so scrolled
        // lines cannot spill over the frame.
        graphics.setClip(topMargin + 4 + horizontalShift, textLayout.posY + ListPanel.headerHeight + SoftKeyScreen.panelPadding, viewWidth - 8, textLayout.height - ListPanel.headerHeight - 2 * SoftKeyScreen.panelPadding);
        graphics.translate(0, textLayout.posY + ListPanel.headerHeight + SoftKeyScreen.panelPadding);
        // horizontalShift applies to lines only. It is removed again before images are drawn,
        // because image x positions were fixed during parsing.
        graphics.translate(horizontalShift, -scrollPos);
        for (int i = 0; i < lines.size(); i++) {
            ItemSlot slot;
            // Draws only lines inside the visible band plus small margins.
            if (((Entity) (slot = (ItemSlot) lines.elementAt(i))).mapY > topMargin + scrollPos - 10 && slot.mapY < bottomMargin + scrollPos + viewHeight) {
                // A line starting with ¶ is a separator. The rest of it is read as hex and passed
                // to fillBox as a 1-pixel-tall bar that spans the screen minus the indent on both
                // sides.
                if (slot.text.length() > 2 && slot.text.substring(0, 1).equals("¶")) {
                    int code = Integer.parseInt(slot.text.substring(1, slot.text.length()), 16);
                    ListPanel.fillBox(slot.mapX, slot.mapY, GameScreen.screenWidth - (slot.mapX << 1), 1, code, graphics);
                } else {
                    int x = slot.mapX;
                    // Alignment 2 offsets to the middle of the wrap width and alignment 1 to its
                    // right edge. With viewWidth 170 the offsets are +74 and +150, and drawText
                    // receives the same alignment.
                    if (slot.align == 2) {
                        x += (viewWidth - 30) / 2 + 4;
                    } else if (slot.align == 1) {
                        x += viewWidth - 30 + 10;
                    }
                    if (slot.text.length() > 2 && slot.text.substring(0, 1).equals("\u0118")) {
                        GameScreen.itemFont.drawString(graphics, slot.text.substring(1, slot.text.length()), x, slot.mapY, slot.align);
                    } else {
                        GameScreen.textFont.drawString(graphics, slot.text, x, slot.mapY, slot.align);
                    }
                }
            }
        }
        graphics.translate(-horizontalShift, 0);
        for (int i = 0; i < images.size(); i++) {
            ImageEntry entry;
            // Images are culled the same way, using their stored height.
            if ((entry = (ImageEntry) images.elementAt(i)).y + entry.height > topMargin + scrollPos && entry.y < bottomMargin + scrollPos + viewHeight) {
                graphics.drawImage((Image) imageTable.get(new StringBuffer(String.valueOf(entry.imageId)).toString()), entry.x, entry.y, entry.anchor);
            }
        }
        super.paint(graphics);
    }

    /**
     * Gives other classes in the package access to the image table.
     */
    static Hashtable getImageTable(MessageBoxScreen screen) {
        return screen.imageTable;
    }

    /**
     * With no panel, paint stops right after the bounce translation, and update skips tap
     * hit-testing.
     */
    static void clearLayout(MessageBoxScreen screen) {
        screen.textLayout = null;
    }

    /**
     * Resets the singleton and the shared scroll state. lineSpacing stays 0 until the next
     * constructor sets it from the font.
     */
    public static void clears() {
        instance = null;
        targetScroll = 0;
        scrollPos = 0;
        scrollVelocity = 0;
        scrollDelta = 0;
        maxScroll = 0;
        bounceOffset = 0;
        lineSpacing = 0;
    }
}
