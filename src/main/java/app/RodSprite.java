/*
 * Moves one rod obstacle: it starts at a random spot on one side of the field and, on each
 * checkCollisions call, tests itself against the player, the four walls and every active ball and
 * other rod. Contact with another object swaps movement targets, unless this rod already touches
 * the player or a wall, in which case it steps back. One response is chosen per call: bounce off
 * the player, bounce off a horizontal or vertical wall, or move. A rod that ends up right of the
 * player sets offscreen and calls onPassed.
 */
package app;

import javax.microedition.lcdui.game.Sprite;

/**
 * Holds a GameScreen reference because all positions and limits are read from it.
 */
public final class RodSprite extends GameObject
{
    GameScreen game;
    /**
     * A single frame covering the whole rod image.
     */
    Sprite sprite = new Sprite(Images.rod, Images.rod
        .getWidth(), Images.rod.getHeight());
    /**
     * True while the rod is right of the player; recomputed on every checkCollisions call.
     */
    boolean offscreen;
    /**
     * Contact flags, rebuilt from scratch on every checkCollisions call.
     */
    boolean hitPlayer;
    boolean hitWall;

    /**
     * Places the rod from its index and adds the level-based speed bonus, reading random,
     * topMargin, screenWidth and level from the screen.
     */
    public RodSprite(GameScreen screen, int num)
    {
        super(screen);
        index = num;
        game = screen;

        System.out.println("1");
        // Odd indexes start on the left here, while nextLevel puts even indexes on the left.
        if (num % 2 != 0)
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

        // Reference pixel at the top-right corner of the image.
        sprite.defineReferencePixel(Images.rod.getWidth(), 0);

        // Bonuses add up: level 8 gives +2 in total, level 9 gives +3, level 10 gives +4, and
        // every level above 10 gives +3.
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

    /**
     * Runs one step for this rod, using sprite positions as last set by paint and reading and
     * writing the targets of other objects.
     */
    public final void checkCollisions()
    {
        // Every direction flag is cleared, so only this call's contact picks the bounce.
        this.horizontalHit = false;
        this.verticalHit = false;
        this.bounceDown = false;
        this.bounceUp = false;
        this.bounceLeft = false;
        this.bounceRight = false;
        hitPlayer = false;
        hitWall = false;

        // Pixel-level test against the player image, placed at its top-left corner derived from
        // centerX and centerY.
        if (sprite.collidesWith(Images.player,
            game.centerX - Images.player.getWidth() / 2,
            game.centerY - Images.player.getHeight() / 2,
            true))
        {
            hitPlayer = true;
        }

        // Bounding-box tests against the four walls, placed where paint draws them.
        if (sprite.collidesWith(Images.horizontalWall,
            0,
            game.topMargin,
            false)
            || sprite.collidesWith(Images.horizontalWall,
                0,
                Images.field.getHeight()
                    + game.topMargin + 1,
                false)
            || sprite.collidesWith(Images.verticalWall,
                0,
                game.topMargin,
                false)
            || sprite.collidesWith(Images.verticalWall,
                game.screenWidth - Images.verticalWall
                    .getWidth(),
                game.topMargin,
                false))
        {
            hitWall = true;
        }

        // Столкновения с остальными объектами: обмен целевыми точками
        for (int j = 0; j < game.ballCount; j++)
        {

            // Проверка столкновений с шариками
            if (sprite.collidesWith(
                game.balls[j].sprite,
                true))
            {
                // While touching the player or a wall, the rod steps back instead of swapping
                // targets.
                if ((hitPlayer) || (hitWall))
                {
                    stepBack();
                }
                else
                {

                    // Swap: this rod takes the ball's target and the ball aims at this rod's
                    // current position. For example, with the ball's target at (120,160) and the
                    // rod at (40,80), the rod now heads to (120,160) and the ball to (40,80).
                    int thisX = this.x;
                    int thisY = this.y;

                    // обмен целевыми точками
                    targetX = game.balls[j].targetX;
                    targetY = game.balls[j].targetY;

                    game.balls[j].targetX = thisX;
                    game.balls[j].targetY = thisY;
                }
            }

            // Проверка столкновений с rods
            if ((j != index)
                && (sprite.collidesWith(game.rods[j].sprite, true)))
            {
                // Same rule for other rods; j != index stops the rod from testing against itself.
                if ((hitPlayer) || (hitWall))
                {
                    stepBack();
                }
                else
                {

                    int thisX = this.x;
                    int thisY = this.y;

                    // обмен целевыми точками
                    targetX = game.rods[j].targetX;
                    targetY = game.rods[j].targetY;

                    game.rods[j].targetX = thisX;
                    game.rods[j].targetY = thisY;
                }
            }
        }

        // Столкновение с игроком в центре
        if (hitPlayer)
        {
            System.out
                .println("rod collision >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            System.out
                .println((new StringBuffer())
                    .append(this.x)
                    .append(" ")
                    .append(game.centerX)
                    .toString());

            // Rods left of centerX-10 bounce left, the others right; with centerX 120, a rod at x
            // 105 goes left and one at 115 goes right.
            if (this.x < game.centerX - 10)
            {
                System.out
                    .println("------------------------------------");
                this.verticalHit = true;
                this.bounceLeft = true;
                this.bounce();
            }
            else
            {
                System.out
                    .println("++++++++++++++++++++++++++++++++");
                this.verticalHit = true;
                this.bounceRight = true;
                this.bounce();
            }
        }
        else if (sprite.collidesWith(Images.horizontalWall, 0, game.topMargin,
            false) ||
            sprite.collidesWith(Images.horizontalWall, 0, Images.field.getHeight() + game.topMargin + 1,
                false))
        {
            // Right and bottom edges are worked out from the ball image's size.
            int right = this.x + Images.ball.getWidth();
            int bottom = this.y + Images.ball.getHeight();

            // Near the top-left corner, the rod counts as hitting the top wall and bounces down.
            if (this.x <= Images.horizontalWall.getWidth()
                && this.y <= game.topMargin + Images.horizontalWall.getHeight())
            {
                this.horizontalHit = true;
                this.bounceDown = true;
                this.bounce();
            }
            else if (right >= 0
                && bottom >= Images.field.getHeight() + game.topMargin + 1)
            {
                // Otherwise, a bottom edge at or past the bottom wall's line bounces it up; if
                // neither case holds, the rod neither bounces nor moves this step.
                this.horizontalHit = true;
                this.bounceUp = true;
                this.bounce();
            }
            System.out.println((new StringBuffer()).append("hor Collision")
                .append(index).toString());
        }
        else if (sprite.collidesWith(Images.verticalWall, 0,
            game.topMargin, false) ||
            sprite.collidesWith(Images.verticalWall, game.screenWidth - Images.verticalWall.getWidth(),
                game.topMargin, false))
        {
            int right = this.x + Images.ball.getWidth();
            int bottom = this.y + Images.ball.getHeight();
            System.out
                .println((new StringBuffer())
                    .append(this.x)
                    .append(" ")
                    .append(this.y)
                    .append(" ")
                    .append(Images.verticalWall.getWidth())
                    .toString());
            // At the left wall's edge the rod bounces right; reaching the right wall's inner edge
            // bounces it left.
            if (this.x <= Images.verticalWall.getWidth()
                && this.y <= game.topMargin + Images.verticalWall.getHeight())
            {
                this.verticalHit = true;
                this.bounceRight = true;
                this.bounce();
            }
            else if (right >= game.screenWidth - Images.verticalWall.getWidth()
                && bottom >= game.topMargin)
            {
                this.verticalHit = true;
                this.bounceLeft = true;
                this.bounce();
            }
        }
        else
        {
            // move runs only when none of the three contact cases applied.
            this.move();
        }

        // With centerX 120, the limit is 125 plus half the player's width; onPassed runs on every
        // call while the rod is past it, not only when it first crosses.
        if (this.x > (game.centerX + Images.player.getWidth()
            / 2 + 5))
        {
            offscreen = true;
            this.onPassed();
        }
        else
        {
            offscreen = false;
        }
    }
}
