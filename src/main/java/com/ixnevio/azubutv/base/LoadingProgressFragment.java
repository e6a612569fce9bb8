/*
 * Fragment base that shows a progress bar while one or more loads run, counting overlapping
 * loadStarted and loadStopped calls so the bar hides only when the last load ends. The counter
 * object is created in onActivityCreated only when the host is an AppCompatActivity; otherwise the
 * load methods do nothing. The bar must be supplied through setProgressBar; until then the count
 * still changes but nothing is shown.
 */
package com.ixnevio.azubutv.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

public abstract class LoadingProgressFragment extends IxnevioFragment {

  private LoadingProgressShower progressShower;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (getActivity() instanceof AppCompatActivity) {
      // Before this point, and for other hosts, progressShower stays null, which the null checks
      // below rely on.
      progressShower = new LoadingProgressShower((AppCompatActivity) getActivity());
    }
  }

  protected void loadStarted() {
    if (progressShower != null) {
      progressShower.loadStarted();
    }
  }

  protected void loadStopped() {
    if (progressShower != null) {
      progressShower.loadStopped();
    }
  }

  public void terminateAllLoading() {
    if (progressShower != null) {
      progressShower.terminateAllLoading();
    }
  }

  public LoadingProgressShower getProgressShower() {
    return progressShower;
  }

  public class LoadingProgressShower {

    private ProgressBar progressBar;
    private AppCompatActivity activity;
    /**
     * Example: two loadStarted calls give 2; one loadStopped leaves 1 and the bar visible; the
     * second brings it to 0 and hides the bar; an extra stop stays at 0 because of the clamp.
     */
    private int counter;

    public LoadingProgressShower(AppCompatActivity activity) {}

    public void loadStarted() {
      synchronized (this) {
        counter++;
      }
      if (counter > 0) {
        showActionProgress();
      }
    }

    public void loadStopped() {
      synchronized (this) {
        counter--;
        if (counter < 0) {
          counter = 0;
        }
      }
      if (counter == 0) {
        hideActionProgress();
      }
    }

    public void terminateAllLoading() {
      synchronized (this) {
        counter = 0;
      }
      hideActionProgress();
    }

    private void hideActionProgress() {
      if (progressBar != null) {
        progressBar.setVisibility(View.GONE);
      }
    }

    private void showActionProgress() {
      if (progressBar != null) {
        progressBar.setVisibility(View.VISIBLE);
      }
    }

    public void setProgressBar(ProgressBar progressBar) {
      this.progressBar = progressBar;
    }
  }
}
