package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

/**
 * A list fragment that handles activity results when it resumes.
 */
public class PendingResultFragment extends BaseFragment {

    /**
     * A hidden label is added only when the base view holds that id as a LinearLayout. Otherwise
     * the view is returned unchanged.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View emptyViewItem = view.findViewById(PROGRESS_CONTAINER_ID);
        if (emptyViewItem instanceof LinearLayout) {
            LinearLayout emptyView = (LinearLayout)emptyViewItem;

            FragmentActivity parentActivity = getActivity();
            TextView textView = new TextView(parentActivity);
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The label gets an 8 dp top margin, converted to pixels.
            params.setMargins(0, DisplayUtils.dpToPx(8.0f), 0, 0);
            emptyView.addView(textView, params);

            emptyViewLabel = textView;

            if (null != emptyViewLabel) {
                emptyViewLabel.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public final ListView createListView() {
        return new FastScrollListView(getActivity());
    }

    /**
     * Handles the activity result stored by {@code onActivityResult}.
     * It's invoked from {@code onResume}.
     *
     * @param requestCode
     * - the request code of the result.
     * @param resultCode
     * - the result code of the result.
     * @param data
     * - the result data.
     */
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        /*
         * Empty body. It is used for overriding.
         */
    }

    /**
     * The result is only stored here and handled in onResume. A second result that arrives before
     * resume replaces the first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.pendingRequestCode = requestCode;
        this.pendingResultCode = resultCode;
        this.pendingData = data;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        // The handler runs before super.onResume, and the stored result is then cleared, so each
        // result is handled once.
        if (this.pendingRequestCode != -1) {
            this.handleActivityResult(this.pendingRequestCode, this.pendingResultCode, this.pendingData);
            this.pendingRequestCode = -1;
            this.pendingData = null;
        }
        super.onResume();
    }

    /**
     * -1 means nothing is pending, so a result with request code -1 is never handled.
     */
    private int pendingRequestCode = -1;
    private int pendingResultCode;
    private Intent pendingData;
    private TextView emptyViewLabel;
}
