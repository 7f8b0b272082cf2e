/*
 * Delayed task that restarts its timer once an hour (3600000 ms) has passed since the last
 * heartbeat. Otherwise it schedules a fresh copy of itself, so heartbeats repeat about hourly.
 */
package unnamed;

final class ThrottleRecheck extends TaskRunner.BaseTaskBody {
    final TaskKiller.ThrottleTimer timer;

    ThrottleRecheck(TaskKiller.ThrottleTimer timer) {
        this.timer = timer;
    }

    @Override
    public final void run() {
        boolean blExpired = false;
        synchronized (TaskKiller.class) {
            long now = System.currentTimeMillis();
            blExpired = now >= timer.timestamp + 3600000;
        }
        if (blExpired) {
            timer.start();
        } else {
            TaskRunner.runDelayed(new ThrottleRecheck(timer));
        }
    }
}
