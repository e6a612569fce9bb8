/*
 * Supplies the single full-width header row of the game overview list. It builds a
 * GameOverviewHeaderView when the RecyclerView asks for a holder, sizes it from the
 * GamesOverviewLayoutHelper and fills it with the category's logo, image and viewer counter. The
 * created view is kept in a field so that setModel and refreshCounter can later push a new
 * CategoryDTO into it without rebinding. Before a holder exists, those calls only store the model.
 */
package com.ixnevio.azubutv.screens.game;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.MaxSpanItemsSubAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.SimpleSubAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.SubAdapter;
import com.ixnevio.azubutv.screens.game.view.GameOverviewHeaderView;
import com.ixnevio.azubutv.utils.LayoutHelper;

public class GameHeaderListAdapter extends SimpleSubAdapter implements MaxSpanItemsSubAdapter, SubAdapter {

	private GameOverviewHeaderView gameOverviewHeaderView;
	private GamesOverviewLayoutHelper layoutHelper;
	private CategoryDTO model;

	public GameHeaderListAdapter(GamesOverviewLayoutHelper layoutHelper, CategoryDTO model) {
		this.layoutHelper = layoutHelper;
		this.model = model;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

		// Each call replaces the stored reference, so later counter refreshes reach only the most
		// recently created header view.
		gameOverviewHeaderView = new GameOverviewHeaderView(viewGroup.getContext());

		setupView(gameOverviewHeaderView);

		// The mobile background image is preferred, and the thumbnail is used only when no
		// background path is set.
		if (model.getMobileBackgroundPath() == null) {
			gameOverviewHeaderView.setData(model.getMobileLogoPath(), model.getMobileThumbnailPath());
		} else {
			gameOverviewHeaderView.setData(model.getMobileLogoPath(), model.getMobileBackgroundPath());
		}

        if(model != null) {
            gameOverviewHeaderView.setCCU(model);
        }

		// The parent's left padding is passed negated (for example 16 becomes -16), so the header
		// can reach into the RecyclerView's padding.
		int margin = viewGroup.getPaddingLeft();
		LayoutHelper.setRecyclerViewElementLeftRightMargins(gameOverviewHeaderView, -margin);

		return new SimpleSubAdapter.ViewHolder(gameOverviewHeaderView);
	}

	private void setupView(GameOverviewHeaderView v) {
		v.setTextSize(layoutHelper.getH1FontSize(), layoutHelper.getSortFontSize());
		int headerMargin = layoutHelper.getHeaderMargin();

		// Layouts other than A inset the background image by the header margin on every side and
		// give the logo double vertical margins. With margin 8, that means logo margins of 16 at
		// top and bottom. Layout A gives the logo single vertical margins only.
		if (layoutHelper.getLayoutType() != LayoutHelper.LayoutType.A) {
			ImageView gameBgImg = (ImageView) v.findViewById(R.id.game_header_bg_img);
			RelativeLayout.LayoutParams fLayoutParams = (RelativeLayout.LayoutParams) gameBgImg.getLayoutParams();
			fLayoutParams.setMargins(headerMargin, headerMargin, headerMargin, headerMargin);
			gameBgImg.setLayoutParams(fLayoutParams);

			ImageView logoImg = (ImageView) v.findViewById(R.id.game_header_logo_img);
			RelativeLayout.LayoutParams fLayoutParams1 = (RelativeLayout.LayoutParams) logoImg
					.getLayoutParams();
			fLayoutParams1.setMargins(0, headerMargin * 2, 0, headerMargin * 2);
			logoImg.setLayoutParams(fLayoutParams1);
		} else {
			ImageView logoImg = (ImageView) v.findViewById(R.id.game_header_logo_img);
			RelativeLayout.LayoutParams fLayoutParams = (RelativeLayout.LayoutParams) logoImg
					.getLayoutParams();
			fLayoutParams.setMargins(0, headerMargin, 0, headerMargin);
			logoImg.setLayoutParams(fLayoutParams);
		}

		RelativeLayout header = (RelativeLayout) v.findViewById(R.id.header_top);
		ViewGroup.LayoutParams linLayoutParams = header.getLayoutParams();
		// The header height comes from the layout helper and is written into the params object
		// that header_top already holds.
		linLayoutParams.height = layoutHelper.getHeaderHeight();

	}

	/**
	 * Always true, so the header takes the full span of its row at any position.
	 */
	@Override
	public boolean isMaxSpan(int position) {
		return true;
	}

	/**
	 * The model is stored first, so a header view created later also starts from this category.
	 */
	public void setModel(CategoryDTO model) {
		this.model = model;
		refreshCounter();
	}

	public void refreshCounter() {
		if (gameOverviewHeaderView != null) {
			gameOverviewHeaderView.setCCU(model);
		}
	}
}
