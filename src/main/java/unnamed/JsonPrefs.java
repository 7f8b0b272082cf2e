/*
 * Keeps key-value preferences in one JSONObject that a background task loads from a file and that
 * commit writes back. The constructor starts the load. Every getter and Editor.commit first blocks
 * in awaitLoaded until json is set, then uses json under dataLock. Changes are staged in an
 * Editor's pending map and reach json only when commit runs; after that, the whole object is saved
 * through the base class.
 */
package unnamed;

import android.content.Context;

import androidx.collection.SimpleArrayMap;

import java.util.Collection;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonPrefs extends JsonFileStore {
	/**
	 * Monitor that awaitLoaded waits on and that the load task notifies after json is set.
	 */
	final Object loadLock = new Object();
	final Object dataLock = new Object();
	JSONObject json;

	public final class Editor {
		private final Object lock = new Object();
		/**
		 * Staged changes; a null value marks the key for removal, and a later put of the same key
		 * replaces an earlier remove.
		 */
		private final SimpleArrayMap<String, Object> pending = new SimpleArrayMap<>();
		private boolean clearRequested = false;

		private Editor() {
		}

		public final Editor remove(String key) {
			synchronized (lock) {
				pending.put(key, null);
				return this;
			}
		}

		public final Editor putInt(String key, int value) {
			synchronized (lock) {
				pending.put(key, Integer.valueOf(value));
				return this;
			}
		}

		public final Editor putLong(String key, long value) {
			synchronized (lock) {
				pending.put(key, Long.valueOf(value));
				return this;
			}
		}

		public final Editor putObject(String key, Object value) {
			synchronized (lock) {
				pending.put(key, value);
				return this;
			}
		}

		public final Editor putCollection(String key, Collection collection) {
			return putObject(key, new JSONArray(collection));
		}

		public final boolean commit() {
			// Waits for the load before locking, so commitToMemory works on a non-null json; the
			// editor lock is taken first, then dataLock.
			awaitLoaded();
			synchronized (lock) {
				synchronized (dataLock) {
					commitToMemory();
					return JsonPrefs.this.saveToFile(json);
				}
			}
		}

		@SuppressWarnings("PMD.EmptyCatchBlock")
		private void commitToMemory() {
			synchronized (dataLock) {
				if (clearRequested) {
					final Iterator<String> iter = json.keys();
					while (iter.hasNext()) {
						iter.next();
						iter.remove();
					}
					clearRequested = false;
				}
				int size = pending.size();
				if (size > 0) {
					// 1. removes all affected values.
					for (int i = 0; i < size; i++) {
						String key = pending.keyAt(i);
						Object v = pending.valueAt(i);
						if (v == null) {
							// A failing remove or put is logged and skipped, so the other keys
							// still apply.
							try {
								json.remove(key);
							} catch (Exception e) {
								AppContext.logError(e, "remove(" + key + ")");
							}
						}
					}
					// 2. then puts all new values.
					for (int i = 0; i < size; i++) {
						String key = pending.keyAt(i);
						Object v = pending.valueAt(i);
						if (v != null) {
							try {
								json.put(key, v);
							} catch (Exception e) {
								AppContext.logError(e, "put(" + key + "), Object");
							}
						}
					}
					// Cleared after applying, so a second commit with no new edits saves json
					// unchanged.
					pending.clear();
				}
			}
		}
	}

	public JsonPrefs(Context context, String dir, String name) {
		super(context, dir, name);
		TaskRunner.run(new TaskRunner.BaseTaskBody() {
			@Override
			public final void run() {
				JSONObject jo = null;
				if (exists()) {
					// Waits on JsonFileService for this store before reading the file.
					JsonFileService.waitForJobs(JsonPrefs.this);
					jo = loadJson();
				}
				// A missing file or a null load result starts from an empty object, which still
				// releases the waiters.
				if (jo == null) {
					jo = new JSONObject();
				}
				synchronized (dataLock) {
					json = jo;
				}
				synchronized (loadLock) {
					loadLock.notifyAll();
				}
			}
		});
	}

	public final int getInt(String key) {
		awaitLoaded();
		synchronized (dataLock) {
			return json.optInt(key, 0);
		}
	}

	final void awaitLoaded() {
		// Fast path once loaded; the loop below rechecks every 100 ms, so a notify that fires
		// before the wait begins delays a caller by about that long at most.
		if (json != null) {
			return;
		}
		synchronized (loadLock) {
			while (json == null) {
				try {
					loadLock.wait(100);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	public final long getLong(String key, long defaultValue) {
		awaitLoaded();
		synchronized (dataLock) {
			return json.optLong(key, defaultValue);
		}
	}

	public final Collection<Long> getLongList(String key, Collection<Long> target) {
		awaitLoaded();
		synchronized (dataLock) {
			// A missing or non-array value adds nothing; elements are appended to target, and
			// non-numeric ones become 0.
			JSONArray jsonArray = json.optJSONArray(key);
			if (jsonArray != null) {
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					target.add(jsonArray.optLong(i));
				}
			}
		}
		return target;
	}

	public final Collection<String> getStringList(String key, Collection<String> target) {
		awaitLoaded();
		synchronized (dataLock) {
			JSONArray jsonArray = json.optJSONArray(key);
			if (jsonArray != null) {
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					target.add(jsonArray.optString(i));
				}
			}
		}
		return target;
	}

	public final boolean contains(String key) {
		awaitLoaded();
		synchronized (dataLock) {
			return json.has(key);
		}
	}

	public final Editor edit() {
		return new Editor();
	}
}
