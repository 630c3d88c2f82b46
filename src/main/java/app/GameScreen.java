/*
 * Runs the play screen of a MIDP game: it holds the player's centre, ten reusable ball and rod
 * objects, the level, score and countdown, and the flags that choose between play, the pause menu,
 * the level-complete popup and the game-over popup. startTimer runs a GameLoop built with this
 * screen on a java.util.Timer every 50 ms, and the sprites are handed this screen and read its
 * package-visible fields. nextLevel must run before each level, because it sets how many objects
 * are active, places them and clears the state flags. paint draws everything into an off-screen
 * buffer and copies it to the canvas in one step. In the popups a key press highlights a button
 * and the release of that same key carries it out.
 */
package app;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DeviceHelper;

/**
 * Full-screen canvas that is also the command listener for its own leave-game confirmation alert.
 */
public final class GameScreen extends Canvas
        implements CommandListener
{
    /**
     * Used to switch displays and to reach the menu, submit and game screens.
     */
    StartMidlet midlet;
    /**
     * Player centre; the player image is drawn here, and the sprites derive the player's collision
     * box from it. In the shown code only centerY changes, by input, and centerX stays 120.
     */
    int centerX;
    int centerY;
    /**
     * Y of the last drag event that moved the player, or noPointer when there is no anchor yet.
     */
    private int lastPointerY;
    /**
     * Height of the black strip above the field; the bottom bar and HUD also start this far above
     * the bottom edge.
     */
    int topMargin;
    int screenWidth;   // ширина игрового экрана (240)
    int screenHeight;  // высота игрового экрана (320)
    /**
     * Sentinel for lastPointerY, below any on-screen y.
     */
    private int noPointer;
    /**
     * Pixels the player moves per drag event or direction key press.
     */
    private int dragStep;
    private int paintIndex;
    /**
     * Number of leading entries in balls and rods that are in play; later entries stay allocated
     * but are neither placed nor drawn.
     */
    int ballCount;
    /**
     * Countdown shown in the HUD; a negative value is shown as 0.
     */
    int timeLeft;
    /**
     * Highlighted popup button: -10 none, 0 the left button, 1 the right button, 2 the centre
     * submit button (game over only).
     */
    int selectedOption;
    /**
     * Stays 0 until the first nextLevel call, which makes it 1.
     */
    int level;
    int devSpawnIndex;
    int spawnCount;
    private int buttonOffset;
    int score;
    /**
     * Allows pointerDragged to move the player; set by nextLevel and each key press, cleared by
     * each key release during play.
     */
    private boolean pointerActive;
    private Alert confirmAlert;
    private Command yesCommand;
    private Command noCommand;
    /**
     * Ten of each are created once in the constructor and reused on every level.
     */
    BallSprite[] balls;
    RodSprite[] rods;
    Random random;
    int elapsedTicks;
    int savedLevelId;
    int savedScoreId;
    /**
     * Null whenever the game loop is not scheduled; startTimer and stopTimer rely on this.
     */
    private Timer timer;
    /** Двойная буферизация для устранения мерцания */
    private Image buffer;
    /** Ссылка на Graphics холста для drawImage(buffer, ...) */
    private Graphics screenGraphics;
    /**
     * Popup key latch: set on the first press, and cleared only by releasing the key stored in
     * lastKeyCode, so other presses in between are ignored.
     */
    private boolean keyHeld = false;
    private int lastKeyCode = -4000;
    /**
     * Pause menu is open; the game loop is stopped while this holds.
     */
    private boolean paused;
    boolean gameOver;
    boolean levelComplete;
    /**
     * Set while the pause key is held during play. paint shows the level-complete and game-over
     * popups only while this is true.
     */
    boolean pauseRequested;
    boolean timeUp;
    /**
     * Shared background for all three popups; each ...Selected image is drawn over its plain twin
     * to show the highlight.
     */
    private Image popupImage;
    private Image pauseLogo;
    private Image resumeSelected;
    private Image resumeImage;
    private Image menuSelected;
    private Image menuImage;
    private Image levelCompleteImage;
    private Image nextSelected;
    private Image nextImage;
    private Image replaySelected;
    private Image replayImage;
    private Image gameOverImage;
    private Image submitSelected;
    private Image submitImage;
    private Image scoreImage;
    /**
     * Also used to measure the score text so it can be right-aligned.
     */
    private Font hudFont = Font.getFont(Font.FACE_SYSTEM,
        Font.STYLE_BOLD, Font.SIZE_SMALL);

    /**
     * Sets the fixed 240x320 layout, loads the popup images, builds the confirmation alert and
     * creates all ten ball and rod pairs.
     */
    public GameScreen(StartMidlet midlet)
    {

        this.midlet = midlet;

        // --- Верхняя граница игрового поля ---
        topMargin = 27;

        // --- Размеры экрана фиксированы: 240x320 ---
        screenWidth = 240;
        screenHeight = 320;
        // Player starts at the screen centre, (120, 160).
        centerX = (screenWidth / 2);
        centerY = (screenHeight / 2);
        noPointer = -200;
        dragStep = 10;
        // Shared by the sprites for their random starting positions.
        random = new Random();
        // --- Буфер под фиксированный размер экрана ---
        buffer = Image.createImage(240, 320);
        ballCount = 2;
        balls = new BallSprite[10];
        rods = new RodSprite[10];

        // All images load in one try block, so if one load throws, the images after it are not
        // loaded and only the message is printed.
        try
        {
            popupImage = Image.createImage("/POPUP.png");
            pauseLogo = Image.createImage("/PAUSELOGO.png");
            resumeSelected = Image.createImage("/RESUMES.png");
            resumeImage = Image.createImage("/RESUMEUS.png");
            menuSelected = Image.createImage("/MENUS.png");
            menuImage = Image.createImage("/MENUUS.png");
            levelCompleteImage = Image.createImage("/LEVELCOMPLETE.png");
            nextSelected = Image.createImage("/NEXTS.png");
            nextImage = Image.createImage("/NEXTUS.png");
            replaySelected = Image.createImage("/REPLAYS.png");
            replayImage = Image.createImage("/REPLAYUS.png");
            gameOverImage = Image.createImage("/GAMEOVER.png");
            submitSelected = Image.createImage("/SUBMITS.png");
            submitImage = Image.createImage("/SUBMITUS.png");
            scoreImage = Image.createImage("/SCORE.png");
            Image.createImage("/SUBMITBOX.png");
        }
        catch (IOException e)
        {
            System.out.println("image LOading Problem in mainCanvas");
        }

        // Shown from the pause menu's right button; commandAction handles YES and NO.
        confirmAlert = new Alert("Alert",
            "Your game progress will be lost. Continue?", null,
            AlertType.CONFIRMATION);
        yesCommand = new Command("YES", Command.OK, 0);
        noCommand = new Command("NO", Command.CANCEL, 1);
        confirmAlert.addCommand(yesCommand);
        confirmAlert.addCommand(noCommand);
        confirmAlert.setCommandListener(this);
        selectedOption = -10;
        level = 0;
        buttonOffset = 15;
        score = 0;
        timeUp = false;

        // Must come after random, topMargin and the screen size are set, because the sprite
        // constructors read them to choose starting positions.
        for (int i = 0; i < 10; i++)
        {
            balls[i] = new BallSprite(this, i);
            rods[i] = new RodSprite(this, i);
        }
        // --- Включаем полноэкранный режим ---
        this.setFullScreenMode(true);
    }

    /**
     * Starts the next level, and also a new game when level was reset to 0: it sets the object
     * count, places each active ball and rod, sets the time and clears every state flag.
     */
    public final void nextLevel() {
        // Увеличиваем уровень
        level++;
        
        // Количество объектов на уровне
        ballCount = level + 2; 
        this.timeUp = false;

        // Levels 1 to 7 give level+2, so 3 to 9 objects; levels 8 to 10 drop back to level-4 (4,
        // 5, 6), and every later level uses 7, so the count never reaches the array size of 10.
        if (level >= 8 && level <= 10) {
             ballCount = level - 4; 
        } else if (level > 10) {
             ballCount = 7; 
        }

        if (level > 0)
        {
            // Only the active entries are placed; entries at ballCount and beyond keep their old
            // state.
            for (int i = 0; i < ballCount; i++)
            {
                BallSprite ball = balls[i];

                // Target is the player's starting centre (120, 160), not its current centerY.
                ball.targetX = 120;
                ball.targetY = 160;
                ball.y = 0;

                // Чётные — слева, нечётные — справа
                if ((ball.index % 2) == 0)
                {
                    // Even indexes start on the left: x from 20 up to 20+leftRange-1, and y at
                    // least one ball height below the top margin.
                    ball.x = ball.game.random.nextInt(ball.leftRange)
                        + 20; // слева
                    ball.y = ball.game.random.nextInt(ball.verticalRange)
                        + ball.game.topMargin + Images.ball.getHeight();
                }
                else
                {
                    // Odd indexes start right of centre, past half the player's width plus one
                    // ball width.
                    ball.x = ball.game.random.nextInt(ball.rightRange)
                        + ball.game.screenWidth / 2
                        + Images.player.getWidth() / 2
                        + Images.ball.getWidth(); // справа
                    ball.y = ball.game.random.nextInt(ball.verticalRange)
                        + ball.game.topMargin + Images.ball.getHeight();
                }

                // Contact flags are cleared so no hit carries over from the previous level.
                ball.hitPlayer = false;
                ball.hitWall = false;
                // paint later overwrites this with setPosition(x, y).
                ball.sprite
                    .setRefPixelPosition(ball.sprite.getWidth() / 2,
                        ball.sprite.getHeight() / 2);

                // --- Прибавка скорости на уровнях 8-10 ---
                if ((ball.game.level > 7) && (ball.game.level < 11))
                {
                    // Added on each call at levels 8 to 10 and never undone here, so the bonus
                    // accumulates on top of the object's existing speed.
                    ball.speed++;
                }

                // The rod with the same index is placed by the same left/right rule as its ball.
                RodSprite rod = rods[i];
                rod.targetX = 120;
                rod.targetY = 160;

                if ((rod.index % 2) == 0)
                {
                    rod.x = rod.game.random.nextInt(rod.leftRange)
                        + 20; // слева
                    rod.y = rod.game.random.nextInt(rod.verticalRange)
                        + rod.game.topMargin + Images.ball.getHeight();
                }
                else
                {
                    rod.x = rod.game.random.nextInt(rod.rightRange)
                        + rod.game.screenWidth / 2
                        + Images.player.getWidth() / 2
                        + Images.ball.getWidth(); // справа
                    rod.y = rod.game.random.nextInt(rod.verticalRange)
                        + rod.game.topMargin + Images.ball.getHeight();
                }
                rod.hitPlayer = false;
                rod.hitWall = false;
                rod.sprite
                    .setRefPixelPosition(rod.sprite.getWidth() / 2,
                        rod.sprite.getHeight() / 2);

                // --- Прибавка скорости на уровнях 8-10 ---
                if ((rod.game.level > 7) && (rod.game.level < 11))
                {
                    rod.speed++;
                }
            }
        }
        // Lets dragging move the player from the start of the level.
        pointerActive = true;
        // Levels 1 to 3 get 60, levels 4 and 5 get 90, and level 6 onward gets 120.
        timeLeft = 60;
        // 4-5 уровень: 90; начиная с 6 уровня: 120
        if (level >= 4 && level <= 5)
        {
            timeLeft = 90;
        }
        else if (level > 5)
        {
            timeLeft = 120;
        }
        // Reset each level alongside the countdown.
        elapsedTicks = 0;
        this.paused = false;
        this.gameOver = false;
        this.levelComplete = false;
        this.pauseRequested = false;
        // No popup button is highlighted when the level starts.
        selectedOption = -10;
    }

    protected final void paint(Graphics g1)
    {
        // Kept only for the final copy of the buffer onto the canvas.
        screenGraphics = g1;
        // Every draw below goes into the off-screen buffer.
        Graphics g = buffer.getGraphics();
        // Requests a garbage collection on every frame before drawing.
        System.gc();
        g.setColor(0, 0, 0);
        // --- Очищаем весь буфер фиксированного размера 240x320 ---
        g.fillRect(0, 0, screenWidth, screenHeight);

        // Рисуем в буфере
        g.drawImage(Images.field, 0, topMargin, Graphics.LEFT | Graphics.TOP);
        // Drawn centred on (centerX, centerY), the same centre that the sprites' collision test
        // uses.
        g.drawImage(Images.player, centerX, centerY, Graphics.HCENTER
            | Graphics.VCENTER);
        // Bottom bar starts at y = 320 - 27 = 293, the HUD band.
        g.drawImage(Images.bottomBar, 0, screenHeight - topMargin, Graphics.LEFT
            | Graphics.TOP);
        // Walls sit at the positions RodSprite tests: top at topMargin, left at x 0, bottom one
        // pixel below the field, right at screenWidth minus the wall width.
        g.drawImage(Images.horizontalWall, 0, topMargin, Graphics.LEFT | Graphics.TOP);
        g.drawImage(Images.verticalWall, 0, topMargin, Graphics.LEFT | Graphics.TOP);
        g.drawImage(Images.horizontalWall, 0, Images.field.getHeight()
            + topMargin + 1, Graphics.LEFT | Graphics.TOP);
        g.drawImage(Images.verticalWall, screenWidth - Images.verticalWall.getWidth(),
            topMargin, Graphics.LEFT | Graphics.TOP);

        // --- Верхняя граница всегда черная ---
        g.fillRect(0, 0, screenWidth, topMargin);

        // Draws only the active pairs, each ball before its rod.
        paintIndex = 0;
        while (paintIndex < ballCount)
        {
            // Sprite positions are copied from x and y only at paint time here, so sprite-based
            // collision checks see the positions of the last painted frame.
            balls[paintIndex].sprite.setPosition(balls[paintIndex].x, balls[paintIndex].y);
            rods[paintIndex].sprite.setPosition(rods[paintIndex].x, rods[paintIndex].y);
            balls[paintIndex].sprite.paint(g);
            rods[paintIndex].sprite.paint(g);
            paintIndex++;
        }

        g.setFont(this.hudFont);
        g.setColor(255, 255, 255);
        // Text is centred under the field, 5 pixels into the HUD band.
        if (timeLeft >= 0)
        {
            g.drawString(new StringBuffer().append(timeLeft).toString(),
                screenWidth / 2,
                screenHeight - topMargin + 5,
                Graphics.HCENTER | Graphics.TOP);
        }
        else
        {
            g.drawString("0", screenWidth / 2, screenHeight
                - topMargin + 5, Graphics.LEFT | Graphics.TOP);
        }
        // Level is drawn at the left wall's inner edge and the score at the right; both are in
        // red.
        g.setColor(205, 0, 0);
        g.drawString(new StringBuffer("LEVEL:").append(level).toString(),
            Images.verticalWall.getWidth(), screenHeight
                - topMargin + 5, Graphics.LEFT | Graphics.TOP);
        // Right-aligned by hand: x = 240 - wall width - text width, so the score ends at the right
        // wall's inner edge.
        g.drawString(new StringBuffer("S:").append(score).toString(),
            screenWidth - Images.verticalWall.getWidth()
                - hudFont.stringWidth(new StringBuffer("S:")
                    .append(score).toString()), screenHeight
                - topMargin + 5, Graphics.LEFT | Graphics.TOP);
        g.setColor(255, 0, 0);

        // With pauseRequested false, this draws either the normal pause button or the pause menu.
        // With it true, it draws the level-complete popup, then the game-over popup, and otherwise
        // the pressed pause button.
        if (!pauseRequested)
        {
            if (!paused)
            {
                // Button centre is one button width in from the right edge and one button height
                // below the top margin.
                g.drawImage(Images.pauseButton, screenWidth
                    - Images.pauseButton.getWidth(), topMargin
                    + Images.pauseButton.getHeight(), Graphics.VCENTER
                    | Graphics.HCENTER);
            }
            else
            {
                // Centring on 320 - h/2 puts the bottom of a popup h pixels tall on the screen's
                // bottom edge; the logo is centred on its top edge.
                g.drawImage(popupImage, screenWidth / 2, screenHeight
                    - popupImage.getHeight() / 2, Graphics.VCENTER
                    | Graphics.HCENTER);
                g.drawImage(pauseLogo, screenWidth / 2, screenHeight
                    - popupImage.getHeight(), Graphics.VCENTER
                    | Graphics.HCENTER);
                // Left button centre at centerX/4 = 30, right button at 240 - 30 = 210, both
                // raised buttonOffset (15) above the bottom.
                g.drawImage(resumeImage, (centerX) / 4, screenHeight
                    - resumeImage.getHeight() - buttonOffset,
                    Graphics.HCENTER | Graphics.TOP);
                g.drawImage(menuImage, screenWidth - centerX / 4,
                    screenHeight
                        - menuImage.getHeight() - buttonOffset,
                    Graphics.HCENTER | Graphics.TOP);

                // The highlighted image is drawn over the plain one at the same spot.
                if (selectedOption == 0)
                {
                    g.drawImage(resumeSelected, centerX / 4, screenHeight
                        - resumeImage.getHeight() - buttonOffset,
                        Graphics.HCENTER | Graphics.TOP);
                }

                if (selectedOption == 1)
                {
                    g.drawImage(menuSelected, screenWidth - centerX / 4,
                        screenHeight
                            - menuImage.getHeight() - buttonOffset,
                        Graphics.HCENTER | Graphics.TOP);
                }
            }
        }
        else if (levelComplete)
        {
            // Same popup frame as pause, with the next button on the left and the menu button on
            // the right.
            g.drawImage(popupImage, screenWidth / 2, screenHeight
                - popupImage.getHeight() / 2, Graphics.VCENTER
                | Graphics.HCENTER);
            g.drawImage(levelCompleteImage, screenWidth / 2,
                screenHeight
                    - popupImage.getHeight(), Graphics.VCENTER
                    | Graphics.HCENTER);
            // next: слева, menu: справа, над кнопками — картинка и число очков
            g.drawImage(nextImage, (centerX) / 4, screenHeight
                - nextImage.getHeight() - buttonOffset, Graphics.HCENTER
                | Graphics.TOP);
            // Label ends at centerX-5 and the number starts at centerX+5, both placed above the
            // buttons.
            g.drawImage(scoreImage, centerX - 5, screenHeight
                - nextImage.getHeight() - scoreImage.getHeight()
                - (buttonOffset - 5), Graphics.RIGHT
                | Graphics.TOP);
            g.drawString(new StringBuffer().append(score).toString(),
                centerX + 5, screenHeight
                    - nextImage.getHeight() - scoreImage.getHeight()
                    - (buttonOffset - 5), Graphics.LEFT
                    | Graphics.TOP);
            g.drawImage(menuImage, screenWidth - centerX / 4,
                screenHeight
                    - menuImage.getHeight() - buttonOffset,
                Graphics.HCENTER | Graphics.TOP);

            if (selectedOption == 0)
            {
                g.drawImage(nextSelected, centerX / 4, screenHeight
                    - nextImage.getHeight() - buttonOffset,
                    Graphics.HCENTER | Graphics.TOP);
            }

            if (selectedOption == 1)
            {
                g.drawImage(menuSelected, screenWidth - centerX / 4,
                    screenHeight
                        - menuImage.getHeight() - buttonOffset,
                    Graphics.HCENTER | Graphics.TOP);
            }
        }
        else if (gameOver)
        {
            // Game over uses three buttons: replay on the left, submit in the centre and menu on
            // the right.
            g.drawImage(popupImage, screenWidth / 2, screenHeight
                - popupImage.getHeight() / 2, Graphics.VCENTER
                | Graphics.HCENTER);
            g.drawImage(gameOverImage, screenWidth / 2,
                screenHeight
                    - popupImage.getHeight(), Graphics.VCENTER
                    | Graphics.HCENTER);
            g.drawImage(replayImage, (centerX) / 4, screenHeight
                - replayImage.getHeight() - buttonOffset,
                Graphics.HCENTER | Graphics.TOP);
            // Positioned from nextImage's height, as on the level-complete popup.
            g.drawImage(scoreImage, centerX - 5, screenHeight
                - nextImage.getHeight() - scoreImage.getHeight()
                - (buttonOffset - 5), Graphics.RIGHT
                | Graphics.TOP);
            g.drawString(new StringBuffer().append(score).toString(),
                centerX + 5, screenHeight
                    - nextImage.getHeight() - scoreImage.getHeight()
                    - (buttonOffset - 5), Graphics.LEFT
                    | Graphics.TOP);
            // Submit is centred at x = centerX, between the other two buttons.
            g.drawImage(submitImage, centerX, screenHeight
                - replayImage.getHeight() - buttonOffset,
                Graphics.HCENTER | Graphics.TOP);
            g.drawImage(menuImage, screenWidth - centerX / 4,
                screenHeight
                    - menuImage.getHeight() - buttonOffset,
                Graphics.HCENTER | Graphics.TOP);

            if (selectedOption == 0)
            {
                g.drawImage(replaySelected, centerX / 4, screenHeight
                    - replayImage.getHeight() - buttonOffset,
                    Graphics.HCENTER | Graphics.TOP);
            }

            if (selectedOption == 1)
            {
                g.drawImage(menuSelected, screenWidth - centerX / 4,
                    screenHeight
                        - menuImage.getHeight() - buttonOffset,
                    Graphics.HCENTER | Graphics.TOP);
            }

            // Option 2 can only be chosen while game over.
            if (selectedOption == 2)
            {
                g.drawImage(submitSelected, centerX, screenHeight
                    - replayImage.getHeight() - buttonOffset,
                    Graphics.HCENTER | Graphics.TOP);
            }
        }
        else
        {
            // --- Нажатая кнопка паузы ---
            g.drawImage(Images.pauseButtonPressed, screenWidth
                - Images.pauseButton.getWidth(), topMargin
                + Images.pauseButton.getHeight(), Graphics.VCENTER
                | Graphics.HCENTER);
        }

        // Limits DeviceHelper's position to at most 23 before it paints.
        if (DeviceHelper.getPosition() > 23)
        {
            DeviceHelper.slide(DeviceHelper.getPosition(), 23);
        }

        // Painted last, so it appears over the game and the popups.
        DeviceHelper.paint(g);

        // Показ буфера одним кадром без мерцания
        screenGraphics.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Moves the player vertically by dragStep whenever the pointer's y moves past the last anchor.
     * It ignores x and stays inside the field limits that the keys also use.
     */
    protected final void pointerDragged(int x, int y)
    {
        // A drag while DeviceHelper is showing hides it and turns dragging off, until the next key
        // press or level.
        if (DeviceHelper.isShowing())
        {
            DeviceHelper.setShowing(false);
            DeviceHelper.toggle();
            pointerActive = false;
        }

        if (pointerActive)
        {
            boolean cond = false;
            // Only drags inside the field's rows, from topMargin down to the field bottom, count.
            if (((y >= topMargin) && (y <= Images.field
                .getHeight() + topMargin)))
            {
                cond = true;
            }
            if (cond)
            {
                // The first event after a reset only sets the anchor and does not move the player.
                if (lastPointerY == noPointer)
                {
                    lastPointerY = y;
                }
                else if (lastPointerY < y)
                {
                    // Lower limit: centerY moves down only while it is below field height + 27 -
                    // 30.
                    if (centerY < Images.field
                        .getHeight() + topMargin - 30)
                    {

                        centerY += dragStep;
                        lastPointerY = y;
                    }
                    else
                    {
                        // At a limit the anchor is cleared, so the next event re-anchors instead
                        // of comparing against a stale y.
                        lastPointerY = noPointer;
                    }
                }
                else if (lastPointerY > y)
                {
                    // Upper limit: centerY must exceed 27 + 35 = 62, so from 160 in steps of 10 it
                    // stops at 60.
                    if (centerY > (topMargin + 35))
                    {
                        centerY -= dragStep;
                        lastPointerY = y;
                    }
                    else
                    {
                        lastPointerY = noPointer;
                    }
                }
            }
        }
    }

    protected final void pointerReleased(int x, int y)
    {

    }

    protected final void pointerPressed(int x, int y)
    {

    }

    // Коды -6/-7 — левая/правая софт-клавиши, -1/-2 — вверх/вниз, -5 — центральная клавиша
    protected final void keyPressed(int keyCode)
    {
        // During play, keys move the player or request a pause. Otherwise they only highlight a
        // popup button, which keyReleased then acts on.
        if ((!paused) && (!gameOver) && (!levelComplete))
        {
            // Dragging stays enabled only while a key is down, because keyReleased clears this.
            pointerActive = true;
            // Each switch handles one action, and no key code appears in two of them.
            switch (keyCode)
            {
            case -7:
            case KEY_NUM3:
                // Only draws the pressed pause button; the pause menu opens on release.
                pauseRequested = true;
                break;
            }
            switch (keyCode)
            {
            case -2:
            case KEY_NUM8:
                // Same lower limit as dragging, with an immediate repaint; keyRepeated has no
                // body, so holding the key moves the player only once.
                if (centerY < Images.field
                    .getHeight() + topMargin - 30)
                {
                    centerY += dragStep;
                    repaint();
                }
                break;
            }
            switch (keyCode)
            {
            case -1:
            case KEY_NUM2:
                if (centerY > (topMargin + 35))
                {
                    centerY -= dragStep;
                    repaint();
                }
                break;
            }
            switch (keyCode)
            {
            case -5:
            case KEY_NUM5:
                // The centre key toggles DeviceHelper only when it reports active.
                if (DeviceHelper.isActive())
                {
                    DeviceHelper.toggle();
                }
                break;
            }
            // Keeps the popup handling below from ever running during play.
            return;
        }

        // --- Выбор пункта во всплывающем меню: запоминаем нажатую клавишу ---
        if (!keyHeld)
        {
            // Latched until the same key is released, so a second press before then is ignored.
            keyHeld = true;
            System.out.println("key pressed is called");
            lastKeyCode = keyCode;

            // Pause menu: the left soft key or 1 highlights Resume (0), and the right soft key or
            // 3 highlights Menu (1). Other keys still latch but change nothing.
            if (paused && !gameOver && !levelComplete)
            {
                if (keyCode != -6 && keyCode != KEY_NUM1)
                {
                    if (keyCode == -7 || keyCode == KEY_NUM3)
                    {
                        selectedOption = 1;
                        repaint();
                        serviceRepaints();
                    }
                }
                else
                {
                    selectedOption = 0;
                    repaint();
                    serviceRepaints();
                }
            }

            // Level-complete popup uses the same keys: left or 1 for Next, right or 3 for Menu.
            if (!paused && !gameOver && levelComplete)
            {
                if (keyCode != -6 && keyCode != KEY_NUM1)
                {
                    if (keyCode == -7 || keyCode == KEY_NUM3)
                    {
                        selectedOption = 1;
                        repaint();
                        serviceRepaints();
                    }
                }
                else
                {
                    selectedOption = 0;
                    repaint();
                    serviceRepaints();
                }
            }

            // Game over adds the centre key or 5 for Submit (2).
            if (!paused && gameOver && !levelComplete)
            {
                if (keyCode == -6 || keyCode == KEY_NUM1)
                {
                    selectedOption = 0;
                    repaint();
                    serviceRepaints();
                    return;
                }
                if (keyCode == -7 || keyCode == KEY_NUM3)
                {
                    selectedOption = 1;
                    repaint();
                    serviceRepaints();
                    return;
                }
                if (keyCode == -5 || keyCode == KEY_NUM5)
                {
                    selectedOption = 2;
                    repaint();
                    serviceRepaints();
                }
            }
        }
    }

    protected final void keyReleased(int keyCode)
    {
        // During play, releasing any key ends dragging and forgets the drag anchor.
        if ((!paused) && (!gameOver) && (!levelComplete))
        {
            pointerActive = false;
            lastPointerY = noPointer;
            // Releasing 3 opens the pause menu whether or not pauseRequested is set; the right
            // soft key needs pauseRequested from its press.
            if ((pauseRequested && (keyCode == -7))
                || (keyCode == KEY_NUM3))
            {
                // --- Открываем меню паузы и останавливаем игровой цикл ---
                stopTimer();
                // The loop is stopped first, then the repaint draws the pause menu at once.
                paused = true;
                pauseRequested = false;
                repaint();
                serviceRepaints();
                return;
            }
        }
        else
        {
            System.out.println(new StringBuffer("selected id").append(selectedOption).toString());
            // A release only counts if it is the key that set the latch; it clears the latch
            // whether or not an action follows.
            if (lastKeyCode == keyCode)
            {
                keyHeld = false;

                // --- Меню паузы: продолжить / выйти в главное меню ---
                if (paused && !gameOver && !levelComplete)
                {
                    // Both the highlight and the released key must match. For example, pressing
                    // then releasing the left soft key resumes, while a release with option 1
                    // highlighted does nothing here.
                    if (selectedOption == 0 && (keyCode == -6 || keyCode == KEY_NUM1))
                    {
                        keyHeld = false;
                        paused = false;
                        selectedOption = -10;
                        startTimer();
                    }
                    if (selectedOption == 1 && (keyCode == -7 || keyCode == KEY_NUM3))
                    {
                        keyHeld = false;
                        paused = false;
                        selectedOption = -10;
                        // paused is cleared before the alert is shown; the loop stays stopped
                        // until commandAction restarts it on NO.
                        midlet.display.setCurrent(confirmAlert);
                        confirmAlert.setTimeout(Alert.FOREVER);
                    }
                }

                // --- Уровень пройден: следующий уровень / главное меню ---
                if (!paused && !gameOver && levelComplete)
                {
                    // nextLevel clears the flags and places the objects before the loop restarts.
                    if (selectedOption == 0 && (keyCode == -6 || keyCode == KEY_NUM1))
                    {
                        keyHeld = false;
                        levelComplete = false;
                        pauseRequested = false;
                        selectedOption = -10;
                        nextLevel();
                        startTimer();
                    }
                    if (selectedOption == 1 && (keyCode == -7 || keyCode == KEY_NUM3))
                    {
                        keyHeld = false;
                        levelComplete = false;
                        pauseRequested = false;
                        selectedOption = -10;
                        // Returns to the main menu with its selection reset to the first item.
                        midlet.menuScreen.menu.reset();
                        midlet.menuScreen.selectedIndex = 0;
                        midlet.display.setCurrent(midlet.menuScreen);
                    }
                }

                // --- Конец игры: заново / главное меню / отправка результата ---
                if (!paused && gameOver && !levelComplete)
                {
                    // Game-over actions depend only on the highlighted option, not on which key
                    // was released.
                    if (selectedOption == 0)
                    {
                        keyHeld = false;
                        gameOver = false;
                        pauseRequested = false;
                        selectedOption = -10;
                        // level is set to 0 so that nextLevel starts the new game at level 1.
                        level = 0;
                        score = 0;
                        nextLevel();
                        startTimer();
                    }
                    if (selectedOption == 1)
                    {
                        keyHeld = false;
                        gameOver = false;
                        pauseRequested = false;
                        selectedOption = -10;
                        score = 0;
                        midlet.menuScreen.menu.reset();
                        midlet.menuScreen.selectedIndex = 0;
                        midlet.display.setCurrent(midlet.menuScreen);
                    }
                    if (selectedOption == 2)
                    {
                        keyHeld = false;
                        gameOver = false;
                        pauseRequested = false;
                        selectedOption = -10;
                        // The submit screen's start index depends on whether DeviceHelper is
                        // active, and in that case DeviceHelper is switched from active to
                        // showing.
                        if (DeviceHelper.isActive())
                        {
                            midlet.submitScreen.startIndex = midlet.submitScreen.savedIndex;
                            DeviceHelper.setShowing(true);
                            DeviceHelper.setActive(false);
                        }
                        else
                        {
                            midlet.submitScreen.startIndex = 0;
                        }
                        midlet.submitScreen.selectedIndex = 0;
                        midlet.submitScreen.submitted = false;
                        // The score is handed to the submit screen before this screen's copy is
                        // cleared.
                        midlet.submitScreen.score = score;
                        score = 0;
                        midlet.display.setCurrent(midlet.submitScreen);
                    }
                }
            }
        }
    }

    /**
     * No body, so holding a key does not repeat movement.
     */
    protected final void keyRepeated(int keyCode)
    {
    }

    /**
     * Does nothing if a loop is already scheduled; otherwise it runs a new GameLoop at once and
     * then every 50 ms, about 20 times a second.
     */
    private void startTimer()
    {
        if (timer == null)
        {
            timer = new Timer();
            timer.schedule(new GameLoop(this), 0, 50);
        }
    }

    /**
     * Clears the reference after cancelling, because a cancelled java.util.Timer cannot be
     * rescheduled and startTimer makes a new one when it sees null.
     */
    public final void stopTimer()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    public static void onIdle()
    {
    }

    /**
     * Restarts the loop only during active play; a paused or finished game stays stopped until the
     * player picks a popup button.
     */
    public final void showNotify()
    {
        if ((!paused) && (!gameOver) && (!levelComplete))
        {
            startTimer();
        }
    }

    /**
     * A game hidden mid-play is put into the pause menu, and the loop is stopped in every state.
     */
    public final void hideNotify()
    {
        if ((!gameOver)
            && (!paused)
            && (!levelComplete))
        {
            paused = true;
        }
        stopTimer();
    }

    /**
     * Handles the confirmation alert: YES goes to the main menu and NO returns to the game and
     * restarts the loop.
     */
    public final void commandAction(Command c, Displayable d)
    {
        if (c == yesCommand)
        {
            // Возврат в главное меню
            midlet.menuScreen.menu.reset();
            midlet.menuScreen.selectedIndex = 0;
            // The loop stays stopped here; it was stopped when the pause menu opened.
            midlet.display.setCurrent(midlet.menuScreen);
        }
        else if (c == noCommand)
        {
            // Возвращаемся в игру
            midlet.display.setCurrent(midlet.game);
            keyHeld = false;
            paused = false;
            selectedOption = -10;
            // Clears the latch and the highlight so the game resumes with no popup state left
            // over.
            startTimer();
        }
    }

}
