package com.lorsaza.gphone.base.gab.wnd;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.Space;

import androidx.annotation.Keep;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.core.view.MenuItemCompat;

import com.lorsaza.gphone.base.gab.PermissionMgr.ManageAppPermissionsWnd;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.ActionToolbar;
import unnamed.ActivityDelegate;
import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.Crouton;
import unnamed.DisplayUtils;
import unnamed.PermissionChecker;
import unnamed.R;
import unnamed.ActivityTracker;
import unnamed.SafeActivity;
import unnamed.SpecialPermissions;
import unnamed.ToastQueue;
import unnamed.AbstractRunnable;

@Keep
public abstract class blBaseGgFrgWnd extends AppCompatActivity implements
		Toolbar.OnMenuItemClickListener {

	/**
	 * @see #CreateFooterViewForFab(Context)
	 */
	private static final int FOOTER_VIEW_FOR_FAB_H_IN_DP = 88;
	
	/**
	 * Helper method to add a blank footer view for list which contains an item
	 * floated under a FloatingActionButton.
	 */
	public static void AddFooterViewForFab(Context context, ListView list) {
		View footer = CreateFooterViewForFab(context);
		// The footer is not selectable and has no divider.
		list.addFooterView(footer, null, false);
		list.setFooterDividersEnabled(false);
	}
	
	static void CleanupMemLeaksWhenOnDestroy(Activity wnd) {
		ActivityTracker.fixInputMethodLeak(wnd);
	}

	public static View CreateFooterViewForFab(Context context) {
		Space space = new Space(context);
		space.setMinimumHeight(DisplayUtils.dpToPx(FOOTER_VIEW_FOR_FAB_H_IN_DP));
		return space;
	}
	
	protected static void FixBackgroundForWndAndActionBar(Activity wnd,
			ActionBar actionBar) {
		// Runs only below API 14.
		if (!HasTileBitmapSystemBug()) {
			return;
		}

		/** 1. fix background for window */
		// workaround for tiled bitmap backgrounds on Android versions < 4.
		if (!(wnd instanceof PreferenceActivity)) {
			Window win = wnd.getWindow();
			ViewGroup contentView = (ViewGroup) win.getDecorView();
			Drawable backgroundDrawable;
			if (contentView != null && (backgroundDrawable = contentView.getBackground()) != null)
			{
				backgroundDrawable = FixTileBitmapOnV13Devices(backgroundDrawable);
				if (backgroundDrawable != null) {
					contentView.setBackgroundDrawable(backgroundDrawable);
				}
			}
		}

		/** 2. fix background for action bar */
		if (actionBar != null) {
			TypedArray a = wnd.obtainStyledAttributes(
					null,
					R.styleable.ActionBar,
					R.attr.actionBarStyle, 0);
			Drawable barDrawable;
			if ((barDrawable = a
					.getDrawable(R.styleable.ActionBar_background)) != null) {
				barDrawable = FixTileBitmapOnV13Devices(barDrawable);
				if (barDrawable != null) {
					actionBar.setBackgroundDrawable(barDrawable);
				}
			}

			if ((barDrawable = a
					.getDrawable(R.styleable.ActionBar_backgroundSplit)) != null) {
				FixTileBitmapOnV13Devices(barDrawable);
			}

			if ((barDrawable = a
					.getDrawable(R.styleable.ActionBar_backgroundStacked)) != null) {
				barDrawable = FixTileBitmapOnV13Devices(barDrawable);
				if (barDrawable != null) {
					actionBar.setStackedBackgroundDrawable(barDrawable);
				}
			}
			// Recycled only after all three attributes are read.
			a.recycle();
		}
	}

	/**
	 * Returns null for anything but a BitmapDrawable, so callers keep the original drawable.
	 */
	static Drawable FixTileBitmapOnV13Devices(Drawable drawable) {
		// re-applies the tile modes of a bitmap drawable; other drawables are not handled.
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			bitmapDrawable.setTileModeXY(bitmapDrawable.getTileModeX(),
					bitmapDrawable.getTileModeY());
			return bitmapDrawable;
		}
		return null;
	}
	
	static boolean HasTileBitmapSystemBug() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/**
	 * Checks whether the window behind the given context is missing, finishing
	 * or destroyed.
	 */
	public static boolean IsWndInvalid(Context ctx) {
		// A null context counts as invalid. Wrapped contexts are unwrapped before the type check,
		// and any other context is left to SafeActivity.
		if (ctx == null) {
			return true;
		} else if (ctx instanceof blBaseGgFrgWnd) {
			return _IsWndInvalid((blBaseGgFrgWnd) ctx);
		} else {
			Context baseCtx = SafeActivity.unwrapContext(ctx);
			if (baseCtx instanceof blBaseGgFrgWnd) {
				return _IsWndInvalid((blBaseGgFrgWnd) baseCtx);
			} else {
				return SafeActivity.isContextDead(ctx);
			}
		}
	}

	private static boolean _IsWndInvalid(blBaseGgFrgWnd wnd) {
		if (!wnd.isFinishing() && wnd.getWindow() != null) {
			// isDestroyed() exists only from API 17. Below that, the own flag set at the end of
			// onDestroy is used.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				return wnd.isDestroyed();
			}
			return wnd.IsDestroyed();
		}
		return true;
	}

	protected static boolean PreOnOptionsItemSelected(Activity act,
			MenuItem mi) {
		int id = mi.getItemId();
		if (id == android.R.id.home) {
			ActivityCompat.finishAfterTransition(act);
			return true;
		} else {
			return false;
		}
	}

	protected static void PreOnSaveInstanceState(Bundle outState) {
		final String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
		final String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";
		outState.putString(WORKAROUND_FOR_BUG_19917_KEY,
				WORKAROUND_FOR_BUG_19917_VALUE);
	}

	public static View SetActionBarCustomView(ActionBar bar, int layoutResId,
			int gravity) {
		bar.setCustomView(layoutResId);
		View view = bar.getCustomView();
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// Only the two ActionBar LayoutParams kinds take the gravity; any other params are left
		// untouched.
		if (lp instanceof ActionBar.LayoutParams) {
			((ActionBar.LayoutParams) lp).gravity = gravity;
		} else if (lp instanceof android.app.ActionBar.LayoutParams) {
			((android.app.ActionBar.LayoutParams) lp).gravity = gravity;
		}
		
		return view;
	}

	public static void SetDefaultNightMode() {
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
	}
	
	private MenuInflater m_mi;

	private boolean m_bDestroyed;

	private boolean m_bIsChangeConfig;
	private boolean m_bIsWndReCreated;
	private boolean m_bIsInstanceStateSaved;
	private boolean m_bOnCreateOptionsMenuCalled;
	private boolean m_bIsTopWnd;
	private boolean m_bVisible;
	private ActivityDelegate m_mgrAd;
	private ActionMode m_oActionMode;
	private Toolbar m_tbTop;
	private ActionToolbar m_tbSplit;
	private Intent m_itLastActivityResultIntentData;
	/**
	 * -1 means no pending activity result for the fragments.
	 */
	private int m_nLastActivityResultRequestCode = -1;
	private int m_nLastActivityResultResultCode;
	private final Handler m_handler = new Handler(Looper.getMainLooper());

	private int m_nThemeResId;

	private int m_nResumeCalledCount;

	private int m_nResumeFragmentsCalledCount;

	public abstract ActivityDelegate CreateAdManager();

	/**
	 * Created once and reused. This is separate from getMenuInflater(), which InflateMenu uses.
	 */
	public MenuInflater GetActivityMenuInflater() {
		if (null == m_mi) {
			m_mi = new MenuInflater(this);
		}
		return m_mi;
	}

	public ActivityDelegate GetAdManager() {
		return m_mgrAd;
	}

	public Toolbar GetMainToolbar() {
		return m_tbTop;
	}
	
	/**
	 * @return how many times onResume() has been called.
	 */
	public final int GetResumeCalledCount() {
		return m_nResumeCalledCount;
	}
	
	/**
	 * @return how many times onResumeFragments() has been called.
	 */
	public final int GetResumeFragmentsCalledCount() {
		return m_nResumeFragmentsCalledCount;
	}

	/**
	 * Retrieve the content view, looking it up from the decor view if the
	 * activity itself does not find it.
	 */
	public View GetRootView() {
		View contentView;
		contentView = findViewById(android.R.id.content);
		if (contentView == null) {
			contentView = getWindow().getDecorView().findViewById(
					android.R.id.content);
		}
		return contentView;
	}

	public ActionToolbar GetSplitToolbar() {
		return m_tbSplit;
	}

	public int GetThemeResId() {
		return m_nThemeResId;
	}

	/**
	 * With a split toolbar, iid goes into the given menu, and nSplitIid replaces the split
	 * toolbar's own menu, which is returned. Without one, both go into the given menu and null is
	 * returned. A zero id skips that inflate.
	 */
	public Menu InflateMenu(int iid, int nSplitIid, Menu menu) {
		MenuInflater mi = getMenuInflater();
		if (m_tbSplit != null) {
			if (iid != 0) {
				mi.inflate(iid, menu);
			}

			if (nSplitIid != 0) {
				menu = m_tbSplit.getMenu();
				menu.clear();
				mi.inflate(nSplitIid, menu);
				int nItems = menu.size();
				Point ptScreen = new Point();
				DisplayUtils.getScreenSize(m_tbSplit.getContext(),
						ptScreen);
				final int ACTION_ITEM_W_IN_DP = 56;
				// Both sides are in pixels, so this counts 56dp slots across the screen. For
				// example, 1080 px at density 3 gives 1080 / 168 = 6 slots.
				int nMaxActionItems = ptScreen.x
						/ DisplayUtils.dpToPx(ACTION_ITEM_W_IN_DP);
				int nActionButtonCount = 0;
				int nRequiresActionButtonCount = 0;
				int nOtherActionCount = 0;
				boolean bHasOtherActions;
				for (int iItem = 0; iItem < nItems; iItem++) {
					MenuItem item = menu.getItem(iItem);
					if (!item.isVisible()) {
						continue;
					}
					if (!(item instanceof MenuItemImpl)) {
						continue;
					}
					MenuItemImpl mii = (MenuItemImpl) item;
					if (mii.requiresActionButton()) {
						nActionButtonCount++;
					} else if (mii.requestsActionButton()) {
						nRequiresActionButtonCount++;
					} else {
						nOtherActionCount++;
					}
				}

				// One slot is reserved for the overflow when any item cannot be an action button
				// or there are more action items than slots. For example, 6 slots and 7 action
				// items leaves 5.
				bHasOtherActions = nOtherActionCount > 0
						|| (nActionButtonCount + nRequiresActionButtonCount > nMaxActionItems);
				if (bHasOtherActions) {
					nMaxActionItems--; // leave a slot for the other items.
				}
				// Only items where requestsActionButton() is true are promoted, in menu order, until the count
				// reaches the slot limit.
				if (nActionButtonCount < nMaxActionItems) {
					for (int iItem = 0; iItem < nItems; iItem++) {
						MenuItem item = menu.getItem(iItem);
						if (!item.isVisible()) {
							continue;
						}
						MenuItemImpl mii = (MenuItemImpl) item;
						if (mii.requestsActionButton()) {
							MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS); // show it as an action button
							if (++nActionButtonCount >= nMaxActionItems) {
								break;
							}
						}
					}
				}
			}
			return m_tbSplit.getMenu();
		}

		if (iid != 0) {
			mi.inflate(iid, menu);
		}
		if (nSplitIid != 0) {
			mi.inflate(nSplitIid, menu);
		}
		return null;
	}
	
	/**
	 * A helper method to inflate the menu without a split menu.
	 */
	public void InflateMenu(int iid, Menu menu)
	{
		InflateMenu(iid, 0, menu);
	}

	/**
	 * Is the activity being destroyed simply for a configuration change or will
	 * it be called to really destroy.
	 * 
	 * @return true=destroy window and recreate it immediately. (ex: language
	 *         changed)<br>
	 *         false=the window will be destroyed for real.
	 */
	public boolean IsChangingConfigurations() {
		return m_bIsChangeConfig;
	}
	
	@Keep
	public boolean IsDestroyed() {
		return m_bDestroyed;
	}

	/**
	 * @return true after onSaveInstanceState() until the window is started,
	 *         restored or resumed again.
	 */
	@Keep
	public boolean IsInstanceStateSaved() {
		return m_bIsInstanceStateSaved;
	}
	public boolean IsOnCreateOptionsMenuCalled() {
		return m_bOnCreateOptionsMenuCalled;
	}
	/**
	 * Show whether this activity is destroyed/killed then the next onCreate is really from recreation, ex: language changed.
	 * @return true=the onCreate is really from recreation.<br>
	 * false=the onCreate is ok.<br>
	 */
	public boolean IsReCreated()
	{
		return m_bIsWndReCreated;
	}

	public boolean IsTopWnd() {
		return m_bIsTopWnd;
	}

	public boolean IsVisible() {
		return m_bVisible;
	}

	@Keep
	public boolean IsWndInvalid() {
		return IsWndInvalid(this);
	}

	/**
	 * Cause the Runnable r to be added to the message queue. The runnable will
	 * be run on the thread to which this Window belongs.
	 */
	public void Post(AbstractRunnable runnable) {
		// Posts after destroy are dropped silently. Removal works at any time.
		if (!IsDestroyed()) {
			m_handler.post(runnable);
		}
	}

	/**
	 * Causes the Runnable r to be added to the message queue, to be run after
	 * the specified amount of time elapses. The runnable will be run on the
	 * thread to which this Window belongs.
	 */
	public void PostDelayed(AbstractRunnable runnable, long delayMillis) {
		if (!IsDestroyed()) {
			m_handler.postDelayed(runnable, delayMillis);
		}
	}

	/**
	 * Remove any pending posts of runnable that are in the message queue.
	 */
	public void RemovePostedRunnable(AbstractRunnable runnable) {
		m_handler.removeCallbacks(runnable);
	}

	/**
	 * A simple version of {@link #SetSupportActionBar(int id,boolean, int)
	 * SetSupportActionBar(id,false,0)} without using split action bar.
	 * @param toolbarId R.id.toolbar
	 */
	public void SetSupportActionBar(int toolbarId) {
		SetSupportActionBar(toolbarId, false, 0);
	}
	
	/**
	 * Set the action bar for the wnd. The toolbar and action bar can share the
	 * same component and the {@link #getSupportActionBar()
	 * getSupportActionBar()} will return the toolbar component after the call.
	 * 
	 * 
	 * @param toolbarResId
	 *            R.id.toolbar. the toolbar component for main action bar.
	 * @param bIsSplit
	 *            true the split toolbar is shown only when the narrow-screen
	 *            split action bar setting is on<br>
	 *            false the split toolbar is shown when
	 *            <em>split_toolbar_resid!=0</em>
	 * @param split_toolbar_resid
	 *            a second toolbar to hold <em>action buttons</em>.
	 */
	public void SetSupportActionBar(int toolbarResId, boolean bIsSplit,
			int split_toolbar_resid) {
		// bIsSplit is reinterpreted. When true, the resource boolean decides whether to split.
		// When false, the split toolbar is shown whenever an id is given.
		if (bIsSplit) {
			Resources res = getResources();
			bIsSplit = res
					.getBoolean(R.bool.abc___split_action_bar_is_narrow);
		} else {
			bIsSplit = split_toolbar_resid != 0;
		}
		// If the id is not found, the action bar is left unchanged and GetMainToolbar returns
		// null.
		m_tbTop = getView(toolbarResId);
		if (m_tbTop != null) {
			setSupportActionBar(m_tbTop);
		}
		if (split_toolbar_resid != 0) {
			m_tbSplit = getView(split_toolbar_resid);
			if (m_tbSplit != null) {
				if (bIsSplit) {
					m_tbSplit.setVisibility(View.VISIBLE);
					m_tbSplit.setOnMenuItemClickListener(this);
				} else {
					m_tbSplit.setVisibility(View.GONE);
					m_tbSplit.setOnMenuItemClickListener(null);
					// A hidden split toolbar is dropped, so InflateMenu takes the non-split path
					// and GetSplitToolbar returns null.
					m_tbSplit = null;
				}
			}
		}
	}

	public void SetTopWnd(boolean bValue) {
		m_bIsTopWnd = bValue;
	}
	

	@Override
	protected void attachBaseContext(Context newBase) {
		newBase = BaseCommand.wrapContext(newBase);
		super.attachBaseContext(newBase);
	}

	/**
	 * A general helper to retrieve the view component.
	 */
	public final <E extends View> E getView(int id) {
		try {
			return findViewById(id);
		} catch (final ClassCastException ex) {
			throw ex;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// kept for onActivityResultFragments(), called from onResumeFragments()
		m_nLastActivityResultRequestCode = requestCode;
		m_nLastActivityResultResultCode = resultCode;
		m_itLastActivityResultIntentData = data;
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Called by {@link #onResumeFragments()} to restore {@link #onActivityResult(int,int,Intent) onActivityResult(int,int,Intent)}
	 * to the fragment.
	 */
	protected void onActivityResultFragments(int requestCode,
			int resultCode, Intent data)
	{
		
	}

	@Override
	public void onBackPressed() {
		// An active action mode takes the back press first. Otherwise the action bar may consume
		// it before the default handling.
		if (null != m_oActionMode) {
			m_oActionMode.finish();
			m_oActionMode = null;
		} else {
			ActionBar bar = getSupportActionBar();
			if (bar != null && bar.collapseActionView()) { // handled by the action bar
				return;
			}
			// Exceptions from the default back handling are swallowed.
			try {
				super.onBackPressed();
			}
			catch (Exception e) {
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A non-null bundle marks a recreation. The config-change flag is cleared here and set
		// only in onRetainCustomNonConfigurationInstance.
		m_bIsWndReCreated = savedInstanceState != null;
		m_bIsChangeConfig = false;
		// Exceptions from super.onCreate are logged and thrown on: a half-created window must not
		// carry on with metrics, ad manager and tracking setup.
		try {
			super.onCreate(savedInstanceState);
		} catch (final Exception e) {
			AppContext.logError(e, "onCreate err:");
			throw e;
		}
		DisplayUtils.loadMetrics(this);
		// CreateAdManager may return null; every later use checks for it.
		m_mgrAd = CreateAdManager();

		// Its onDestroy counterpart is ActivityTracker.fixInputMethodLeak, run through
		// CleanupMemLeaksWhenOnDestroy.
		ActivityTracker.applyLabelTitle(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		m_bOnCreateOptionsMenuCalled = true;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		if (m_mgrAd != null) {
			m_mgrAd.destroy();
			m_mgrAd = null;
		}

		// drop the croutons that belong to this window
		ToastQueue crouton_q = ToastQueue.getInstance();
		// The queue may be null. Only croutons whose activity is this window are removed, both
		// their views and their pending messages.
		if (crouton_q.queue != null) {
			for (Iterator<Crouton> ii = crouton_q.queue.iterator(); ii.hasNext();) {
				Crouton crouton = ii.next();
				if (crouton.activity != null
						&& crouton.activity.equals(this)) {
					// remove the shown view without animation
					if (crouton.isShowing()) {
						((ViewGroup) crouton.getView().getParent()).removeView(crouton.getView());
					}
					// remove its pending messages
					crouton_q.removeMessages(-1040157475, crouton);
					crouton_q.removeMessages(794631, crouton);
					crouton_q.removeMessages(-1040155167, crouton);
					ii.remove();
				}
			}
		}

		super.onDestroy();

		// The flag is set before the queue is cleared, so Post/PostDelayed drop anything sent
		// afterwards and nothing outlives the window.
		m_bDestroyed = true;
		m_handler.removeCallbacksAndMessages(null);
		CleanupMemLeaksWhenOnDestroy(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// An invalid window consumes no keys.
		if (IsWndInvalid()) {
			return false;
		}
		try {
			return super.onKeyDown(keyCode, event);
		} catch (final IllegalStateException ex) {
			return true;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (IsWndInvalid()) {
			return false;
		}
		
		try {
			return super.onKeyUp(keyCode, event);
		} catch (final IllegalStateException ex) {
			return true;
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Split toolbar clicks go through the same path as options menu items.
		return onOptionsItemSelected(item);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home first tries parent-activity navigation. With no parent intent or on failure, it
		// falls through to PreOnOptionsItemSelected, which also consumes home.
		if (_HandleNavigationUp(item)) {
			return true;
		}

		if (PreOnOptionsItemSelected(this, item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		m_bVisible = false;
		if (m_mgrAd != null) {
			m_mgrAd.pause();
		}
		super.onPause();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		FixBackgroundForWndAndActionBar(this, getSupportActionBar());
		
		// The permission screen is opened only for the top window on API 23+, when manage
		// permissions are lacking and at least one listed special permission is not granted.
		if (m_bIsTopWnd) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!PermissionChecker.hasManagePermissions(this)) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						ArrayList<SpecialPermissions.PermissionItem> missingPermissions = SpecialPermissions.getSpecialPermissions(this);
						if (missingPermissions.size() > 0) {
							boolean isMissingPermission = false;
							for (SpecialPermissions.PermissionItem item : missingPermissions) {
								if (!item.granted) {
									isMissingPermission = true;
									break;
								}
							}
							if (isMissingPermission) {
								ManageAppPermissionsWnd.startManagePermissions(this);
							}
						}
					}
				}
			}
		}
	}
	
	private boolean _HandleNavigationUp(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			try {
				Intent upIntent = NavUtils.getParentActivityIntent(this);
				if (upIntent != null) {
					if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
						// This activity is NOT part of this app's task, so create a new task
						// when navigating up, with a synthesized back stack.
						TaskStackBuilder.create(this)
								// Add all of this activity's parents to the back stack
								.addNextIntentWithParentStack(upIntent)
								// Navigate up to the closest parent
								.startActivities();
					} else {
						// This activity is part of this app's task, so simply
						// navigate up to the logical parent activity.
						NavUtils.navigateUpTo(this, upIntent);
					}
					return true;
				}
			} catch (Exception ignore) {
			}
		}
		return false;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		m_bIsInstanceStateSaved = false;
		try {
			super.onRestoreInstanceState(savedInstanceState);
		} catch (final Throwable t) {
			// Restore failures are logged instead of thrown.
			AppContext.logError(t, "onRestoreInstanceState err:");
		}
	}

	@Override
	public void onResume() {
		// The counter grows even if super.onResume throws. Visibility and the ad manager resume
		// only after super returns; its failure is logged and thrown on.
		m_nResumeCalledCount++;
		m_bIsInstanceStateSaved = false;
		try {
			super.onResume();
		} catch (final Throwable t) {
			AppContext.logError(t, "onResume err:");
			throw t;
		}
		m_bVisible = true;
		if (m_mgrAd != null) {
			m_mgrAd.resume();
		}
	}
	
	@Override
	public void onResumeFragments() {
		m_nResumeFragmentsCalledCount++;
		// A request code of -1 means no pending result. A result is replayed to the fragments
		// once, then cleared so the next resume does not repeat it.
		if (m_nLastActivityResultRequestCode != -1) {
			onActivityResultFragments(m_nLastActivityResultRequestCode, m_nLastActivityResultResultCode, m_itLastActivityResultIntentData);
			m_nLastActivityResultRequestCode = -1;
			m_itLastActivityResultIntentData = null;
		}
		super.onResumeFragments();
	}
	
	@SuppressWarnings({ "deprecation", "RedundantSuppression" })
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		m_bIsChangeConfig = true;
		return super.onRetainCustomNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Set before super saves state. It is cleared again in onStart, onRestoreInstanceState and
		// onResume.
		m_bIsInstanceStateSaved = true;
		// A fixed marker entry is added before super writes its own state.
		PreOnSaveInstanceState(outState);
		try {
			super.onSaveInstanceState(outState);
		} catch (final Throwable t) {
			// Save failures are logged instead of thrown.
			AppContext.logError(t, "onSaveInstanceState err:");
		}
	}
	
	@Override
	public void onStart() {
		m_bIsInstanceStateSaved = false;
		super.onStart();
	}

	@Override
	public void onSupportActionModeFinished(ActionMode mode) {
		m_oActionMode = null;
		super.onSupportActionModeFinished(mode);
	}

	@Override
	public void onSupportActionModeStarted(ActionMode mode) {
		super.onSupportActionModeStarted(mode);
		m_oActionMode = mode;
	}

	@Override
	public void setTheme(int resid) {
		try {
			super.setTheme(resid);
		} catch (Exception e) {
		}
		// The id is recorded even when super.setTheme throws.
		m_nThemeResId = resid;
	}
}
