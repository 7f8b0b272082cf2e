/*
 * Reads and caches the encoded certificate of one entry inside the app's own package file.
 * getCertificate opens the package as a jar and looks up an entry whose name is decoded at run
 * time. It then has readCertificates stream that entry to the end so its certificates become
 * available. The first result, EMPTY_BYTES on failure, is cached in the singleton under lock, and
 * CertificateTask runs the same read as a task.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedInputStream;
import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class CertificateHolder {
    private static final byte[] EMPTY_BYTES = new byte[]{0, 0, 0, 0};
    /**
     * Null until the first getCertificate finishes; getCertificate never sets it back to null, so
     * a failed read is not retried.
     */
    public byte[] cachedCertificate;
    public final Object lock = new Object();
    private static CertificateHolder instance;

    private CertificateHolder() {
    }

    public static CertificateHolder getInstance() {
        if (instance == null) {
            synchronized (CertificateHolder.class) {
                if (instance == null) {
                    instance = new CertificateHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the entry's certificates, or null if opening or reading fails; the buffer is only
     * scratch space and its contents are discarded.
     */
    private static Certificate[] readCertificates(final JarFile jarFile, final JarEntry certEntry, final byte[] bytes) {
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(jarFile.getInputStream(certEntry), 2048);
            // The entry has to be read to the end before its certificates are known
            while (in.read(bytes, 0, 2048) != -1) {
            }
            return certEntry.getCertificates();
        } catch (Throwable e) {
            // Closed here and nulled so the finally block does not close it a second time.
            if (in != null) {
                FileUtils.closeQuietly(in);
                in = null;
            }
        } finally {
            if (in != null) {
                FileUtils.closeQuietly(in);
            }
        }
        return null;
    }

    final byte[] getCertificate(Context context) {
        if (cachedCertificate == null) {
            synchronized (lock) {
                if (cachedCertificate == null) {
                    JarFile jarFile = null;
                    // Stays EMPTY_BYTES unless exactly one certificate is read.
                    byte[] bs = EMPTY_BYTES;
                    try {
                        final String xor = "AgsWBgYPDS4AGgwlAAEARx4EDw";
                        // The entry name is decoded from the constant with the simple class name
                        // Certificate as key; null means decoding failed, and EMPTY_BYTES is
                        // cached at once.
                        final String jarEntryName = XorCodec.xorString(xor, Certificate.class.getSimpleName());
                        if (jarEntryName == null) {
                            cachedCertificate = EMPTY_BYTES;
                            return cachedCertificate;
                        } else {
                            // getPackageCodePath gives the path of the installed package file,
                            // which is opened as a jar.
                            jarFile = new JarFile(context.getPackageCodePath());
                            final JarEntry jarEntry = jarFile.getJarEntry(jarEntryName);
                            if (jarEntry != null) {
                                final byte[] bytes = new byte[2048];
                                final Certificate[] c = readCertificates(jarFile, jarEntry, bytes);
                                // Entries with zero or several certificates keep EMPTY_BYTES.
                                if (c != null && c.length == 1 && c[0] != null) {
                                    bs = c[0].getEncoded();
                                }
                            }
                        }
                    } catch (Throwable e) {
                    } finally {
                        if (jarFile != null) {
                            FileUtils.closeQuietly(jarFile);
                        }
                    }
                    // Any exception above also ends here with EMPTY_BYTES, which is then cached
                    // like a real result.
                    cachedCertificate = bs;
                }
            }
        }
        return cachedCertificate;
    }
}
