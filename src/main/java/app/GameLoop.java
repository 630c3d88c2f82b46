package app;

import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.DeviceHelper;

final class GameLoop extends TimerTask {
	private GameScreen game;
	private int i;
	private int ticks = 0;

	public GameLoop(GameScreen game) {
		this.game = game;

	}

	public final void run() {
		for (i = 0; i <game.activeCount; i++) {
			BallSprite ball = game.balls[i];

			ball.bounced = false;
			ball.resolved = false;
			ball.wallLeftHit = false;
			ball.wallRightHit = false;
			ball.leftHit = false;
			ball.rightHit = false;
			ball.hitPlayer = false;
			ball.hitWall = false;
			if (ball.sprite.collidesWith(Assets.playerImage, ball.game.centerX
					- (Assets.playerImage.getWidth() / 2), ball.game.centerY
					- (Assets.playerImage.getHeight() / 2), true)) {
				ball.hitPlayer = true;

			}
			if (ball.sprite.collidesWith(Assets.leftWall, 0, ball.game.topMargin,
					false)
					|| ball.sprite.collidesWith(Assets.leftWall, 0,
							(Assets.topBar.getHeight() + ball.game.topMargin) + 1,
							false)
					|| ball.sprite.collidesWith(Assets.rightWall, 0,
							ball.game.topMargin, false)
					|| ball.sprite.collidesWith(Assets.rightWall, ball.game.screenWidth
							- Assets.rightWall.getWidth(), ball.game.topMargin, false)) {
				// collision with wall
				ball.hitWall = true;

			}

			for (int j = 0; j < ball.game.activeCount; j++) { // collision with rods
				if (ball.sprite.collidesWith(ball.game.rods[j].sprite, true)) {
					if (!ball.hitPlayer && !ball.hitWall) {
						int tempX = ball.x;
						int tempY = ball.y;
						ball.slotX = ball.game.rods[j].slotX;
						ball.slotY = ball.game.rods[j].slotY;
						ball.game.rods[j].slotX = tempX;
						ball.game.rods[j].slotY = tempY;
						
					} else {
						ball.bounce();
					}
					

				}
				if (j == ball.ballIndex) // same ball
					continue;
				if (ball.sprite.collidesWith(ball.game.balls[j].sprite, true)) {// collision with balls
					
					if (!ball.hitPlayer && !ball.hitWall) {
						int tempX = ball.x;
						int tempY = ball.y;
						ball.slotX = ball.game.balls[j].slotX;
						ball.slotY = ball.game.balls[j].slotY;
						ball.game.balls[j].slotX = tempX;
						ball.game.balls[j].slotY = tempY;

					} else {
						ball.bounce();
					}

				}

			}

			if (ball.hitPlayer) { // player has hit the ball
				if (ball.x < ball.game.centerX - 10) {
					System.out.println("------------------------------------");
					ball.resolved = true;
					ball.leftHit = true;
					ball.finish();
				} else {
					System.out.println("++++++++++++++++++++++++++++++++");
					ball.resolved = true;
					ball.rightHit = true;
					ball.finish();
				}

			} else if (ball.sprite.collidesWith(Assets.leftWall, 0,
					ball.game.topMargin, false)
					|| ball.sprite.collidesWith(Assets.leftWall, 0,
							(Assets.topBar.getHeight() + ball.game.topMargin) + 1,
							false)) {
				int x = ball.x + Assets.ballImage.getWidth();
				int y = ball.y + Assets.ballImage.getHeight();
				if (ball.x <= Assets.leftWall.getWidth()
						&& ball.y <= (ball.game.topMargin + Assets.leftWall.getHeight())) {
					ball.bounced = true;
					ball.wallLeftHit = true;
					ball.finish();
					
				} else {
					if (x >= 0
							&& y >= Assets.topBar.getHeight() + ball.game.topMargin
									+ 1) {
						ball.bounced = true;
						ball.wallRightHit = true;
						ball.finish();
						

					}

				}
				System.out.println("hor Collision" + ball.ballIndex);

			} else if (ball.sprite.collidesWith(Assets.rightWall, 0,
					ball.game.topMargin, false)
					|| ball.sprite.collidesWith(Assets.rightWall, ball.game.screenWidth
							- Assets.rightWall.getWidth(), ball.game.topMargin, false)) {
				int x = ball.x + Assets.ballImage.getWidth();
				int y = ball.y + Assets.ballImage.getHeight();
				System.out
						.println(ball.x + " " + ball.y + " "+ Assets.rightWall.getWidth());
				if (ball.x <= Assets.rightWall.getWidth()
						&& ball.y <= (ball.game.topMargin + Assets.rightWall.getHeight())) {
					ball.resolved = true;
					ball.rightHit = true;
					ball.finish();
				} else {
					if ((x >= ball.game.screenWidth- Assets.rightWall.getWidth())
							&& y >= ball.game.topMargin) {
						ball.resolved = true;
						ball.leftHit = true;
						ball.finish();

					}

				}
			} else {
				ball.move();

			}
			if (ball.x < (ball.game.centerX - Assets.playerImage.getWidth() / 2) - 5) {
				ball.offscreen = true;
				ball.drop();
				

			} else {
				ball.offscreen = false;
			}
			game.rods[i].update();

		}
		
		ticks++;
		game.spawned++;
		if (game.spawned == 20) {
			
			game.spawned = 0;
			game.countdown--;
			if (game.countdown < 0) { // game over
				game.gameOver = true;
				game.selectedOption = -10;
				game.levelComplete = false;
				game.menuOpen = true;
				game.stopTimer();
				GameScreen.onIdle();
				try {
					if (game.midlet.menu.records.scoreStore.getNumRecords() != 0) {
						game.spareCounter = game.midlet.menu.records.scoreStore
								.getNextRecordID() - 1;
						game.spareFlag = game.midlet.menu.records.levelStore
								.getNextRecordID() - 1;
						game.midlet.menu.records.scoreStore
								.deleteRecord(game.spareCounter);
						game.midlet.menu.records.levelStore
								.deleteRecord(game.spareFlag);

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
				game.midlet.menu.records.reset();
				Runtime.getRuntime().gc();

				if (Config.debug) {
					game.midlet.helpScreen.show();
				}
			}
		}
		
		if (ticks >= (DeviceHelper.getDelay() * 20)) {
			DeviceHelper.setFlag(false);
			ticks = 0;

		}
		game.repaint();
		game.serviceRepaints();

	}
}
