package android.support.v7.widget;

import android.content.Context;

import com.ixnevio.azubutv.utils.Log;

/**
 * GridLayoutManager for lists whose sub-adapters change their item counts on their own. It turns
 * off predictive item animations and survives the "inconsistency detected" index errors that
 * RecyclerView raises when the adapter changed between a notify call and the next layout pass: the
 * pass is skipped and the following one lays out the current data.
 */
public class MyGridLayoutManager extends GridLayoutManager {

    private static final String TAG = MyGridLayoutManager.class.getSimpleName();

    public MyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w(TAG, "Layout pass skipped: adapter changed during layout", e);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w(TAG, "Scroll skipped: adapter changed during layout", e);
            return 0;
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
