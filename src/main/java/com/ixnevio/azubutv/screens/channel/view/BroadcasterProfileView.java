/*
 * Binds a broadcaster's profile data to an already inflated profile layout and routes taps to a
 * presenter. The constructor looks up every child view, builds the photo loader, the counters
 * helper and a subscribe dialog, then wires the click listeners. setupView later fills the views
 * from one ProfileData and refreshes the dialog text. Taps on the background, share and social
 * buttons go to the presenter given through setPresenter, while the subscribe button only opens
 * the dialog. Whether the real name, team, bio and social buttons show is decided field by field
 * from whether the data is present.
 */
package com.ixnevio.azubutv.screens.channel.view;

import android.app.Dialog;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.accessory.dialog.IxnevioDialog;
import com.ixnevio.azubutv.comm.ImageViewLoader;
import com.ixnevio.azubutv.comm.URIBuildHelper;
import com.ixnevio.azubutv.comm.backend.rest.model.profile.ProfileData;
import com.ixnevio.azubutv.screens.channel.following.LocalizationUtils;
import com.ixnevio.azubutv.screens.channel.presenter.BroadcasterProfilePresenter;
import com.ixnevio.azubutv.utils.Tools;
import com.ixnevio.azubutv.widgets.RoundedImageView;
import com.ixnevio.azubutv.widgets.font.IxnevioTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BroadcasterProfileView {

    private static final String TAG = BroadcasterProfileView.class.getSimpleName();

    private final View mainView;
    private final View countersView;
    private final LinearLayout emptyArea;     // clickable background area
    private final ImageView profileInfo;      // profile background image

    private final RoundedImageView broadcasterPhotoRound;
    private final IxnevioTextView broadcasterChanelName;
    private final IxnevioTextView broadcasterRealName;
    private final IxnevioTextView broadcasterTeamName;
    private final IxnevioTextView broadcasterBioText;

    private final FrameLayout facebookBtn;
    private final FrameLayout twitterBtn;
    private final FrameLayout youtubeBtn;
    private final FrameLayout instagramBtn;

    private final View followBtn; // button to follow
    private final View shareBtn; // button for sharing
    private final View subscribeBtn; // button to subscribe

    /**
     * Built once in the constructor and reused; setupView rewrites its message for each profile,
     * so opening it before setupView shows no profile-specific text.
     */
    private Dialog dialog;

    private ImageViewLoader imageLoader;
    /**
     * Null until setupView runs; every setup helper reads it, so none of them may run earlier.
     */
    private ProfileData profile;

    private boolean isPremium;
    private BroadcasterProfilePresenter presenter;
    private CountersView counters;

    private final Pattern URL =
            Pattern.compile("(http(s)?:\\/\\/)?(www\\.)?[-a-zA-Z0-9\\-]{2,256}" +
                    "(\\.[a-z]{2,6}|:[0-9]{3,4})([-a-zA-Z0-9:%_\\+.~#?&\\/\\/=])*");

    public BroadcasterProfileView(View view) {
        this.mainView = view;
        this.emptyArea = (LinearLayout) view.findViewById(R.id.broadcast_container_id);
        this.profileInfo = (ImageView) view.findViewById(R.id.profile_info);
        this.broadcasterPhotoRound =
                (RoundedImageView) view.findViewById(R.id.broadcaster_photo_round);
        this.broadcasterChanelName = (IxnevioTextView) view.findViewById(R.id.broadcaster_chanel_name);
        this.broadcasterRealName = (IxnevioTextView) view.findViewById(R.id.broadcaster_real_name);
        this.broadcasterTeamName = (IxnevioTextView) view.findViewById(R.id.broadcaster_team);

        this.countersView = view.findViewById(R.id.counters_bp_id);
        this.followBtn = view.findViewById(R.id.follow_button_id);
        this.shareBtn = view.findViewById(R.id.share_btn_id);
        this.subscribeBtn = view.findViewById(R.id.subscribe_btn_id);

        this.broadcasterBioText = (IxnevioTextView) view.findViewById(R.id.broadcaster_biography);

        // social buttons
        this.facebookBtn = (FrameLayout) view.findViewById(R.id.facebook_profile_button);
        this.twitterBtn = (FrameLayout) view.findViewById(R.id.twitter_profile_button);
        this.youtubeBtn = (FrameLayout) view.findViewById(R.id.youtube_profile_button);
        this.instagramBtn = (FrameLayout) view.findViewById(R.id.instagram_profile_button);

        // setup services
        this.imageLoader = new ImageViewLoader(this.broadcasterPhotoRound);
        this.counters = new CountersView(this.countersView);
        this.dialog = createSubscribeDialog();

        this.setupListeners();
        this.adjustViewsForLocalization();
    }

    /**
     * Every listener except the subscribe one reads presenter at click time, so setPresenter must
     * be called before the user can tap, or the click throws NullPointerException.
     */
    private void setupListeners() {
        this.emptyArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.performBackgroundClick();
            }
        });
        this.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.performShareAction(shareBtn);
            }
        });
        this.subscribeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
        // Each social button gets its own listener carrying its SOCIAL constant, so one presenter
        // method serves all four.
        this.facebookBtn.setOnClickListener(new SocialButtonOnClickListener(BroadcasterProfilePresenter.SOCIAL.FACEBOOK));
        this.twitterBtn.setOnClickListener(new SocialButtonOnClickListener(BroadcasterProfilePresenter.SOCIAL.TWITTER));
        this.youtubeBtn.setOnClickListener(new SocialButtonOnClickListener(BroadcasterProfilePresenter.SOCIAL.YOUTUBE));
        this.instagramBtn.setOnClickListener(new SocialButtonOnClickListener(BroadcasterProfilePresenter.SOCIAL.INSTAGRAM));
    }

    /**
     * The profile and premium flag are stored first because every helper reads these fields
     * instead of taking arguments. The helpers only change views for data that is present, so a
     * second call with a sparser profile leaves views from the earlier call as they were where the
     * new data is absent.
     */
    public void setupView(ProfileData profile) {
        this.profile = profile;
        this.isPremium = profile.isPremium();
        this.setupBroadcasterPhotoView();
        this.setupChannelName();
        this.setupBroadcasterRealNameView();
        this.setupBioView();
        this.setupSocialButtonsView();
        this.setupSubscribeDialogView();
    }

    /**
     * Subscriptions are taken on the channel's page of the web site, not in the app: the dialog
     * says where, and its button only closes it.
     */
    private Dialog createSubscribeDialog() {
        final Dialog subscribeDialog = new IxnevioDialog(mainView.getContext());
        View layout = LayoutInflater.from(mainView.getContext())
                .inflate(R.layout.login_modal_message, null);
        ((TextView) layout.findViewById(R.id.message_header_tv)).setText(R.string.subscribe_btn);
        layout.findViewById(R.id.message_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribeDialog.cancel();
            }
        });
        // Android requires window features to be requested before setContentView, so this order is
        // needed.
        subscribeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        subscribeDialog.setContentView(layout);
        return subscribeDialog;
    }

    private void setupSubscribeDialogView() {
        // The link is plain http to the web server address, with the username as the path; it and
        // the broadcaster name fill the placeholders of subscribe_dialog_msg.
        String channelPage = "http://" + URIBuildHelper.getWebServerAddress() + "/" + profile.getUsername();
        // findViewById on the dialog works here because createSubscribeDialog already set its
        // content view.
        TextView content = (TextView) dialog.findViewById(R.id.message_content_tv);
        content.setText(mainView.getContext().getString(
                R.string.subscribe_dialog_msg, profile.getBroadcasterName(), channelPage));
    }

    private void adjustViewsForLocalization() {
        TextView textView = (TextView) mainView.findViewById(R.id.share_button_text);
        LocalizationUtils.adjustTextViewForLocalization(textView);

        TextView textView1 = (TextView) mainView.findViewById(R.id.subscribe_btn_base_text);
        LocalizationUtils.adjustTextViewForLocalization(textView1);
    }

    private void setupBroadcasterRealNameView() {
        // The real name appears only for premium profiles with a non-empty value; otherwise the
        // label's visibility is left unchanged.
        if (this.isPremium &&
                !Tools.isNullOrEmpty(this.profile.getBroadcasterRealName())) {
            this.broadcasterRealName.setText(profile.getBroadcasterRealName());
            this.broadcasterRealName.setVisibility(View.VISIBLE);
        }
    }

    private void setupBroadcasterPhotoView() {
        this.imageLoader.loadImage(this.profile.getBroadcasterPhotoUrl());
    }

    private void setupChannelName() {
        // An empty channel name leaves the label's existing text, while an empty team name hides
        // the team label.
        if (!Tools.isNullOrEmpty(this.profile.getBroadcasterName())) {
            this.broadcasterChanelName.setText(this.profile.getBroadcasterName());
        }
        if (!Tools.isNullOrEmpty(this.profile.getBroadcaterTeamName())) {
            this.broadcasterTeamName.setText(this.profile.getBroadcaterTeamName());
        } else {
            this.broadcasterTeamName.setVisibility(View.GONE);
        }
    }

    private void setupBioView() {
        if (Tools.isNullOrEmpty(this.profile.getBroadcasterBio())) {
            this.broadcasterBioText.setVisibility(View.GONE);
        } else {
            // The bio is parsed as HTML first, then Linkify adds spans for URL matches on the text
            // now in the view, so the order matters. The empty scheme leaves building the address
            // to the transform filter.
            this.broadcasterBioText.setText(Html.fromHtml(this.profile.getBroadcasterBio()));
            Linkify.addLinks(this.broadcasterBioText, URL, "", null, new Linkify.TransformFilter() {
                @Override
                public String transformUrl(Matcher match, String url) {
                    return url.matches("(?i)https?://.*") ? url : "http://" + url;
                }
            });
        }
    }

    /**
     * Each button is made visible only when its URL is non-empty, and its label shows the
     * broadcaster name, not the URL; the click itself reaches the presenter with the SOCIAL
     * constant.
     */
    private void setupSocialButtonsView() {
        if (!Tools.isNullOrEmpty(this.profile.getFacebookUrl())) {
            this.facebookBtn.setVisibility(View.VISIBLE);
            IxnevioTextView nameLabel = (IxnevioTextView)
                    facebookBtn.findViewById(R.id.facebook_button_name_label);
            nameLabel.setText(this.profile.getBroadcasterName());
        }
        if (!Tools.isNullOrEmpty(this.profile.getTwitterUrl())) {
            this.twitterBtn.setVisibility(View.VISIBLE);
            IxnevioTextView nameLabel = (IxnevioTextView)
                    twitterBtn.findViewById(R.id.twitter_button_name_label);
            nameLabel.setText(this.profile.getBroadcasterName());
        }
        if (!Tools.isNullOrEmpty(this.profile.getYoutubeUrl())) {
            this.youtubeBtn.setVisibility(View.VISIBLE);
            IxnevioTextView nameLabel = (IxnevioTextView)
                    youtubeBtn.findViewById(R.id.youtube_button_name_label);
            nameLabel.setText(this.profile.getBroadcasterName());
        }
        if (!Tools.isNullOrEmpty(this.profile.getInstagramUrl())) {
            this.instagramBtn.setVisibility(View.VISIBLE);
            IxnevioTextView nameLabel = (IxnevioTextView)
                    instagramBtn.findViewById(R.id.instagram_button_name_label);
            nameLabel.setText(this.profile.getBroadcasterName());
        }
    }

    /**
     * The premium background is a fixed drawable, and setSimpleBackground removes the image
     * instead of setting another. setupView calls neither, so the caller picks one.
     */
    public void setPremiumBackground() {
        this.profileInfo.setImageResource(R.drawable.broadcaster_premium_bg);
    }

    public void setSimpleBackground() {
        this.profileInfo.setImageDrawable(null);
    }

    public void showSubscriptionButtonSubscribed() {
        this.subscribeBtn.setVisibility(View.VISIBLE);
    }

    public void hideSubscriptionButton(){
        this.subscribeBtn.setVisibility(View.GONE);
    }

    public void showSubscriptionButton(){
        this.subscribeBtn.setVisibility(View.VISIBLE);
    }

    public View getMainView() {
        return mainView;
    }

    /**
     * No listener is set on the follow button here; it is exposed so the caller can attach one.
     */
    public View getFollowButtonView() {
        return this.followBtn;
    }

    public void setPresenter(BroadcasterProfilePresenter presenter) {
        this.presenter = presenter;
    }

    public CountersView getCounters() {
        return this.counters;
    }

    private class SocialButtonOnClickListener implements View.OnClickListener {

        private BroadcasterProfilePresenter.SOCIAL social;

        public SocialButtonOnClickListener(BroadcasterProfilePresenter.SOCIAL social) {
            this.social = social;
        }

        @Override
        public void onClick(View v) {
            // The inner class is non-static, so it reads the outer presenter field at click time,
            // not when the listener was built.
            presenter.performSocialAction(social);
        }
    }
}
