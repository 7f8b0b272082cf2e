package unnamed;

import android.app.NotificationManager;
import android.app.Service;

/**
 * Holds a service and its NotificationManager. The constructor is package-private, so only this
 * package can create one.
 */
public final class ServiceNotifier {
  Service service;
  NotificationManager notificationManager;

  ServiceNotifier() {

  }
}
