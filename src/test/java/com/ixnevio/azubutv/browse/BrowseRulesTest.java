/*
 * Exercises the browse machinery directly, without going through screens, against the backend that
 * AppRunner.backend() starts once for the class. A paged channel cache loads only the pages its
 * observer asks for, and a scroll listener reports which rows a RecyclerView shows. A per-game
 * list chooser picks live or all channels once something listens to it. The home carousel turns
 * its pages after a touch is taken away from it, and the endless adapter keeps its loading row
 * when its content is swapped. The searcher drops results that arrive for a term that has since
 * been replaced. Each test waits on the main looper with AppRunner.idle or idleUntil until the
 * asynchronous result shows.
 */
package com.ixnevio.azubutv.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevio.azubutv.AppRunner;
import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.backend.cache.disk.DiskCacheStub;
import com.ixnevio.azubutv.comm.backend.cache.observed.ObservedRange;
import com.ixnevio.azubutv.comm.backend.cache.observed.ObservedRanges;
import com.ixnevio.azubutv.comm.backend.cache.paged.DataPage;
import com.ixnevio.azubutv.comm.backend.cache.paged.ObservablePagedDataCache;
import com.ixnevio.azubutv.comm.backend.front.services.list.channel.chooser.ContentListChooser;
import com.ixnevio.azubutv.comm.backend.front.services.list.channel.chooser.ContentListChooser.ListState;
import com.ixnevio.azubutv.comm.backend.front.services.list.channel.chooser.event.FilteringChangedEvent;
import com.ixnevio.azubutv.comm.backend.list.ChannelFilterType;
import com.ixnevio.azubutv.comm.backend.list.SortType;
import com.ixnevio.azubutv.comm.backend.requester.Requester;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.contentlists.ObservedRangesNotifier;
import com.ixnevio.azubutv.screens.contentlists.adapter.dsconnector.PagedDataSourceAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.specific.EndlessListAdapter;
import com.ixnevio.azubutv.screens.search.logic.Searcher;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules the browse lists rest on: paging of a data source, the observed range, the list chooser. */
@RunWith(RobolectricTestRunner.class)
public class BrowseRulesTest {

    /**
     * Runs once before any test of the class, so every test shares one backend and the Container
     * singletons built on it.
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        AppRunner.backend();
    }

    /**
     * Runs before every test, ahead of any cache or chooser the test builds.
     */
    @Before
    public void deviceUptime() {
        // Elements never loaded count as updated at time 0; a device clock is far past that.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
    }

    @Test
    public void pagedSourceLoadsTheObservedPagesInTheSortOrderAndStopsAtAShortPage() throws Exception {
        // The cache requests each page through this requester: all channels, sorted by most
        // recent.
        Requester requester = Container.getInstance().getBackend().getRequesters().getPaged()
                .getChannelLists().getFiltered(ChannelFilterType.ALL).getBy(SortType.RECENT);
        // With 3 as the first number, each page holds three channels: observing items 0 to 2 below
        // loads exactly three, and item 3 stays unloaded.
        ObservablePagedDataCache<ChannelDTO> channels =
                new ObservablePagedDataCache<>(requester, new DiskCacheStub<DataPage<ChannelDTO>>(), 3, 40, 60_000);

        // The range is keyed by this test object as observer; marking items 0 to 2 as observed is
        // what starts the first page loading.
        channels.setObserved(this, new ObservedRanges(0, 2, 1f));
        // getCountSequential counts the items loaded without a gap from index 0. It reaching 3
        // means the first page is in.
        AppRunner.idleUntil(() -> channels.getCountSequential() == 3, 10_000);
        assertEquals(Arrays.asList("dana", "bob", "alice"), users(channels, 3));
        assertNull("only observed pages are loaded", channels.get(3));
        // The total of 4 comes from the backend with the first page, before the second page is
        // loaded.
        assertEquals(Integer.valueOf(4), channels.getTotal());

        // Items 3 to 5 fall on the second page, which the backend fills with carol alone.
        channels.setObserved(this, new ObservedRanges(3, 5, 1f));
        AppRunner.idleUntil(() -> channels.get(3) != null, 10_000);
        assertEquals(Arrays.asList("dana", "bob", "alice", "carol"), users(channels, 4));
        // One item where three fit tells the cache the list ends there, so the sequential count
        // stops at 4 rather than waiting for more.
        assertEquals("a short page ends the sequence", 4, channels.getCountSequential());
    }

    @Test
    public void observedRangesNotifierReportsTheVisibleRangeWhenItChanges() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager layout = new LinearLayoutManager(activity);
        list.setLayoutManager(layout);
        // A fixed list of 100 rows, each 50 px high, so the positions of the visible rows follow
        // from the scroll offset alone.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 100;
            }
        });
        // 400 px of height shows eight full rows when unscrolled.
        activity.setContentView(list, new ViewGroup.LayoutParams(300, 400));
        List<ObservedRanges> reported = new ArrayList<>();
        // The notifier hands each newly computed ObservedRanges to reported::add.
        list.addOnScrollListener(new ObservedRangesNotifier(layout, reported::add, 14));
        // Lets the first layout pass run before scrolling.
        AppRunner.idle(200);

        // Worked example: the top edge moves to 525, inside row 10 (500 to 550). The bottom edge
        // moves to 925, inside row 18 (900 to 950). Partly visible rows count, giving the
        // inclusive range 10 to 18.
        list.scrollBy(0, 525);
        ObservedRange range = reported.get(reported.size() - 1).getRanges().get(0);
        assertEquals(Arrays.asList(10, 18, 1, 1), Arrays.asList(range.start, range.end, (int) range.actuality,
                reported.get(reported.size() - 1).getRanges().size()));
        int count = reported.size();
        // Worked example: after 10 px more the top is at 535 and the bottom at 935. These are
        // still rows 10 and 18, so no new report is expected.
        list.scrollBy(0, 10);
        assertEquals("same rows, nothing reported", count, reported.size());
    }

    @Test
    public void listChooserWaitsForTheLiveListThenPicksLiveOrAllChannels() throws Exception {
        // No stored filter choice for the game page, so the chooser has to decide from the channel
        // data.
        Container.getInstance().getPrefManager().putGameOverviewScreenFilterUserSelection(null, null);
        ContentListChooser spaceMiners = chooser(1, "Space Miners");
        ContentListChooser wordGarden = chooser(4, "Word Garden");
        // Before anyone registers, the chooser has loaded nothing and stays waiting for the live
        // list.
        assertEquals(ListState.WAITING_FOR_CHANNELS_LIVE, spaceMiners.getActiveListState());

        // As the game page does: the chooser loads what it waits for once someone listens.
        List<FilteringChangedEvent> events = new ArrayList<>();
        // One listener on both choosers collects every FilteringChangedEvent they post.
        Listener listener = new Listener(events);
        spaceMiners.register(listener);
        wordGarden.register(listener);
        // alice is live in Space Miners; dana, the only Word Garden channel, is offline.
        AppRunner.idleUntil(() -> spaceMiners.getActiveListState() == ListState.CHANNELS_LIVE
                && wordGarden.getActiveListState() == ListState.CHANNELS_ALL, 10_000);
        assertEquals(ListState.CHANNELS_LIVE, spaceMiners.getActiveListState());
        assertEquals(ListState.CHANNELS_ALL, wordGarden.getActiveListState());
        // Three events in all across both choosers by the time they have both settled.
        assertEquals(3, events.size());
        // The choosers come from the shared backend services, so the listener is removed before
        // later tests use them.
        spaceMiners.unregister(listener);
        wordGarden.unregister(listener);
    }

    // ---------------------------------------------------------------- carousel, endless list, search

    @Test
    public void homeCarouselTurnsOnAfterTheListTakesOverATouch() throws Exception {
        // The carousel only gets its pages once the home data has loaded, hence the wait for a
        // non-empty adapter.
        ViewPager pager = (ViewPager) AppRunner.launch().findViewById(R.id.pager);
        AppRunner.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0, 15_000);
        // A drag on the carousel that the list takes over: the pager gets a cancel, not an up.
        int x = pager.getWidth() * 3 / 4;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL};
        for (int i = 0; i < actions.length; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, actions[i], x - Math.min(i, 2) * x / 3, 20, 0));
        }
        // The page shown right after the cancelled drag. Turning on automatically must move it
        // exactly one page forward.
        int touched = pager.getCurrentItem();
        assertEquals("the carousel turns on", Integer.valueOf(touched + 1),
                AppRunner.idleUntil(() -> pager.getCurrentItem() != touched ? pager.getCurrentItem() : null, 5_000));
    }

    @Test
    public void endlessListKeepsItsLoadingRowWhenANewListReplacesOneStillLoading() throws Exception {
        // The endless adapter adds one extra row for loading after the content rows while the
        // content can still grow.
        EndlessListAdapter list = new EndlessListAdapter();
        list.setContentAdapter(stillLoading(3));
        assertEquals("3 items and the loading row", 4, list.getItemCount());
        // As a new sort does: the new list is also still loading.
        list.setContentAdapter(stillLoading(2));
        assertEquals("2 items and the loading row", 3, list.getItemCount());
    }

    @Test
    public void searcherKeepsNoResultsOfAnEarlierTermForTheNewOne() throws Exception {
        // Searcher is a process-wide singleton, so this test resets its term at the end.
        Searcher searcher = Searcher.getInstance();
        searcher.setupSearch("rally");
        searcher.makeSearchChannel(null, false);
        // The user searches again before the channels of "rally" have come.
        searcher.setupSearch("nothing like this");
        // idleUntil gives null when getChannels stays null for the whole 5 s, which is what is
        // asserted.
        assertNull("no channels of \"rally\"", AppRunner.idleUntil(searcher::getChannels, 5_000));
        // Leaves the shared searcher with no term for later tests.
        searcher.setupSearch(null);
    }

    /** A paged list of count items whose total is not known yet, so more can be loaded. */
    private static PagedDataSourceAdapter stillLoading(int count) {
        // A dynamic proxy answers only the methods named below and returns null for every other
        // one. Any method with a primitive return type not listed here would throw
        // NullPointerException when unboxed.
        return (PagedDataSourceAdapter) Proxy.newProxyInstance(PagedDataSourceAdapter.class.getClassLoader(),
                new Class<?>[] {PagedDataSourceAdapter.class}, (self, method, args) -> {
                    switch (method.getName()) {
                        case "getItemCount":
                            return count;
                        case "getViewTypes":
                            // A single view type for the content rows.
                            return Collections.singleton(-7);
                        case "equals":
                            // Identity equality and hash code, so each stillLoading call yields an
                            // adapter distinct from the previous one.
                            return self == args[0];
                        case "hashCode":
                            return System.identityHashCode(self);
                        default:
                            return null;
                    }
                });
    }

    /**
     * Collects into the shared list each FilteringChangedEvent that the choosers' bus delivers to
     * onEvent.
     */
    public static class Listener {
        private final List<FilteringChangedEvent> events;

        Listener(List<FilteringChangedEvent> events) {
            this.events = events;
        }

        public void onEvent(FilteringChangedEvent event) {
            events.add(event);
        }
    }

    /**
     * Gets the chooser that the backend services hold for a game with this id and name. It is
     * reset so that each test starts in the waiting state, whatever earlier tests did with the
     * same chooser.
     */
    private static ContentListChooser chooser(int id, String title) {
        CategoryDTO game = new CategoryDTO();
        game.setId(id);
        game.setName(title);
        ContentListChooser chooser = Container.getInstance().getBackend().getServices().getCategory(game).getListChooser();
        chooser.reset();
        return chooser;
    }

    /**
     * Reads the first count channels. Each get(i) must already be loaded, or the chain throws
     * NullPointerException.
     */
    private static List<String> users(ObservablePagedDataCache<ChannelDTO> channels, int count) {
        List<String> users = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            users.add(channels.get(i).getUser().getUsername());
        }
        return users;
    }
}
