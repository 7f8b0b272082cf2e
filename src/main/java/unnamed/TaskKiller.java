/*
 * Records, for each process, daily counts of check calls made after the first three minutes of
 * uptime and of roughly hourly heartbeats in JsonPrefs. The data goes under the 'task_killer'
 * group. The lazily created single instance records nothing in a process whose name ends in
 * ':leakcanary' or that ProcessUtils reports as the phoenix process. The first check starts a
 * ThrottleTimer, which records a heartbeat on a background task and hands itself to
 * ThrottleRecheck to repeat.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Keeps per-process statistics in a "task_killer" preference file: daily check counts, daily
 * heartbeat counts and the latest heartbeat times.
 */
public final class TaskKiller {
    private final JsonPrefs prefs;
    private ThrottleTimer timer;

    private TaskKiller() {
        String strPrefName;
        final AppContext context = AppContext.getInstance();
        final String strProcessName = ProcessUtils.getProcessName(context);
        boolean blNotWantedSlave = !TextUtils.isEmpty(strProcessName) &&
                strProcessName.endsWith(":leakcanary");
        final boolean blPx = ProcessUtils.isPhoenixProcess(context);
        if (blNotWantedSlave || blPx) {
            prefs = null;
            return;
        }

        if (TextUtils.isEmpty(strProcessName)) {
            strPrefName = "main";
        } else {
            strPrefName = strProcessName;
        }
        // The preference name is '_' plus the process name's hashCode as eight uppercase hex
        // digits; an unnamed process uses 'main'. Example: a hash of 255 gives '_000000FF', and -1
        // gives '_FFFFFFFF'.
        strPrefName = String.format(Locale.US, "%s%08X", "_", strPrefName.hashCode());
        prefs = new JsonPrefs(context, "task_killer", strPrefName);
        // Writes the raw process name under 'ps' only the first time.
        if (!prefs.contains("ps")) {
            prefs.edit().putObject("ps", strProcessName).commit();
        }
    }

    static TaskKiller getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static String formatDate(long timestamp) {
        // Builds a new formatter on every call and returns an 8-digit yyyyMMdd string in the US
        // locale.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return sdf.format(timestamp);
    }

    /**
     * Adds the day to the shared 'date' list and increments 'cnt_<day>' for checks or 'hbc_<day>'
     * for heartbeats. Once the list holds more than 14 days, it sorts the list and drops the
     * oldest day, removing only the counter key of the current kind. It then commits the editor,
     * which also carries any changes the caller put on it.
     */
    private static void recordDate(JsonPrefs prefs, JsonPrefs.Editor editor, long timestamp,
                                   boolean blDateCreated) {
        final ArrayList<String> a = (ArrayList<String>)prefs.getStringList("date",
                new ArrayList<String>());
        final String strDate = formatDate(timestamp);
        boolean blModified = false;
        if (!a.contains(strDate)) {
            a.add(strDate);
            blModified = true;
        }
        final String strKey = (blDateCreated ? "cnt_" : "hbc_") + strDate;
        editor.putInt(strKey, prefs.getInt(strKey) + 1);
        if (a.size() > 14) {
            Collections.sort(a);
            final String strDateExpired = (blDateCreated ? "cnt_" : "hbc_") + a.remove(0);
            editor.remove(strDateExpired);
            blModified = true;
        }
        if (blModified) {
            editor.putCollection("date", a);
        }
        editor.commit();
    }

    /**
     * Keeps the last 24 heartbeat timestamps in 'hb', dropping the oldest. The day's heartbeat
     * count is written in the same commit.
     */
    private synchronized void recordHeartbeat(long timestamp) {
        if (null == prefs) return;
        final ArrayList<Long> a = (ArrayList<Long>)prefs.getLongList("hb", new ArrayList<Long>());
        a.add(timestamp);
        if (a.size() > 24) {
            a.remove(0);
        }
        final JsonPrefs.Editor editor = prefs.edit().putCollection("hb", a);
        recordDate(prefs, editor, timestamp, false);
    }

    final synchronized void check() {
        if (null == prefs) return;

        // The timer starts on the first check even within the first 180 s of uptime, when the
        // check itself is not counted.
        if (null == timer) timer = ThrottleTimer.create();
        final long now = SystemClock.elapsedRealtime();
        if (now < 180000) {
            return;
        }

        final long timestamp = System.currentTimeMillis();
        final JsonPrefs.Editor editor = prefs.edit();
        recordDate(prefs, editor, timestamp, true);
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that happen once.
     */
    static final class SingletonHolder {
        private static final TaskKiller INSTANCE = new TaskKiller();
    }

    static final class ThrottleTimer {
        long timestamp;
        private ThrottleTimer() {
        }

        static ThrottleTimer create() {
            final ThrottleTimer timer = new ThrottleTimer();
            timer.start();
            return timer;
        }

        /**
         * On the task runner, records a heartbeat and stores its time under the ThrottleTimer
         * class lock, then schedules a ThrottleRecheck.
         */
        final void start() {
            TaskRunner.run(new TaskRunner.BaseTaskBody() {
                @Override
                public final void run() {
                    long timestamp = 0;
                    synchronized (ThrottleTimer.class) {
                        timestamp = System.currentTimeMillis();
                        getInstance().recordHeartbeat(timestamp);
                        ThrottleTimer.this.timestamp = timestamp;
                    }
                    TaskRunner.runDelayed(new ThrottleRecheck(ThrottleTimer.this));
                }
            });
        }
    }
}
