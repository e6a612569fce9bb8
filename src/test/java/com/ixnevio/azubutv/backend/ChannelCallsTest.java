/*
 * Checks channel features against the backend by driving the app's own asynchronous requesters and
 * models, polling AppRunner.idleUntil until each reaches the expected state. The list tests build
 * a one-item page request and hand it to an executor for live channels sorted by most recent. A
 * one-element array written by the listener catches the response. The follow tests sign in through
 * AccessTokenTest.signIn and wait until the profile manager holds a user name before building a
 * ChannelFollowingModel. Sessions live in the Container singleton across tests, so each test that
 * signs in logs out again.
 */
package com.ixnevio.azubutv.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixnevio.azubutv.AppRunner;
import com.ixnevio.azubutv.comm.FollowingAPI;
import com.ixnevio.azubutv.comm.backend.cache.sequenced.requester.ElementRequest;
import com.ixnevio.azubutv.comm.backend.front.Backend;
import com.ixnevio.azubutv.comm.backend.front.services.channel.following.ChannelFollowingModel;
import com.ixnevio.azubutv.comm.backend.front.services.list.channel.chooser.ContentListChooser;
import com.ixnevio.azubutv.comm.backend.front.services.list.channel.chooser.event.FilteringChangedEvent;
import com.ixnevio.azubutv.comm.backend.list.ChannelFilterType;
import com.ixnevio.azubutv.comm.backend.list.SortType;
import com.ixnevio.azubutv.comm.backend.requester.PageRequest;
import com.ixnevio.azubutv.comm.backend.requester.PageResponse;
import com.ixnevio.azubutv.comm.backend.requester.exec.RequestExecutorFactories;
import com.ixnevio.azubutv.comm.backend.auth.signin.SignInManagerNormal;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.EventBusCreator;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Channel calls against the backend stand-in through the app's requesters and models: a filtered,
 * sorted page of the channel list, and follow then unfollow.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelCallsTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        AppRunner.backend();
    }

    @Test
    public void liveChannelsPagedAndSortedByMostRecent() throws Exception {
        // Page 1 of size 1 of the live channels (alice and bob), the most recent first: bob, alice.
        PageRequest request = PageRequest.fromElementRequest(new ElementRequest(1), 1);
        // A one-element array lets the listener lambda store the response, because a local
        // captured by a lambda must be effectively final.
        PageResponse<?>[] response = new PageResponse[1];
        request.setListener(r -> response[0] = (PageResponse<?>) r);
        RequestExecutorFactories.getChannelList(null, ChannelFilterType.LIVE, SortType.RECENT, null).createExecutor().exec(request);
        // Returns once the listener has stored a non-null response, which the asserts below then
        // read.
        AppRunner.idleUntil(() -> response[0], 10_000);

        // itemsTotal counts both live channels while the page holds only the item at index 1; with
        // bob first and alice second, paging and sorting together yield alice.
        assertEquals(2, (int) response[0].itemsTotal);
        assertEquals(1, response[0].dataPage.data.size());
        assertEquals("alice", ((ChannelDTO) response[0].dataPage.data.get(0)).getUser().getUsername());
    }

    @Test
    public void followThenUnfollow() throws Exception {
        assertEquals(SignInManagerNormal.Result.SUCCESS, AccessTokenTest.signIn("dana", "dana-pass"));
        // Waits until the profile manager has a user name for the new session, before the model is
        // built.
        AppRunner.idleUntil(() -> Container.getInstance().getBackend().getProfileManager().getUsername(), 10_000);
        ChannelFollowingModel model = new ChannelFollowingModel("bob", EventBusCreator.createDefault());
        // Waits for the model's first known state, NOT_FOLLOWING, so the toggle below starts from
        // it.
        AppRunner.idleUntil(() -> model.getState() == ChannelFollowingModel.State.NOT_FOLLOWING, 10_000);

        model.toggleFollow();
        // Waits for both the state and the end of progress, so the toggle's request has completed
        // before the follow is checked.
        AppRunner.idleUntil(() -> model.getState() == ChannelFollowingModel.State.FOLLOWING && !model.isProgress(), 10_000);
        // The check goes through a separate FollowingAPI instance, independent of the model's own
        // state.
        assertTrue(new FollowingAPI("dana").isFollow("bob"));

        model.toggleFollow();
        AppRunner.idleUntil(() -> model.getState() == ChannelFollowingModel.State.NOT_FOLLOWING && !model.isProgress(), 10_000);
        assertFalse(new FollowingAPI("dana").isFollow("bob"));
        // Logs out so that dana's session, kept in the Container singleton, does not carry into
        // later tests.
        Container.getInstance().logout();
    }

    @Test
    public void channelKeepsOwnerAndLanguageThroughItsJson() throws Exception {
        // The first live channel (bob's, the most recent), written out and read back.
        PageRequest request = PageRequest.fromElementRequest(new ElementRequest(0), 1);
        PageResponse<?>[] response = new PageResponse[1];
        request.setListener(r -> response[0] = (PageResponse<?>) r);
        RequestExecutorFactories.getChannelList(null, ChannelFilterType.LIVE, SortType.RECENT, null).createExecutor().exec(request);
        AppRunner.idleUntil(() -> response[0], 10_000);
        ChannelDTO channel = (ChannelDTO) response[0].dataPage.data.get(0);

        // Serialises the channel to a string and parses it back, so the copy shares no JSON object
        // with the original.
        ChannelDTO copy = new ChannelDTO(new JSONObject(channel.createJSONObject().toString()));
        assertEquals("bob", copy.getUser().getUsername());
        assertEquals(channel.getUser().getProfile().getFirstName(), copy.getUser().getProfile().getFirstName());
        assertEquals(channel.getLanguage().getCode(), copy.getLanguage().getCode());
    }

    @Test
    public void ownChannelIsNoLongerSelfAfterLogout() throws Exception {
        assertEquals(SignInManagerNormal.Result.SUCCESS, AccessTokenTest.signIn("alice", "alice-pass"));
        AppRunner.idleUntil(() -> "alice".equals(Container.getInstance().getBackend().getProfileManager().getUsername()), 10_000);
        ChannelFollowingModel model = new ChannelFollowingModel("alice", EventBusCreator.createDefault());
        // Right after sign-in, the model for alice's own channel counts it as self.
        assertTrue(model.isSelf());

        Container.getInstance().logout();
        AppRunner.idleUntil(() -> model.getState() == ChannelFollowingModel.State.ANONYMOUS, 10_000);
        // Repeats the awaited state as an assert, because the outcome of idleUntil is not checked
        // and a wait that ran out would otherwise pass.
        assertEquals(ChannelFollowingModel.State.ANONYMOUS, model.getState());
        // Once logged out, the same model no longer counts the channel as its own.
        assertFalse(model.isSelf());
    }

    @Test
    public void secondListenerOfAWaitingListChooser() throws Exception {
        // Starts from a fresh anonymous token, since the list load needs one and a load begun by
        // an earlier test may never finish.
        AccessTokenTest.anonymousToken();
        // A device up for a while: the never-loaded live list counts as stale, so the chooser waits.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        Backend backend = Container.getInstance().getBackend();
        ContentListChooser chooser = new ContentListChooser(this, backend, backend.getCache().getChannelLists(), null);
        // reset selects the live list, which is stale after the clock moved on, so the chooser
        // waits for channels instead of showing them.
        chooser.reset();
        assertEquals(ContentListChooser.ListState.WAITING_FOR_CHANNELS_LIVE, chooser.getActiveListState());

        // Two listeners register while the chooser is waiting; the test passes only if the chooser
        // still reaches CHANNELS_LIVE.
        chooser.register(new ChooserListener());
        chooser.register(new ChooserListener());
        AppRunner.idleUntil(() -> chooser.getActiveListState() == ContentListChooser.ListState.CHANNELS_LIVE, 10_000);
        assertEquals(ContentListChooser.ListState.CHANNELS_LIVE, chooser.getActiveListState());
    }

    /**
     * Ignores the event; it exists only to give the chooser listeners to register.
     */
    public static class ChooserListener {
        public void onEvent(FilteringChangedEvent event) {
        }
    }
}
