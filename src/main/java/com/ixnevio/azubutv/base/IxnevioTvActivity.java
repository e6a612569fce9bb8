/*
 * Base activity that ties a cast helper, screen navigation, a search drawer and an optional action
 * bar to the activity's event bus, and offers error, popup and progress dialogs. onCreate builds
 * the navigation managers and the search-overlay analytics listener. setContentView finds the
 * action bar and hands it the bus. onStart and onStop then register and unregister the listeners
 * in matching pairs. initSearch must run after onCreate, since it passes navigationController on,
 * and before onStart, so that the search manager joins the bus. Only one progress dialog exists at
 * a time; its views are cached in fields and cleared when it is dismissed.
 */
package com.ixnevio.azubutv.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnevio.azubutv.NavigationActivity;
import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.accessory.dialog.IxnevioDialog;
import com.ixnevio.azubutv.accessory.dialog.DialogBundle;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.navigation.ActivityNavigationManager;
import com.ixnevio.azubutv.navigation.NavigationController;
import com.ixnevio.azubutv.navigation.ScreenNavigationBackManager;
import com.ixnevio.azubutv.screens.search.SearchManagerNew;
import com.ixnevio.azubutv.screens.search.event.SearchOverlayHideEvent;
import com.ixnevio.azubutv.screens.search.event.SearchOverlayShowEvent;
import com.ixnevio.azubutv.utils.Tools;
import com.ixnevio.azubutv.widgets.actionbar.IxnevioActionBar;
import com.ixnevio.azubutv.widgets.actionbar.events.AbSearchButtonClickEvent;

public class IxnevioTvActivity extends IxnevioActivity implements NavigationActivity {

  private IxnevioActionBar actionBar;
  private DialogBundle dialogBundle;
  private ProgressBar dialogProgress;
  private TextView dialogText;

  public void hideActionBar() {
    if (actionBar != null) {
      actionBar.setVisibility(View.GONE);
    }
  }

  public void showActionBar() {
    if (actionBar != null) {
      actionBar.setVisibility(View.VISIBLE);
    }
  }

  public IxnevioActionBar getIxnevioActionBar() {
    return actionBar;
  }

  protected ActivityNavigationManager navigationController;
  protected ScreenNavigationBackManager navigationBackManager;

  /**
   * Built with the activity itself, then driven from onCreate, onStart, onStop and onDestroy, and
   * given first look at every key event in dispatchKeyEvent.
   */
  private final ActivityCastHelper castHelper = new ActivityCastHelper(this, TAG);
  protected SearchManagerNew searchManager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    castHelper.onCreate();
    // Registered once here, not in onStart, so onStop does not remove it and overlay events still
    // reach it after the activity stops.
    initSearchOverlayAnalyticsCollection();
    // Receives the Bundle that onSaveInstanceState fills through this same manager, so navigation
    // state survives recreation.
    navigationController = new ActivityNavigationManager(this, savedInstanceState);
    navigationBackManager = new ScreenNavigationBackManager(this);
  }

  public void initSearch(DrawerLayout searchDrawer, Bundle savedInstanceState) {
    // The search manager gets the drawer, the activity bus, the soft-keyboard service and the
    // saved state, and later writes its own state in onSaveInstanceState.
    searchManager = new SearchManagerNew(searchDrawer, getEventBus(), (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE), savedInstanceState);
    searchManager.setNavigationController(navigationController);
    searchManager.init();
  }

  @Override
  public void setContentView(int layoutResId) {
    super.setContentView(layoutResId);
    // findViewById returns null when the inflated layout has no view with this id, which is why
    // every use of actionBar checks for null.
    actionBar = (IxnevioActionBar) findViewById(R.id.ixnevio_action_bar);
    if (actionBar != null) {
      actionBar.setEventBus(eventBus);
    }
  }

  @Override
  public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
    // If the cast helper consumes the key, normal dispatch is skipped entirely.
    boolean eventConsumed = castHelper.dispatchKeyEvent(event);
    if (eventConsumed) {
      return true;
    }
    return super.dispatchKeyEvent(event);
  }

  @Override
  protected void onStart() {
    super.onStart();
    castHelper.onStart();
    // The action bar usually posts on the activity bus itself; registering twice there throws.
    if (actionBar != null && actionBar.getEventBus() != eventBus) {
      actionBar.getEventBus().register(this);
      actionBar.getEventBus().register(navigationBackManager);
    } else if (actionBar != null && !eventBus.isRegistered(this)) {
      eventBus.register(this);
    }
    // The search manager joins the bus only if initSearch ran before this point.
    if (searchManager != null) {
      eventBus.register(searchManager);
    }
    // The back manager is always on the activity bus, in addition to the action bar bus in the
    // first branch above.
    eventBus.register(navigationBackManager);
  }

  @Override
  protected void onStop() {
    castHelper.onStop();
    // Mirrors onStart branch for branch, so each subscription made there is removed before the
    // activity stops.
    if (actionBar != null && actionBar.getEventBus() != eventBus) {
      actionBar.getEventBus().unregister(this);
      actionBar.getEventBus().unregister(navigationBackManager);
    } else if (actionBar != null) {
      eventBus.unregister(this);
    }
    if (searchManager != null) {
      eventBus.unregister(searchManager);
    }
    eventBus.unregister(navigationBackManager);
    super.onStop();
  }

  public ScreenNavigationBackManager getNavigationBackManager() {
    return navigationBackManager;
  }

  @Override
  public NavigationController getNavigationController() {
    return navigationController;
  }

  @Override
  protected void onDestroy() {
    castHelper.onDestroy();
    // Both managers are dropped here, so getNavigationController and getNavigationBackManager
    // return null after destruction.
    navigationController = null;
    navigationBackManager = null;
    super.onDestroy();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    navigationController.onSaveInstanceState(outState);
    if (searchManager != null) {
      searchManager.onSaveInstanceState(outState);
    }
  }

  public ActivityCastHelper getCast() {
    return castHelper;
  }

  /**
   * Depends on initSearch having created searchManager. It is delivered only while this activity
   * is registered, which onStart arranges only when an action bar exists.
   */
  public void onEvent(AbSearchButtonClickEvent event) {
    searchManager.showSearch();
  }

  private void initSearchOverlayAnalyticsCollection() {
    getEventBus().register(searchOverlayVisibilityListener);
  }

  private final Object searchOverlayVisibilityListener = new SearchOverlayVisibilityListener();

  // A public class, so the bus may call its methods.
  public class SearchOverlayVisibilityListener {

    /**
     * Screen code in force before the overlay opened; it is not cleared on hide, so it keeps the
     * last value saved.
     */
    private String originalScreenCode;

    /**
     * Example: with screenCode "Home", showing the overlay saves "Home", sets "Search" and logs;
     * hiding restores "Home" and logs again. With a null screenCode nothing is saved or logged.
     */
    public void onEvent(SearchOverlayShowEvent event) {
      if (screenCode != null) {
        originalScreenCode = screenCode;
        screenCode = "Search";
        tryLogAnalytics();
      }
    }

    public void onEvent(SearchOverlayHideEvent event) {
      if (originalScreenCode != null) {
        screenCode = originalScreenCode;
        tryLogAnalytics();
      }
    }

  }

  // BEGIN: Error dialog

  public void showErrorDialog(String message) {
    // Each call builds a new dialog. The local dialogBundle below shadows the field, so the error
    // dialog never disturbs the single progress dialog.
    final Dialog dialog = new IxnevioDialog(this, R.style.ProgressDialog);
    // A transparent window background means only the layout's own background shows, not the
    // default dialog frame.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    dialog.setContentView(R.layout.message_box_error);
    View btnOk = dialog.findViewById(R.id.btn_ok);
    btnOk.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        dialog.cancel();
      }
    });
    // The text view is filled and shown only for a non-empty message; otherwise the layout's
    // default visibility applies.
    if (!Tools.isNullOrEmpty(message)) {
      TextView text = (TextView) dialog.findViewById(R.id.text);
      text.setText(message);
      text.setVisibility(View.VISIBLE);
    }

    DialogBundle dialogBundle = new DialogBundle(dialog);
    // Unlike the progress dialog, this one can be dismissed by touching outside it.
    dialogBundle.setCancellableOnTouch(true);
    show(dialogBundle);
  }

  // END: Error dialog

  // BEGIN: Progress/message dialogs

  private boolean hideScheduled;
  private Dialog dialog;
  private Handler hideHandler;
  private Runnable hideRunnable;

  /**
   * The first call builds the dialog and caches its spinner and text view; later calls while it is
   * up only update them, so repeated calls never stack dialogs. A null message hides the text, and
   * progress false hides the spinner.
   */
  public void showProgressDialog(String message, boolean progress, boolean hideAfterTimeout) {
    if (dialogBundle == null) {
      dialog = new IxnevioDialog(this, R.style.ProgressDialog);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
      dialog.setContentView(R.layout.message_box_progress);
      dialogProgress = (ProgressBar) dialog.findViewById(R.id.progressBar);
      // MULTIPLY tints the spinner's indeterminate drawable with the app blue.
      dialogProgress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.ixnevio_blue), PorterDuff.Mode.MULTIPLY);
      dialogText = (TextView) dialog.findViewById(R.id.text);
      dialogBundle = new DialogBundle(dialog);
      dialogBundle.setCancellableOnTouch(false);
      show(dialogBundle);
    }
    dialogProgress.setVisibility(progress ? View.VISIBLE : View.GONE);
    dialogText.setText(message);
    dialogText.setVisibility(message == null ? View.GONE : View.VISIBLE);
    // Any pending auto-hide from an earlier call is cancelled, so only the latest call's timeout
    // counts.
    if (hideHandler != null) {
      hideHandler.removeCallbacks(hideRunnable);
      hideHandler = null;
      hideScheduled = false;
    }
    // hideScheduled makes hideProgressDialog a no-op until the timer fires. Example:
    // showProgressDialog("Saved", false, true), then hideProgressDialog() after 500 ms, leaves the
    // dialog up; it closes at 2000 ms through hideProgressDialogForce.
    if (hideAfterTimeout) {
      hideScheduled = true;
      // new Handler() binds to the calling thread's Looper, so this must be called on a thread
      // that has one, normally the main thread.
      hideHandler = new Handler();
      hideRunnable = new Runnable() {
        public void run() {
          hideProgressDialogForce();
          hideScheduled = false;
          hideHandler = null;
        }
      };
      hideHandler.postDelayed(hideRunnable, 2000);
    }
  }

  public void showPopup(int headerStringResource, int contentStringResource) {
    showPopup(headerStringResource, contentStringResource, null);
  }

  public void showPopup(int headerStringResource, int contentStringResource, DialogInterface.OnCancelListener cancelListener) {
    Context context = Container.getInstance().getContext();
    // A resource id of 0 means that part is left out: it becomes null, and the matching view is
    // hidden in the String overload.
    String message = contentStringResource != 0 ? context.getString(contentStringResource) : null;
    String header = headerStringResource != 0 ? context.getString(headerStringResource) : null;
    showPopup(header, message, cancelListener);
  }

  public void showPopup(String header, String content, DialogInterface.OnCancelListener cancelListener) {
    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View modalMessage = inflater.inflate(R.layout.login_modal_message, null);
    final Dialog dialog = new IxnevioDialog(this);

    TextView messageContent = (TextView) modalMessage.findViewById(R.id.message_content_tv);
    TextView messageHeader = (TextView) modalMessage.findViewById(R.id.message_header_tv);
    Button messageOk = (Button) modalMessage.findViewById(R.id.message_ok_btn);
    if (content != null) {
      messageContent.setText(content);
    } else {
      messageContent.setVisibility(View.GONE);
    }
    if (header != null) {
      messageHeader.setText(header);
    } else {
      messageHeader.setVisibility(View.GONE);
    }
    messageOk.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        dialog.cancel();
      }
    });

    // requestWindowFeature has to come before setContentView, or Android throws.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(modalMessage);
    // Back presses and outside touches do not close this popup; only the OK button's cancel()
    // does, and cancelListener is handed to the bundle for that cancel.
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);

    DialogBundle dialogBundle = new DialogBundle(dialog);
    dialogBundle.setOnCancelListener(cancelListener);
    show(dialogBundle);
  }

  public void hideProgressDialog() {
    // While an auto-hide is pending, this call is ignored so the message stays up for the full
    // timeout; hideProgressDialogForce skips that check.
    if (!hideScheduled) {
      hideProgressDialogForce();
    }
  }

  private void hideProgressDialogForce() {
    // Clearing every cached reference makes the next showProgressDialog build a fresh dialog;
    // calling this with nothing shown does nothing.
    if (dialogBundle != null) {
      dismiss(dialogBundle);
      dialogBundle = null;
      dialog = null;
      dialogProgress = null;
      dialogText = null;
    }
  }

  // END: Progress/message dialogs

}
