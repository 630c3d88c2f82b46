/*
 * Checks that scores reach the high-score store once per submission and are listed best first.
 * Before each test the store is deleted so the lists start empty, and the exception thrown when
 * the store does not exist yet is ignored.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class ScoresTest
{
    @Before
    public void noScoresYet()
    {
        Phone.start();
        try
        {
            RecordStore.deleteRecordStore(ScoreScreen.STORE);
        }
        catch (Exception e)
        {
            // nothing submitted yet
        }
    }

    @Test
    public void submitAfterGameOverStoresNameAndScoreOnce() throws Exception
    {
        GameScreen game = Phone.newGame();
        game.score = 70;
        game.timeLeft = 0;
        game.elapsedTicks = 19;
        new GameLoop(game).run();
        // KEY_NUM5 on the game-over screen opens the submit screen carrying the score of 70.
        game.keyPressed(Canvas.KEY_NUM5);
        game.keyReleased(Canvas.KEY_NUM5);
        SubmitScreen submit = Phone.midlet.submitScreen;
        Phone.waitFor(submit);
        assertEquals(70, submit.score);
        // This key sequence types the name ZB; KEY_NUM1 then stores it and shows the list.
        int[] keys = {Canvas.KEY_NUM4, Canvas.KEY_NUM5, -4, -4, -5, -5, Canvas.KEY_STAR};
        for (int i = 0; i < keys.length; i++)
        {
            submit.keyPressed(keys[i]);
        }
        submit.keyPressed(Canvas.KEY_NUM1);
        ScoreScreen scores = Phone.midlet.scoreScreen;
        Phone.waitFor(scores);
        assertEquals("[ZB]", scores.names.toString());
        assertEquals("[70]", scores.scores.toString());
        // Showing the same submit screen again and pressing -6 returns to the list without adding
        // a second entry.
        Phone.midlet.display.setCurrent(submit);
        Phone.waitFor(submit);
        submit.keyPressed(-6);
        Phone.waitFor(scores);
        assertEquals(1, scores.names.size());
    }

    private static void openScores(MainMenu menu)
    {
        // From New Game, two -2 presses reach Scores.
        menu.screen.keyPressed(-2);
        menu.screen.keyPressed(-2);
        menu.screen.keyPressed(-5);
    }

    @Test
    public void scoresFromMenuListBestFirstOrSayNoneYet() throws Exception
    {
        MainMenu menu = Phone.menu();
        openScores(menu);
        ScoreScreen scores = Phone.midlet.scoreScreen;
        Phone.waitFor(scores);
        assertTrue(scores.names.isEmpty());
        SubmitScreen submit = Phone.midlet.submitScreen;
        int[] points = {30, 90, 50};
        for (int i = 0; i < points.length; i++)
        {
            // submitted is cleared so each score can be sent. 30 and 90 go through KEY_NUM1, while
            // 50 goes through KEY_NUM3, which leads back to the menu and leaves 50 out of the
            // list.
            submit.submitted = false;
            submit.score = points[i];
            submit.keyPressed(i == 2 ? Canvas.KEY_NUM3 : Canvas.KEY_NUM1);
        }
        Phone.waitFor(Phone.midlet.menuScreen);
        openScores(menu);
        Phone.waitFor(scores);
        assertEquals("[90, 30]", scores.scores.toString());
        scores.keyPressed(-7);
        Phone.waitFor(Phone.midlet.menuScreen);
    }
}
