/*
 * Derives pixel sizes for a channel grid from resources and the layout type: main margin, minimum
 * tile size, font sizes, tile spacing and column count. Each constructor fixes the layout type and
 * width, taken from the screen or from a given width, and then runs init. init fills the protected
 * fields once through overridable calc methods. Later results depend on earlier ones, so init's
 * order matters: margin feeds both the tile spacing and the column count. A subclass can change
 * any single measure by overriding its calc method.
 */
package com.ixnevio.azubutv.screens.channels;

import android.content.Context;
import android.content.res.Resources;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.accessory.layouthelper.BaseLayoutHelper;
import com.ixnevio.azubutv.screens.accessory.layouthelper.GridListLayoutHelper;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.ResourcesUtils;

public abstract class ListLayoutHelper extends BaseLayoutHelper implements GridListLayoutHelper {

	/**
	 * Fixed in the constructor; most calc methods switch on this field.
	 */
	protected LayoutHelper.LayoutType layoutType;
	/**
	 * Width the layout type was derived from; calcColumnCount treats it as dp and scales it by
	 * display density.
	 */
	protected int layoutWidth;

	protected int margin;

	protected Tile tile;
	protected int columnCount;

	protected int tileHorizontalMargin;

	protected int sortFontSize;
	protected int bannerFontSize;

	protected int profileNameFontSize;
	protected int profileTitleFontSize;

	protected int h1FontSize;

	public ListLayoutHelper(Context context) {
		super(context);
		layoutType = screenType;
		layoutWidth = screenWidth;
		// init calls overridable methods from this constructor, so a subclass override runs before
		// the subclass's own field initializers and must not rely on them.
		init(context);
	}

	public ListLayoutHelper(Context context, int layoutWidth) {
		super(context);
		// The type follows the given width rather than the screen, so a narrower pane can get a
		// different layout type than the device as a whole.
		this.layoutType = LayoutHelper.getLayoutType(layoutWidth);
		this.layoutWidth = layoutWidth;
		init(context);
	}

	private void init(Context context) {
		Resources resources = context.getResources();

		// Computed first because calcTileHorizontalMargin falls back to margin for B and C, and
		// calcColumnCount subtracts it on type C.
		margin = calcMargin(resources);

		tile = calcTile(resources);

		h1FontSize = LayoutHelper.calcH1FontSize(context);

		sortFontSize = calcSortFontSize(resources);
		bannerFontSize = calcBannerFontSize(resources);
		profileTitleFontSize = calcProfileTitleFontSize(resources);
		profileNameFontSize = calcProfileNameFontSize(resources);

		tileHorizontalMargin = calcTileHorizontalMargin(resources);

		// Last step, stored once here, although getColumnCount recomputes the value on every call.
		columnCount = calcColumnCount();
	}

	// ///////////////////////////////////
	// filter size
	// ///////////////////////////////////

	private int calcFilterMargin() {
		if (layoutType == LayoutHelper.LayoutType.A) {
			return this.margin;
		} else {
			return 0;
		}
	}

	// ///////////////////////////////////
	// profile fonts size
	// ///////////////////////////////////

	protected int calcProfileNameFontSize(Resources resources) {
		return resources.getDimensionPixelSize(R.dimen.game_overview_main_margin_type_a);
	}

	protected int calcSortFontSize(Resources resources) {
		int result;
		switch (layoutType) {
		case A:
			// Type A interpolates between the start and end sizes over the width range from the
			// type A start to the type B start; the value passed is the width's offset from the
			// range start.
			int widthStart = resources.getInteger(R.integer.home_type_a_width_start);
			int widthEnd = resources.getInteger(R.integer.home_type_b_width_start);
			int sizeStart = resources.getDimensionPixelSize(R.dimen.game_overview_text_type_2_start);
			int sizeEnd = resources.getDimensionPixelSize(R.dimen.game_overview_text_type_2_end);
			int width = layoutWidth - widthStart;
			result = interpolateValue(widthStart, widthEnd, sizeStart, sizeEnd, width);
			break;
		// B and C use the fixed end size, and any other type uses the start size.
		case B:
		case C:
			result = resources.getDimensionPixelSize(R.dimen.game_overview_text_type_2_end);
			break;
		default:
			result = resources.getDimensionPixelSize(R.dimen.game_overview_text_type_2_start);
			break;
		}
		return result;
	}

	protected int calcBannerFontSize(Resources resources) {
		return resources.getDimensionPixelSize(R.dimen.game_overview_main_margin_type_a);
	}

	protected int calcProfileTitleFontSize(Resources resources) {
		return resources.getDimensionPixelSize(R.dimen.game_overview_text_type_4_start);
	}

	// ///////////////////////////////////
	// margin / text padding
	// ///////////////////////////////////

	protected int calcMargin(Resources resources) {
		switch (layoutType) {
		case A:
			return resources.getDimensionPixelSize(R.dimen.channel_list_main_margin_type_a);
		case B:
			return resources.getDimensionPixelSize(R.dimen.channel_list_main_margin_type_b);
		case C:
			return resources.getDimensionPixelSize(R.dimen.channel_list_main_margin_type_c);
		// Any type outside A, B and C falls back to the type A margin.
		default:
			return resources.getDimensionPixelSize(R.dimen.channel_list_main_margin_type_a);
		}
	}

	// ////////////////////////// tile ////////////
	protected int calcTileHorizontalMargin(Resources resources) {
		int result;
		switch (layoutType) {
		case A:
			int widthStart = resources.getInteger(R.integer.home_type_a_width_start);
			int widthEnd = resources.getInteger(R.integer.home_type_b_width_start);
			int sizeStart = resources.getDimensionPixelSize(R.dimen.game_overview_tile_horizontal_margin_type_a_start);
			int sizeEnd = resources.getDimensionPixelSize(R.dimen.game_overview_tile_horizontal_margin_type_a_end);
			int width = layoutWidth - widthStart;
			// Same interpolation as the sort font size, over the same width range but between the
			// type A tile spacing sizes.
			result = interpolateValue(widthStart, widthEnd, sizeStart, sizeEnd, width);
			break;
		case B:
		case C:
		// Without interpolation the tile spacing equals the main margin, which is why margin must
		// already be set.
		default:
			result = margin;
			break;
		}
		return result;
	}

	public static int calcProfileImageMarginByTextSize(int textSize) {
		// Integer division truncates, e.g. a 40 px text size gives a 13 px margin.
		return textSize / 3;
	}

	
	// ////////////////////////
	// basic
	// ////////////////////////

	protected Tile calcTile(Resources resources) {
		Tile t = new Tile();
		float tileRatio = ResourcesUtils.getFloat(context, R.dimen.game_tile_ratio);
		int minTileWidth = resources.getDimensionPixelSize(R.dimen.game_min_tile_width);
		// Ratio is width over height, e.g. a 300 px minimum width with ratio 1.5 gives a 200 px
		// tall tile.
		int minTileHeight = Math.round(minTileWidth / tileRatio);
		t.setHeight(minTileHeight);
		t.setMinWidth(minTileWidth);
		return t;
	}

	public int getTileMinWidth() {
		// Reads the resource directly instead of the minimum width stored in tile.
		return resources.getDimensionPixelSize(R.dimen.game_min_tile_width);
	}

	protected int calcColumnCount() {
		int col;
		// This local width is the layout width converted from dp to pixels and hides the
		// layoutWidth field within this method.
		int layoutWidth = Math.round(this.layoutWidth * resources.getDisplayMetrics().density);
		switch (getLayoutType()) {
		case A:
			// Types A and B take a fixed column count from resources, whatever the width.
			col = resources.getInteger(R.integer.game_overview_max_column_count_type_a);
			break;
		case B:
			col = resources.getInteger(R.integer.game_overview_max_column_count_type_b);
			break;
		case C:
			int minCol = resources.getInteger(R.integer.game_overview_min_column_count_type_c);

			int tileMinWidth = getTileMinWidth();

			// Type C fits as many minimum-width tiles as the width minus both side margins allows,
			// then checks that the gaps between them still fit.
			int availableWidth = (layoutWidth - margin * 2);
			int tempCol = availableWidth / tileMinWidth;
			// Adds half a margin between each pair of columns, e.g. 800 px width, 32 px margin and
			// 200 px tiles give available 736, tempCol 3 and tempWidth 600 + 32 = 632, which fits,
			// so 3 columns stay.
			int tempWidth = tempCol * tileMinWidth + (tempCol - 1) * margin / 2;

			// If the gaps overflow, one column is dropped, e.g. available 610 with tempCol 3 gives
			// tempWidth 632 and so 2 columns; minCol is a floor in both branches.
			if (availableWidth < tempWidth) {
				col = Math.max(minCol, tempCol - 1);
			} else {
				col = Math.max(minCol, tempCol);
			}
			break;
		default:
			col = resources.getInteger(R.integer.game_overview_max_column_count_type_a);
			break;
		}
		return col;
	}

	@Override
	public int getColumnCount() {
		// Recomputes rather than returning the columnCount field that init stored.
		return calcColumnCount();
	}

}
