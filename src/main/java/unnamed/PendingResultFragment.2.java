package unnamed;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Stores an activity result and hands it to onPendingResult on the next call of 龘().
 */
public abstract class PendingResultFragment extends Fragment {

    private int pendingRequestCode = -1, pendingResultCode;
    private Intent pendingData;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        pendingRequestCode = requestCode;
        pendingResultCode = resultCode;
        pendingData = data;
        // A later result overwrites one not yet delivered.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void 欈(Bundle savedInstanceState) {
        super.欈(savedInstanceState);
    }

    protected void onPendingResult(int requestCode, int resultCode, Intent data) {
    }

    // Delivers a stored activity result before the base call
    @Override
    public void 龘() {
        // -1 means nothing is pending. The result is cleared after delivery, so each one is
        // delivered once.
        if (pendingRequestCode != -1) {
            onPendingResult(pendingRequestCode, pendingResultCode, pendingData);
            pendingRequestCode = -1;
            pendingData = null;
        }
        super.龘();
    }
}
