/*
 * Keeps one JSON object in a file that has a companion file given by FileRef.backupOf, and
 * serialises deletes, saves and loads by locking on the store's FileRef. Saving writes the text to
 * a temporary file beside the target and moves it into place, deleting the temporary file on any
 * failure. Loading picks the plain file or the companion by last-modified time, reads it and
 * parses it.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonFileStore {
    private final Context context;
    public final FileRef file;
    public JsonFileStore(final Context context, final String file) {
        this.context = context.getApplicationContext();
        this.file = new FileRef(file);
    }
    public JsonFileStore(final Context context, final String dir, final String name) {
        this.context = context.getApplicationContext();
        this.file = new FileRef(context, dir, name);
    }
    /**
     * Returns true when there is nothing to delete; otherwise returns the result of
     * FileRef.deleteFiles.
     */
    final boolean deleteIfExists() {
        if (file == null) {
            return false;
        }
        // Locking on this store's own FileRef orders calls made through the same store only. Two
        // stores built for one path create separate FileRef objects and do not exclude each other.
        synchronized (this.file) {
            if (this.exists()) {
                return FileRef.deleteFiles(this.file.file);
            }
            return true;
        }
    }
    final boolean saveVerified(String json) {
        synchronized (this.file) {
            boolean failed = true;
            File targetFile = this.file.file;
            String targetName = FileRef.withoutSuffix(targetFile.getName());
            String targetDir = targetFile.getParent();
            // The temporary file sits beside the target, named "_ysltmp_" followed by the target's
            // name without the backup suffix.
            File tempFile = new File(targetDir, "_ysltmp_".concat(String.valueOf(targetName)));
            // A null json leaves failed true, so the temporary file is deleted and false is
            // returned without any write.
            if (json != null) {
                // write to a temporary file first, then move it over the target
                if (FileUtils.writeStringToFile(FileRef.withoutSuffix(tempFile), json)) {
                    failed = false;
                    // If the move fails, failed is set back to true, so the temporary file is
                    // deleted and false is returned.
                    if (!(FileUtils.moveFile(FileRef.withoutSuffix(tempFile), FileRef.withoutSuffix(targetFile)))) {
                        failed = true;
                    }
                }
            }
            if (failed) {
                FileRef.deleteFiles(tempFile);
            }
            return ( ! failed );
        }
    }
    /**
     * Writes the object as text through saveVerified.
     */
    final boolean saveToFile(JSONObject json) {
        // A null object passes null on, which gives false with no write.
        return saveVerified(json == null ? null : json.toString());
    }
    public final boolean exists() {
        return FileRef.exists(this.file.file);
    }
    public final String getPath() {
        File resolvedFile = FileRef.withoutSuffix(this.file.file);
        return resolvedFile.getAbsolutePath();
    }
    public final JSONObject loadJson() {
        synchronized (this.file) {
            String content = null;
            File selectedFile = this.file.file;
            File bkFile = FileRef.backupOf(selectedFile);
            final File confFile = FileRef.withoutSuffix(selectedFile);
            long bkLastModified = bkFile.lastModified();
            long confLastModified = confFile.lastModified();
            // File.lastModified() returns 0 for a missing file, so 0 means absent here. With the
            // companion at 100 and the plain file at 200, the companion is deleted and the plain
            // file is read. With the companion at 200 and the plain file at 100, or with equal
            // nonzero times, FileRef.readVerified supplies the text.
            if (bkLastModified != 0L || confLastModified != 0L) {
                if (bkLastModified < confLastModified) {
                    if (confLastModified != 0L) {
                        if (bkLastModified != 0L) {
                            bkFile.delete();
                        }
                        StringBuilder builder = FileUtils.readFile(confFile);
                        if (builder != null) {
                            content = builder.toString();
                        }
                    } else if (bkLastModified != 0L) {
                        content = FileRef.readVerified(bkFile, confFile);
                    }
                } else if (bkLastModified != 0L) {
                    content = FileRef.readVerified(bkFile, confFile);
                } else if (confLastModified != 0L) {
                    StringBuilder builder = FileUtils.readFile(confFile);
                    if (builder != null) {
                        content = builder.toString();
                    }
                }
            }
            JSONObject json = null;
            try {
                // When neither file exists or the text is empty, the result is a new empty object.
                // Text that fails to parse leaves json null, so callers must handle a null return.
                json = TextUtils.isEmpty(content) ? new JSONObject() : new JSONObject(content);
            } catch (Exception ex) {
                String str = "blJsonFile.Load [" + this.getPath() + "]";
                if (ex instanceof JSONException) {
                    // A JSONException is reported as an IllegalArgumentException whose message
                    // joins the exception's class name and the load text with the path. Any other
                    // exception is reported as it is.
                    AppContext.report(new IllegalArgumentException(ex.getClass().getName() + ":" + str), str);
                } else {
                    AppContext.report(ex, str);
                }
            }
            return json;
        }
    }
}
