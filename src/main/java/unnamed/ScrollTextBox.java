/*
 * Keeps text as wrapped lines, at most 100, and draws the part that an eased scroll position
 * reveals. addText wraps and appends text, and layoutLines recomputes the extents and keeps a
 * bottom-following view at the bottom. update turns held keys, drags and taps into a scroll goal
 * that the position eases toward, and paintText draws the visible lines. Scroll position, goal,
 * velocity, limit and line height are static, so all boxes share one scroll state, which reset()
 * returns to the top.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameScreen;

public final class ScrollTextBox {
    public MenuItem okCommand;
    public MenuItem cancelCommand;
    private Vector lines = new Vector();
    public String title;
    public String text = "";
    public int kind;
    private static int lineHeight;
    private int maxScroll = 0;
    /**
     * Index of the line the view centres on, because key scrolling sets the goal to topLine *
     * lineHeight - viewHeight / 2.
     */
    private int topLine = 0;
    private int visibleLines;
    public int viewHeight;
    private static int scrollGoal;
    private static int scrollPos;
    private static int scrollVelocity;
    private static int scrollStep;
    private static int maxScrollPos;
    public boolean hasScrollbar;
    public boolean needsRedraw;
    private int dragStart = 0;
    private boolean dragging = false;

    static {
        Static.regClass(6);
        cinitclone();
    }

    public ScrollTextBox(String title, int kind, MenuItem okCmd, MenuItem cancelCmd, boolean hasScrollbar) {
        this.title = title;
        this.kind = kind;
        this.okCommand = okCmd;
        this.cancelCommand = cancelCmd;
        this.hasScrollbar = hasScrollbar;
        this.computeViewHeight();
        this.reset();
        this.needsRedraw = true;
        // Since visibleLines * lineHeight is at most viewHeight / 2, this makes the centring goal
        // 0 or less, so the first line starts at the top.
        this.topLine = this.visibleLines;
    }

    public static void cinitclone() {
        lineHeight = GameScreen.font.getHeight();
    }

    private void computeViewHeight() {
        // Text area height: the panel height less its header, padding on both sides and 7 more,
        // and also less the chat input field's height when hasScrollbar is set.
        this.viewHeight = ListPanel.getInstance().height - ListPanel.headerHeight - (SoftKeyScreen.panelPadding << 1) - 7 - (this.hasScrollbar ? ChatScreen.inputField.height : 0);
    }

    public final void addLabeledLine(String label, String value) {
        this.needsRedraw = true;
        this.addText(new StringBuffer(String.valueOf(label)).append(": ").append(value).toString());
    }

    public final void addText(String s) {
        Vector wrapped;
        int count = (wrapped = GameScreen.font.wrapText(s, GameScreen.screenWidth - ((ChatScreen.offsetX << 1) + 30))).size();
        // Measured before appending, so it tells whether the reader was at the bottom of the old
        // text.
        boolean atBottom = this.topLine >= this.lines.size() - this.visibleLines;

        for (int idx = 0; idx < count; ++idx) {
            this.lines.addElement(wrapped.elementAt(idx));
            if (this.lines.size() > 100) {
                this.lines.removeElementAt(0);
            }
        }

        // a view at the bottom is set one line short of the new bottom, which layoutLines follows,
        // however many lines came or were dropped
        if (atBottom) {
            this.topLine = this.lines.size() - this.visibleLines - 1;
        }

        // Only the box ChatScreen is showing is laid out here, because layout writes the shared
        // scroll state and the scroll bar.
        if (ChatScreen.getInstance().getChat(ChatScreen.getInstance().chatIndex) == this) {
            this.layoutLines();
        }

    }

    public final void layoutLines() {
        int lineCount = this.lines.size();
        ScrollBar.getInstance().reset(this.viewHeight, lineCount * lineHeight, scrollPos);
        // maxScroll goes negative for short text, and paintText draws the scroll bar only when it
        // is positive; maxScrollPos is clamped to 0 instead.
        this.maxScroll = lineCount * lineHeight - this.viewHeight;
        if ((maxScrollPos = lineCount * lineHeight - this.viewHeight) < 0) {
            maxScrollPos = 0;
        }

        // Counts half a view: viewHeight 200 and lineHeight 14 give 100 / 14 = 7.
        this.visibleLines = this.viewHeight / 2 / lineHeight;
        if (this.topLine < 0) {
            this.topLine = this.visibleLines;
        }

        // follow new lines when the view is already at the bottom
        if (this.topLine == this.lines.size() - this.visibleLines - 1) {
            this.topLine = this.lines.size() - this.visibleLines;
            // With 30 lines this gives topLine 23 and a goal of 322 - 100 = 222, which is 2 past
            // maxScrollPos (420 - 200 = 220); update pulls the goal back once the position passes
            // the limit.
            if ((scrollGoal = this.topLine * lineHeight - this.viewHeight / 2) < 0) {
                scrollGoal = 0;
            }
        }

    }

    public final void paintText(Graphics g) {
        if (this.maxScroll > 0) {
            ScrollBar.getInstance().draw(g, GameScreen.screenWidth - 48);
        }

        g.setClip(0, 0, GameScreen.screenWidth - (ChatScreen.offsetX << 1), this.viewHeight + 4);
        g.translate(0, -scrollPos);
        int startLine;
        if ((startLine = scrollPos / lineHeight) < 0) {
            startLine = 0;
        }

        int endLine;
        if ((endLine = startLine + this.viewHeight / lineHeight + 1) > this.lines.size()) {
            endLine = this.lines.size();
        }

        for (; startLine < endLine; ++startLine) {
            String line = (String) this.lines.elementAt(startLine);
            GameScreen.font.drawString(g, line, 10, startLine * lineHeight + 5, 0);
        }

    }

    public final void update() {
        boolean keyScrolled = false;
        if (GameScreen.keyHeldFlags[2]) {
            --this.topLine;
            if (this.topLine < this.visibleLines) {
                this.topLine = this.visibleLines;
            }

            keyScrolled = true;
        } else if (GameScreen.keyHeldFlags[8]) {
            keyScrolled = true;
            if (scrollPos < maxScrollPos) {
                ++this.topLine;
            }

            if (this.topLine > this.lines.size() - this.visibleLines) {
                this.topLine = this.lines.size() - this.visibleLines;
            }
        }

        if (GameScreen.pointerDown) {
            if (!this.dragging) {
                this.dragStart = scrollPos;
                this.dragging = true;
            }

            // Dragging up raises the goal by the same number of pixels; the goal may overshoot
            // either end by up to 30 and springs back further down.
            if ((scrollGoal = this.dragStart + (GameScreen.pressY - GameScreen.pointerY)) < -30) {
                scrollGoal = -30;
            }

            if (scrollGoal > maxScrollPos + 30) {
                scrollGoal = maxScrollPos + 30;
            }
        }

        int targetY;
        if (GameScreen.pointerReleased) {
            this.dragging = false;
            int delta = GameScreen.pressY - GameScreen.pointerY;
            int unusedZero = 0;
            // a short drag counts as a tap on a line
            if (Math.abs(delta) < 10) {
                targetY = GameScreen.screenHeight - (ChatScreen.offsetY << 1);
                // The tapped line becomes topLine: goal 100, pointerY 150, targetY 40 and
                // lineHeight 14 give (100 + 150 - 40) / 14 = 15, clamped to 0 .. size - 1.
                this.topLine = (scrollGoal + GameScreen.pointerY - targetY) / lineHeight;
                if (this.topLine < 0) {
                    this.topLine = 0;
                }

                if (this.topLine >= this.lines.size()) {
                    this.topLine = this.lines.size() - 1;
                }
            }
        }

        if (keyScrolled) {
            // Key scrolling centres topLine, clamped to 0 .. maxScrollPos; at the first or last
            // line the position jumps straight to the goal instead of easing.
            if ((scrollGoal = this.topLine * lineHeight - this.viewHeight / 2) < 0) {
                scrollGoal = 0;
            }

            if (scrollGoal > maxScrollPos) {
                scrollGoal = maxScrollPos;
            }

            if (this.topLine == this.lines.size() - 1 || this.topLine == 0) {
                scrollPos = scrollGoal;
            }
        }

        if (scrollPos != scrollGoal) {
            // Moves a quarter of the gap per frame with 1/16 precision: a goal of 100 from 0 gives
            // velocity 400 and a step of 25. The shift floors and the mask keeps the remainder, so
            // upward moves carry fractions too.
            scrollStep = scrollGoal - scrollPos << 2;
            scrollVelocity += scrollStep;
            scrollPos += scrollVelocity >> 4;
            scrollVelocity &= 15;
        }

        ScrollBar.getInstance().update(scrollPos, scrollGoal);
        // Once an overscrolled view settles near its goal, the goal moves to the nearest end so
        // the view eases back inside.
        if (Math.abs(scrollGoal - scrollPos) < 15 && scrollPos < 0) {
            scrollGoal = 0;
        }

        if (Math.abs(scrollGoal - scrollPos) < 10 && scrollPos > maxScrollPos) {
            scrollGoal = maxScrollPos;
        }

    }

    public final void reset() {
        this.computeViewHeight();
        scrollGoal = scrollPos = 0;
        this.layoutLines();
        // layoutLines can set a goal when following the bottom; this sets it back to the position,
        // so reset always leaves the view at the top.
        scrollGoal = scrollPos;
    }

    /**
     * Sets lineHeight to 0, so cinitclone must run again before layout or painting, which both
     * divide by it.
     */
    public static void clears() {
        lineHeight = 0;
        scrollGoal = 0;
        scrollPos = 0;
        scrollVelocity = 0;
        scrollStep = 0;
        maxScrollPos = 0;
    }
}
