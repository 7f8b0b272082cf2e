/*
 * Wraps CertificateHolder.getCertificate as a TaskRunner task body, so running the task fills the
 * certificate cache; the returned bytes are dropped and read later from the holder.
 */
package unnamed;

import android.content.Context;

public final class CertificateTask extends TaskRunner.BaseTaskBody {
    final CertificateHolder holder;
    final Context context;

    public CertificateTask(CertificateHolder holder, Context context) {
        this.holder = holder;
        this.context = context;
    }

    @Override
    public final void run() {
        holder.getCertificate(context);
    }
}
