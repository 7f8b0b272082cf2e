package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lorsaza.gphone.aprofile.addon.WiFiSettings.R;

public final class AlertFragment extends MessageDialogFragment {

    public static AlertFragment show(Fragment parent, String message) {
        return (AlertFragment) show(parent, null, message, new AlertFragment());
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        initStyle(savedInstanceState, R.style.MyAlertDialogStyle);
    }
}
