/*
 * Base class for the Robolectric tests: a fresh shop server for each test on the port the app
 * calls, plus helpers that start the app, follow the screen a click opened, and wait for
 * background tasks. Tests chain them: startApp, a click, started(...) to build the next screen
 * from its intent, then waitFor on a task's isInProgress before asserting. restartServerWith
 * replaces the server field, so subclasses should read it each time rather than keep their own
 * reference.
 */
package com.calmenia.mbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calmenia.mbc.gui.MainActivity;
import com.calmenia.mbc.task.getAllCategories.GetAllCategories;
import com.calmenia.mbc.task.getAllParams.GetAllParams;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shop.ShopServer;

/** Each test gets the shop server stand-in, fresh from its data file, on the port the app calls. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {

    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        // A new server per test starts from the data file, so changes made by one test do not
        // reach the next.
        server = new ShopServer(ShopServer.DATA);
        server.start(ShopServer.PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Restarts the server on a copy of its data file with one text replaced. */
    protected void restartServerWith(String text, String replacement) throws Exception {
        // The old server is stopped first to free the port.
        server.stop();
        Path data = Files.createTempFile("shop", ".txt");
        // The copy is deleted when the JVM exits, not when the test ends.
        data.toFile().deleteOnExit();
        // Every occurrence of text is replaced, not only the first.
        Files.writeString(data, Files.readString(ShopServer.DATA).replace(text, replacement), StandardCharsets.UTF_8);
        server = new ShopServer(data);
        server.start(ShopServer.PORT);
    }

    /** Runs the main looper until the condition holds: the tasks post their end to it from their thread. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds in all before the test fails with "timed out".
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // idle runs every message queued so far and returns; a message posted later is picked
            // up on the next pass, after the 10 ms sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The condition is checked before the deadline, so a condition that becomes true on
            // the last pass still succeeds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Starts the app as Android does and waits for the settings and the categories. */
    public static MainActivity startApp() throws InterruptedException {
        // setup drives the activity through create, start and resume; the wait then covers the
        // loading tasks started along the way.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !GetAllParams.getInstance().isInProgress() && !GetAllCategories.getInstance().isInProgress());
        return home;
    }

    /** Starts the screen that the given one asked for. */
    public static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when the click opened a different screen; if no screen was started, intent is null
        // and getComponent throws.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
