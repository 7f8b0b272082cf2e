/*
 * Makes a JobIntentService base that moves into the foreground in onCreate and leaves it in
 * onDestroy, but only while a notification is held. onCreate fills the shared ServiceNotifier with
 * this service and the system NotificationManager, and onDestroy reads both back, so onDestroy
 * depends on onCreate having run. onStartCommand wraps the superclass call: a thrown exception is
 * reported and turned into START_NOT_STICKY instead of escaping to the system.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

public abstract class BaseForegroundService extends JobIntentService {
	private ServiceNotifier foregroundState = new ServiceNotifier();
	private Notification notification;
	private int notificationId;

	@Override
	public void onCreate() {
		super.onCreate();
		DisplayUtils.loadMetrics(this);
		foregroundState.service = this;
		foregroundState.notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		if (notification != null) {
			try {
				foregroundState.service.startForeground(notificationId, notification);
			} catch (Exception e) {
				Logger.report(foregroundState.service,
						"failed to start fg mode for " + foregroundState.service.getClass().getName());
			}
		}
	}

	@Override
	public void onDestroy() {
		if (notification != null) {
			try {
				foregroundState.service.stopForeground(true);
			} catch (Exception e) {
				Logger.report(foregroundState.service,
						"failed to stop fg mode for " + foregroundState.service.getClass().getName());
			}
			// A failed cancel is ignored without a report; the foreground stop just above has
			// already reported its own failure.
			try {
				foregroundState.notificationManager.cancel(notificationId);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	/**
	 * True while the system has not asked the service to stop its current work.
	 */
	public boolean isBusy() {
		return !isStopped();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			return super.onStartCommand(intent, flags, startId);
		} catch (Exception e) {
			AppContext.reportError(e, "blBaseJobIntentService err");
			return START_NOT_STICKY;
		}
	}
}
