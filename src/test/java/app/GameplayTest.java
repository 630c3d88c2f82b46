/*
 * Drives a started game one GameLoop step at a time to check movement, bouncing, level completion,
 * pausing, the running out of the clock and saving. Phone.newGame stops the game's own timer, so
 * only tick advances the game and each test sees exact positions. put and sort place signs at rest
 * on chosen spots, and saved reads back the latest record of a store.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class GameplayTest
{
    private static void put(GameObject o, Sprite s, int x, int y)
    {
        // Because the target equals the position, the object stays at rest until the game hands it
        // a new target.
        o.x = o.targetX = x;
        o.y = o.targetY = y;
        s.setPosition(x, y);
    }

    /** Balls in the left room, rods in the right one; rod 0 stays left unless all go home. */
    private static void sort(GameScreen game, boolean all)
    {
        for (int i = 0; i < game.ballCount; i++)
        {
            put(game.balls[i], game.balls[i].sprite, 30, 40 + 50 * i);
            put(game.rods[i], game.rods[i].sprite, 190, 40 + 50 * i);
        }
        if (!all)
        {
            put(game.rods[0], game.rods[0].sprite, 60, 240);
        }
    }

    private static void press(GameScreen game, int key)
    {
        game.keyPressed(key);
        game.keyReleased(key);
    }

    private static void tick(GameScreen game)
    {
        new GameLoop(game).run();
    }

    private static int saved(RecordStore store) throws Exception
    {
        // getNextRecordID() - 1 is the id of the record added last, as long as that record has not
        // been deleted. The record's first four bytes are read as one int.
        byte[] data = store.getRecord(store.getNextRecordID() - 1);
        return new DataInputStream(new ByteArrayInputStream(data)).readInt();
    }

    @Test
    public void newGameStartsLevelOneWithSignsInBothHalves() throws Exception
    {
        GameScreen game = Phone.newGame();
        assertEquals(1, game.level);
        assertEquals(3, game.ballCount);
        assertEquals(60, game.timeLeft);
        assertEquals(0, game.score);
        for (int i = 0; i < game.ballCount; i++)
        {
            assertEquals(i % 2 == 0, game.balls[i].x < game.centerX);
            assertEquals(i % 2 == 0, game.rods[i].x < game.centerX);
            assertTrue(game.balls[i].y > game.topMargin + 5);
            assertTrue(game.rods[i].y + 16 < game.topMargin + Images.field.getHeight());
        }
    }

    @Test
    public void sliderMovesWithKeysButStaysInField() throws Exception
    {
        GameScreen game = Phone.newGame();
        int y = game.centerY;
        // KEY_NUM2 moves the slider up 10 px, and -2 moves it down by the same step.
        press(game, Canvas.KEY_NUM2);
        assertEquals(y - 10, game.centerY);
        press(game, -2);
        assertEquals(y, game.centerY);
        int half = Images.player.getHeight() / 2;
        // Thirty presses ask for 300 px, which is more than the field, so the bounds below check
        // the clamping.
        for (int i = 0; i < 30; i++)
        {
            press(game, Canvas.KEY_NUM2);
        }
        assertTrue(game.centerY - half >= game.topMargin);
        for (int i = 0; i < 30; i++)
        {
            press(game, Canvas.KEY_NUM8);
        }
        assertTrue(game.centerY + half <= game.topMargin + Images.field.getHeight()
            + Images.horizontalWall.getHeight());
    }

    @Test
    public void signStepsToTargetThenThroughGateIntoOtherHalf() throws Exception
    {
        GameScreen game = Phone.newGame();
        sort(game, false);
        game.centerY = 70;
        BallSprite ball = game.balls[0];
        // The ball starts at x = 30. The first tick moves it 2 px to 32, and the second moves it
        // only the 1 px left, to 33.
        ball.targetX = 33;
        tick(game);
        assertEquals(32, ball.x);
        tick(game);
        assertEquals(33, ball.x);
        // On reaching its target, the ball is handed the next target, (120, 160).
        assertEquals(120, ball.targetX);
        assertEquals(160, ball.targetY);
        // Placed 2 px short of that point, the ball reaches it in one tick and gets a target
        // beyond the other half's edge. The next tick moves it to 122.
        put(ball, ball.sprite, 118, 158);
        ball.targetX = 120;
        ball.targetY = 160;
        tick(game);
        assertTrue(ball.targetX > game.centerX + 10);
        tick(game);
        assertEquals(122, ball.x);
    }

    @Test
    public void signsBounceOffEachWallAndTheSlider() throws Exception
    {
        GameScreen game = Phone.newGame();
        sort(game, false);
        game.centerY = 160;
        BallSprite ball = game.balls[0];
        // A ball at y = 28 ends the tick at 30 with a downward bounce; one at y = 275 ends at 273
        // with an upward bounce.
        put(ball, ball.sprite, 50, 28);
        tick(game);
        assertTrue(ball.bounceDown);
        assertTrue(ball.y == 30 && ball.targetY > game.centerY - 5);
        put(ball, ball.sprite, 50, 275);
        tick(game);
        assertTrue(ball.bounceUp);
        assertTrue(ball.y == 273 && ball.targetY < game.centerY);
        // The side walls push the ball back to x = 5 and x = 220 and turn its target toward the
        // far half.
        put(ball, ball.sprite, 3, 100);
        tick(game);
        assertTrue(ball.x == 5 && ball.targetX > game.centerX);
        put(ball, ball.sprite, 222, 100);
        tick(game);
        assertTrue(ball.x == 220 && ball.targetX < game.centerX);
        // In the slider case, with centerY set to 160 above, the ball goes back 2 px to 98 and
        // keeps heading left. Rod 2 at x = 124 goes the other way, to 126.
        put(ball, ball.sprite, 100, 150);
        tick(game);
        assertTrue(ball.x == 98 && ball.targetX < game.centerX);
        RodSprite rod = game.rods[2];
        put(rod, rod.sprite, 124, 150);
        tick(game);
        assertTrue(rod.x == 126 && rod.targetX > game.centerX);
        put(rod, rod.sprite, 3, 100);
        tick(game);
        assertTrue(rod.x == 5 && rod.targetX > game.centerX);
    }

    @Test
    public void touchingSignsSwapTargets() throws Exception
    {
        GameScreen game = Phone.newGame();
        sort(game, false);
        put(game.balls[0], game.balls[0].sprite, 50, 100);
        game.balls[0].targetY = 200;
        put(game.rods[1], game.rods[1].sprite, 60, 100);
        game.rods[1].targetX = 200;
        // After one tick the ball's target is (60, 100), where the rod stood. The rod keeps
        // targetX 200, and the ball has already stepped 2 px to 52.
        tick(game);
        assertEquals(60, game.balls[0].targetX);
        assertEquals(100, game.balls[0].targetY);
        assertEquals(200, game.rods[1].targetX);
        assertEquals(52, game.balls[0].x);
    }

    @Test
    public void levelCompletesOnlyWhenEverySignIsHomeAndNextPlaysOn() throws Exception
    {
        GameScreen game = Phone.newGame();
        sort(game, true);
        // Rod 2 at x = 130 does not yet count as home; at x = 131 it does.
        put(game.rods[2], game.rods[2].sprite, 130, 200);
        tick(game);
        assertFalse(game.levelComplete);
        put(game.rods[2], game.rods[2].sprite, 131, 200);
        game.timeLeft = 40;
        tick(game);
        assertTrue(game.levelComplete && game.pauseRequested);
        // Completing the level adds the 40 s left to the score.
        assertEquals(40, game.score);
        // KEY_NUM1 on a completed level starts level 2 with one more ball and a full 60 s.
        press(game, Canvas.KEY_NUM1);
        Phone.halt(game);
        assertFalse(game.levelComplete);
        assertEquals(2, game.level);
        assertEquals(4, game.ballCount);
        assertEquals(60, game.timeLeft);
        sort(game, true);
        tick(game);
        RecordStore levels = Phone.midlet.menuScreen.menu.levelStore;
        // Level 2 completes with 60 s left. The level store still holds a single record, whose
        // value is 2, and the latest score record holds 100, which is 40 + 60.
        assertEquals(1, levels.getNumRecords());
        assertEquals(2, saved(levels));
        assertEquals(100, saved(Phone.midlet.menuScreen.menu.scoreStore));
    }

    @Test
    public void menuAfterLevelCompleteOffersContinueFromNextLevel() throws Exception
    {
        GameScreen game = Phone.newGame();
        sort(game, true);
        game.timeLeft = 40;
        tick(game);
        // Pressing -7 after completing the level goes back to the menu, which now lists Continue
        // first.
        press(game, -7);
        MainCanvas menu = Phone.midlet.menuScreen;
        Phone.waitFor(menu);
        assertEquals("Continue", menu.menu.options.elementAt(0));
        // The score is zeroed so the 40 asserted below can only come from the saved score.
        game.score = 0;
        menu.keyPressed(-5);
        Phone.waitFor(game);
        Phone.halt(game);
        assertEquals(2, game.level);
        assertEquals(40, game.score);
    }

    @Test
    public void pauseResumesOrAsksBeforeLeaving() throws Exception
    {
        GameScreen game = Phone.newGame();
        int y = game.centerY;
        // KEY_NUM3 pauses the game, so KEY_NUM2 leaves the slider alone; KEY_NUM1 resumes it.
        press(game, Canvas.KEY_NUM3);
        press(game, Canvas.KEY_NUM2);
        assertEquals(y, game.centerY);
        press(game, Canvas.KEY_NUM1);
        Phone.halt(game);
        press(game, Canvas.KEY_NUM2);
        assertEquals(y - 10, game.centerY);
        // Two presses of -7 pause the game and then ask before leaving. NO goes back to the game.
        // YES, reached below through two KEY_NUM3 presses, goes to the menu.
        press(game, -7);
        press(game, -7);
        Phone.sleep(150);
        assertTrue(Phone.midlet.display.getCurrent() instanceof Alert);
        Phone.command("NO");
        Phone.waitFor(game);
        Phone.halt(game);
        press(game, Canvas.KEY_NUM8);
        assertEquals(y, game.centerY);
        press(game, Canvas.KEY_NUM3);
        press(game, Canvas.KEY_NUM3);
        Phone.sleep(150);
        Phone.command("YES");
        Phone.waitFor(Phone.midlet.menuScreen);
    }

    @Test
    public void leavingTheScreenPauses() throws Exception
    {
        GameScreen game = Phone.newGame();
        int y = game.centerY;
        // Showing any other screen and then coming back leaves the game paused.
        Phone.midlet.display.setCurrent(new Form("call"));
        Phone.sleep(150);
        Phone.midlet.display.setCurrent(game);
        Phone.waitFor(game);
        press(game, Canvas.KEY_NUM2);
        assertEquals(y, game.centerY);
    }

    @Test
    public void clockRunningOutEndsGameDeletesSaveAndOffersReplayOrMenu() throws Exception
    {
        GameScreen game = Phone.newGame();
        sort(game, true);
        tick(game);
        press(game, Canvas.KEY_NUM1);
        Phone.halt(game);
        sort(game, false);
        // With timeLeft 0 and elapsedTicks 19, this single tick is the one that ends the game.
        game.timeLeft = 0;
        game.elapsedTicks = 19;
        tick(game);
        assertTrue(game.gameOver && game.pauseRequested);
        MainMenu menu = Phone.midlet.menuScreen.menu;
        // Game over deletes the save, and the menu is rebuilt without Continue.
        assertEquals(0, menu.levelStore.getNumRecords());
        assertEquals("New Game", menu.options.elementAt(0));
        // On the game-over screen, KEY_NUM1 replays from level 1 with a score of 0, and KEY_NUM3
        // returns to the menu.
        press(game, Canvas.KEY_NUM1);
        Phone.halt(game);
        assertFalse(game.gameOver);
        assertEquals(1, game.level);
        assertEquals(0, game.score);
        game.timeLeft = 0;
        game.elapsedTicks = 19;
        tick(game);
        press(game, Canvas.KEY_NUM3);
        Phone.waitFor(Phone.midlet.menuScreen);
    }

    @Test
    public void fullStorageKeepsNoSaveButMenuAndGameOverWork() throws Exception
    {
        MainMenu saving = Phone.menu();
        // This menu is built while every record store open fails, so it has no saves, yet it must
        // still start a game.
        MainMenu menu = Phone.menuOnFullStorage();
        assertEquals("[New Game, Sound, Scores, Help, Exit]", menu.options.toString());
        // The menu is swapped in so the canvas below uses it, and it is restored in finally so
        // later tests get working stores.
        Phone.midlet.menuScreen.menu = menu;
        try
        {
            menu.screen.keyPressed(-5);
            GameScreen game = Phone.midlet.game;
            Phone.waitFor(game);
            Phone.halt(game);
            game.timeLeft = 0;
            game.elapsedTicks = 19;
            tick(game);
            assertTrue(game.gameOver);
        }
        finally
        {
            Phone.midlet.menuScreen.menu = saving;
        }
    }
}
