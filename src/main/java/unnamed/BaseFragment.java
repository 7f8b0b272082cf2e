package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

/**
 * A fragment that shows a list. Until the list gets its adapter a progress container (a
 * LinearLayout of id 0x00FF0002) shows in its place. A tapped row goes to onItemClick(int).
 */
public class BaseFragment extends Fragment {
    static final int PROGRESS_CONTAINER_ID = 0x00FF0002;
    static final int LIST_CONTAINER_ID = 0x00FF0003;

    public ListView listView;
    private View progressContainer;
    private View listContainer;
    private boolean listShown;

    /**
     * Creates the list view; subclasses may return their own kind.
     */
    public ListView createListView() {
        return new ListView(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = getActivity();
        final FrameLayout root = new FrameLayout(context);

        final LinearLayout progress = new LinearLayout(context);
        progress.setId(PROGRESS_CONTAINER_ID);
        progress.setOrientation(LinearLayout.VERTICAL);
        progress.setGravity(Gravity.CENTER);
        progress.addView(new ProgressBar(context), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(progress, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final FrameLayout frame = new FrameLayout(context);
        frame.setId(LIST_CONTAINER_ID);
        listView = createListView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseFragment.this.onItemClick(position);
            }
        });
        frame.addView(listView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.setVisibility(View.GONE);
        root.addView(frame, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        progressContainer = progress;
        listContainer = frame;
        listShown = false;
        return root;
    }

    @Override
    public void onDestroyView() {
        listView = null;
        progressContainer = null;
        listContainer = null;
        listShown = false;
        super.onDestroyView();
    }

    /**
     * Called when the row at position is tapped.
     */
    public void onItemClick(int position) {
    }

    public void setListAdapter(ListAdapter adapter) {
        if (listView != null) {
            listView.setAdapter(adapter);
            refreshListState();
        }
    }

    /**
     * Shows the list once it has an adapter; before that the progress container stays.
     */
    public void refreshListState() {
        if (listView != null && listView.getAdapter() != null) {
            setListShown(true, listView.getWindowToken() != null);
        }
    }

    /**
     * Shows the list (true) or the progress container (false), fading between them when animate
     * is set.
     */
    public void setListShown(boolean shown, boolean animate) {
        if (listContainer == null || listShown == shown) {
            return;
        }
        listShown = shown;
        final View in = shown ? listContainer : progressContainer;
        final View out = shown ? progressContainer : listContainer;
        if (animate) {
            out.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            in.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
        } else {
            out.clearAnimation();
            in.clearAnimation();
        }
        out.setVisibility(View.GONE);
        in.setVisibility(View.VISIBLE);
    }
}
