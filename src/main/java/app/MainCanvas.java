/*
 * Draws and drives the game's front end: a main menu, a sound settings screen and a help screen,
 * chosen by the screen field, plus a full-screen notice when the canvas is flagged unsupported.
 * paint draws the menu rows itself from MainMenu's layout fields and hands the other two screens
 * to Config and HelpScreen. keyPressed moves MainMenu.selectedIndex and, on select, either
 * switches screen and repaints or hands the display to the game, the score screen or the exit
 * screen. When DeviceHelper.isCustomMode() is true, DeviceHelper arrow flags and two extra
 * selection values, -1 and -9, extend the menu cycle, and showNotify starts a 100 ms repaint timer
 * that hideNotify cancels.
 */
package app;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.DeviceHelper;

/**
 * One canvas serves all three screens; MainMenu, Config and HelpScreen each receive this instance,
 * and menu code reaches the midlet back through mainMenu.screen.midlet.
 */
public final class MainCanvas extends Canvas {
   /**
    * Gives access to the game canvas, display, sound assets and score screen that menu selections
    * switch to.
    */
   StartMidlet midlet;
   /**
    * Active screen: 0 is the main menu, 1 the Config sound screen, 2 the help screen; any other
    * value paints only the frame and ignores keys.
    */
   int screen;
   /**
    * Seed that showNotify copies into the menu and sound screen selections in custom mode; -1 is
    * the up-arrow position of the menu cycle.
    */
   int selectedIndex = -1;
   public MainMenu menu;
   public Config soundScreen;
   public HelpScreen helpScreen;
   /**
    * Static, so it is shared by every instance and holds the last name passed to drawFrame.
    */
   public static String currentScreen = "menu";
   /**
    * Set by sizeChanged; while true paint draws only the notice, but keyPressed still acts on the
    * hidden screen.
    */
   private boolean unsupported = false;
   /**
    * Static so the notice font is created once and reused by every paint.
    */
   private static Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
   /**
    * Created anew on each custom-mode showNotify; stays null otherwise.
    */
   private Timer timer;

   /**
    * Builds the three screen objects up front so paint and keyPressed never meet a null screen;
    * note the canvas starts on screen 1, not the menu.
    */
   public MainCanvas(StartMidlet midlet) {
      this.midlet = midlet;
      this.screen = 1;
      this.menu = new MainMenu(this);
      this.soundScreen = new Config(this);
      this.helpScreen = new HelpScreen(this);
      // Full-screen mode makes the canvas own the whole display, which the notice and menu layout
      // measure against.
      this.setFullScreenMode(true);
   }

   /**
    * Draws the active screen and then the device frame, or, when unsupported is set, a centred
    * two-line notice instead of any screen.
    */
   protected final void paint(Graphics gfx) {
      if (!this.unsupported) {
         switch (this.screen) {
            case 0:
               MainMenu mainMenu = this.menu;
               // Row count comes from the live options list, so the loop below only draws as many
               // rows as options exist; labels and selectedLabels must hold at least that many
               // images.
               int size = mainMenu.options.size();
               System.out.println(new StringBuffer("lengthOgMenuOptionList").append(size).toString());
               gfx.drawImage(Assets.bgImage, 0, 0, 0);
               // Title is centred on the game's screen size rather than this canvas's getWidth and
               // getHeight.
               gfx.drawImage(Assets.titleImage, mainMenu.screen.midlet.game.screenWidth / 2, mainMenu.screen.midlet.game.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
               System.out.println(mainMenu.selectedIndex);

               // The loop counter is MainMenu's own index field, so after painting it is left
               // equal to the row count.
               for (mainMenu.index = 0; mainMenu.index < size; mainMenu.index++) {
                  int y;
                  if (mainMenu.selectedIndex == mainMenu.index) {
                     // Rows are spaced by itemHeight plus spacing from topOffset; with topOffset
                     // 60, itemHeight 30 and spacing 5, row 2 is centred at y 130. The selected
                     // row swaps in the highlighted background and label images at the same spot.
                     y = mainMenu.topOffset + mainMenu.index * (mainMenu.itemHeight + mainMenu.spacing);
                     gfx.drawImage(Assets.selectedRow, mainMenu.itemX, y, Graphics.HCENTER | Graphics.VCENTER);
                     gfx.drawImage(mainMenu.selectedLabels[mainMenu.index], mainMenu.itemX, y, Graphics.HCENTER | Graphics.VCENTER);
                  } else {
                     y = mainMenu.topOffset + mainMenu.index * (mainMenu.itemHeight + mainMenu.spacing);
                     gfx.drawImage(Assets.row, mainMenu.itemX, y, Graphics.HCENTER | Graphics.VCENTER);
                     gfx.drawImage(mainMenu.labels[mainMenu.index], mainMenu.itemX, y, Graphics.HCENTER | Graphics.VCENTER);
                  }
               }
               break;
            case 1:
               this.soundScreen.drawScreen(gfx);
               break;
            case 2:
               this.helpScreen.drawScreen(gfx);
               break;
            default:
         }

         // Called after every screen, always with "menu", so the footer is drawn on all three
         // screens in custom mode.
         drawFrame(gfx, "menu");
      } else {
         // Notice branch: black background, then a white rounded band four font heights tall
         // centred on the vertical middle.
         gfx.setColor(0);
         gfx.fillRect(0, 0, getWidth(), getHeight());
         gfx.setColor(255, 255, 255);
         gfx.setFont(font);
         // The band runs from two font heights above centre to two below; with height 320 and font
         // height 12 it spans y 136 to 184.
         gfx.fillRoundRect(0, getHeight() / 2 - (font.getHeight() << 1), getWidth(), font.getHeight() << 2, 10, 10);
         gfx.setColor(0);
         // First line sits one font height above centre and the second at centre, so both fall
         // inside the band; x is computed by hand from stringWidth, hence the LEFT|TOP anchor.
         gfx.drawString("Not supported in this mode", getWidth() / 2 - font.stringWidth("Not supported in this mode") / 2, getHeight() / 2 - font.getHeight(), Graphics.LEFT | Graphics.TOP);
         gfx.drawString("Please turn into Normal mode", getWidth() / 2 - font.stringWidth("Please turn into Normal mode") / 2, getHeight() / 2, Graphics.LEFT | Graphics.TOP);
      }
   }

   /**
    * Touch input is ignored; all navigation goes through keyPressed.
    */
   protected final void pointerPressed(int x, int y) {
   }

   protected final void pointerReleased(int x, int y) {
   }

   protected final void pointerDragged(int x, int y) {
   }

   /**
    * Static so other screens can call it too; it records screenName and, only in custom mode, sets
    * the clip area, caps the left and top offsets and draws the overlay.
    */
   public static void drawFrame(Graphics graphics, String screenName) {
      currentScreen = screenName;
      if (DeviceHelper.isCustomMode()) {
         DeviceHelper.setClipArea(240, 320, 0, 320);
         // An offset above 23 is pulled back by resetting the position with 23 as the second
         // argument; offsets of 23 or less are left alone.
         if (DeviceHelper.getLeftOffset() > 23) {
            DeviceHelper.setLeftPos(DeviceHelper.getLeftPos(), 23);
         }

         if (DeviceHelper.getTopOffset() > 23) {
            DeviceHelper.setTopPos(DeviceHelper.getTopPos(), 23);
         }

         DeviceHelper.drawOverlay(graphics);
         // The footer is drawn only for the "menu" name, which is what paint passes.
         if (currentScreen == "menu") {
            DeviceHelper.drawFooter(graphics);
         }
      }

   }

   /**
    * The flag becomes true only when all three hold at once: width is not 240, height is not 320,
    * and the device model is "J205". On that model 320x240 sets it, while 240x400 does not because
    * width is 240. Any other model always clears it.
    */
   public final void sizeChanged(int width, int height) {
      if (width != 240 && height != 320 && DeviceHelper.getDeviceModel().equals("J205")) {
         this.unsupported = true;
      } else {
         this.unsupported = false;
      }

      // Repaint so the notice appears or disappears right after the size change.
      this.repaint();
   }

   // Key codes: -2/56 move down, -1/50 move up, -5/53 select.
   protected final void keyPressed(int keyCode) {
      // Labelled block: break handled leaves keyPressed at once after a selection action, skipping
      // the navigation code below the select branch.
      handled: {
         switch (this.screen) {
            case 0:
               // The key sound plays before the key is checked, so any key on screens 0 to 2 makes
               // a sound even if it is then ignored.
               if (Config.soundEnabled) {
                  this.midlet.assets.playSound();
               }

               MainMenu mainMenu = this.menu;
               // Checks down first, then up, then select; any other key returns here without
               // changing the menu.
               if (keyCode != -2 && keyCode != KEY_NUM8) {
                  if (keyCode != -1 && keyCode != KEY_NUM2) {
                     if (keyCode != -5 && keyCode != KEY_NUM5) {
                        return;
                     }

                     try {
                        // Two menu layouts: with a saved level record the list starts with
                        // continue and new game, without one it starts with new game, so every
                        // later index shifts down by one. A null level store is treated like an
                        // empty one.
                        if (mainMenu.levelStore != null && mainMenu.levelStore.getNumRecords() != 0) {
                           switch (mainMenu.selectedIndex) {
                              // -9 and -1 are the down-arrow and up-arrow positions; in custom
                              // mode selecting them confirms or cancels through DeviceHelper.
                              // Outside custom mode the inner break falls through to the return
                              // after the try, doing nothing.
                              case -9:
                                 if (DeviceHelper.isCustomMode()) {
                                    DeviceHelper.setDownArrow(false);
                                    DeviceHelper.confirmSelection();
                                    break handled;
                                 }
                                 break;
                              case -1:
                                 if (DeviceHelper.isCustomMode()) {
                                    DeviceHelper.setUpArrow(false);
                                    DeviceHelper.cancelSelection();
                                    break handled;
                                 }
                                 break;
                              case 0:
                                 if (DeviceHelper.isCustomMode()) {
                                    // Each select branch first resets the menu selection, to the
                                    // up-arrow position in custom mode or to the first row
                                    // otherwise, so the menu is reset whenever it is shown again.
                                    mainMenu.selectedIndex = -1;
                                 } else {
                                    mainMenu.selectedIndex = 0;
                                 }

                                 try {
                                    // The newest record is taken to be the one just below the next
                                    // ID the store would assign; with a next ID of 4 it reads
                                    // record 3. The level and score stores are read independently,
                                    // so they must have been written in step.
                                    mainMenu.screen.midlet.game.savedLevelId = mainMenu.levelStore.getNextRecordID() - 1;
                                    mainMenu.screen.midlet.game.savedScoreId = mainMenu.scoreStore.getNextRecordID() - 1;
                                    // Fixed 100-byte buffers: a stored record must fit in them,
                                    // and readInt takes only the first four bytes as a big-endian
                                    // int.
                                    byte[] levelData = new byte[100];
                                    byte[] scoreData = new byte[100];
                                    ByteArrayInputStream levelBytes = new ByteArrayInputStream(levelData);
                                    ByteArrayInputStream scoreBytes = new ByteArrayInputStream(scoreData);
                                    DataInputStream levelIn = new DataInputStream(levelBytes);
                                    DataInputStream scoreIn = new DataInputStream(scoreBytes);
                                    mainMenu.levelStore.getRecord(mainMenu.screen.midlet.game.savedLevelId, levelData, 0);
                                    mainMenu.scoreStore.getRecord(mainMenu.screen.midlet.game.savedScoreId, scoreData, 0);
                                    // The streams read the buffers that getRecord has just filled,
                                    // so the reads must come after both getRecord calls.
                                    int savedLevel = levelIn.readInt();
                                    int savedScore = scoreIn.readInt();
                                    levelIn.close();
                                    scoreIn.close();
                                    levelBytes.close();
                                    scoreBytes.close();
                                    if (DeviceHelper.isCustomMode()) {
                                       DeviceHelper.setUpArrow(true);
                                       DeviceHelper.setDownArrow(false);
                                    }

                                    // Level and score are set before nextLevel, so the game's
                                    // nextLevel call sees the restored values.
                                    mainMenu.screen.midlet.game.level = savedLevel;
                                    mainMenu.screen.midlet.game.score = savedScore;
                                    mainMenu.screen.midlet.game.nextLevel();
                                    if (DeviceHelper.isCustomMode()) {
                                       // In custom mode the game is shown through DeviceHelper;
                                       // otherwise it becomes the display's current screen
                                       // directly.
                                       DeviceHelper.showScreen(mainMenu.screen.midlet.game);
                                    } else {
                                       mainMenu.screen.midlet.display.setCurrent(mainMenu.screen.midlet.game);
                                    }

                                    // Hints the VM to collect garbage now that the menu work and
                                    // stream objects are no longer needed.
                                    Runtime.getRuntime().gc();
                                    break handled;
                                 } catch (InvalidRecordIDException e) {
                                    System.out.println("1<<<<<<< Exception which clicking on continue >>>>>>");
                                    e.printStackTrace();
                                 } catch (RecordStoreException e) {
                                    System.out.println("2<<<<<<< Exception which clicking on continue >>>>>>");
                                    e.printStackTrace();
                                 } catch (IOException e) {
                                    System.out.println("3<<<<<<< Exception which clicking on continue >>>>>>");
                                    e.printStackTrace();
                                 }
                                 break handled;
                              case 1:
                                 if (DeviceHelper.isCustomMode()) {
                                    mainMenu.selectedIndex = -1;
                                 } else {
                                    mainMenu.selectedIndex = 0;
                                 }

                                 try {
                                    // New game with a save present: the newest level and score
                                    // records are deleted first, and a failed delete is only
                                    // logged, so the game still starts from level 0 and score 0.
                                    mainMenu.screen.midlet.game.savedLevelId = mainMenu.levelStore.getNextRecordID() - 1;
                                    mainMenu.screen.midlet.game.savedScoreId = mainMenu.scoreStore.getNextRecordID() - 1;
                                    mainMenu.levelStore.deleteRecord(mainMenu.screen.midlet.game.savedLevelId);
                                    mainMenu.scoreStore.deleteRecord(mainMenu.screen.midlet.game.savedScoreId);
                                 } catch (InvalidRecordIDException e) {
                                    System.out.println("1<<<<<<<<< Exception in mainmenu while deleting the recordID >>>>>>>>>>");
                                    e.printStackTrace();
                                 } catch (RecordStoreException e) {
                                    System.out.println("2<<<<<<<<< Exception in mainmenu while deleting the recordID >>>>>>>>>>");
                                    e.printStackTrace();
                                 }

                                 if (DeviceHelper.isCustomMode()) {
                                    DeviceHelper.setUpArrow(true);
                                    DeviceHelper.setDownArrow(false);
                                 }

                                 mainMenu.screen.midlet.game.level = 0;
                                 mainMenu.screen.midlet.game.score = 0;
                                 mainMenu.screen.midlet.game.nextLevel();
                                 if (DeviceHelper.isCustomMode()) {
                                    DeviceHelper.showScreen(mainMenu.screen.midlet.game);
                                 } else {
                                    mainMenu.screen.midlet.display.setCurrent(mainMenu.screen.midlet.game);
                                 }

                                 Runtime.getRuntime().gc();
                                 break handled;
                              case 2:
                                 if (DeviceHelper.isCustomMode()) {
                                    mainMenu.selectedIndex = -1;
                                    // Opening the sound screen also resets that screen's selection
                                    // the same way as the menu's before switching screen to 1.
                                    mainMenu.screen.soundScreen.selectedIndex = -1;
                                    DeviceHelper.setUpArrow(true);
                                    DeviceHelper.setDownArrow(false);
                                 } else {
                                    mainMenu.selectedIndex = 0;
                                    mainMenu.screen.soundScreen.selectedIndex = 0;
                                 }

                                 mainMenu.screen.screen = 1;
                                 mainMenu.screen.repaint();
                                 break handled;
                              case 3:
                                 if (DeviceHelper.isCustomMode()) {
                                    mainMenu.selectedIndex = -1;
                                 } else {
                                    mainMenu.selectedIndex = 0;
                                 }

                                 // In the seven-option layout this index shows DeviceHelper's
                                 // limit notice instead of the score screen.
                                 if (mainMenu.options.size() == 7) {
                                    DeviceHelper.showLimitNotice();
                                    break handled;
                                 }

                                 // Score screen is reset and put in mode 1 with timeLimit 50 and
                                 // finished cleared before it is made current.
                                 mainMenu.screen.midlet.scoreScreen.reset();
                                 mainMenu.screen.midlet.scoreScreen.mode = 1;
                                 mainMenu.screen.midlet.scoreScreen.timeLimit = 50;
                                 mainMenu.screen.midlet.scoreScreen.finished = false;
                                 mainMenu.screen.midlet.display.setCurrent(mainMenu.screen.midlet.scoreScreen);
                                 break handled;
                              case 4:
                                 if (DeviceHelper.isCustomMode()) {
                                    mainMenu.selectedIndex = -1;
                                    DeviceHelper.setUpArrow(true);
                                    DeviceHelper.setDownArrow(false);
                                 } else {
                                    mainMenu.selectedIndex = 0;
                                 }

                                 // With seven options this index is the score screen; otherwise it
                                 // opens help, so the meaning of each index depends on the list
                                 // size as well as on the save.
                                 if (mainMenu.options.size() == 7) {
                                    System.out.println("score selected");
                                    mainMenu.screen.midlet.scoreScreen.reset();
                                    mainMenu.screen.midlet.scoreScreen.mode = 1;
                                    mainMenu.screen.midlet.scoreScreen.timeLimit = 50;
                                    mainMenu.screen.midlet.scoreScreen.finished = false;
                                    mainMenu.screen.midlet.display.setCurrent(mainMenu.screen.midlet.scoreScreen);
                                    break handled;
                                 }

                                 // Help text is set before switching to screen 2 so the first
                                 // repaint shows it; the same text is set in every help branch.
                                 mainMenu.screen.helpScreen.setText(" >   * Separate the gender signs according to their colours.   >      * Move the slider at the middle of the screen to give way to the moving gender signs. >     * Move all the gender signs to their respective rooms in the given time to go to the next level. >     ");
                                 mainMenu.screen.screen = 2;
                                 mainMenu.screen.repaint();
                                 break handled;
                              case 5:
                                 if (DeviceHelper.isCustomMode()) {
                                    mainMenu.selectedIndex = -1;
                                    DeviceHelper.setUpArrow(true);
                                    DeviceHelper.setDownArrow(false);
                                 } else {
                                    mainMenu.selectedIndex = 0;
                                 }

                                 // Seven options make this help; otherwise it is exit. The "help
                                 // selected" message below prints in both cases.
                                 if (mainMenu.options.size() == 7) {
                                    mainMenu.screen.helpScreen.setText(" >   * Separate the gender signs according to their colours.   >      * Move the slider at the middle of the screen to give way to the moving gender signs. >     * Move all the gender signs to their respective rooms in the given time to go to the next level. >     ");
                                    mainMenu.screen.screen = 2;
                                    mainMenu.screen.repaint();
                                 } else {
                                    if (DeviceHelper.isCustomMode()) {
                                       DeviceHelper.showExitScreen(DeviceHelper.getExitScreen());
                                    } else {
                                       mainMenu.screen.midlet.display.setCurrent(DeviceHelper.getExitScreen());
                                    }

                                    System.out.println("exit selected");
                                 }

                                 System.out.println("help selected");
                                 break handled;
                              // Last row in the seven-option layout: shows the exit screen,
                              // through DeviceHelper in custom mode and through the display
                              // otherwise.
                              case 6:
                                 if (DeviceHelper.isCustomMode()) {
                                    mainMenu.selectedIndex = -1;
                                 } else {
                                    mainMenu.selectedIndex = 0;
                                 }

                                 if (DeviceHelper.isCustomMode()) {
                                    DeviceHelper.showExitScreen(DeviceHelper.getExitScreen());
                                 } else {
                                    mainMenu.screen.midlet.display.setCurrent(DeviceHelper.getExitScreen());
                                 }

                                 System.out.println("exit selected");
                                 break handled;
                              default:
                                 break handled;
                           }
                        } else {
                           // Layout without a save: new game is first, and a six-option list plays
                           // the role the seven-option list plays above.
                           switch (mainMenu.selectedIndex) {
                              case -9:
                                 if (DeviceHelper.isCustomMode()) {
                                    DeviceHelper.setDownArrow(false);
                                    DeviceHelper.confirmSelection();
                                    break handled;
                                 }
                                 break;
                              case -1:
                                 if (DeviceHelper.isCustomMode()) {
                                    DeviceHelper.setUpArrow(false);
                                    DeviceHelper.cancelSelection();
                                    break handled;
                                 }
                                 break;
                              case 0:
                                 if (DeviceHelper.isCustomMode()) {
                                    mainMenu.selectedIndex = -1;
                                 } else {
                                    mainMenu.selectedIndex = 0;
                                 }

                                 if (DeviceHelper.isCustomMode()) {
                                    DeviceHelper.setUpArrow(true);
                                    DeviceHelper.setDownArrow(false);
                                 }

                                 // Starting without a save always begins at level 0 and score 0,
                                 // and no records are touched.
                                 mainMenu.screen.midlet.game.level = 0;
                                 mainMenu.screen.midlet.game.score = 0;
                                 mainMenu.screen.midlet.game.nextLevel();
                                 if (DeviceHelper.isCustomMode()) {
                                    DeviceHelper.showScreen(mainMenu.screen.midlet.game);
                                 } else {
                                    mainMenu.screen.midlet.display.setCurrent(mainMenu.screen.midlet.game);
                                 }
                                 break handled;
                              case 1:
                                 if (DeviceHelper.isCustomMode()) {
                                    mainMenu.selectedIndex = -1;
                                    mainMenu.screen.soundScreen.selectedIndex = -1;
                                    DeviceHelper.setUpArrow(true);
                                    DeviceHelper.setDownArrow(false);
                                 } else {
                                    mainMenu.screen.soundScreen.selectedIndex = 0;
                                    mainMenu.selectedIndex = 0;
                                 }

                                 mainMenu.screen.screen = 1;
                                 mainMenu.screen.repaint();
                                 break handled;
                              case 2:
                                 if (DeviceHelper.isCustomMode()) {
                                    mainMenu.selectedIndex = -1;
                                 } else {
                                    mainMenu.selectedIndex = 0;
                                 }

                                 // Six options make this index show the limit notice; otherwise
                                 // the score screen opens in mode 1, without the timeLimit and
                                 // finished settings used in the saved layout.
                                 if (mainMenu.options.size() == 6) {
                                    DeviceHelper.showLimitNotice();
                                    break handled;
                                 }

                                 if (DeviceHelper.isCustomMode()) {
                                    mainMenu.selectedIndex = -1;
                                    DeviceHelper.setUpArrow(true);
                                    DeviceHelper.setDownArrow(false);
                                 } else {
                                    mainMenu.selectedIndex = 0;
                                 }

                                 System.out.println("score selected");
                                 mainMenu.screen.midlet.scoreScreen.reset();
                                 mainMenu.screen.midlet.scoreScreen.mode = 1;
                                 mainMenu.screen.midlet.display.setCurrent(mainMenu.screen.midlet.scoreScreen);
                                 break handled;
                              case 3:
                                 if (DeviceHelper.isCustomMode()) {
                                    mainMenu.selectedIndex = -1;
                                    DeviceHelper.setUpArrow(true);
                                    DeviceHelper.setDownArrow(false);
                                 } else {
                                    mainMenu.selectedIndex = 0;
                                 }

                                 // With six options this index is the score screen; otherwise it
                                 // opens help on screen 2.
                                 if (mainMenu.options.size() == 6) {
                                    System.out.println("score selected");
                                    mainMenu.screen.midlet.scoreScreen.reset();
                                    mainMenu.screen.midlet.scoreScreen.mode = 1;
                                    mainMenu.screen.midlet.display.setCurrent(mainMenu.screen.midlet.scoreScreen);
                                    break handled;
                                 }

                                 if (DeviceHelper.isCustomMode()) {
                                    mainMenu.selectedIndex = -1;
                                    DeviceHelper.setUpArrow(true);
                                    DeviceHelper.setDownArrow(false);
                                 } else {
                                    mainMenu.selectedIndex = 0;
                                 }

                                 mainMenu.screen.screen = 2;
                                 mainMenu.screen.helpScreen.setText(" >   * Separate the gender signs according to their colours.   >      * Move the slider at the middle of the screen to give way to the moving gender signs. >     * Move all the gender signs to their respective rooms in the given time to go to the next level. >     ");
                                 mainMenu.screen.repaint();
                                 break handled;
                              case 4:
                                 if (DeviceHelper.isCustomMode()) {
                                    mainMenu.selectedIndex = -1;
                                    DeviceHelper.setUpArrow(true);
                                    DeviceHelper.setDownArrow(false);
                                 } else {
                                    mainMenu.selectedIndex = 0;
                                 }

                                 // Six options make this help; otherwise exit, with "help
                                 // selected" printed either way.
                                 if (mainMenu.options.size() == 6) {
                                    mainMenu.screen.screen = 2;
                                    mainMenu.screen.helpScreen.setText(" >   * Separate the gender signs according to their colours.   >      * Move the slider at the middle of the screen to give way to the moving gender signs. >     * Move all the gender signs to their respective rooms in the given time to go to the next level. >     ");
                                    mainMenu.screen.repaint();
                                 } else {
                                    if (DeviceHelper.isCustomMode()) {
                                       DeviceHelper.showExitScreen(DeviceHelper.getExitScreen());
                                    } else {
                                       mainMenu.screen.midlet.display.setCurrent(DeviceHelper.getExitScreen());
                                    }

                                    System.out.println("exit selected");
                                 }

                                 System.out.println("help selected");
                                 break handled;
                              case 5:
                                 if (DeviceHelper.isCustomMode()) {
                                    mainMenu.selectedIndex = -1;
                                 } else {
                                    mainMenu.selectedIndex = 0;
                                 }

                                 if (DeviceHelper.isCustomMode()) {
                                    DeviceHelper.showExitScreen(DeviceHelper.getExitScreen());
                                 } else {
                                    mainMenu.screen.midlet.display.setCurrent(DeviceHelper.getExitScreen());
                                 }

                                 System.out.println("exit selected");
                                 break handled;
                              default:
                                 break handled;
                           }
                        }
                     } catch (RecordStoreNotOpenException e) {
                        // getNumRecords throws this when the level store is closed; it is logged
                        // and the key is dropped.
                        System.out.println("<<<<<<<<<<<<<<<<<<<<<<<< main menu  pointer pressed exception >>>>>>>>>>>>>>>>>>>>>>");
                        e.printStackTrace();
                        break handled;
                     }

                     // Reached only when the inner switch breaks without an action, such as -9 or
                     // -1 outside custom mode.
                     return;
                  }

                  // Up key. In custom mode the cycle runs first row, then -1, then -9, then last
                  // row; otherwise the first row wraps straight to the last. With seven options,
                  // up from 0 gives -1, then -9, then 6.
                  if (mainMenu.selectedIndex == 0) {
                     if (DeviceHelper.isCustomMode()) {
                        mainMenu.selectedIndex = -1;
                        DeviceHelper.setUpArrow(true);
                     } else {
                        mainMenu.selectedIndex = mainMenu.options.size() - 1;
                        // This check cannot be true here, as this is the branch where custom mode
                        // is off; it only clears the arrows.
                        if (DeviceHelper.isCustomMode()) {
                           DeviceHelper.setUpArrow(false);
                           DeviceHelper.setDownArrow(false);
                        }
                     }

                     mainMenu.screen.repaint();
                  } else if (mainMenu.selectedIndex == -1) {
                     // From the up-arrow position, up moves to the down-arrow position; these
                     // arrow flags are set outside the custom-mode check.
                     mainMenu.selectedIndex = -9;
                     DeviceHelper.setUpArrow(false);
                     DeviceHelper.setDownArrow(true);
                     mainMenu.screen.repaint();
                  } else if (mainMenu.selectedIndex == -9) {
                     mainMenu.selectedIndex = mainMenu.options.size() - 1;
                     if (DeviceHelper.isCustomMode()) {
                        DeviceHelper.setUpArrow(false);
                        DeviceHelper.setDownArrow(false);
                     }

                     mainMenu.screen.repaint();
                  } else {
                     // Plain step up; arrow flags are cleared in custom mode because a real row is
                     // now selected.
                     mainMenu.selectedIndex--;
                     if (DeviceHelper.isCustomMode()) {
                        DeviceHelper.setUpArrow(false);
                        DeviceHelper.setDownArrow(false);
                     }

                     mainMenu.screen.repaint();
                  }
               } else if (mainMenu.selectedIndex == mainMenu.options.size() - 1) {
                  if (DeviceHelper.isCustomMode()) {
                     mainMenu.selectedIndex = -9;
                     DeviceHelper.setDownArrow(true);
                  } else {
                     mainMenu.selectedIndex = 0;
                     if (DeviceHelper.isCustomMode()) {
                        DeviceHelper.setUpArrow(false);
                        DeviceHelper.setDownArrow(false);
                     }
                  }

                  mainMenu.screen.repaint();
               } else if (mainMenu.selectedIndex == -9) {
                  // From the down-arrow position, down moves to the up-arrow position and shows
                  // the up arrow.
                  mainMenu.selectedIndex = -1;
                  DeviceHelper.setUpArrow(true);
                  DeviceHelper.setDownArrow(false);
                  mainMenu.screen.repaint();
               } else {
                  // Plain step down; from -1 this lands on row 0.
                  mainMenu.selectedIndex++;
                  if (DeviceHelper.isCustomMode()) {
                     DeviceHelper.setUpArrow(false);
                     DeviceHelper.setDownArrow(false);
                  }

                  mainMenu.screen.repaint();
               }
               break;
            case 1:
               if (Config.soundEnabled) {
                  this.midlet.assets.playSound();
               }

               // Sound and help screens handle their own keys after the shared key sound.
               this.soundScreen.handleKey(keyCode);
               break;
            case 2:
               if (Config.soundEnabled) {
                  this.midlet.assets.playSound();
               }

               this.helpScreen.handleKey(keyCode);
         }

      }
   }

   /**
    * Only the help screen gets key releases; the other screens ignore them.
    */
   protected final void keyReleased(int keyCode) {
      switch (this.screen) {
         case 2:
            this.helpScreen.handleKeyReleased(keyCode);
         default:
      }
   }

   /**
    * Each time the canvas is shown, the menu is refreshed and both selections are reset: to this
    * canvas's selectedIndex with the up arrow shown in custom mode, or to the first row otherwise.
    */
   public final void showNotify() {
      this.menu.refresh();
      System.out.println("show notify called in all menu");
      if (DeviceHelper.isCustomMode()) {
         this.menu.selectedIndex = this.selectedIndex;
         this.soundScreen.selectedIndex = this.selectedIndex;
         DeviceHelper.setUpArrow(true);
         DeviceHelper.setDownArrow(false);
         // A new Timer is made on each show; RepaintTask runs at once and then every 100 ms until
         // hideNotify cancels it.
         this.timer = new Timer();
         this.timer.schedule(new RepaintTask(this.midlet), 0L, 100L);
      } else {
         this.menu.selectedIndex = 0;
         this.soundScreen.selectedIndex = 0;
      }

   }

   public final void hideNotify() {
      // The timer only exists when it was started in custom mode.
      if (this.timer != null) {
         this.timer.cancel();
      }
   }
}
