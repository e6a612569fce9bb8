/*
 * Shows a game header made of a logo image, a background image and a live viewer count label, all
 * inflated from one layout in every constructor. Callers push content in through setData for the
 * two image paths and setCCU for the count, and each setData call first clears the previous images
 * and text. The count label starts hidden and becomes visible only once a non-zero count arrives.
 * Its text size comes from the app-wide layout type instead of being passed in by the caller.
 */
package com.ixnevio.azubutv.screens.game.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.ImageViewLoader;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.Tools;

public class GameOverviewHeaderView extends FrameLayout {
    private ImageView logoImg;
    private ImageView bgImg;
    private TextView ccu;
    private ImageViewLoader logoImgLoader;
    private ImageViewLoader bgImgLoader;
    private String logoPath;
    private String bgPath;

    public GameOverviewHeaderView(Context context) {
        super(context);
        init();
    }

    public GameOverviewHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameOverviewHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GameOverviewHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, inflate returns this view itself, so the finds below
        // search the inflated children.
        View wrappedView = inflater.inflate(R.layout.game_overview_header, this, true);
        logoImg = (ImageView) wrappedView.findViewById(R.id.game_header_logo_img);
        // The logo loader gets an extra true flag that the background loader does not, so the two
        // images are loaded with different loader settings.
        logoImgLoader = new ImageViewLoader(logoImg, true);
        bgImg = (ImageView) wrappedView.findViewById(R.id.game_header_bg_img);
        bgImgLoader = new ImageViewLoader(bgImg);
        ccu = (TextView) wrappedView.findViewById(R.id.live_view_counter_tv);
        // GONE rather than INVISIBLE, so the label takes no space until setCCU reports viewers.
        ccu.setVisibility(GONE);
    }

    private void clear() {
        logoImgLoader.clear();
        bgImgLoader.clear();
        // Only the text is emptied here, so a label made visible by setCCU stays visible with
        // blank text until setCCU runs again.
        ccu.setText("");
    }

    public void setData(String logoPath, String bgPath) {
        clear();
        this.logoPath = logoPath;
        this.bgPath = bgPath;
        if (logoPath != null) {
            logoImg.setVisibility(VISIBLE);
            logoImgLoader.loadImage(logoPath);
        } else {
            // INVISIBLE keeps the logo's space in the layout, so the header does not shift when a
            // game has no logo.
            logoImg.setVisibility(INVISIBLE);
        }

        // The background is loaded unconditionally, even when bgPath is null.
        bgImgLoader.loadImage(bgPath);
    }

    public void setCCU(CategoryDTO category) {
        // A count of zero hides the label entirely instead of showing "0"; any other value is
        // shown after formatting by Tools.format.
        if (category.getLiveViewCount() != 0) {
            ccu.setVisibility(VISIBLE);
            ccu.setText(Tools.format(category.getLiveViewCount()));
        } else {
            ccu.setVisibility(GONE);
        }
    }


    /**
     * Both size arguments are ignored; the banner size is always recomputed from the current
     * layout type.
     */
    public void setTextSize(int textSize1, int textSize2) {
        setCCUBannerSize();
    }

   public void setCCUBannerSize() {
        Container container = Container.getInstance();
        // The context comes from the global Container rather than from this view.
        Context context = container.getContext();
        LayoutHelper.LayoutType layoutType = LayoutHelper.getLayoutType(context);
        int bannerTextSize = LayoutHelper.calcStatusTextSize(context, layoutType);
        // The helper's result is used as a raw pixel size, so it is not scaled again by the screen
        // density.
        ccu.setTextSize(TypedValue.COMPLEX_UNIT_PX, bannerTextSize);
    }
}
