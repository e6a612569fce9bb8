package android.support.v4.app;

/**
 * Base of the fragment-per-page carousels (ChannelCarouselAdapter, VideoCarouselAdapter). It keeps
 * the support library's FragmentStatePagerAdapter behaviour as is.
 */
public abstract class FixedFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public FixedFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
