package com.ixnevio.azubutv.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixnevio.azubutv.AppRunner;
import com.ixnevio.azubutv.MainActivity;
import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.backend.list.ContentType;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.PrefManager;
import com.ixnevio.azubutv.screens.channel.event.NavigateToChannelEvent;
import com.ixnevio.azubutv.screens.channels.ChannelListFragment;
import com.ixnevio.azubutv.screens.game.GameOverviewFragment;
import com.ixnevio.azubutv.screens.games.GamesListFragment;
import com.ixnevio.azubutv.screens.home.view.GameItemView;
import com.ixnevio.azubutv.screens.home.view.VideoListItemView;
import com.ixnevio.azubutv.screens.videos.VideoListFragment;

import co.dorteza.showcaseview.ShowcaseView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/** The browse jobs from the launcher, as a user reaches them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    private MainActivity main;
    private View content;
    private final List<NavigateToChannelEvent> opened = new ArrayList<>();

    @BeforeClass
    public static void startStandIns() throws Exception {
        AppRunner.backend();
    }

    @Before
    public void launch() throws Exception {
        // A device has been up for a while: the list chooser takes never-loaded lists for fresh
        // during the first minute of the clock.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        main = AppRunner.launch();
        content = main.findViewById(R.id.content_frame);
        // Channel taps are recorded here; the channel screen itself is the watch jobs' part.
        main.getEventBus().register(this, 1000);
        waitFor("Who's broadcasting >");
        // A first start opens the menu with a welcome: the user taps it away and closes the menu.
        ShowcaseView welcome = find(main.getWindow().getDecorView(), ShowcaseView.class);
        if (welcome != null) {
            welcome.performClick();
            AppRunner.idle(600);
            content.findViewById(R.id.left_container).performClick();
            AppRunner.idle(600);
        }
    }

    public void onEvent(NavigateToChannelEvent event) {
        opened.add(event);
        main.getEventBus().cancelEventDelivery(event);
    }

    @After
    public void restorePreferences() {
        PrefManager prefs = Container.getInstance().getPrefManager();
        prefs.putChannelListFilterUserSelection(null);
        prefs.putGameOverviewScreenFilterUserSelection(null, null);
        prefs.putSortUserSelection(ContentType.CHANNELS, null);
        prefs.putSortUserSelection(ContentType.VIDEOS, null);
        prefs.setSearchText("");
        prefs.setSearchTabPos(0);
        if (!Container.getInstance().getBackend().getAuthManager().isAnonymous()) {
            Container.getInstance().logout();
        }
    }

    @Test
    public void homeRowsAndTheirTilesLeadOn() throws Exception {
        List<String> home = AppRunner.visibleTexts(content);
        assertTrue(home.toString(), home.containsAll(Arrays.asList("LIVE NOW", "Top games >", "Alice mines the asteroid belt", "Bob's weekend rally")));
        assertFalse("no followed row for a guest", home.contains("Following >"));

        find(content, GameItemView.class).performClick();
        waitFor("SPACE MINERS");
        assertTrue(screen() instanceof GameOverviewFragment);
        main.onBackPressed();
        waitFor("Who's broadcasting >");

        tap(content, "Who's broadcasting >");
        waitFor("All channels");
        assertTrue(screen() instanceof ChannelListFragment);
        menu("HOME");
        waitFor("Who's broadcasting >");

        tap(content, "Bob's weekend rally");
        assertEquals("bob", ((ChannelDTO) opened.get(0).args.getSerializable("ChannelDTO")).getUser().getUsername());
    }

    @Test
    public void homeShowsFollowedChannelsOfASignedInUser() throws Exception {
        Container.getInstance().getBackend().getSignInManagerNormal().startLogin("viewer", "viewer-pass");
        List<String> home = waitFor("Following >");
        // viewer follows alice and carol; carol is offline, so she is not in the broadcasters row.
        assertTrue(home.toString(), home.contains("Tower Tactics"));

        // The row ends in a tile that leads to the whole list.
        RecyclerView row = (RecyclerView) content.findViewById(R.id.followed_channels_recycler_view);
        row.scrollToPosition(row.getAdapter().getItemCount() - 1);
        waitFor("See more you follow");
        tap(content, "See more you follow");
        waitFor("Following");
        assertEquals(Arrays.asList("carol", "alice"), usersIn(listAfter("Most views")));
    }

    @Test
    public void channelListFiltersSortsAndKeepsTheChoice() throws Exception {
        menu("Channels");
        // A guest starts on the live channels when there are any.
        waitFor("Live now");
        assertEquals(Arrays.asList("alice", "bob"), usersIn(listAfter("Most views")));

        pick(R.id.spinner_left, "All channels");
        assertEquals(Arrays.asList("carol", "alice"), usersIn(listAfter("Most views")).subList(0, 2));
        pick(R.id.spinner_right, "Most recent");
        assertEquals(Arrays.asList("dana", "bob"), usersIn(listAfter("Most recent")).subList(0, 2));

        menu("HOME");
        menu("Channels");
        List<String> again = waitFor("Most recent");
        assertTrue(again.toString(), again.contains("All channels"));
        // Back on the live channels, the tiles that showed offline channels show each game again.
        pick(R.id.spinner_left, "Live now");
        assertTrue(listAfter("Most recent").containsAll(Arrays.asList("Space Miners", "Kart Rally")));
    }

    @Test
    public void gamesGridLeadsToAGamePageOfChannelsOrVideos() throws Exception {
        menu("Games");
        waitFor("GAMES");
        assertTrue(screen() instanceof GamesListFragment);
        assertEquals(4, count(content, GameItemView.class));
        find(content, GameItemView.class).performClick();
        assertTrue(waitFor("Live now").contains("Alice mines the asteroid belt"));

        pick(R.id.spinner_left, "All videos");
        assertEquals(Arrays.asList("Belt run #41 highlights", "Beginner mining guide"), titlesIn(listAfter("Most recent")));
        pick(R.id.spinner_right, "Most views");
        assertEquals(Arrays.asList("Beginner mining guide", "Belt run #41 highlights"), titlesIn(listAfter("Most views")));
        // Back on the live channels, the tiles that showed videos keep no "date | duration" line.
        pick(R.id.spinner_left, "Live now");
        List<String> live = waitFor("Alice mines the asteroid belt");
        assertFalse(live.toString(), live.stream().anyMatch(text -> text.contains(" | ")));
        pick(R.id.spinner_left, "All videos");

        tap(content, "Beginner mining guide");
        assertEquals(202, ((VideoDTO) opened.get(0).args.getSerializable("VideoDTO")).getId());
        main.onBackPressed();
        waitFor("GAMES");
    }

    @Test
    public void gamePageKeepsASortOnlyForTheContentItBelongsTo() throws Exception {
        find(content, GameItemView.class).performClick();
        waitFor("Live now");
        pick(R.id.spinner_right, "Most followers");
        // Videos have no follower count: their own stored or default sort is taken.
        pick(R.id.spinner_left, "All videos");
        waitFor("Most recent");
        pick(R.id.spinner_left, "All channels");
        waitFor("Most followers");
    }

    @Test
    public void videoListSorts() throws Exception {
        menu("VIDEOS");
        waitFor("ALL VIDEOS");
        assertTrue(screen() instanceof VideoListFragment);
        assertEquals(Arrays.asList("Tactics cup: semi-final", "Belt run #41 highlights"), titlesIn(listAfter("Most recent")).subList(0, 2));
        // The tile shows the video's length: 3,605 s in the data.
        assertTrue(listAfter("Most recent").stream().anyMatch(text -> text.endsWith(" | 1:00:05")));
        // ... in full: each grid tile lays out its whole "date | duration" text inside the tile.
        RecyclerView grid = find(content, RecyclerView.class);
        int tiles = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof VideoListItemView) {
                ViewGroup tile = (ViewGroup) grid.getChildAt(i);
                tiles++;
                TextView length = (TextView) tile.findViewById(R.id.date_time);
                Rect box = new Rect(0, 0, length.getWidth(), length.getHeight());
                tile.offsetDescendantRectToMyCoords(length, box);
                assertTrue(box.right <= tile.getWidth() && box.bottom <= tile.getHeight());
                Layout text = length.getLayout();
                for (int line = 0; line < text.getLineCount(); line++) {
                    assertTrue(text.getLineWidth(line) <= length.getWidth() && text.getLineBottom(line) <= length.getHeight());
                }
            }
        }
        assertTrue(tiles > 1);
        pick(R.id.spinner_right, "Title");
        assertEquals(Arrays.asList("A quiet word garden", "Beginner mining guide"), titlesIn(listAfter("Title")).subList(0, 2));
    }

    @Test
    public void searchDrawerFindsChannelsVideosAndGames() throws Exception {
        AppRunner.idle(600);
        tap(content, "Search");
        View drawer = main.findViewById(R.id.search_drawer_content);
        TextView edit = (TextView) drawer.findViewById(R.id.search_text);
        // An empty query searches nothing, so it finds nothing to tell about either.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRunner.idle(1000);
        assertNull(ShadowToast.getTextOfLatestToast());

        edit.setText("rally");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(drawer, "bob");
        tap(drawer, "Games");
        // Only the games page is left once the pager settles; video results show "VIDEO".
        waitUntil(drawer, shown -> shown.contains("Kart Rally") && !shown.contains("VIDEO") && !shown.contains("bob"));
        tap(drawer, "Kart Rally");
        waitFor("KART RALLY");
        assertTrue(screen() instanceof GameOverviewFragment);

        AppRunner.idle(600);
        tap(content, "Search");
        // The drawer opens again on the last query, whose results are still listed.
        waitFor(drawer, "rally");
        edit.setText("nothing like this");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRunner.idleUntil(() -> ShadowToast.getTextOfLatestToast(), 10_000);
        assertEquals(main.getString(R.string.no_results_msg), ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ as a user does it

    private Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private List<String> waitFor(String text) throws Exception {
        return waitFor(content, text);
    }

    private List<String> waitFor(View root, String text) throws Exception {
        return waitUntil(root, shown -> shown.contains(text));
    }

    /** Runs the app, drawing frames so that drawers and pagers slide, until the shown texts pass. */
    private List<String> waitUntil(View root, Predicate<List<String>> condition) throws Exception {
        List<String> texts = AppRunner.idleUntil(() -> {
            View decor = main.getWindow().getDecorView();
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
            List<String> shown = AppRunner.visibleTexts(root);
            return condition.test(shown) ? shown : null;
        }, 15_000);
        assertNotNull("Not shown as expected: " + AppRunner.visibleTexts(root), texts);
        return texts;
    }

    /** Taps the shown view with this text or description, or its clickable parent. */
    private void tap(View root, String text) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : found) {
            if (view.isShown() && (!(view instanceof TextView) || text.equals(((TextView) view).getText().toString()) || text.equals(view.getContentDescription()))) {
                while (!view.hasOnClickListeners()) {
                    view = (View) view.getParent();
                }
                view.performClick();
                AppRunner.idle(300);
                return;
            }
        }
        throw new AssertionError("Nothing to tap: " + text);
    }

    /** Opens the side menu with the action bar's menu icon, unless it is open, and taps an item. */
    private void menu(String item) throws Exception {
        // The action bar takes no tap in its first half second.
        AppRunner.idle(600);
        View decor = main.getWindow().getDecorView();
        if (AppRunner.visibleTexts(decor).indexOf(item) < 0) {
            content.findViewById(R.id.left_container).performClick();
            AppRunner.idle(600);
        }
        tap(decor, item);
        AppRunner.idle(600);
    }

    /** Picks an item of a dropdown as a touch on it and a choice in its list do. */
    private void pick(int spinnerId, String item) throws Exception {
        Spinner spinner = (Spinner) content.findViewById(spinnerId);
        int index = 0;
        while (!item.equals(String.valueOf(spinner.getAdapter().getItem(index)))) {
            index++;
        }
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        spinner.setSelection(index);
        waitFor(item);
        AppRunner.idle(1500);
    }

    /** The shown texts of the list below the dropdown whose selected text is marker. */
    private List<String> listAfter(String marker) {
        List<String> texts = AppRunner.visibleTexts(content);
        return texts.subList(texts.lastIndexOf(marker) + 1, texts.size());
    }

    private static List<String> usersIn(List<String> texts) {
        List<String> users = new ArrayList<>();
        for (String text : texts) {
            if (text.matches("alice|bob|carol|dana")) {
                users.add(text);
            }
        }
        return users;
    }

    private static List<String> titlesIn(List<String> texts) {
        List<String> titles = new ArrayList<>();
        for (int i = 1; i < texts.size(); i++) {
            if (usersIn(Arrays.asList(texts.get(i - 1))).size() == 1) {
                titles.add(texts.get(i));
            }
        }
        return titles;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int count(View view, Class<?> type) {
        int n = type.isInstance(view) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += count(((ViewGroup) view).getChildAt(i), type);
        }
        return n;
    }
}
