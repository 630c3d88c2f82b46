/*
 * Creates one ball with a random start position and a speed that grows with the game level. Even
 * indices start at the left, odd ones right of centre past half the player image, each at a random
 * height below the top margin.
 */
package app;

import javax.microedition.lcdui.game.Sprite;

public final class BallSprite extends GameObject
{
    GameScreen game;
    Sprite sprite = new Sprite(Images.ball, Images.ball
        .getWidth(), Images.ball.getHeight());
    boolean offscreen;
    boolean hitPlayer;
    boolean hitWall;

    public BallSprite(GameScreen screen, int num)
    {

        super(screen);
        index = num;
        game = screen;
        // Alternating by index spreads consecutive balls over both halves.
        if (num % 2 == 0)
        {
            this.x = game.random.nextInt(leftRange) + 20;
            this.y = game.random.nextInt(verticalRange)
                + game.topMargin + Images.ball.getHeight();
        }
        else
        {
            this.x = game.random.nextInt(rightRange)
                + game.screenWidth / 2 + Images.player
                    .getWidth() / 2 + Images.ball.getWidth();
            this.y = game.random.nextInt(verticalRange)
                + game.topMargin + Images.ball.getHeight();
        }
        hitPlayer = false;
        hitWall = false;

        sprite.setRefPixelPosition(sprite.getWidth() / 2,
            sprite.getHeight() / 2);

        // These increments add up: level 8 gains 2, level 9 gains 3, level 10 gains 4, and levels
        // 11 and above gain only 3.
        if (((game.level > 7) && (game.level < 11)))
        {
            speed++;
        }

        // Дополнительно для 8-10 уровней:
        if (game.level == 8)
        {
            speed += 1;
        }
        if (game.level == 9)
        {
            speed += 2;
        }
        if (game.level == 10)
        {
            speed += 3;
        }
        // Для 11+ уровней:
        if (game.level > 10)
        {
            speed += 3;
        }
    }
}
