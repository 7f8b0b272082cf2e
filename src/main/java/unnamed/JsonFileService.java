/*
 * Tracks pending writes to JsonFileStore objects in a static id-to-store table so other code can
 * wait for them. save registers a job, writes the text and unregisters on an IO thread.
 * onHandleWork resolves an intent's job id and file name to a store, logs a delay of twelve hours
 * or more, then saves or deletes. waitForJobs polls the table until no job refers to the given
 * store. All table access is synchronized on the class.
 */
package unnamed;

import android.content.Intent;
import android.os.SystemClock;

import androidx.collection.SimpleArrayMap;
import androidx.core.util.Pair;

import java.util.concurrent.TimeoutException;

public class JsonFileService extends BaseForegroundService {
    private static final String TAG = "wr";
    private static final String ACTION_SAVE = TAG + ".save";
    private static final String ACTION_DEL = TAG + ".del";

    /**
     * Last id handed out. It resets to 0 when it reaches Integer.MAX_VALUE before incrementing, so
     * ids run from 1 to MAX_VALUE.
     */
    private static int nextId;
    /**
     * Created lazily by addJob; until then readers treat it as empty.
     */
    private static SimpleArrayMap<Integer, JsonFileStore> jobs;

    protected JsonFileService() {
    }

    private static int addJob(JsonFileStore blJsonFile) {
        synchronized (JsonFileService.class) {
            if (null == jobs) jobs = new SimpleArrayMap<Integer, JsonFileStore>();
            if (nextId == Integer.MAX_VALUE) nextId = 0;
            ++nextId;
            jobs.put(nextId, blJsonFile);
            return nextId;
        }
    }

    /**
     * Passes the store found for the id, or null, on to getOrCreate together with the file name.
     */
    private Pair<JsonFileStore, Boolean> findJob(int id, String strFileName) {
        synchronized (JsonFileService.class) {
            if (null != jobs) {
                final JsonFileStore jsonFile = jobs.get(id);
                if (null != jsonFile) {
                    return getOrCreate(jsonFile, strFileName);
                }
            }
            return getOrCreate(null, strFileName);
        }
    }

    public static void waitForJobs(JsonFileStore jsonFile) {
        // Polls every 100 ms while any job refers to this exact store. Past 1.5 s on the main
        // thread, or 30 s elsewhere, it logs a TimeoutException on each further poll but keeps
        // waiting.
        final int jobCount = countJobs(jsonFile);
        if (jobCount > 0) {
            boolean blMainThread = ProcessUtils.isMainThread();
            final long now = SystemClock.elapsedRealtime();
            final long waitUntil = now + (blMainThread ? 1500 : 30000);
            while (countJobs(jsonFile) > 0) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                }
                final long tm = SystemClock.elapsedRealtime();
                if (tm >= waitUntil) {
                    final String strMsg = "wait too long for all jobs done for file [" +
                            jsonFile.getPath() + "]";
                    AppContext.logException(new TimeoutException(strMsg), strMsg);
                }
            }
        }
    }

    public static void save(final JsonFileStore jsonFile, final String strText) {
        TaskRunner.runOnIo(new TaskRunner.BaseTaskBody() {
            @Override
            public final void run() {
                // The job stays registered for the whole write, so waitForJobs sees it.
                int id = addJob(jsonFile);
                jsonFile.saveVerified(strText);
                removeJob(id);
            }
        });
    }

    /**
     * Drops a found store when a non-null file name differs from its path. With no store and no
     * name the result is (null, TRUE); otherwise a new store is built for the name and marked
     * TRUE. Example: id 5 maps to a store at 'a.json' but the intent names 'b.json', so a new
     * store for 'b.json' comes back with TRUE.
     */
    private Pair<JsonFileStore, Boolean> getOrCreate(JsonFileStore jsonFile, String strFileName) {
        if (null != jsonFile && null != strFileName && !strFileName.equals(jsonFile.getPath())) {
            jsonFile = null;
        }
        boolean blCreateNew = false;
        if (null == jsonFile) {
            blCreateNew = true;
            if (null == strFileName) {
                return Pair.create(null, Boolean.TRUE);
            }
            jsonFile = new JsonFileStore(this, strFileName);
        }
        return Pair.create(jsonFile, blCreateNew);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private static boolean removeJob(int jobId) {
        synchronized (JsonFileService.class) {
            if (null == jobs) return false;
            return null != jobs.remove(jobId);
        }
    }

    /**
     * Compares by reference, so two distinct stores for the same path are counted separately.
     */
    private static int countJobs(JsonFileStore blJsonFile) {
        synchronized (JsonFileService.class) {
            if (null != jobs) {
                int count = 0;
                for (int i=0, size=jobs.size(); i<size; ++i) {
                    if (blJsonFile == jobs.valueAt(i)) {
                        ++count;
                    }
                }
                return count;
            }
            return 0;
        }
    }

    @Override
    public final void onHandleWork(Intent intent) {
        final String action = intent.getAction();
        if (ACTION_SAVE.equals(action)) {
            final int jobId = intent.getIntExtra("j", 0);
            final String strFileName = intent.getStringExtra("n");
            Pair<JsonFileStore, Boolean> result = findJob(jobId, strFileName);
            JsonFileStore jsonFile = result.first;
            Boolean blCreateNew = result.second;
            final String strText = intent.getStringExtra("s");
            final long queueTime = intent.getLongExtra("t", 0);
            final long now = System.currentTimeMillis();
            final long delay = now - queueTime;
            // 43200000 ms is 12 hours. The queue time 't' is wall-clock millis and defaults to 0,
            // so an intent without it always logs.
            if (delay >= 43200000L) {
                // Slow saves whose file name contains 'app_task_killer' are not logged.
                if (!strFileName.contains("app_task_killer")) {
                    final String strMsg = "long delay " + (delay / 1000f) + "s for save " + strFileName;
                    AppContext.logException(new IllegalArgumentException(strMsg), null);
                }
            }

            if (null != strText) {
                if (null != jsonFile) {
                    jsonFile.saveVerified(strText);
                }
            }

            // Removes the job id only when the store came from the table; when getOrCreate built a
            // new store, the table is left untouched.
            if (!BooleanUtils.isTrue(blCreateNew)) {
                removeJob(jobId);
            }
        } else if (ACTION_DEL.equals(action)) {
            final int jobId = intent.getIntExtra("j", 0);
            final String strFileName = intent.getStringExtra("n");
            Pair<JsonFileStore, Boolean> result = findJob(jobId, strFileName);
            JsonFileStore jsonFile = result.first;
            Boolean blCreateNew = result.second;
            final long queueTime = intent.getLongExtra("t", 0);
            final long now = System.currentTimeMillis();
            final long delay = now - queueTime;
            if (delay >= 43200000L) {
                final String strMsg = "long delay " + (delay / 1000f) + "s for del " + strFileName;
                AppContext.logException(new IllegalArgumentException(strMsg), null);
            }
            if (null != jsonFile) {
                jsonFile.deleteIfExists();
            }
            if (!BooleanUtils.isTrue(blCreateNew)) {
                removeJob(jobId);
            }
        }
    }

    @Override
    public boolean isBusy() {
        return super.isBusy();
    }
}
