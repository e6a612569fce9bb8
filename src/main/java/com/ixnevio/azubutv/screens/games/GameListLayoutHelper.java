/*
 * Works out the grid geometry for the games list from the width of the list view: the layout type,
 * the outer margin, the tile size and the column count. The values are computed once in the
 * constructor and again whenever a layout change listener reports a new width. After recomputing,
 * it posts GameListWidthChangedEvent on the shared EventBus so subscribers can read the fresh
 * values through the getters. Layout types A and B take fixed column counts from resources, while
 * type C fits as many minimum-width tiles as the width allows.
 */
package com.ixnevio.azubutv.screens.games;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.accessory.layoutchangelistener.sync.LayoutWidthChangeListener;
import com.ixnevio.azubutv.screens.accessory.layouthelper.BaseLayoutHelper;
import com.ixnevio.azubutv.utils.LayoutHelper;

import de.greenrobot.event.EventBus;

public class GameListLayoutHelper extends BaseLayoutHelper {
    private final View view;
    private final EventBus eventBus;

    // Calculated in recalcDimensions() method
    private LayoutHelper.LayoutType layoutType;
    private int layoutWidth;

    // Calculated in calcDimensions() method
    private int margin;
    private Tile gameTile;
    private int columnCount;


    public GameListLayoutHelper(View view, final EventBus eventBus) {
        super(view.getContext());
        this.view = view;
        this.eventBus = eventBus;
        recalcDimensions();
        // Recalculation runs before the event is posted, so any subscriber that reads the getters
        // in its handler sees the new width.
        view.addOnLayoutChangeListener(new LayoutWidthChangeListener() {
            @Override
            protected void onWidthChanged() {
                GameListLayoutHelper.this.recalcDimensions();
                eventBus.post(new GameListWidthChangedEvent());
            }
        });
    }

    private void recalcDimensions() {
        int width = view.getWidth();
        // Before the first layout pass the view reports width 0, so the full screen width is used
        // as an estimate.
        if (width == 0) {
            width = LayoutHelper.getScreenWidthInPixel(context);
        }
        // The layout type is chosen from the width in dp, while layoutWidth keeps the pixel value
        // that calcColumnCount divides.
        layoutType = LayoutHelper.getLayoutType(LayoutHelper.convertPixselsToDp(context, width));
        layoutWidth = width;
        calcDimensions(context);
    }

    /**
     * Order matters here: calcColumnCount reads margin and gameTile for type C, so both must be
     * set before it runs.
     */
    @Override
    protected void calcDimensions(Context context) {
        Resources resources = context.getResources();
        margin = calcMargin(resources);
        gameTile = calcTile(resources);
        columnCount = calcColumnCount(resources);
    }

    private int calcMargin(Resources resources) {
        int res;
        switch (layoutType) {
        case A:
            res = resources.getDimensionPixelSize(R.dimen.game_main_margin_type_a);
            break;

        case B:
            res = resources.getDimensionPixelSize(R.dimen.game_main_margin_type_b);
            break;

        case C:
            res = resources.getDimensionPixelSize(R.dimen.game_main_margin_type_c);
            break;

        // Any layout type other than A, B or C falls back to the type A margin.
        default:
            res = resources.getDimensionPixelSize(R.dimen.game_main_margin_type_a);
            break;
        }

        return res;
    }

    private int calcColumnCount(Resources resources) {
        int res;
        switch (layoutType) {
        case A:
            res = resources.getInteger(R.integer.game_max_column_count_type_a);

            break;

        case B:
            res = resources.getInteger(R.integer.game_max_column_count_type_b);
            break;

        case C:
            int minCount = resources.getInteger(R.integer.game_min_column_count_type_c);
            // Integer division floors the count; for example a width of 1080 px with a 300 px tile
            // and a 30 px margin gives 1080 / 330 = 3 columns, raised to the minimum from
            // resources if that is larger.
            int count = layoutWidth / (gameTile.getMinWidth() + margin);
            res = Math.max(minCount, count);
            break;

        default:
            res = resources.getInteger(R.integer.game_max_column_count_type_a);
            break;
        }
        return res;
    }

    private Tile calcTile(Resources resources) {
        Tile t = new Tile();
        TypedValue outValue = new TypedValue();
        // The ratio is read as a raw float value, resolving references, because
        // getDimensionPixelSize would convert it to pixels.
        resources.getValue(R.dimen.game_tile_ratio, outValue, true);
        float ratio = outValue.getFloat();
        int w = resources.getDimensionPixelSize(R.dimen.game_min_tile_width);
        // Tile height follows the minimum width, e.g. a 300 px width with ratio 0.75 gives 225 px.
        int h = Math.round(w * ratio);

        t.setHeight(h);
        t.setMinWidth(w);

        return t;
    }


    @Override
    public LayoutHelper.LayoutType getLayoutType() {
        return layoutType;
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public int getMargin() {
        return margin;
    }

    public Tile getGameTile() {
        return gameTile;
    }

    public int getColumnCount() {
        return columnCount;
    }

}
