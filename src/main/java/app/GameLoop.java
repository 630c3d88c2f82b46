/*
 * Advances a ball game by one frame each time the timer fires, working directly on the public
 * fields of the shared GameScreen. Each ball first has its hit flags cleared, then is tested
 * against the player, the four walls, the rods and the other balls. It then bounces, steps back or
 * moves, and is flagged offscreen once it passes left of the player. Every 20 runs the countdown
 * drops by one, and when it falls below zero the game ends: the timer stops, the newest score and
 * level records are deleted and the menu is reset. Each run ends by repainting and waiting for
 * that paint to finish.
 */
package app;

import java.util.TimerTask;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.DeviceHelper;

final class GameLoop extends TimerTask {
	private GameScreen game;
	private int i;
	/**
	 * Counts runs separately from game.elapsedTicks, so the device flag reset below keeps its own
	 * period apart from the countdown.
	 */
	private int ticks = 0;

	public GameLoop(GameScreen game) {
		this.game = game;

	}

	public final void run() {
		for (i = 0; i <game.ballCount; i++) {
			BallSprite ball = game.balls[i];

			// Cleared every frame so that only this frame's collisions set them.
			ball.horizontalHit = false;
			ball.verticalHit = false;
			ball.bounceDown = false;
			ball.bounceUp = false;
			ball.bounceLeft = false;
			ball.bounceRight = false;
			ball.hitPlayer = false;
			ball.hitWall = false;
			// The player image is placed centred on centerX and centerY and tested pixel by pixel.
			if (ball.sprite.collidesWith(Images.player, ball.game.centerX
					- (Images.player.getWidth() / 2), ball.game.centerY
					- (Images.player.getHeight() / 2), true)) {
				ball.hitPlayer = true;

			}
			// Rectangle-only tests against the top wall at topMargin, the bottom wall one pixel
			// below the field, and the left and right walls.
			if (ball.sprite.collidesWith(Images.horizontalWall, 0, ball.game.topMargin,
					false)
					|| ball.sprite.collidesWith(Images.horizontalWall, 0,
							(Images.field.getHeight() + ball.game.topMargin) + 1,
							false)
					|| ball.sprite.collidesWith(Images.verticalWall, 0,
							ball.game.topMargin, false)
					|| ball.sprite.collidesWith(Images.verticalWall, ball.game.screenWidth
							- Images.verticalWall.getWidth(), ball.game.topMargin, false)) {
				// collision with wall
				ball.hitWall = true;

			}

			// The same bound serves rods and balls, so rods must hold at least ballCount entries.
			// On a rod hit the ball takes the rod's target and the rod takes the ball's current
			// position, unless the ball also touches the player or a wall, in which case it steps
			// back instead.
			for (int j = 0; j < ball.game.ballCount; j++) { // collision with rods
				if (ball.sprite.collidesWith(ball.game.rods[j].sprite, true)) {
					if (!ball.hitPlayer && !ball.hitWall) {
						int tempX = ball.x;
						int tempY = ball.y;
						ball.targetX = ball.game.rods[j].targetX;
						ball.targetY = ball.game.rods[j].targetY;
						ball.game.rods[j].targetX = tempX;
						ball.game.rods[j].targetY = tempY;
						
					} else {
						ball.stepBack();
					}
					

				}
				// Placed after the rod test so that the rod sharing this index is still checked.
				if (j == ball.index) // same ball
					continue;
				if (ball.sprite.collidesWith(ball.game.balls[j].sprite, true)) {// collision with balls
					
					if (!ball.hitPlayer && !ball.hitWall) {
						int tempX = ball.x;
						int tempY = ball.y;
						ball.targetX = ball.game.balls[j].targetX;
						ball.targetY = ball.game.balls[j].targetY;
						ball.game.balls[j].targetX = tempX;
						ball.game.balls[j].targetY = tempY;

					} else {
						ball.stepBack();
					}

				}

			}

			// The side is picked against a 10-pixel offset. For example, with centerX at 120, x
			// 105 bounces left and x 112 bounces right.
			if (ball.hitPlayer) { // player has hit the ball
				if (ball.x < ball.game.centerX - 10) {
					System.out.println("------------------------------------");
					ball.verticalHit = true;
					ball.bounceLeft = true;
					ball.bounce();
				} else {
					System.out.println("++++++++++++++++++++++++++++++++");
					ball.verticalHit = true;
					ball.bounceRight = true;
					ball.bounce();
				}

			} else if (ball.sprite.collidesWith(Images.horizontalWall, 0,
					ball.game.topMargin, false)
					|| ball.sprite.collidesWith(Images.horizontalWall, 0,
							(Images.field.getHeight() + ball.game.topMargin) + 1,
							false)) {
				// x and y are the ball's bottom-right corner.
				int x = ball.x + Images.ball.getWidth();
				int y = ball.y + Images.ball.getHeight();
				// A top-left corner inside the top wall band bounces down; otherwise a bottom edge
				// at or below the field's bottom bounces up.
				if (ball.x <= Images.horizontalWall.getWidth()
						&& ball.y <= (ball.game.topMargin + Images.horizontalWall.getHeight())) {
					ball.horizontalHit = true;
					ball.bounceDown = true;
					ball.bounce();
					
				} else {
					if (x >= 0
							&& y >= Images.field.getHeight() + ball.game.topMargin
									+ 1) {
						ball.horizontalHit = true;
						ball.bounceUp = true;
						ball.bounce();
						

					}

				}
				System.out.println("hor Collision" + ball.index);

			} else if (ball.sprite.collidesWith(Images.verticalWall, 0,
					ball.game.topMargin, false)
					|| ball.sprite.collidesWith(Images.verticalWall, ball.game.screenWidth
							- Images.verticalWall.getWidth(), ball.game.topMargin, false)) {
				int x = ball.x + Images.ball.getWidth();
				int y = ball.y + Images.ball.getHeight();
				System.out
						.println(ball.x + " " + ball.y + " "+ Images.verticalWall.getWidth());
				if (ball.x <= Images.verticalWall.getWidth()
						&& ball.y <= (ball.game.topMargin + Images.verticalWall.getHeight())) {
					ball.verticalHit = true;
					ball.bounceRight = true;
					ball.bounce();
				} else {
					// The right edge reaching the right wall bounces left.
					if ((x >= ball.game.screenWidth- Images.verticalWall.getWidth())
							&& y >= ball.game.topMargin) {
						ball.verticalHit = true;
						ball.bounceLeft = true;
						ball.bounce();

					}

				}
			} else {
				// Free movement happens only when no player or wall contact was handled above.
				ball.move();

			}
			// With centerX at 120 and a player 30 wide, the limit is 100, so x 99 is offscreen.
			if (ball.x < (ball.game.centerX - Images.player.getWidth() / 2) - 5) {
				ball.offscreen = true;
				ball.onPassed();
				

			} else {
				ball.offscreen = false;
			}
			game.rods[i].checkCollisions();

		}
		
		ticks++;
		game.elapsedTicks++;
		if (game.elapsedTicks == 20) {
			
			game.elapsedTicks = 0;
			game.timeLeft--;
			// Record store errors are only printed, and the rest of the game-over steps still run.
			if (game.timeLeft < 0) { // game over
				game.gameOver = true;
				game.selectedOption = -10;
				game.levelComplete = false;
				game.pauseRequested = true;
				game.stopTimer();
				GameScreen.onIdle();
				try {
					if (game.midlet.menuScreen.menu.scoreStore != null
							&& game.midlet.menuScreen.menu.scoreStore.getNumRecords() != 0) {
						// The newest records are taken as one below the next record ID.
						game.savedScoreId = game.midlet.menuScreen.menu.scoreStore
								.getNextRecordID() - 1;
						game.savedLevelId = game.midlet.menuScreen.menu.levelStore
								.getNextRecordID() - 1;
						game.midlet.menuScreen.menu.scoreStore
								.deleteRecord(game.savedScoreId);
						game.midlet.menuScreen.menu.levelStore
								.deleteRecord(game.savedLevelId);

					}
				} catch (RecordStoreNotOpenException e1) {
					
					e1.printStackTrace();
				} catch (InvalidRecordIDException em) {
					System.out
							.println("2<<<<<<<< Exception while deleting record store after game over in tumerclass for counter >>>>");
					em.printStackTrace();
				} catch (RecordStoreException e2) {
					System.out
							.println("3<<<<<<<< Exception while deleting record store after game over in tumerclass for counter >>>>");
					e2.printStackTrace();
				}
				game.midlet.menuScreen.menu.reset();
				Runtime.getRuntime().gc();

				if (Config.debug) {
					game.midlet.menuScreen.helpScreen.show();
				}
			}
		}
		
		// For example, a delay of 3 clears the flag every 60 runs.
		if (ticks >= (DeviceHelper.getDelay() * 20)) {
			DeviceHelper.setFlag(false);
			ticks = 0;

		}
		game.repaint();
		// serviceRepaints blocks until the pending paint completes, so each frame is drawn before
		// the next tick.
		game.serviceRepaints();

	}
}
