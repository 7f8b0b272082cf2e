package com.lorsaza.gphone.aprofile.addon.WiFiSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorsaza.gphone.base.content.blAppInitProvider;
import com.lorsaza.gphone.base.io.blJsonFileBgProcessJobIntentSrvc;
import com.lorsaza.gphone.base.io.blJsonFileMainProcessJobIntentSrvc;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.CrashHandlerInstaller;
import unnamed.ErrorLog;
import unnamed.FileUtils;
import unnamed.Logger;

@RunWith(AppTestRunner.class)
public class StartupPartsTest {
    private Application app;

    @Before
    public void setUp() throws ReflectiveOperationException {
        app = RuntimeEnvironment.getApplication();
        TestApp.reset();
    }

    @Test
    public void theInitProviderReportsTheStateAndAFailureSticksUntilInitialized() throws ReflectiveOperationException {
        final Field state = blAppInitProvider.class.getDeclaredField("initialized");
        state.setAccessible(true);
        // recorded when Android created the provider from the manifest
        assertEquals(Boolean.TRUE, state.get(null));
        assertTrue(blAppInitProvider.isInitialized(app));
        assertFalse(blAppInitProvider.isInitialized(null));
        assertFalse(blAppInitProvider.isInitialized(app));
        assertTrue(blAppInitProvider.initialize(app));
        assertTrue(blAppInitProvider.isInitialized(app));
    }

    /** Records what reaches the handler that was the default before the crash filter. */
    private static final class Previous implements Thread.UncaughtExceptionHandler {
        final List<Throwable> seen = new ArrayList<>();

        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            seen.add(e);
        }
    }

    @Test
    public void theCrashFilterSwallowsKnownCrashesAndPassesOnTheRest() throws Exception {
        final Thread.UncaughtExceptionHandler filter = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(filter.getClass().getName().startsWith(CrashHandlerInstaller.class.getName()));
        CrashHandlerInstaller.install();
        assertSame(filter, Thread.getDefaultUncaughtExceptionHandler());

        final Field previousField = CrashHandlerInstaller.class.getDeclaredField("previousHandler");
        previousField.setAccessible(true);
        final Object before = previousField.get(null);
        final Previous previous = new Previous();
        previousField.set(null, previous);
        try {
            final StackTraceElement[] ownFrames = {new StackTraceElement("com.example.Worker", "run", "Worker.java", 7)};
            final RuntimeException adCrash = new RuntimeException("ad failed");
            adCrash.setStackTrace(ownFrames);
            filter.uncaughtException(new Thread("AdWorker-1"), adCrash);
            final RuntimeException deadSystem = new RuntimeException("android.os.DeadSystemException");
            deadSystem.setStackTrace(ownFrames);
            filter.uncaughtException(new Thread("worker"), deadSystem);
            assertTrue(previous.seen.isEmpty());

            final IllegalStateException ownBug = new IllegalStateException("own bug");
            ownBug.setStackTrace(ownFrames);
            filter.uncaughtException(new Thread("worker"), ownBug);
            // the main thread's loop has ended: even a known crash there is passed on
            final RuntimeException drawOnMain = new RuntimeException("Canvas: trying to draw too large bitmap");
            drawOnMain.setStackTrace(ownFrames);
            filter.uncaughtException(Looper.getMainLooper().getThread(), drawOnMain);
            assertEquals(List.of(ownBug, drawOnMain), previous.seen);
        } finally {
            previousField.set(null, before);
        }

        final String log = ErrorLog.getContextInfo(app);
        assertTrue(log, log.contains("uncaught exception in thread AdWorker-1, e=java.lang.RuntimeException: ad failed"));
        assertTrue(log, log.contains("e=java.lang.RuntimeException: android.os.DeadSystemException"));
        assertTrue(log, log.contains("uncaught exception in thread worker, e=java.lang.IllegalStateException: own bug"));
    }

    @Test
    public void theLogKeepsOnlyItsNewestLines() {
        for (int i = 0; i < 515; i++) {
            Logger.reportExceptionFallback(app, "line " + i, null, false);
        }
        final String[] lines = ErrorLog.getContextInfo(app).split("\n");
        assertEquals(512, lines.length);
        assertTrue(lines[0], lines[0].endsWith(" line 3"));
        assertTrue(lines[511], lines[511].endsWith(" line 514"));
    }

    private static Intent work(String action, File file, String json, long queued) {
        return new Intent(action).putExtra("j", 7).putExtra("n", file.getPath()).putExtra("s", json)
                .putExtra("t", queued);
    }

    @Test
    public void theJsonFileServicesSaveAndDeleteFiles() {
        final File file = new File(app.getFilesDir(), "prefs.json");
        final blJsonFileMainProcessJobIntentSrvc main = Robolectric.buildService(blJsonFileMainProcessJobIntentSrvc.class).create().get();
        main.onHandleWork(work("wr.save", file, "{\"a\":1}", System.currentTimeMillis()));
        assertEquals("{\"a\":1}", FileUtils.readFile(file).toString());
        assertFalse(new File(file.getParent(), "_ysltmp_prefs.json").exists());

        final blJsonFileBgProcessJobIntentSrvc bg = Robolectric.buildService(blJsonFileBgProcessJobIntentSrvc.class).create().get();
        bg.onHandleWork(work("wr.save", file, "{\"b\":2}", System.currentTimeMillis()));
        assertEquals("{\"b\":2}", FileUtils.readFile(file).toString());

        bg.onHandleWork(work("wr.del", file, null, System.currentTimeMillis()));
        assertFalse(file.exists());
        assertNull(FileUtils.readFile(file));
    }

    @Test
    public void aSaveQueuedOverTwelveHoursAgoIsStillWrittenAndLogged() {
        final File file = new File(app.getFilesDir(), "late.json");
        final blJsonFileMainProcessJobIntentSrvc main = Robolectric.buildService(blJsonFileMainProcessJobIntentSrvc.class).create().get();
        main.onHandleWork(work("wr.save", file, "{}", System.currentTimeMillis() - 13 * 3600 * 1000L));
        assertEquals("{}", FileUtils.readFile(file).toString());
        final long until = System.currentTimeMillis() + 5000;
        String log = "";
        while (!log.contains("long delay") && System.currentTimeMillis() < until) {
            Thread.yield();
            log = ErrorLog.getContextInfo(app);
        }
        assertTrue(log, log.contains("for save " + file.getPath()));
    }
}
