/*
 * Moves one sign by at most speed pixels per axis on each move call, in a cycle: first to a random
 * point, then to the screen centre, then to a random point in the other half. bounce re-aims the
 * sign for whichever of its four flags are set, and stepBack restores the position saved by the
 * last move. onPassed checks every ball and rod against the centre line, and once all are clear it
 * adds timeLeft to the score and saves the level and the score, each as the single record of its
 * store.
 */
package app;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/** A moving gender sign: walks toward its target, crosses the centre gate and bounces. */
public class GameObject
{
    GameScreen screen;
    int index;
    int x;
    int y;
    int targetX;
    int targetY;
    int speed;
    int leftRange;
    int rightRange;
    int verticalRange;
    boolean horizontalHit;
    boolean verticalHit;
    boolean bounceDown;
    boolean bounceUp;
    boolean bounceLeft;
    boolean bounceRight;
    private int lastX;
    private int lastY;

    public GameObject(GameScreen screen)
    {
        this.screen = screen;
        speed = 2;
        // spawn and target points: inside each half, clear of the walls and the slider
        leftRange = screen.screenWidth / 2 - Images.player.getWidth() / 2
            - Images.ball.getWidth() - 20;
        rightRange = screen.screenWidth / 2 - Images.player.getWidth() / 2
            - 2 * Images.ball.getWidth() - Images.verticalWall.getWidth();
        verticalRange = Images.field.getHeight() - 2 * Images.ball.getHeight();
    }

    final void move()
    {
        // The saved position serves stepBack and tells, at the gate, which half the sign came
        // from.
        lastX = x;
        lastY = y;
        // step clamps each axis to speed: with speed 2, a distance of 7 gives +2 and a distance of
        // -1 gives -1, so the sign lands exactly on its target.
        x += step(targetX - x);
        y += step(targetY - y);
        if (x == targetX && y == targetY)
        {
            int gateX = screen.screenWidth / 2;
            int gateY = screen.screenHeight / 2;
            // Reaching a random target sends the sign to the centre, and reaching the centre picks
            // a new random target.
            if (x != gateX || y != gateY)
            {
                targetX = gateX;
                targetY = gateY;
            }
            else
            {
                // through the gate: on into the half it did not come from
                aim(lastX >= gateX);
            }
        }
    }

    final void bounce()
    {
        // The flags are tested independently, so two flags set together both apply; each one
        // re-aims the sign and pushes it speed pixels away.
        if (bounceLeft)
        {
            aim(true);
            x -= speed;
        }
        if (bounceRight)
        {
            aim(false);
            x += speed;
        }
        if (bounceDown)
        {
            // Down picks a row in the lower half of verticalRange and up a row in the upper half.
            targetY = row(verticalRange / 2, verticalRange / 2);
            y += speed;
        }
        if (bounceUp)
        {
            targetY = row(0, verticalRange / 2);
            y -= speed;
        }
    }

    final void stepBack()
    {
        x = lastX;
        y = lastY;
    }

    /** Called while this sign is in its own room; the level ends when every sign is. */
    final void onPassed()
    {
        // This guard stops the ending from running twice, which would add timeLeft to the score
        // again.
        if (screen.levelComplete)
        {
            return;
        }
        int edge = Images.player.getWidth() / 2 + 5;
        for (int i = 0; i < screen.ballCount; i++)
        {
            // Any ball not yet left of centerX - edge, or any rod not yet right of centerX + edge,
            // keeps the level open.
            if (screen.balls[i].x >= screen.centerX - edge
                || screen.rods[i].x <= screen.centerX + edge)
            {
                return;
            }
        }
        screen.stopTimer();
        screen.score += screen.timeLeft;
        screen.levelComplete = true;
        screen.pauseRequested = true;
        save(screen.midlet.menuScreen.menu.levelStore, screen.level);
        save(screen.midlet.menuScreen.menu.scoreStore, screen.score);
    }

    private int step(int distance)
    {
        return distance > speed ? speed : (distance < -speed ? -speed : distance);
    }

    private void aim(boolean left)
    {
        if (left)
        {
            // This gives x from 20 to leftRange + 19; nextInt needs leftRange to be above zero.
            targetX = screen.random.nextInt(leftRange) + 20;
        }
        else
        {
            // Right-half points start past the half slider width plus one sign width beyond the
            // centre.
            targetX = screen.random.nextInt(rightRange) + screen.screenWidth / 2
                + Images.player.getWidth() / 2 + Images.ball.getWidth();
        }
        targetY = row(0, verticalRange);
    }

    private int row(int from, int range)
    {
        // The row lies below topMargin plus one sign height; range must be positive for nextInt.
        return from + screen.random.nextInt(range) + screen.topMargin
            + Images.ball.getHeight();
    }

    /** Keeps value as the one record of the store, replacing the previous save. */
    private static void save(RecordStore store, int value)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The value is stored as a 4-byte big-endian int.
            new DataOutputStream(bytes).writeInt(value);
            byte[] data = bytes.toByteArray();
            if (store.getNumRecords() != 0)
            {
                // The ID just below getNextRecordID is the record added last, so that record is
                // overwritten; an empty store gets its first record instead.
                store.setRecord(store.getNextRecordID() - 1, data, 0, data.length);
            }
            else
            {
                store.addRecord(data, 0, data.length);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
