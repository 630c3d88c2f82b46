package app;

import static org.junit.Assert.assertSame;

import java.lang.reflect.Proxy;
import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** Starts the game once per test JVM in MicroEmulator's headless mode and drives its screens. */
final class Phone
{
    /**
     * Shared by every test in the JVM, so state carries over; menu() clears both stores.
     */
    static StartMidlet midlet;

    static StartMidlet start()
    {
        if (midlet == null)
        {
            // The system class loader lets the cast to StartMidlet and the field access below
            // work.
            Headless.main(new String[] {"--usesystemclassloader", "app.StartMidlet"});
            midlet = (StartMidlet) MIDletBridge.getCurrentMIDlet();
            waitFor(midlet.menuScreen);
        }
        return midlet;
    }

    /** Waits until d is shown and the events before now, its showNotify among them, have run. */
    static void waitFor(Displayable d)
    {
        // Polls up to 100 times 20 ms, about 2 s.
        for (int i = 0; i < 100 && midlet.display.getCurrent() != d; i++)
        {
            sleep(20);
        }
        final Object done = new Object();
        // The lock is held before callSerially, so the notify cannot come before the wait.
        synchronized (done)
        {
            midlet.display.callSerially(() -> {
                synchronized (done)
                {
                    done.notify();
                }
            });
            try
            {
                done.wait(3000);
            }
            catch (InterruptedException e)
            {
                throw new RuntimeException(e);
            }
        }
        assertSame(d, midlet.display.getCurrent());
    }

    /** The main menu with nothing saved. */
    static MainMenu menu() throws Exception
    {
        start();
        clear(midlet.menuScreen.menu.levelStore);
        clear(midlet.menuScreen.menu.scoreStore);
        // Screen 0 is the menu list, not the sound screen shown at start.
        midlet.menuScreen.screen = 0;
        midlet.display.setCurrent(midlet.menuScreen);
        waitFor(midlet.menuScreen);
        return midlet.menuScreen.menu;
    }

    /** New Game from a menu with nothing saved; the test ticks the game itself. */
    static GameScreen newGame() throws Exception
    {
        menu();
        midlet.menuScreen.keyPressed(-5);
        waitFor(midlet.game);
        // Halted so that each test drives the ticks itself.
        halt(midlet.game);
        return midlet.game;
    }

    /** Stops the game's clock and lets a tick in progress end. */
    static void halt(GameScreen game)
    {
        game.stopTimer();
        // 100 ms is taken to outlast one tick.
        sleep(100);
    }

    /** Fires the command with this label on the screen shown, on the event thread as the phone does. */
    static void command(String label)
    {
        final DisplayAccess access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        Enumeration e = access.getCurrentUI().getCommandsUI().elements();
        while (e.hasMoreElements())
        {
            final Command c = ((CommandUI) e.nextElement()).getCommand();
            if (c.getLabel().equals(label))
            {
                // Runs on the event thread, then allows 150 ms for it to finish.
                midlet.display.callSerially(() -> access.commandAction(c, access.getCurrent()));
                sleep(150);
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }

    /** A main menu built while the phone's storage is full: no record store opens. */
    static MainMenu menuOnFullStorage()
    {
        final MicroEmulator real = MIDletBridge.getMicroEmulator();
        // Every call on this manager throws, so openRecordStore fails; the real emulator is
        // restored in finally.
        final Object full = Proxy.newProxyInstance(Phone.class.getClassLoader(),
            new Class[] {RecordStoreManager.class}, (p, m, a) -> {
                throw new RecordStoreFullException();
            });
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Phone.class.getClassLoader(),
            new Class[] {MicroEmulator.class},
            (p, m, a) -> m.getName().equals("getRecordStoreManager") ? full : m.invoke(real, a)));
        try
        {
            return new MainMenu(midlet.menuScreen);
        }
        finally
        {
            MIDletBridge.setMicroEmulator(real);
        }
    }

    static void clear(RecordStore store) throws Exception
    {
        while (store.getNumRecords() != 0)
        {
            // Deletes the first enumerated record each round until none is left.
            store.deleteRecord(store.enumerateRecords(null, null, false).nextRecordId());
        }
    }

    static void sleep(int ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException e)
        {
            throw new RuntimeException(e);
        }
    }
}
