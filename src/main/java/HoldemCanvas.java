/*
 * Runs a poker game's full-screen front end as a state machine keyed on the integer screenState.
 * paint draws whatever the current state shows, and the self-advancing states count stateCounter
 * up and call repaint to produce the next frame. keyPressed and keyReleased send keys to CardUtil
 * while a game is live, and otherwise feed menu navigation, with onSelect and onBack doing the
 * soft-key and fire transitions. Startup goes 111 (loading bar), then 112 (logo), then 99
 * (splash), each step driven by a one-shot Timer from scheduleSplash; a third timer clears
 * inputBlocked so keys start working. run must load the images and fonts before any state that
 * draws text is painted.
 */
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HoldemCanvas extends Canvas implements Runnable {

    /**
     * Glyph fonts built in run from the txt_*.png strips; drawText picks among them by colour
     * index 1 to 6. fontDialog is built from the same white strip as fontWhite. fontRed's
     * textWidth is used to centre text in every font.
     */
    public BitmapFont fontRed;
    public BitmapFont fontWhite;
    public BitmapFont fontBlack;
    public BitmapFont fontDialog;
    public BitmapFont yellowFont;
    public BitmapFont smallWhiteFont;
    /**
     * Taken from CardUtil.takeScore when the player leaves a game, shown as the title of state 27
     * and written out by submitScore.
     */
    public int score;
    /**
     * When true, state 20 fills its bar without starting a game, and onBack in state 12 goes to
     * the end screen 14 instead of the menu; both places clear it.
     */
    private boolean pendingConfirm = false;
    /**
     * Body text painted by states 23, 24, 26 and 27 and scrolled by the up/down keys there; every
     * shown path into those states assigns it first in onSelect.
     */
    private PageLayout textScreen;
    /**
     * Scratch array holding the wrapped lines a dialog state is drawing; reassigned on every paint
     * of states 12, 16, 25 and 113, and pointed at the help lines in state 15.
     */
    private String[] wrappedLines = null;
    /**
     * Non-null from startPokerGame until resetGame; drawing in state 10 and key forwarding both
     * require it together with gameActive.
     */
    public CardUtil game = null;
    public Image menuBackground;
    private Image goImage;
    private Image splashImage;
    private Image panelImage;
    public Image pointerImage = null;
    /**
     * States used: 0 to 6 main menu (the value is the highlighted row), 10 in game, 12 quit-game
     * dialog, 13 intro, 14 end screen, 15 help panel, 16 new-game dialog, 20 progress bar before a
     * game starts, 21 mode select, 22 score table, 23 instructions, 24 about, 25 exit dialog, 26
     * global scorecard notice, 27 submit score, 99 splash, 111 loading, 112 logo, 113 name entry.
     * The constructor replaces the initial 10 with 111.
     */
    public int screenState = 10;
    private int stage;
    /**
     * Frame counter for the self-advancing states 13, 14, 20, 99 and 111; each increments it once
     * per paint, and the code leaving those states zeroes it for the next one.
     */
    public int stateCounter = 0;
    /**
     * True while key presses should go to the game; it takes effect only once game is non-null, so
     * between onSelect setting it and state 20 creating the game, keys still reach the menu code.
     */
    public boolean gameActive = false;
    private int[] tallies = null;
    /**
     * Starts true so keyPressed ignores every key during loading, logo and splash; the mode-3
     * splash timer clears it through setInputBlocked.
     */
    private boolean inputBlocked = true;
    private int topMargin;
    private int rowHeight;

    /**
     * Sets defaults for the layout and menu fields; footerY and buttonY are recomputed on every
     * paint, and bottomPadding is replaced by the red font height in run. The help panel starts
     * with a two-line window at the top (scrollOffset 0, visibleEnd 2) over helpLines.length
     * lines.
     */
    public HoldemCanvas(GMIDlet midlet) {
        topMargin = 20;
        rowHeight = 13;
        buttonY = 130;
        footerY = 136;
        this.midlet = null;
        bottomPadding = 15;
        menuSelection = 1;
        whiteTextImage = null;
        redTextImage = null;
        blackTextImage = null;
        yellowTextImage = null;
        smallWhiteTextImage = null;
        nameFocused = false;
        nameBox = null;
        playerName = null;
        optionCount = MenuLabels.helpLines.length;
        minVisible = 2;
        visibleEnd = 2;
        scrollOffset = 0;
        soundOn = false;
        inGame = false;
        sideMargin = 15;
        pausedInMenu = false;

        // Full-screen mode hides the platform's soft-key labels, which is why the screens draw
        // their own YES/NO, CONTINUE/BACK captions at the bottom corners.
        setFullScreenMode(true);
        this.midlet = midlet;
        // The first paint shows the loading bar, whose first frame starts the timed chain to the
        // logo and splash.
        screenState = 111;
        // Published before initLayout and paint, which read the screen size through instance and
        // therefore get the overridden getWidth/getHeight.
        instance = this;
        tallies = new int[13];

        for (int i = 0; i < 13; ++i) {
            tallies[i] = 0;
        }
    }

    /**
     * Loads menu.png first because getWidth and getHeight return that image's size once it exists,
     * so every size computed afterwards is the background's, not the display's; if loading fails
     * they fall back to the real canvas size.
     */
    public final void initLayout() {
        // Load the main menu background.
        try {
            menuBackground = Image.createImage("/menu.png");
        } catch (Exception e) {
            // If the menu background cannot be loaded the reference stays null.
        }

        screenHeight = instance.getHeight();
        screenWidth = instance.getWidth();
        // Halving by shift, e.g. a 320-pixel-high background gives centerY 160.
        centerY = screenHeight >> 1;
        centerX = screenWidth >> 1;
    }

    /**
     * Loads every image and builds the six BitmapFonts; the fonts expose charWidth and charHeight,
     * which the layout code depends on.
     */
    public final void run() {
        try {
            submitImage = Image.createImage("/submit.png");
            textboxImage = Image.createImage("/textbox.png");
            textboxSelectImage = Image.createImage("/textbox_select.png");
            whiteTextImage = Image.createImage("/txt_white.png");
            redTextImage = Image.createImage("/txt_red.png");
            blackTextImage = Image.createImage("/txt_black.png");
            yellowTextImage = Image.createImage("/txt_yellow.png");
            smallWhiteTextImage = Image.createImage("/txt_whiteSmall.png");


            // The four larger fonts get arguments 6 and 10 and the two smaller ones 6 and 8;
            // layout code reads the resulting sizes back through charWidth and charHeight.
            fontRed = new BitmapFont(6, 10, null, redTextImage);
            fontWhite = new BitmapFont(6, 10, null, whiteTextImage);
            fontBlack = new BitmapFont(6, 10, null, blackTextImage);
            fontDialog = new BitmapFont(6, 10, null, whiteTextImage);

            yellowFont = new BitmapFont(6, 8, null, yellowTextImage);
            smallWhiteFont = new BitmapFont(6, 8, null, smallWhiteTextImage);

            pointerImage = Image.createImage("/pointer.png");
            Image.createImage("/splash.png");
            Image.createImage("/icon.png");

            goImage = Image.createImage("/go.png");
            panelImage = Image.createImage("/panel.png");
            // Replaces the constructor's 15 with the red font's height, so paint's footer position
            // tracks the font.
            bottomPadding = fontRed.charHeight;
        } catch (IOException e) {
            System.out.println("Unable to locate or read the png file" + e);
        }
    }


    /**
     * Recomputes the layout on every frame and then draws the current state; several states end by
     * calling repaint, which keeps them animating without a separate game loop.
     */
    public final void paint(Graphics g) {
        this.screenHeight = instance.getHeight();
        this.screenWidth = instance.getWidth();
        this.centerY = this.screenHeight >> 1;
        this.centerX = this.screenWidth >> 1;
        // Example: a 320-pixel-high background gives titleY 91, footerY 320 - 2*10 - 10 = 290 with
        // a 10-pixel font, and buttonY 290 - 4 = 286.
        titleY = this.screenHeight * 2 / 7;
        this.footerY = this.screenHeight - bottomPadding * 2 - topMargin / 2;
        buttonY = this.footerY - (topMargin / 5);
        // Shares this frame's Graphics through the static GMIDlet.graphics field, so other classes
        // can draw into the frame being painted.
        GMIDlet.graphics = g;
        // Translating by the negated current offsets moves the origin back to the canvas corner,
        // and the clip is then opened to the full layout area, so each frame starts from a known
        // origin and clip.
        GMIDlet.graphics.translate(-GMIDlet.graphics.getTranslateX(), -GMIDlet.graphics.getTranslateY());
        GMIDlet.graphics.setClip(0, 0, this.getWidth(), this.getHeight());
        int x;
        int textY;

        switch (screenState) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            // The main menu; screenState itself is the highlighted row, so moving the highlight
            // just changes the state.
            case 6: {
                drawBackground(g);
                g.drawImage(menuBackground, this.centerX, this.centerY, Graphics.HCENTER | Graphics.VCENTER);

                int y = this.screenHeight / 3 + 10;
                int i = 0;

                for (int length = MenuLabels.menuLabels.length; i < length; ++i) {
                    // Despite its name x is a vertical offset: row i sits at y + 8 + i*(charHeight
                    // + 12), so with a 10-pixel font the rows are 22 pixels apart, starting 8
                    // below y.
                    x = 8 + i * (fontRed.charHeight + 12);
                    // Colour 1 (red) marks the highlighted row and colour 2 (white) the rest.
                    int colorIndex = i == this.screenState ? 1 : 2;
                    // Rows 0, 1 and 5 switch to the in-game labels while a paused game exists; row
                    // 2 shows the in-game label when sound is off and the normal label when it is
                    // on; rows 3, 4 and 6 never change.
                    switch (i) {
                        case 0:
                            if (this.inGame) {
                                // Centred horizontally: with a 240-pixel layout and 60-pixel text,
                                // x = (240 - 60) / 2 = 90.
                                drawText(colorIndex, g, MenuLabels.inGameMenuLabels[i], (this.screenWidth - fontRed.textWidth(MenuLabels.inGameMenuLabels[i])) / 2, y + x);
                            } else {
                                drawText(colorIndex, g, MenuLabels.menuLabels[i], (this.screenWidth - fontRed.textWidth(MenuLabels.menuLabels[i])) / 2, y + x);
                            }
                            break;
                        case 1:
                            if (this.inGame) {
                                drawText(colorIndex, g, MenuLabels.inGameMenuLabels[i], (this.screenWidth - fontRed.textWidth(MenuLabels.inGameMenuLabels[i])) / 2, y + x);
                            } else {
                                drawText(colorIndex, g, MenuLabels.menuLabels[i], (this.screenWidth - fontRed.textWidth(MenuLabels.menuLabels[i])) / 2, y + x);
                            }
                            break;
                        case 2:
                            if (!this.soundOn) {
                                drawText(colorIndex, g, MenuLabels.inGameMenuLabels[i], (this.screenWidth - fontRed.textWidth(MenuLabels.inGameMenuLabels[i])) / 2, y + x);
                            } else {
                                drawText(colorIndex, g, MenuLabels.menuLabels[i], (this.screenWidth - fontRed.textWidth(MenuLabels.menuLabels[i])) / 2, y + x);
                            }
                            break;
                        case 3:
                            drawText(colorIndex, g, MenuLabels.menuLabels[i], (this.screenWidth - fontRed.textWidth(MenuLabels.menuLabels[i])) / 2, y + x);
                            break;
                        case 4:
                            drawText(colorIndex, g, MenuLabels.menuLabels[i], (this.screenWidth - fontRed.textWidth(MenuLabels.menuLabels[i])) / 2, y + x);
                            break;
                        case 5:
                            if (this.inGame) {
                                drawText(colorIndex, g, MenuLabels.inGameMenuLabels[i], (this.screenWidth - fontRed.textWidth(MenuLabels.inGameMenuLabels[i])) / 2, y + x);
                            } else {
                                drawText(colorIndex, g, MenuLabels.menuLabels[i], (this.screenWidth - fontRed.textWidth(MenuLabels.menuLabels[i])) / 2, y + x);
                            }
                            break;
                        case 6:
                            drawText(colorIndex, g, MenuLabels.menuLabels[i], (this.screenWidth - fontRed.textWidth(MenuLabels.menuLabels[i])) / 2, y + x);
                    }
                }
                break;
            }
            case 7:
            case 8:
            case 9:
            case 11:
            case 17:
            case 18:
            case 19:
            // These states draw nothing and leave the previous frame's pixels in place.
            default:
                break;
            case 10:
                // The game draws itself only while it exists and is active; otherwise state 10
                // draws nothing.
                if (this.game != null && this.gameActive) {
                    CardUtil.drawGame(g);
                    return;
                }
                break;
            case 12:
                drawBackground(g);
                g.drawImage(menuBackground, this.centerX, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
                // Quit-game dialog: the question is wrapped by PageLayout and centred below
                // mid-screen, charHeight + 2 pixels per line.
                PageLayout quitGamePage = new PageLayout(this, fontDialog, "DO YOU WANT TO QUIT THE GAME?");
                wrappedLines = quitGamePage.getVisibleLines();

                for (int h = 0; h < this.wrappedLines.length; ++h) {
                    this.drawText(4, g, this.wrappedLines[h], (this.screenWidth - fontRed.textWidth(this.wrappedLines[h])) / 2, this.screenHeight / 2 + (this.fontDialog.charHeight + 2) * h);
                }

                // YES sits above the left soft key (onSelect: take the score and go to 27) and NO
                // above the right one (onBack: back to the menu).
                this.drawText(4, g, "YES", this.sideMargin, this.screenHeight - this.fontDialog.charHeight);
                this.drawText(4, g, "NO", this.screenWidth - fontRed.textWidth("NO") - this.sideMargin, this.screenHeight - this.fontDialog.charHeight);
                return;
            case 13:
                // Intro: 20 frames from CardUtil.drawIntro, then it hands over to the end screen
                // 14 with a fresh counter.
                if (this.stateCounter < 20) {
                    CardUtil.drawIntro(g);
                    ++this.stateCounter;
                    this.repaint();
                    return;
                }

                this.screenState = 14;
                this.stateCounter = 0;
                this.repaint();
                return;
            // End screen: 20 frames of the go image over the background, each followed by a 100 ms
            // sleep on the painting thread, so it lasts about two seconds plus drawing time, then
            // the game is discarded and the menu shown.
            case 14:
                this.drawBackground(g);
                if (this.stateCounter < 20) {
                    g.setClip(0, 0, this.screenWidth, this.screenHeight);
                    g.drawImage(this.menuBackground, this.centerX, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(this.goImage, this.centerX, this.centerY + 20, Graphics.HCENTER | Graphics.VCENTER);

                    try {
                        Thread.sleep(100L);
                    } catch (Exception e) {
                    }

                    ++this.stateCounter;
                    this.repaint();
                    return;
                }

                this.resetGame();
                screenState = 0;
                this.stateCounter = 0;
                this.repaint();
                return;
            // Help panel drawn inside panel.png; entering it marks the game inactive, and fire
            // returns to state 10 with the game active again.
            case 15: {
                this.drawBackground(g);
                this.stage = 1;
                this.gameActive = false;
                // Text column start: panel left edge plus one eighth of the panel width plus 1.
                // Example: 240-wide layout, 200x100 panel, 10-pixel font gives x = 20 + 25 + 1 =
                // 46 and textY = (320 - 50) / 2 + (100 - 10) / 2 - 5 = 175 on a 320-high layout.
                x = (this.screenWidth - this.panelImage.getWidth()) / 2 + this.panelImage.getWidth() / 8 + 1;
                textY = (this.screenHeight - this.panelImage.getHeight() / 2) / 2 + (this.panelImage.getHeight() - this.fontDialog.charHeight) / 2 - 5;
                g.drawImage(this.panelImage, (this.screenWidth - this.panelImage.getWidth()) / 2, (this.screenHeight - this.panelImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                // Top of the text area, used for the upper scroll arrow
                int upperY = textY;

                int line;
                switch (this.stage) {
                    case 1:
                        this.wrappedLines = MenuLabels.helpLines;

                        // Draws only the window helpLines[scrollOffset .. visibleEnd-1]; the
                        // scroll methods keep that window at minVisible lines.
                        for (line = this.scrollOffset; line < this.visibleEnd; ++line) {
                            this.drawText(5, g, this.wrappedLines[line], x + (this.panelImage.getWidth() - fontRed.textWidth(this.wrappedLines[line])) / 2 + 2, textY);
                            textY += this.fontDialog.charHeight;
                        }
                }

                // After the loop textY sits just below the last drawn line; both markers are
                // raised 2 pixels.
                upperY -= 2;
                textY -= 2;
                // Scroll markers appear only when there are more help lines than fit: at the top
                // only the lower marker (pointer cell at 0,4), at the bottom only the upper one
                // (cell at 7,0), in between both. Each cell is 7x4 pixels, cut out by
                // drawClippedImage.
                if (this.optionCount > this.minVisible) {
                    if (this.visibleEnd == this.minVisible) {
                        drawClippedImage(g, this.pointerImage, this.getWidth() - (this.screenWidth - this.panelImage.getWidth()) / 2 - 8, textY, 7, 4, 0, 4);
                    } else if (this.visibleEnd == this.optionCount) {
                        drawClippedImage(g, this.pointerImage, this.getWidth() - (this.screenWidth - this.panelImage.getWidth()) / 2 - 8, upperY, 7, 4, 7, 0);
                    } else {
                        drawClippedImage(g, this.pointerImage, this.getWidth() - (this.screenWidth - this.panelImage.getWidth()) / 2 - 8, upperY, 7, 4, 7, 0);
                        drawClippedImage(g, this.pointerImage, this.getWidth() - (this.screenWidth - this.panelImage.getWidth()) / 2 - 8, textY, 7, 4, 0, 4);
                    }
                }

                PageLayout page = new PageLayout(this, fontDialog, "PRESS 5/JOYSTICK TO CONTINUE");
                String[] hintLines = page.getVisibleLines();

                for (int h = 0; h < hintLines.length; ++h) {
                    // Hint lines stacked upward from 10 pixels above the layout's bottom edge, one
                    // font height apart.
                    drawText(5, g, hintLines[h], (this.getWidth() - fontRed.textWidth(hintLines[h])) / 2, this.getHeight() - hintLines.length * this.fontDialog.charHeight - 10 + this.fontDialog.charHeight * h);
                }
                return;
            }
            // New-game dialog over the live game picture; YES starts the progress bar (20) for a
            // new game and NO resumes the current one.
            case 16:
                CardUtil.drawGame(g);
                PageLayout newGamePage = new PageLayout(this, fontDialog, "DO YOU WANT TO CREATE NEW GAME?");
                wrappedLines = newGamePage.getVisibleLines();

                for (int h = 0; h < this.wrappedLines.length; ++h) {
                    // Centres by character count times charWidth rather than textWidth, which
                    // gives the same result only while the dialog font is fixed-width.
                    this.drawText(4, g, this.wrappedLines[h], (this.screenWidth - this.wrappedLines[h].length() * this.fontDialog.charWidth) / 2, this.screenHeight * 2 / 3 + (this.fontDialog.charHeight + 2) * h);
                }

                drawText(5, g, "YES", 1, this.screenHeight - this.fontBlack.charHeight - this.fontBlack.charHeight);
                drawText(5, g, "NO", this.screenWidth - fontRed.textWidth("NO") - 1, this.screenHeight - this.fontBlack.charHeight - this.fontBlack.charHeight);
                return;
            // Progress bar before a game: half the screen wide and centred. Fill width is
            // (barWidth - 8) * stateCounter / 10, so counts 0 to 10 take 11 frames; e.g. barWidth
            // 120 fills 11 pixels per frame up to 112.
            case 20: {
                int barWidth = this.screenWidth / 2;
                int innerHeight = (this.screenHeight - bottomPadding) * 2 / 3;
                int progressX = (this.screenWidth - barWidth) / 2;

                // progressY and innerHeight are the same value, so the bar's top lands at 1.5
                // times it: with a 320-high layout and 10-pixel padding, 206 + 103 = 309.
                int progressY = (this.screenHeight - bottomPadding) * 2 / 3;
                if (this.stateCounter < 11) {
                    g.setColor(255, 255, 200);
                    g.drawRect(progressX + 3, progressY + innerHeight / 2, barWidth - 6, 8);
                    g.setColor(255, 0, 0);
                    g.fillRect(progressX + 4, progressY + innerHeight / 2 + 2, (barWidth - 8) * this.stateCounter / 10, 6);
                    ++this.stateCounter;
                    this.repaint();
                    return;
                }

                // After the last frame the bar is drawn full, the game is created, and state 10
                // takes over on the next repaint.
                g.setColor(255, 0, 0);
                g.fillRect(progressX + 4, progressY + innerHeight / 2 + 2, barWidth - 8, 6);
                if (pendingConfirm) {
                    pendingConfirm = false; // skip game start
                } else {
                    startPokerGame();
                }
                this.screenState = 10;
                this.stateCounter = 0;
                this.repaint();
                return;
            }
            // Mode select: shows modeLabels[menuSelection - 1]; the right key (CHANGE) toggles
            // menuSelection between 1 and 2, and the left key or fire (CONTINUE) goes to the
            // progress bar.
            case 21:
                this.drawBackground(g);
                g.drawImage(menuBackground, this.centerX, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
                this.drawText(2, g, "SELECT MODE", (this.screenWidth - fontRed.textWidth("SELECT MODE")) / 2, this.titleY - 4);
                this.drawText(4, g, MenuLabels.modeLabels[this.menuSelection - 1], (this.screenWidth - fontRed.textWidth(MenuLabels.modeLabels[this.menuSelection - 1])) / 2, this.screenHeight >> 1);
                this.drawText(4, g, "CONTINUE", this.sideMargin, this.screenHeight - this.fontDialog.charHeight);
                this.drawText(4, g, "CHANGE", this.screenWidth - fontRed.textWidth("CHANGE") - this.sideMargin, this.screenHeight - this.fontDialog.charHeight);
                break;
            // Score table, reloaded from RecordStorage on every paint; each entry is read as [0]
            // name and [1] score text.
            case 22: {
                this.drawBackground(g);
                g.drawImage(menuBackground, this.centerX, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
                this.drawText(2, g, "SCORE", (this.screenWidth - fontRed.textWidth("SCORE")) / 2, this.titleY - 4);
                RecordStorage storage = new RecordStorage();
                String[][] scoreList = storage.loadEntries();
                if (scoreList != null && scoreList.length != 0) {
                    int startY = instance.getHeight() / 3 + 20;
                    this.drawText(4, g, "Name", (this.screenWidth - fontRed.textWidth("Name")) / 2, startY + this.fontDialog.charHeight * 1);
                    this.drawText(4, g, "Score", this.screenWidth - this.fontDialog.charWidth * 5 - fontRed.textWidth("Score"), startY + this.fontDialog.charHeight * 1);
                    // Columns: rank at 5*charWidth - 5, name centred, and score right-aligned to
                    // end 5*charWidth from the right edge (30 pixels with a 6-pixel font).
                    this.drawText(4, g, "NO", this.fontDialog.charWidth * 5 - 5, startY + this.fontDialog.charHeight * 1);
                    g.setClip(0, 0, this.getWidth(), this.getHeight());
                    g.setColor(255, 255, 255);
                    g.fillRect(this.fontDialog.charWidth * 3, startY + this.fontDialog.charHeight * 2 + 2, this.screenWidth - this.fontDialog.charWidth * 6, 2);

                    // At most 5 rows, read from the end of the array backwards: rank 1 is the last
                    // entry. With 3 entries, ranks 1 to 3 show entries 2, 1 and 0, and separators
                    // are drawn after ranks 1 and 2 only, because of the rank < length test.
                    for (int rank = 1; rank <= (scoreList.length > 5 ? 5 : scoreList.length); ++rank) {
                        this.drawText(4, g, scoreList[scoreList.length - rank][0], (this.screenWidth - fontRed.textWidth(scoreList[scoreList.length - rank][0])) / 2, startY + this.fontDialog.charHeight * 3 + (this.fontDialog.charHeight + 5) * (rank - 1));
                        this.drawText(4, g, scoreList[scoreList.length - rank][1], this.screenWidth - this.fontDialog.charWidth * 5 - fontRed.textWidth(scoreList[scoreList.length - rank][1]), startY + this.fontDialog.charHeight * 3 + (this.fontDialog.charHeight + 5) * (rank - 1));
                        this.drawText(4, g, " " + rank, this.fontDialog.charWidth * 5, startY + this.fontDialog.charHeight * 3 + (this.fontDialog.charHeight + 5) * (rank - 1));
                        g.setClip(0, 0, this.getWidth(), this.getHeight());
                        g.setColor(255, 255, 255);
                        if (rank < scoreList.length) {
                            g.fillRect(this.fontDialog.charWidth * 3, startY + this.fontDialog.charHeight * 3 + (this.fontDialog.charHeight + 5) * rank - 5, this.screenWidth - this.fontDialog.charWidth * 6, 1);
                        }
                    }
                } else {
                    this.drawText(4, g, "EMPTY", (this.screenWidth - fontRed.textWidth("EMPTY")) / 2, this.screenHeight >> 1);
                }
                break;
            }
            // Instructions and about pages: a title plus the scrollable textScreen; fire returns
            // to the menu row that opened the page.
            case 23:
                this.drawBackground(g);
                g.drawImage(menuBackground, this.centerX, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
                this.drawText(2, g, "INSTRUCTIONS", (this.screenWidth - fontRed.textWidth("INSTRUCTIONS")) / 2, this.titleY - 2);
                this.textScreen.paint(g);
                return;
            case 24:
                this.drawBackground(g);
                g.drawImage(menuBackground, this.centerX, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
                this.drawText(2, g, "ABOUT", (this.screenWidth - fontRed.textWidth("ABOUT")) / 2, this.titleY - 2);
                this.textScreen.paint(g);
                return;
            // Exit dialog: the left key or fire runs the VSERV_BCI_CLASS_000 showAtEnd call, and
            // the right key returns to the menu.
            case 25:
                this.drawBackground(g);
                g.drawImage(menuBackground, this.centerX, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
                PageLayout exitPage = new PageLayout(this, fontDialog, "WANNA TO QUIT?");
                wrappedLines = exitPage.getVisibleLines();

                for (int h = 0; h < this.wrappedLines.length; ++h) {
                    this.drawText(4, g, this.wrappedLines[h], (this.screenWidth - fontRed.textWidth(this.wrappedLines[h])) / 2, this.screenHeight / 2 + (this.fontDialog.charHeight + 2) * h);
                }

                this.drawText(4, g, "YES", this.sideMargin, this.screenHeight - this.fontDialog.charHeight);
                this.drawText(4, g, "NO", this.screenWidth - fontRed.textWidth("NO") - this.sideMargin, this.screenHeight - this.fontDialog.charHeight);
                return;
            // Global scorecard notice: CONTINUE hands the display to the midlet's menuScreen, and
            // BACK returns to menu row 4.
            case 26:
                this.drawBackground(g);
                g.drawImage(menuBackground, this.centerX, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
                this.drawText(2, g, "GLOBAL SCORECARD", (this.screenWidth - fontRed.textWidth("GLOBAL SCORECARD")) / 2, this.titleY - 2);
                this.textScreen.paint(g);
                this.drawText(4, g, "CONTINUE", this.sideMargin, this.screenHeight - this.fontDialog.charHeight);
                this.drawText(4, g, "BACK", this.screenWidth - fontRed.textWidth("BACK") - this.sideMargin, this.screenHeight - this.fontDialog.charHeight);
                break;
            // Score submission: YES opens the midlet's submit form with the player name filled in;
            // NO goes through onBack, which still saves the score locally with submitScore before
            // returning to the menu.
            case 27:
                this.drawBackground(g);
                g.drawImage(menuBackground, this.centerX, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
                this.drawText(2, g, "SCORE: " + this.score, (this.screenWidth - fontRed.textWidth("SCORE: " + this.score)) / 2, this.titleY - 2);
                this.textScreen.paint(g);
                this.drawText(4, g, "YES", this.sideMargin, this.screenHeight - this.fontDialog.charHeight);
                this.drawText(4, g, "NO", this.screenWidth - fontRed.textWidth("NO") - this.sideMargin, this.screenHeight - this.fontDialog.charHeight);
                break;
            // Splash: the first frame clears the screen, loads splash.png and schedules the mode-3
            // timer that unblocks input 2.5 seconds later; after that the frame repeats with a 70
            // ms sleep until any key, once unblocked, moves to menu row 0.
            case 99:
                if (this.stateCounter == 0) {
                    this.drawBackground(g);

                    try {
                        this.splashImage = null;
                        this.splashImage = Image.createImage("/splash.png");
                    } catch (Exception e) {
                    }
                }

                // Clipped to the splash image's height, so the area below it keeps what the first
                // frame's black fill left.
                g.setClip(0, 0, this.screenWidth, this.splashImage.getHeight());
                g.drawImage(this.splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                if (this.stateCounter == 0) {
                    this.showSplash(1, 3);
                }

                ++this.stateCounter;

                try {
                    Thread.sleep(70L);
                } catch (Exception e) {
                }

                this.repaint();
                break;
            // Loading screen, repainted continuously; loading.png is reloaded on every frame, and
            // only the first frame schedules the mode-1 timer that switches to the logo 2.5
            // seconds later.
            case 111:
                try {
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                    g.setClip(0, 0, this.screenWidth, this.screenHeight);
                    this.splashImage = null;
                    this.splashImage = Image.createImage("/loading.png");
                    g.drawImage(this.splashImage, this.centerX, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
                } catch (Exception e) {
                }

                if (this.stateCounter == 0) {
                    this.showSplash(1, 1);
                }

                int barWidth = this.screenWidth / 2;
                int innerHeight = (this.screenHeight - bottomPadding) * 2 / 3;
                int progressX = (this.screenWidth - barWidth) / 2;

                int progressY = (this.screenHeight - bottomPadding) * 2 / 3;
                g.setColor(0, 0, 0);
                g.drawRect(progressX + 3, progressY + innerHeight / 3, barWidth - 6, 8);
                g.setColor(255, 0, 0);
                // Fills over 20 frames: (barWidth - 8) * stateCounter / 20, e.g. 112 * 10 / 20 =
                // 56 pixels halfway. The counter stops at 20, so the full bar stays until the
                // timer changes state.
                g.fillRect(progressX + 4, progressY + innerHeight / 3 + 2, (barWidth - 8) * this.stateCounter / 20, 6);
                if (this.stateCounter < 20) {
                    ++this.stateCounter;
                }

                this.repaint();
                break;
            // Logo screen: drawn once per paint, with no repaint of its own; each paint schedules
            // a mode-2 timer that moves to the splash 2.5 seconds later.
            case 112:
                Image logo = null;

                try {
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                    g.setClip(0, 0, this.screenWidth, this.screenHeight);
                    logo = Image.createImage("/logo.png");
                    g.drawImage(logo, instance.getWidth() >> 1, instance.getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
                } catch (Exception e) {
                }

                this.showSplash(1, 2);
                return;
            // Name entry: a prompt, the text box and the submit button, centred horizontally.
            // nameFocused true means the submit button has focus, and false means the text box
            // does.
            case 113:
                this.drawBackground(g);
                g.drawImage(menuBackground, this.centerX, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
                x = (this.getWidth() - textboxImage.getWidth()) / 2;
                wrappedLines = new PageLayout(this, fontRed, "Enter Your Name:").getVisibleLines();
                // Example: one prompt line, a 320-high layout and a 10-pixel font give (320 - 1*4)
                // / 2 - 10 = 148.
                textY = (this.getHeight() - this.wrappedLines.length * (this.wrappedLines.length + 3)) / 2 - this.fontRed.charHeight;
                if (wrappedLines != null) {
                    for (int line = 0; line < wrappedLines.length; ++line) {
                        this.drawText(2, g, wrappedLines[line], (this.screenWidth - fontRed.textWidth(wrappedLines[line])) / 2, textY);
                        textY += fontRed.charHeight + 3;
                    }
                }

                textY += 3;
                g.drawImage(textboxImage, x, textY, Graphics.TOP | Graphics.LEFT);
                // Text colour is 3 (black) while the submit button has focus, and 1 (red) with the
                // highlighted text box image while the box has focus.
                int color = 3;
                if (!nameFocused) {
                    g.drawImage(textboxSelectImage, x, textY, Graphics.TOP | Graphics.LEFT);
                    color = 1;
                }

                if (this.playerName != null) {
                    drawText(color, g, playerName, x + 6, textY + (textboxImage.getHeight() - fontRed.charHeight) / 2 + 1);
                } else {
                    // Placeholder shown until a name is loaded or typed.
                    drawText(color, g, "Click to enter your name.", x + 6, textY + (textboxImage.getHeight() - fontRed.charHeight) / 2 + 1);
                }

                // Leaves one box height of gap, then places the submit button; 16711680 is
                // 0xFF0000, the red frame drawn 2 pixels around the button when it has focus.
                textY += textboxSelectImage.getHeight() * 2;
                g.setColor(16711680);
                if (nameFocused) {
                    g.fillRect((this.getWidth() - submitImage.getWidth()) / 2 - 2, textY - 2, submitImage.getWidth() + 4, submitImage.getHeight() + 4);
                }

                g.drawImage(submitImage, (this.getWidth() - submitImage.getWidth()) / 2, textY, Graphics.TOP | Graphics.LEFT);
        }

    }

    public final void keyRepeated(int i) {
    }

    /**
     * While input is blocked every key is ignored; on the splash any key goes to menu row 0;
     * during a live game every key goes to CardUtil; otherwise each key is matched either by
     * keypad digit or by game action, checked in the order up, left, right, down, fire.
     */
    public final void keyPressed(int keyCode) {
        if (inputBlocked) {
            return;
        }
        if (this.screenState == 99) {
            this.stateCounter = 0;
            this.screenState = 0;
            this.repaint();
        } else {
            if (this.gameActive && game != null) {
                CardUtil.pressKey(keyCode);
                return;
            }

            if (keyCode != KEY_NUM2 && getGameAction(keyCode) != UP) {
                if (keyCode != KEY_NUM4 && getGameAction(keyCode) != LEFT) {
                    if (keyCode != KEY_NUM6 && getGameAction(keyCode) != RIGHT) {
                        if (keyCode != KEY_NUM8 && getGameAction(keyCode) != DOWN) {
                            if (keyCode != KEY_NUM5 && getGameAction(keyCode) != FIRE) {
                                // Codes -6 and -7 are the keys under the left (YES/CONTINUE) and
                                // right (NO/BACK/CHANGE) captions; the left one acts like fire.
                                if (keyCode == -6) {
                                    onSelect();
                                    return;
                                }

                                if (keyCode == -7) {
                                    onBack();
                                }
                            } else {
                                this.onSelect();
                            }
                        } else {
                            // Down: on the menu it moves the highlight down, wrapping 6 to 0; it
                            // also scrolls the help panel (15) or the text pages (23, 24, 26, 27),
                            // and on name entry (113) it toggles focus between the box and the
                            // button.
                            if (!this.gameActive) {
                                if (this.screenState != 23 && this.screenState != 24 && this.screenState != 27 && this.screenState != 26) {
                                    if (this.screenState >= 0 && this.screenState <= 6) {
                                        if (this.screenState != 7) {
                                            ++this.screenState;
                                        }

                                        // Wrap-around: row 6 plus one gives 7, which is turned
                                        // back into 0.
                                        if (this.screenState == 7) {
                                            this.screenState = 0;
                                        }
                                    } else if (this.screenState == 15) {
                                        this.scrollOptionsDown();
                                        this.repaint();
                                    } else if (this.screenState == 113) {
                                        if (nameFocused) {
                                            nameFocused = false;
                                        } else {
                                            nameFocused = true;
                                        }
                                    }
                                } else {
                                    this.textScreen.scrollDown();
                                }
                            }

                            this.repaint();
                        }
                    } else {
                        // Right moves the menu highlight like down but does nothing on the other
                        // screens.
                        if (!this.gameActive && this.screenState >= 0 && this.screenState <= 6) {
                            if (this.screenState != 7) {
                                ++this.screenState;
                            }

                            if (this.screenState == 7) {
                                this.screenState = 0;
                            }
                        }

                        this.repaint();
                    }
                } else {
                    // Left moves the menu highlight up, wrapping 0 through -1 back to 6.
                    if (!this.gameActive && this.screenState >= 0 && this.screenState <= 6) {
                        if (this.screenState != -1) {
                            --this.screenState;
                        }

                        if (this.screenState == -1) {
                            this.screenState = 6;
                        }
                    }

                    this.repaint();
                }
            } else {
                // Up mirrors down: the menu highlight moves up with wrap-around, the help panel
                // and text pages scroll up, and focus toggles on name entry.
                if (!this.gameActive) {
                    if (this.screenState != 23 && this.screenState != 24 && this.screenState != 27 && this.screenState != 26) {
                        if (this.screenState >= 0 && this.screenState <= 6) {
                            if (this.screenState != -1) {
                                --this.screenState;
                            }

                            if (this.screenState == -1) {
                                this.screenState = 6;
                            }
                        } else if (this.screenState == 15) {
                            this.scrollOptionsUp();
                            this.repaint();
                        } else if (this.screenState == 113) {
                            if (nameFocused) {
                                nameFocused = false;
                            } else {
                                nameFocused = true;
                            }
                        }
                    } else {
                        this.textScreen.scrollUp();
                        this.repaint();
                    }
                }

                this.repaint();
            }

        }
    }

    /**
     * Key releases matter only to the running game.
     */
    public final void keyReleased(int keyCode) {
        if (this.gameActive && game != null) {
            CardUtil.releaseKey(keyCode);
        }

    }

    /**
     * Fire and left-key handler; what it does depends entirely on screenState, and most branches
     * end by requesting a repaint.
     */
    private void onSelect() {
        if (screenState == 0) {
            // inGame means a game was left paused (see resetToMenu and showNotify), so row 0
            // resumes it instead of asking for a name.
            if (inGame) {
                if (soundOn) {
                    GMIDlet.startMusic();
                }
                inGame = false;
                gameActive = true;
                screenState = 10;
            } else {
                // A new game starts by loading the stored name into the name-entry screen; the
                // game itself is created later in state 20.
                playerName = RecordStorage.loadPlayerName();
                screenState = 113;
            }
            this.repaint();
        } else if (screenState == 1) {
            this.screenState = 23;
            this.textScreen = new PageLayout(this, fontDialog, "Start Game\nHowdy Pardner, would ya like to join us in a game Hold 'em poker, Texas style, where the bets are big and the winnings even bigger. So hold on to your hat and join the ride. Hee haw!!\n\nInstructions:\nThe aim of Lone Star\u00a0Texas Hold 'Em is to create the best 5-card poker hand using the 2 cards dealt to you and the 5 community cards\nHold 'em is normally played using small and big blind bets- forced bets by two players. Antes\u00a0(forced contributions by all players) may be used in addition to blinds. A dealer button is used to represent the player in the dealer position; the dealer button rotates clockwise after each hand, changing the position of the dealer and blinds. The small blind is posted by the player to the left of the dealer and is usually equal to half of the big blind. The big blind, posted by the player to the left of the small blind, is equal to the minimum bet.In no-limit hold 'em, players may bet or raise any amount over the minimum raise up to all of the chips the player has at the table (called an all-in bet). The minimum raise is equal to the big blind. If someone wishes to re-raise, they must raise at least the amount of the previous raise.");
            this.repaint();
        } else if (this.screenState == 2) {
            // Only flips the flag and the row-2 label; music follows the flag the next time a game
            // resumes or starts.
            if (this.soundOn) {
                this.soundOn = false;
            } else {
                this.soundOn = true;
            }

            this.repaint();
        } else if (this.screenState == 3) {
            this.screenState = 22;
            this.repaint();
        } else if (this.screenState == 4) {
            this.screenState = 26;
            this.textScreen = new PageLayout(this, fontDialog, "Retrieval of Global Scorecard will depend on carrier networks and handset compatibility.");
            this.repaint();
        } else if (this.screenState == 26) {
            // Hands the display to the midlet's menu screen with its state set to 10; this canvas
            // stops being shown.
            this.midlet.menuScreen.state = 10;
            GMIDlet.display.setCurrent(this.midlet.menuScreen);
            this.midlet.menuScreen.refresh();
            this.repaint();
        } else if (this.screenState == 27) {
            this.midlet.submitForm.nameField.setString(this.playerName);
            GMIDlet.display.setCurrent(this.midlet.submitForm);
            this.repaint();
        } else if (this.screenState == 5) {
            if (this.inGame) {
                this.screenState = 12;
            } else {
                this.textScreen = new PageLayout(this, fontDialog, "Did you know that pufferfish is a fatal delicacy? Now experience the same heart pounding yet deliciously prepared menu of games at www.publisher.example. What r u waiting for? Get hooked! |------------------|\nDeveloped by Example Studio, Springfield. All Rigths Reserved. Jul, 2008.\nCredits:\nDevelopment House: Example Studio\nPorting House: Example Studio \nDesigned & Published by - Example Publisher Ltd.\nVisit: www.studio.example");
                this.screenState = 24;
            }

            this.repaint();
        } else if (this.screenState == 6) {
            if (this.inGame) {
                // Leaving a paused game from row 6 collects its score first, then offers
                // submission in state 27.
                this.score = CardUtil.takeScore();
                this.textScreen = new PageLayout(this, fontDialog, "Submit your score to compete with other gamers.");
                this.screenState = 27;
                this.gameActive = false;
                this.repaint();
            } else {
                VSERV_BCI_CLASS_000 ad = new VSERV_BCI_CLASS_000(this.midlet);
                ad.showAtEnd();
            }
        } else if (this.screenState == 10) {
            return;
        } else if (this.screenState == 25) {
            VSERV_BCI_CLASS_000 ad = new VSERV_BCI_CLASS_000(this.midlet);
            ad.showAtEnd();
        } else if (this.screenState == 21) {
            this.gameActive = true;
            this.screenState = 20;
            this.repaint();
        } else if (this.screenState == 12) {
            // The score has to be read before resetGame, which discards the game it comes from.
            this.score = CardUtil.takeScore();
            this.resetGame();
            this.textScreen = new PageLayout(this, fontDialog, "Submit your score to compete with other gamers.");
            this.screenState = 27;
            this.gameActive = false;
            this.repaint();
        } else if (this.screenState == 22) {
            // Pages return to the menu row that opened them, so the highlight is restored.
            this.screenState = 3;
            this.repaint();
        } else if (this.screenState == 23) {
            this.screenState = 1;
            this.repaint();
        } else if (this.screenState == 24) {
            this.screenState = 5;
            this.repaint();
        } else if (this.screenState == 16) {
            this.gameActive = true;
            this.screenState = 20;
            this.repaint();
        } else if (this.screenState == 14) {
            // Fire skips the rest of the end screen, doing the same cleanup the screen does when
            // its frames run out.
            if (this.soundOn) {
                GMIDlet.stopMusic();
            }

            this.resetGame();
            this.screenState = 0;
            this.gameActive = false;
            this.repaint();
        } else if (this.screenState == 15) {
            this.screenState = 10;
            this.gameActive = true;
            this.repaint();
        } else if (this.screenState == 113) {
            // Starts the game only when the button has focus and a name exists; otherwise it opens
            // the platform text box (NameInputBox) pre-filled with the current name.
            if (nameFocused && playerName != null) {
                this.screenState = 20;
                this.repaint();
                this.nameFocused = false;
            } else {
                nameBox = new NameInputBox(midlet, "Enter your name", 12, 0, playerName);
                GMIDlet.display.setCurrent(nameBox);
            }
        }

    }

    /**
     * Right-key handler; states without a branch ignore it.
     */
    private void onBack() {
        if (this.screenState == 10) {
            // Leaving a running game keeps it, marked inGame, so menu row 0 can resume it.
            this.resetToMenu();
        } else if (this.screenState == 12) {
            if (pendingConfirm) {
                pendingConfirm = false;
                screenState = 14;
            } else {
                screenState = 0;
            }
            this.repaint();
        } else if (this.screenState == 21) {
            // Toggles between the two modes, 1 and 2, which index modeLabels.
            if (this.menuSelection == 1) {
                this.menuSelection = 2;
            } else {
                this.menuSelection = 1;
            }

            this.repaint();
        } else if (this.screenState == 25) {
            this.screenState = 0;
            this.repaint();
        } else if (this.screenState == 26) {
            this.screenState = 4;
            this.repaint();
        } else if (this.screenState == 27) {
            this.submitScore();
            this.screenState = 0;
            this.repaint();
        } else if (this.screenState == 16) {
            this.screenState = 10;
            this.gameActive = true;
            this.repaint();
        } else if (this.screenState == 113) {
            this.screenState = 0;
            this.repaint();
        }

    }

    /**
     * Called when the canvas is hidden; stops music and remembers whether a game was on screen.
     */
    public final void hideNotify() {
        if (soundOn) {
            GMIDlet.stopMusic();
        }

        if (screenState == 10) {
            pausedInMenu = true;
        }

    }

    public final void showNotify() {
        // After an interruption during play, the player lands on the main menu with the game
        // paused rather than back in it, and row 0 resumes it.
        if (pausedInMenu) {
            // Back to the main menu.
            inGame = true;
            pausedInMenu = false;
            gameActive = false;
            screenState = 0;
        }

        this.repaint();
    }

    /**
     * Clears both game flags first, so even if finishGame throws (the exception is swallowed) the
     * game is no longer drawn or fed keys, though game then keeps its reference.
     */
    private void resetGame() {
        try {
            this.inGame = false;
            this.gameActive = false;
            if (this.game != null) {
                this.game.finishGame();
            }

            this.game = null;
            return;
        } catch (Exception e) {
        }

    }

    /**
     * Called from state 20 once the bar is full; the player name is handed to CardUtil before
     * startGame, and music is started or stopped to match soundOn.
     */
    private void startPokerGame() {
        this.game = new CardUtil(this.midlet, this);
        CardUtil.setPlayerName(this.playerName);
        this.game.startGame();
        this.gameActive = true;
        if (!this.soundOn) {
            GMIDlet.stopMusic();
        } else {
            GMIDlet.startMusic();
        }

    }

    /**
     * Colour indices: 1 red, 2 white, 3 black, 4 dialog, 5 yellow, 6 small white; 0 and any other
     * value draw nothing.
     */
    public final void drawText(int colorIndex, Graphics g, String t, int x, int y) {
        switch (colorIndex) {
            case 0:
                return;
            case 1:
                fontRed.drawText(g, t, x, y);
                return;
            case 2:
                fontWhite.drawText(g, t, x, y);
                return;
            case 3:
                fontBlack.drawText(g, t, x, y);
                return;
            case 4:
                fontDialog.drawText(g, t, x, y);
                return;
            case 5:
                yellowFont.drawText(g, t, x, y);
                return;
            case 6:
                smallWhiteFont.drawText(g, t, x, y);
        }

    }

    /**
     * Schedules a one-shot timer 2.5 seconds from now; type selects what the timer does and times
     * how many runs it waits for.
     */
    private void showSplash(int times, final int type) {
        long milis = System.currentTimeMillis() + 2500L;
        scheduleSplash(milis, times, type);
    }

    /**
     * Builds a single-use Timer and task; each call creates its own Timer, and the task cancels it
     * once remaining reaches 0, which with count 1 is its first run. Mode 1 moves to the logo
     * (112), mode 2 to the splash (99), and mode 3 unblocks key input.
     */
    private void scheduleSplash(long milis, final int count, final int splashType) {
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            private Timer splashTimer;
            private int mode;
            public int remaining;

            {
                splashTimer = timer;
                mode = splashType;
                remaining = count;
            }

            public final void run() {
                System.out.println("------SPLASH_HOME-11--" + mode);
                if (mode == 1) {
                    --remaining;
                    if (remaining == 0) {
                        repaint();
                        splashTimer.cancel();
                        screenState = 112;
                        stateCounter = 0;
                        return;
                    }
                }

                if (mode == 2) {
                    --remaining;
                    if (remaining == 0) {
                        repaint();
                        splashTimer.cancel();
                        screenState = 99;
                        return;
                    }
                }

                if (mode == 3) {
                    --remaining;
                    System.out.println("------SPLASH_HOME---");
                    if (remaining == 0) {
                        splashTimer.cancel();
                        setInputBlocked(HoldemCanvas.this, false);
                    }
                }

            }
        };
        // The Calendar only supplies a Date object, whose time is then overwritten with the
        // requested moment.
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        date.setTime(milis);
        timer.schedule(task, date);
    }

    /**
     * Fills the real canvas size through super, not the overridden getWidth/getHeight, so the
     * whole display is blacked out even when the menu background is smaller.
     */
    private void drawBackground(Graphics g) {
        g.setClip(0, 0, super.getWidth(), super.getHeight());
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, super.getWidth(), super.getHeight());
    }

    /**
     * Draws one w by h cell of a sprite sheet: the clip limits drawing to the target rectangle,
     * and shifting the image by the offsets puts the wanted cell there. Example: offsets 7,0 show
     * image pixels 7 to 13 across and 0 to 3 down. The clip stays set, so callers reset it before
     * drawing elsewhere.
     */
    public static void drawClippedImage(Graphics g, Image i, int x, int y, int w, int h, int xOff, int yOff) {
        g.setClip(x, y, w, h);
        g.drawImage(i, x - xOff, y - yOff, 0);
    }

    /**
     * Marks the game as paused (inGame) rather than discarding it, so the menu shows the in-game
     * labels and row 0 resumes play.
     */
    public final void resetToMenu() {
        if (this.soundOn) {
            GMIDlet.stopMusic();
        }

        this.screenState = 0;
        this.gameActive = false;
        this.inGame = true;
        this.repaint();
    }

    /**
     * Starts the 20-frame end screen (state 14), which then discards the game and shows the menu.
     */
    public final void startEndScreen() {
        this.screenState = 14;
        this.stateCounter = 0;
        this.gameActive = false;
        this.repaint();
    }

    /**
     * Overridden so layout follows menu.png: with the image loaded, every this.getWidth and
     * instance.getWidth call returns the image's width, not the display's.
     */
    public final int getWidth() {
        if (this.menuBackground != null) {
            return this.menuBackground.getWidth();
        }

        return super.getWidth();
    }

    public final int getHeight() {
        return this.menuBackground != null ? this.menuBackground.getHeight() : super.getHeight();
    }

    /**
     * Shifts both ends of the help window together, so its size stays minVisible. Example with 5
     * lines: [0,2) to [1,3) to [2,4) to [3,5), then it stops.
     */
    private void scrollOptionsDown() {
        if (this.optionCount > this.minVisible && this.visibleEnd != this.optionCount) {
            ++this.scrollOffset;
            ++this.visibleEnd;
        }
    }

    private void scrollOptionsUp() {
        if (this.optionCount > this.minVisible && this.scrollOffset > 0) {
            --this.scrollOffset;
            --this.visibleEnd;
        }
    }

    /**
     * Saves the score in three cases: no stored entries, fewer than 5, or more than entry 0's
     * score, in which case entry 0's score text goes as the second argument. A stored score that
     * fails to parse, or a failed save, is printed and skipped, and the game is discarded either
     * way. The name comes from the submit form, not playerName.
     */
    private void submitScore() {
        RecordStorage s = new RecordStorage();
        String[][] scoreList = s.loadEntries();

        try {
            if (scoreList != null && scoreList.length != 0) {
                if (scoreList.length < 5) {
                    new RecordStorage().saveEntry("" + this.score, null, midlet.submitForm.playerName);
                } else if (this.score > Integer.parseInt(scoreList[0][1])) {
                    new RecordStorage().saveEntry("" + this.score, scoreList[0][1], midlet.submitForm.playerName);
                }
            } else {
                new RecordStorage().saveEntry("" + this.score, null, midlet.submitForm.playerName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.resetGame();
    }

    /**
     * Static setter used by the splash timer task to change inputBlocked; it returns the value it
     * set.
     */
    public static boolean setInputBlocked(HoldemCanvas canvas, boolean flag) {
        canvas.inputBlocked = flag;
        return flag;
    }

    private Image whiteTextImage;
    private Image redTextImage;
    private Image blackTextImage;
    private Image yellowTextImage;
    private Image smallWhiteTextImage;

    /**
     * Set by the constructor; initLayout and paint read screen sizes through it.
     */
    public static HoldemCanvas instance = null;
    public GMIDlet midlet;
    private int bottomPadding;

    /**
     * Mode choice for state 21, always 1 or 2 so that menuSelection - 1 indexes modeLabels.
     */
    private int menuSelection;
    private Image submitImage;

    private Image textboxImage;

    private Image textboxSelectImage;

    private boolean nameFocused;
    public NameInputBox nameBox;
    public String playerName;
    /**
     * Help-panel scrolling: optionCount lines in total, a window of minVisible lines shown from
     * scrollOffset up to, but not including, visibleEnd.
     */
    private int optionCount;
    private int minVisible;
    private int visibleEnd;
    private int scrollOffset;
    public boolean soundOn;
    /**
     * True while a game is paused behind the menu; it changes the labels of rows 0, 1 and 5 and
     * makes rows 0, 5 and 6 act on that game.
     */
    private boolean inGame;
    private int sideMargin;
    /**
     * Static with a start value of 20, but paint overwrites it with two sevenths of the layout
     * height before any title is drawn.
     */
    private static int titleY = 20;
    private int footerY;
    private int buttonY;
    private int centerX;
    private int centerY;
    public int screenHeight;
    public int screenWidth;
    /**
     * Set when the canvas is hidden during play and read by showNotify to return to the menu with
     * the game paused.
     */
    private boolean pausedInMenu;
}
