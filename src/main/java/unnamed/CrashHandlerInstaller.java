/*
 * The handler built by install() walks an ordered chain of rules and stops at the first that
 * matches: a frame scan for threads not named main, thread-name tests, the main-thread test, then
 * a long run of blocks keyed by the throwable's type that look at frame class names, method names,
 * file names or message text. Each block shares the stackTrace local and fetches frames from the
 * unwrapped cause only when an earlier step left it null. Both static fields are set by install(),
 * and the handler reads previousHandler each time it passes a crash on.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Looper;
import android.util.AndroidRuntimeException;
import android.view.WindowManager;

import java.util.concurrent.TimeoutException;

/**
 * Installs a process-wide default handler that reports and then swallows uncaught exceptions
 * matching fixed rules: thread names, class or file name prefixes of stack frames, exception types
 * and message text. Any other exception, and any of the main thread, is reported, flushed and
 * passed on to the handler that was the default before install().
 */
public final class CrashHandlerInstaller {
    /**
     * Becomes true on the first install() call and is not reset anywhere in this class.
     */
    private static volatile boolean installed;
    /**
     * The default handler seen at install time. It may be null when none was set, and then crashes
     * that no rule swallows are neither reported nor passed on.
     */
    private static volatile Thread.UncaughtExceptionHandler previousHandler;
    /**
     * Installs the crash filter once, chaining to the previous default handler.
     */
    public static void install() {
        // Guards against a repeat call. Without it, a second install() would read this filter as
        // the current default, store it as previousHandler, and then hand unmatched crashes back
        // to itself.
        if (installed) {
            return;
        }
        installed = true;
        // This is read before setDefaultUncaughtExceptionHandler at the end, so it holds whatever
        // was default before this filter.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
            @Override
            public final void uncaughtException(Thread thread, Throwable throwable) {
                // The context may be null. Every matching rule still returns, so a matched crash
                // is swallowed even when there is nothing to report it to.
                AppContext context = AppContext.getInstance();
                // Only one level of cause is unwrapped. Stack frames come from the cause, while
                // every instanceof test and every report uses the original throwable. For a
                // RuntimeException wrapping a NullPointerException, the type tests see
                // RuntimeException but the frames are the NullPointerException's.
                final Throwable ex = (throwable.getCause() == null) ? throwable : throwable.getCause();
                String threadName;
                // This stays null until a step needs frames. Each later block calls
                // ex.getStackTrace() only while it is still null, so frames are taken once and
                // then reused. For a thread named main, the first scan below is skipped and it
                // stays null.
                StackTraceElement[] stackTrace = null;
                // crashes coming from known library or platform code are reported and not passed on
                if ((threadName = thread.getName()) != null && !threadName.equals("main") && (stackTrace = ex.getStackTrace()) != null) {
                    // Frames are scanned in array order, with the most recent call first, and the
                    // first frame matching any test below ends the handler. For example, a worker
                    // thread whose fourth frame has a class starting with com.facebook, and whose
                    // earlier frames match nothing, is reported and swallowed.
                    for (StackTraceElement item : stackTrace) {
                        if (item == null) continue;
                        // A null class name skips only the prefix tests; the frame's file name is
                        // still checked below.
                        String className = item.getClassName();
                        if (className != null) {
                            if (className.startsWith("androidx.core.app.JobIntentService")) {
                                // This form reports only with a context and returns either way,
                                // the same outcome as the branches below that test for null first.
                                if (context != null) context.report(thread, throwable);
                                return;
                            } else
                            if (className.startsWith("com.google.firebase.iid")) {
                                if (context == null) return;
                                context.report(thread, throwable);
                                return;
                            } else
                            if (className.startsWith("com.google.android.gms")) {
                                if (context == null) return;
                                context.report(thread, throwable);
                                return;
                            } else
                            if (className.startsWith("com.facebook")) {
                                if (context == null) return;
                                context.report(thread, throwable);
                                return;
                            } else
                            if (className.startsWith("org.chromium")) {
                                if (context == null) return;
                                context.report(thread, throwable);
                                return;
                            } else
                            if (className.startsWith("miui.content.res")) {
                                if (context == null) return;
                                context.report(thread, throwable);
                                return;
                            }
                        }
                        // The file-name test runs for every frame that no class prefix above
                        // matched.
                        String fileName = item.getFileName();
                        if (fileName != null) {
                            if (fileName.startsWith(":com.google.android.gms")) {
                                if (context == null) return;
                                context.report(thread, throwable);
                                return;
                            }
                        }
                    }
                }
                // Thread-name rules run whether the first scan was skipped or found nothing.
                // AdWorker, GAC_ and com.facebook are matched by prefix; the other two names must
                // match exactly.
                if (threadName != null) {
                    if (threadName.startsWith("AdWorker") || threadName.startsWith("GAC_")) {
                        if (context == null) return;
                        context.report(thread, throwable);
                        return;
                    } else
                    if (threadName.equals("WebViewCoreThread") || threadName.equals("FinalizerWatchdogDaemon")) {
                        if (context == null) return;
                        context.report(thread, throwable);
                        return;
                    } else
                    if (threadName.startsWith("com.facebook")) {
                        if (context == null) return;
                        context.report(thread, throwable);
                        return;
                    }
                }
                // From here on, rules apply to every thread but main: once the main thread's
                // exception gets here its loop has ended, and swallowing it would leave the app
                // frozen, so it is reported and passed on.
                if (thread == Looper.getMainLooper().getThread()) {
                    // Reporting and flushing need both a previous handler and a context. With no
                    // previous handler, a main-thread crash just ends this method without a
                    // record.
                    if (previousHandler != null) {
                        if (context != null) {
                            // This uses the static three-argument report rather than the instance
                            // report used for swallowed crashes. flush is called before the
                            // previous handler runs, because on Android that handler may end the
                            // process.
                            AppContext.report(thread, throwable, true);
                            context.flush();
                        }
                        // This is called even when the context is null, so a main-thread crash
                        // reaches the previous handler whenever one exists.
                        previousHandler.uncaughtException(thread, throwable);
                    }
                    return;
                }
                // From here the blocks are tried in order and some types recur. A
                // NullPointerException that no frame here matches is tested again further down,
                // against other classes.
                if (throwable instanceof NullPointerException) {
                    // stackTrace can still be null here when the first scan was skipped, as for a
                    // thread named main.
                    if (stackTrace == null) {
                        stackTrace = ex.getStackTrace();
                    }
                    if (stackTrace != null) {
                        for (StackTraceElement item : stackTrace) {
                            if (item == null) continue;
                            String className = item.getClassName();
                            if (className != null) {
                                if (className.startsWith("android.webkit.AccessibilityInjector")) {
                                    if (context != null) context.report(thread, throwable);
                                    return;
                                } else
                                if (className.startsWith("org.chromium")) {
                                    if (context == null) return;
                                    context.report(thread, throwable);
                                    return;
                                } else
                                if (className.startsWith("android.app.job.IJobCallback")) {
                                    // In IJobCallback only a jobFinished frame counts, and any
                                    // other method of that class lets the scan go on to the next
                                    // frame. The ActivityThread branch below works the same way
                                    // with updateLocaleListFromAppContext.
                                    if ("jobFinished".equals(item.getMethodName())) {
                                        if (context != null) context.report(thread, throwable);
                                        return;
                                    }
                                } else
                                if (className.startsWith("android.app.ActivityThread")) {
                                    if ("updateLocaleListFromAppContext".equals(item.getMethodName())) {
                                        if (context != null) context.report(thread, throwable);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                // A NegativeArraySizeException matches on any of five class prefixes or on the gms
                // file-name prefix, whichever frame matches first.
                if (throwable instanceof NegativeArraySizeException) {
                    if (stackTrace == null) {
                        stackTrace = ex.getStackTrace();
                    }
                    if (stackTrace != null) {
                        for (StackTraceElement item : stackTrace) {
                            if (item == null) continue;
                            String className = item.getClassName();
                            if (className != null) {
                                // The maps. prefix includes its dot, so only classes in a package
                                // named maps match, not every name starting with those letters.
                                if (className.startsWith("com.google.ads") || className.startsWith("com.android.volley") || className.startsWith("com.google.android.gms") || className.startsWith("maps.") || className.startsWith("androidx.core.app.AppOpsManagerCompat")) {
                                    if (context == null) return;
                                    context.report(thread, throwable);
                                    return;
                                }
                            }
                            String fileName = item.getFileName();
                            if (fileName != null) {
                                if (fileName.startsWith(":com.google.android.gms")) {
                                    if (context == null) return;
                                    context.report(thread, throwable);
                                    return;
                                }
                            }
                        }
                    }
                }
                // Because RuntimeException is one of the tested types, this block runs for every
                // unchecked exception, as well as the two Error types named. It then matches on a
                // gms or maps. class prefix or on the gms file-name prefix.
                if (throwable instanceof OutOfMemoryError || throwable instanceof IllegalArgumentException || throwable instanceof RuntimeException || throwable instanceof AndroidRuntimeException || throwable instanceof VerifyError || throwable instanceof IllegalStateException) {
                    if (stackTrace == null) {
                        stackTrace = ex.getStackTrace();
                    }
                    if (stackTrace != null) {
                        for (StackTraceElement item : stackTrace) {
                            if (item == null) continue;
                            String className = item.getClassName();
                            if (className != null) {
                                if (className.startsWith("com.google.android.gms")) {
                                    if (context == null) return;
                                    context.report(thread, throwable);
                                    return;
                                } else
                                if (className.startsWith("maps.")) {
                                    if (context == null) return;
                                    context.report(thread, throwable);
                                    return;
                                }
                            }
                            String fileName = item.getFileName();
                            if (fileName != null) {
                                if (fileName.startsWith(":com.google.android.gms")) {
                                    if (context == null) return;
                                    context.report(thread, throwable);
                                    return;
                                }
                            }
                        }
                    }
                }
                // The message must start with this text before any frames are read, and a null
                // message skips the block.
                if (throwable instanceof IllegalStateException) {
                    String message = throwable.getMessage();
                    if (message != null && message.startsWith("The specified child already has a parent")) {
                        if (stackTrace == null) {
                            stackTrace = ex.getStackTrace();
                        }
                        if (stackTrace != null) {
                            for (StackTraceElement item : stackTrace) {
                                if (item == null) continue;
                                String className = item.getClassName();
                                if (className != null) {
                                    if (className.startsWith("com.google.android.gms.ads") || className.startsWith("maps.")) {
                                        if (context == null) return;
                                        context.report(thread, throwable);
                                        return;
                                    }
                                }
                                String fileName = item.getFileName();
                                if (fileName != null) {
                                    if (fileName.startsWith(":com.google.android.gms")) {
                                        if (context == null) return;
                                        context.report(thread, throwable);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                // NoClassDefFoundError uses the same gms class test and file-name test as the
                // ExceptionInInitializerError block further down.
                if (throwable instanceof NoClassDefFoundError) {
                    if (stackTrace == null) {
                        stackTrace = ex.getStackTrace();
                    }
                    if (stackTrace != null) {
                        for (StackTraceElement item : stackTrace) {
                            if (item == null) continue;
                            String className = item.getClassName();
                            if (className != null) {
                                if (className.startsWith("com.google.android.gms")) {
                                    if (context == null) return;
                                    context.report(thread, throwable);
                                    return;
                                }
                            }
                            String fileName = item.getFileName();
                            if (fileName != null) {
                                if (fileName.startsWith(":com.google.android.gms")) {
                                    if (context == null) return;
                                    context.report(thread, throwable);
                                    return;
                                }
                            }
                        }
                    }
                }
                // Any frame under org.chromium.media.MediaPlayerBridge swallows an
                // IllegalStateException, whatever its message.
                if (throwable instanceof IllegalStateException) {
                    if (stackTrace == null) {
                        stackTrace = ex.getStackTrace();
                    }
                    if (stackTrace != null) {
                        for (StackTraceElement item : stackTrace) {
                            if (item == null) continue;
                            if (item.getClassName().startsWith("org.chromium.media.MediaPlayerBridge")) {
                                if (context == null) return;
                                context.report(thread, throwable);
                                return;
                            }
                        }
                    }
                }
                // This is the second NullPointerException block. It matches only three gms
                // subpackages by class name, plus the gms file-name prefix.
                if (throwable instanceof NullPointerException) {
                    if (stackTrace == null) {
                        stackTrace = ex.getStackTrace();
                    }
                    if (stackTrace != null) {
                        for (StackTraceElement item : stackTrace) {
                            if (item == null) continue;
                            String className = item.getClassName();
                            if (className != null) {
                                if (className.startsWith("com.google.android.gms.measurement.AppMeasurementService") || className.startsWith("com.google.android.gms.maps") || className.startsWith("com.google.android.gms.analytics")) {
                                    if (context == null) return;
                                    context.report(thread, throwable);
                                    return;
                                }
                            }
                            String fileName = item.getFileName();
                            if (fileName != null) {
                                if (fileName.startsWith(":com.google.android.gms")) {
                                    if (context == null) return;
                                    context.report(thread, throwable);
                                    return;
                                }
                            }
                        }
                    }
                }
                if (throwable instanceof ExceptionInInitializerError) {
                    if (stackTrace == null) {
                        stackTrace = ex.getStackTrace();
                    }
                    if (stackTrace != null) {
                        for (StackTraceElement item : stackTrace) {
                            if (item == null) continue;
                            String className = item.getClassName();
                            if (className != null) {
                                if (className.startsWith("com.google.android.gms")) {
                                    if (context == null) return;
                                    context.report(thread, throwable);
                                    return;
                                }
                            }
                            String fileName = item.getFileName();
                            if (fileName != null) {
                                if (fileName.startsWith(":com.google.android.gms")) {
                                    if (context == null) return;
                                    context.report(thread, throwable);
                                    return;
                                }
                            }
                        }
                    }
                }
                // Frames are fetched before the message test, so they are read even when the
                // message lacks the text. contains() matches the phrase anywhere in the message.
                if (throwable instanceof IllegalStateException) {
                    if (stackTrace == null) {
                        stackTrace = ex.getStackTrace();
                    }
                    if (stackTrace != null) {
                        String message = throwable.getMessage();
                        if (message != null && message.contains("in the pool")) {
                            for (StackTraceElement item : stackTrace) {
                                if (item == null) continue;
                                String className = item.getClassName();
                                if (className != null) {
                                    // Only frames of AccessibilityNodeInfo classes count here, and
                                    // only together with the pool message above.
                                    if (className.startsWith("android.view.accessibility.AccessibilityNodeInfo")) {
                                        if (context == null) return;
                                        context.report(thread, throwable);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                // Either an IllegalStateException or a NullPointerException with a QueuedWork
                // frame anywhere in the trace is swallowed.
                if (throwable instanceof IllegalStateException || throwable instanceof NullPointerException) {
                    if (stackTrace == null) {
                        stackTrace = ex.getStackTrace();
                    }
                    if (stackTrace != null) {
                        for (StackTraceElement item : stackTrace) {
                            if (item == null) continue;
                            String className = item.getClassName();
                            if (className != null) {
                                if (className.startsWith("android.app.QueuedWork")) {
                                    if (context == null) return;
                                    context.report(thread, throwable);
                                    return;
                                }
                            }
                        }
                    }
                }
                // This needs both the message text and a JobParameters frame. A SecurityException
                // failing either check goes on to the second SecurityException block further down.
                if (throwable instanceof SecurityException) {
                    if (stackTrace == null) {
                        stackTrace = ex.getStackTrace();
                    }
                    if (stackTrace != null) {
                        String message = throwable.getMessage();
                        if (message != null && message.contains("Caller no longer running")) {
                            for (StackTraceElement item : stackTrace) {
                                if (item == null) continue;
                                String className = item.getClassName();
                                if (className != null) {
                                    if (className.startsWith("android.app.job.JobParameters")) {
                                        if (context == null) return;
                                        context.report(thread, throwable);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                // These are message-only rules: no frames are read. Because contains() finds the
                // text anywhere, a message such as "java.lang.RuntimeException:
                // android.os.DeadSystemException" matches the first test. Every unchecked
                // exception reaches this block, since the test is on RuntimeException.
                if (throwable instanceof RuntimeException) {
                    String message = throwable.getMessage();
                    if (message != null) {
                        if (message.contains("android.os.DeadSystemException")) {
                            if (context == null) return;
                            context.report(thread, throwable);
                            return;
                        } else
                        if (message.contains("android.content.res.AssetManager")) {
                            if (context == null) return;
                            context.report(thread, throwable);
                            return;
                        } else
                        if (message.contains("Canvas: trying to draw too large")) {
                            if (context == null) return;
                            context.report(thread, throwable);
                            return;
                        } else
                        if (message.contains("Canvas: trying to use a recycled bitmap")) {
                            if (context == null) return;
                            context.report(thread, throwable);
                            return;
                        } else
                        if (message.contains("Package manager has died")) {
                            if (context == null) return;
                            context.report(thread, throwable);
                            return;
                        }
                    }
                }
                // A resource-not-found exception is swallowed only when an io.fabric.sdk frame
                // appears in the trace.
                if (throwable instanceof Resources.NotFoundException) {
                    if (stackTrace == null) {
                        stackTrace = ex.getStackTrace();
                    }
                    if (stackTrace != null) {
                        for (StackTraceElement item : stackTrace) {
                            if (item == null) continue;
                            String className = item.getClassName();
                            if (className != null) {
                                if (className.startsWith("io.fabric.sdk")) {
                                    if (context == null) return;
                                    context.report(thread, throwable);
                                    return;
                                }
                            }
                        }
                    }
                }
                // Frames are checked first, and the message only after none matched. Process and
                // DisplayManagerGlobal need an exact class and a named method. A frame of those
                // classes with another method skips the gms class test but still gets the
                // file-name test below.
                if (throwable instanceof SecurityException) {
                    if (stackTrace == null) {
                        stackTrace = ex.getStackTrace();
                    }
                    if (stackTrace != null) {
                        for (StackTraceElement item : stackTrace) {
                            if (item == null) continue;
                            String className = item.getClassName();
                            if ("android.os.Process".equals(className)) {
                                if ("setThreadPriority".equals(item.getMethodName())) {
                                    if (context != null) context.report(thread, throwable);
                                    return;
                                }
                            } else
                            if ("android.hardware.display.DisplayManagerGlobal".equals(className)) {
                                if ("getDisplayInfo".equals(item.getMethodName())) {
                                    if (context != null) context.report(thread, throwable);
                                    return;
                                }
                            } else
                            if (className.startsWith("com.google.android.gms")) {
                                if (context == null) return;
                                context.report(thread, throwable);
                                return;
                            }
                            String fileName = item.getFileName();
                            if (fileName != null) {
                                if (fileName.startsWith(":com.google.android.gms")) {
                                    if (context == null) return;
                                    context.report(thread, throwable);
                                    return;
                                }
                            }
                        }
                    }
                    // This is reached only when no frame matched. Either phrase anywhere in the
                    // message is enough.
                    String message = throwable.getMessage();
                    if (message != null) {
                        if (message.contains("Invalid API Key for package")) {
                            if (context == null) return;
                            context.report(thread, throwable);
                            return;
                        } else
                        if (message.contains("Unknown calling package name")) {
                            if (context == null) return;
                            context.report(thread, throwable);
                            return;
                        }
                    }
                }
                // An IllegalArgumentException is swallowed when any frame's class starts with
                // com.google.firebase.iid.
                if (throwable instanceof IllegalArgumentException) {
                    if (stackTrace == null) {
                        stackTrace = ex.getStackTrace();
                    }
                    if (stackTrace != null) {
                        for (StackTraceElement item : stackTrace) {
                            if (item == null) continue;
                            String className = item.getClassName();
                            if (className.startsWith("com.google.firebase.iid")) {
                                if (context == null) return;
                                context.report(thread, throwable);
                                return;
                            }
                        }
                    }
                }
                // The two TimeoutException blocks differ only in the class prefix: MediaCodec
                // here, MediaPlayer below. A frame matching either one is enough.
                if (throwable instanceof TimeoutException) {
                    if (stackTrace == null) {
                        stackTrace = ex.getStackTrace();
                    }
                    if (stackTrace != null) {
                        for (StackTraceElement item : stackTrace) {
                            if (item == null) continue;
                            String className = item.getClassName();
                            if (className.startsWith("android.media.MediaCodec")) {
                                if (context == null) return;
                                context.report(thread, throwable);
                                return;
                            }
                        }
                    }
                }
                if (throwable instanceof TimeoutException) {
                    if (stackTrace == null) {
                        stackTrace = ex.getStackTrace();
                    }
                    if (stackTrace != null) {
                        for (StackTraceElement item : stackTrace) {
                            if (item == null) continue;
                            String className = item.getClassName();
                            if (className.startsWith("android.media.MediaPlayer")) {
                                if (context == null) return;
                                context.report(thread, throwable);
                                return;
                            }
                        }
                    }
                }
                // Any frame whose class starts with com.facebook is enough for these four types.
                if (throwable instanceof NullPointerException || throwable instanceof NumberFormatException || throwable instanceof ArrayIndexOutOfBoundsException || throwable instanceof OutOfMemoryError) {
                    if (stackTrace == null) {
                        stackTrace = ex.getStackTrace();
                    }
                    if (stackTrace != null) {
                        for (StackTraceElement item : stackTrace) {
                            if (item == null) continue;
                            String className = item.getClassName();
                            if (className.startsWith("com.facebook")) {
                                if (context == null) return;
                                context.report(thread, throwable);
                                return;
                            }
                        }
                    }
                }
                // The class must be exactly FastScroller and the method
                // getThumbPositionForListPosition, both in the same frame.
                if (throwable instanceof NullPointerException) {
                    if (stackTrace == null) {
                        stackTrace = ex.getStackTrace();
                    }
                    if (stackTrace != null) {
                        for (StackTraceElement item : stackTrace) {
                            if (item == null) continue;
                            String className = item.getClassName();
                            if ("android.widget.FastScroller".equals(className)) {
                                if ("getThumbPositionForListPosition".equals(item.getMethodName())) {
                                    if (context == null) return;
                                    context.report(thread, throwable);
                                    return;
                                }
                            }
                        }
                    }
                }
                // This compares the class name string, not instanceof, so only that exact class
                // matches and a subclass would not. The message must then start with the
                // notification text or contain the startForegroundService text.
                if (throwable.getClass().getName().equals("android.app.RemoteServiceException")) {
                    String message = throwable.getMessage();
                    if (message != null) {
                        if (message.startsWith("Bad notification ")) {
                            if (context == null) return;
                            context.report(thread, throwable);
                            return;
                        } else
                        if (message.contains("startForegroundService() did not then call Service.startForeground")) {
                            if (context == null) return;
                            context.report(thread, throwable);
                            return;
                        }
                    }
                }
                // The RuntimeException test lets every unchecked exception in, and a
                // WindowManagerGlobal frame anywhere in the trace decides the match.
                if (throwable instanceof WindowManager.BadTokenException || throwable instanceof RuntimeException) {
                    if (stackTrace == null) {
                        stackTrace = ex.getStackTrace();
                    }
                    if (stackTrace != null) {
                        for (StackTraceElement item : stackTrace) {
                            if (item == null) continue;
                            String className = item.getClassName();
                            if (className != null) {
                                if (className.startsWith("android.view.WindowManagerGlobal")) {
                                    if (context == null) return;
                                    context.report(thread, throwable);
                                    return;
                                }
                            }
                        }
                    }
                }
                // An InternalError is swallowed only when one frame is java.lang.Thread with
                // method nativeCreate.
                if (throwable instanceof InternalError) {
                    if (stackTrace == null) {
                        stackTrace = ex.getStackTrace();
                    }
                    if (stackTrace != null) {
                        for (StackTraceElement item : stackTrace) {
                            if (item == null) continue;
                            if ("java.lang.Thread".equals(item.getClassName())) {
                                if ("nativeCreate".equals(item.getMethodName())) {
                                    if (context != null) context.report(thread, throwable);
                                    return;
                                }
                            }
                        }
                    }
                }
                // anything else is recorded and handed to the previous default handler
                if (previousHandler != null) {
                    // As on the main-thread path, the report and flush happen only with a context,
                    // and only when a previous handler exists; otherwise the crash ends here
                    // unrecorded.
                    if (context != null) {
                        AppContext.report(thread, throwable, true);
                        context.flush();
                    }
                    previousHandler.uncaughtException(thread, throwable);
                }
            }
        };
        // This is registered last, after previousHandler is saved. From then on, threads without
        // their own handler route uncaught exceptions through this filter.
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }
}
