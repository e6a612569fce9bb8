package com.ixnevio.azubutv.watch;

import static com.ixnevio.azubutv.watch.WatchTest.await;
import static com.ixnevio.azubutv.watch.WatchTest.channel;
import static com.ixnevio.azubutv.watch.WatchTest.get;
import static com.ixnevio.azubutv.watch.WatchTest.start;
import static com.ixnevio.azubutv.watch.WatchTest.tap;
import static com.ixnevio.azubutv.watch.WatchTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.brightcove.player.view.BaseVideoView;
import com.ixnevio.azubutv.AppRunner;
import com.ixnevio.azubutv.MainActivity;
import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.events.lifecycle.OnDestroyEvent;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.PrefManager;
import com.ixnevio.azubutv.screens.channel.audio_only.AudioService;
import com.ixnevio.azubutv.screens.channel.audio_only.events.AudioOnlyStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.lifecycle.OnChannelScreenStartEvent;
import com.ixnevio.azubutv.screens.channel.event.lifecycle.OnChannelScreenStopEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.VideoUrlChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.playbackmode.PlaybackModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.playbackmode.PlaybackModeDoSwitchEvent;
import com.ixnevio.azubutv.screens.channel.event.rendition.RenditionSelectedEvent;
import com.ixnevio.azubutv.screens.channel.home_screen_player.events.HomeScreenPlayerModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.init.ChannelScreenViewArgumentsManager;
import com.ixnevio.azubutv.screens.channel.manager.init.ChannelScreenViewInitializer;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackMode;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackModeSwitcher;
import com.ixnevio.azubutv.screens.channel.manager.playback.hls.HlsOffsetCalculator;
import com.ixnevio.azubutv.screens.channel.manager.playback.rendition.Rendition;
import com.ixnevio.azubutv.screens.channel.manager.playback.rendition.legacy.VideoSelector;
import com.ixnevio.azubutv.screens.channel.manager.player.infoloader.VideoModelRequester;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy.VideoLoadManager;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy.listeners.Listener;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The rules the watch jobs rest on: which link VideoSelector plays, how PlaybackModeSwitcher picks
 * the mode, PlaybackStateManager's transitions on the running screen, and the live offset that
 * HlsOffsetCalculator reads from a playlist.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class WatchRulesTest {

    /**
     * Runs once before any test, so the backend serves the video JSON and media links.
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        AppRunner.backend();
    }

    @Test
    public void videoSelectorChoosesTheLinkForTheTypeRenditionAndBandwidth() throws Exception {
        // Video 101 is live and starts on the master playlist; a chosen rendition switches to that
        // rendition's variant playlist.
        VideoSelector live = new VideoSelector(video(101));
        assertEquals(media("video-101-master.m3u8"), live.getVideoUrl());
        live.setRendition("360p");
        assertEquals(media("video-101-360p.m3u8"), live.getVideoUrl());
        live.setRendition("1080p");
        // With the master playlist disabled, the requested 1080p yields the 720p link.
        live.disableHlsMasterPlaylist();
        assertEquals(media("video-101-720p.m3u8"), live.getVideoUrl());

        // Video 201 is an on-demand mp4 and defaults to 720p.
        VideoSelector vod = new VideoSelector(video(201));
        assertEquals(media("video-201-720p.mp4"), vod.getVideoUrl());
        // A link speed of 1_000_000, with zero screen sizes, drops the choice to 360p. An explicit
        // 720p rendition then overrides that bandwidth choice.
        vod.setupLinkSpeedAndScreenSize(1_000_000, 0, 0);
        assertEquals(media("video-201-360p.mp4"), vod.getVideoUrl());
        vod.setRendition("720p");
        assertEquals(media("video-201-720p.mp4"), vod.getVideoUrl());
    }

    @Test
    public void modeSwitcherPostsOnlyChangesInItsOrderOfPrecedence() throws Exception {
        PrefManager prefs = Container.getInstance().getPrefManager();
        EventBus bus = new EventBus();
        ChannelScreenMetadataManager metadata = new ChannelScreenMetadataManager(bus);
        metadata.setChannelName("alice");
        metadata.setVideo(video(101));
        prefs.setChannelName("alice");
        // The switcher and the recorder share a private bus, so only this test's events reach
        // them.
        PlaybackModeSwitcher switcher = new PlaybackModeSwitcher(bus, metadata);
        Recorder recorder = new Recorder();
        bus.register(switcher);
        bus.register(recorder);
        try {
            prefs.setAudiOnly(true);
            // Posted twice with no change in between; the expected list holds only one switch to
            // AUDIO_ONLY.
            bus.post(new AudioOnlyStateChangedEvent());
            bus.post(new AudioOnlyStateChangedEvent());
            // With audio-only still on, turning on the home-screen player switches to
            // HOME_SCREEN_PLAYER, so that mode wins while both are set.
            prefs.setHomeScreenApplied(true);
            bus.post(new HomeScreenPlayerModeChangedEvent());
            // The screen moves to another channel while prefs still name alice. Turning the
            // home-screen player off must then lead back to LOCAL and not to AUDIO_ONLY, with the
            // audio-only preference found off.
            metadata.setChannelName("bob");
            metadata.setVideo(video(102));
            prefs.setHomeScreenApplied(false);
            bus.post(new HomeScreenPlayerModeChangedEvent());
            assertEquals(List.of("LOCAL>AUDIO_ONLY audio", "AUDIO_ONLY>HOME_SCREEN_PLAYER", "HOME_SCREEN_PLAYER>LOCAL"), recorder.switches);
            assertEquals(false, prefs.isAudiOnlyApplied());
        } finally {
            // Ends the switcher's screen life as a destroyed screen would, and resets the shared
            // preferences so later tests start with both modes off.
            bus.post(new OnDestroyEvent());
            prefs.setAudiOnly(false);
            prefs.setHomeScreenApplied(false);
        }
    }

    @Test
    public void playbackStateFollowsTheRenditionAndModeChoices() throws Exception {
        PrefManager prefs = Container.getInstance().getPrefManager();
        MainActivity main = start();
        Recorder recorder = new Recorder();
        // Listens on the channel screen's own bus, where the screen's rendition and mode events
        // are posted.
        EventBus bus = main.getChannelScreen().getEventBus();
        bus.register(recorder);
        tap(text(main.findViewById(R.id.content_frame), "Alice mines the asteroid belt"));
        channel(main);
        BaseVideoView video = (BaseVideoView) main.findViewById(R.id.videoView);
        BaseVideoView audio = (BaseVideoView) main.findViewById(R.id.audio_player);
        try {
            await(video::isPlaying);
            // Picking 720p must restart playback on the 720p variant link.
            bus.post(new RenditionSelectedEvent(new Rendition("720p")));
            await(() -> video.isPlaying() && recorder.lastUrl().endsWith("video-101-720p.m3u8"));

            // The Audio rendition asks for a foreground service. Robolectric only records that
            // request, so the test builds and starts AudioService itself.
            bus.post(new RenditionSelectedEvent(new Rendition("Audio")));
            Intent foreground = shadowOf(main).getNextStartedService();
            assertEquals("audio_only_start_foreground", foreground.getAction());
            Robolectric.buildService(AudioService.class, foreground).create().startCommand(0, 1);
            await(() -> audio.isPlaying() && recorder.lastUrl().endsWith("video-101-audio.m3u8"));

            // Leaving audio for 360p must stop the audio player and go back to video, and the
            // expected link is the 720p one.
            bus.post(new RenditionSelectedEvent(new Rendition("360p")));
            await(() -> !audio.isPlaying() && recorder.lastUrl().endsWith("video-101-720p.m3u8"));
            // After two more seconds the video is still playing, so nothing stopped it late.
            AppRunner.idle(2000);
            assertTrue(video.isPlaying());

            // Counts the links seen so far, so that only the ones posted for Bob's video are
            // compared.
            int played = recorder.urls.size();
            tap(text(main.findViewById(R.id.content_frame), "Bob's weekend rally"));
            await(() -> ((BaseVideoView) main.findViewById(R.id.videoView)).isPlaying());
            assertEquals(List.of(media("video-102-720p.m3u8")), recorder.urls.subList(played, recorder.urls.size()));
            // The expected order of modes: INITIAL, then LOCAL, AUDIO_ONLY and back to LOCAL.
            // Moving to Bob's video posts INITIAL twice before LOCAL.
            assertEquals(List.of("INITIAL", "LOCAL", "AUDIO_ONLY", "LOCAL", "INITIAL", "INITIAL", "LOCAL"), recorder.modes);
        } finally {
            // Restores the automatic rendition and turns audio-only off, since both are kept in
            // the shared preferences.
            prefs.putPreferredRendition(new Rendition(Rendition.CODE_AUTO), PlaybackMode.LOCAL);
            prefs.setAudiOnly(false);
        }
    }

    @Test
    public void hlsOffsetIsTheMediaSequenceTimesTheTargetDuration() throws Exception {
        // Port 0 lets the system pick any free port; the second 0 is the default backlog.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The master playlist points to its variant by a relative path, so the calculator must
        // resolve it against the master's link.
        serve(server, "/live/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nhi/index.m3u8\n");
        // Worked number: media sequence 360 times a target duration of 6 gives 2160 seconds, which
        // is expected as 2160000.
        serve(server, "/live/hi/index.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:6\n#EXT-X-MEDIA-SEQUENCE:360\n#EXTINF:6.0,\ns360.ts\n");
        // A body that is not a playlist must end in onError.
        serve(server, "/live/broken.m3u8", "<html></html>");
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/live/";
            assertEquals("2160000", offset(base + "master.m3u8"));
            assertEquals("2160000", offset(base + "hi/index.m3u8"));
            assertEquals("error", offset(base + "broken.m3u8"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void hlsOffsetFollowsAnAbsoluteVariantWithAQuery() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The address is already bound at create, so the port can be read before start and put
        // into the absolute link.
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/live/";
        // The variant link is absolute and carries a query, and the expected offset is the same
        // 2160000.
        serve(server, "/live/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\n" + base + "hi/index.m3u8?token=1\n");
        serve(server, "/live/hi/index.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:6\n#EXT-X-MEDIA-SEQUENCE:360\n#EXTINF:6.0,\ns360.ts\n");
        server.start();
        try {
            assertEquals("2160000", offset(base + "master.m3u8"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void videoLoadStoppedWithTheScreenGoesOnWhenTheScreenStartsAgain() throws Exception {
        EventBus bus = new EventBus();
        List<String> results = new ArrayList<>();
        VideoLoadManager manager = new VideoLoadManager(bus, new Listener() {
            @Override
            public void onVideoLoaded(VideoDTO loadedVideo, boolean latest) {
                results.add("video " + loadedVideo.getId());
            }

            @Override
            public void onChannelOffline() {
                results.add("offline");
            }

            @Override
            public void onError(VideoDTO video, boolean latest) {
                results.add("error");
            }
        }, null);
        bus.register(manager);
        // The screen starts, the load begins, then the screen stops and starts again before the
        // load has reported.
        bus.post(new OnChannelScreenStartEvent());
        manager.loadVideo("alice");
        bus.post(new OnChannelScreenStopEvent());
        bus.post(new OnChannelScreenStartEvent());
        await(() -> !results.isEmpty());
        // The load must finish exactly once after the restart, with video 101, and leave the
        // manager no longer loading.
        assertEquals(List.of("video 101"), results);
        assertEquals(false, manager.isLoading());
    }

    @Test
    public void channelStateSavedWithTheActivityIsReadBack() throws Exception {
        MainActivity main = start();
        tap(text(main.findViewById(R.id.content_frame), "Alice mines the asteroid belt"));
        channel(main);
        await(((BaseVideoView) main.findViewById(R.id.videoView))::isPlaying);
        Bundle saved = new Bundle();
        // Saves the state of the running channel screen, as the system would before recreating the
        // activity.
        main.onSaveInstanceState(saved);

        // Rebuilds the initializer from empty arguments and the saved bundle, so the channel name
        // can only come from the saved state.
        ChannelScreenViewInitializer restored = new ChannelScreenViewInitializer(new ChannelScreenViewArgumentsManager(new Bundle(), saved));
        ChannelScreenMetadataManager metadata = new ChannelScreenMetadataManager(new EventBus());
        restored.initChannelScreen(metadata);
        assertEquals("alice", metadata.getChannelName());
    }

    @Test
    public void aFailedVideoRefetchKeepsTheVideo() throws Exception {
        JSONObject json = new JSONObject(get("/mobile/public/video/201")).getJSONObject("data");
        // Video 201's JSON under an id that the backend cannot return, so every refetch of it
        // fails.
        VideoDTO gone = new VideoDTO(json.put("id", 299)); // a video the server no longer has
        EventBus bus = new EventBus();
        ChannelScreenMetadataManager metadata = new ChannelScreenMetadataManager(bus);
        bus.register(new VideoModelRequester(metadata));
        metadata.setVideo(gone);

        // Moves the main looper three minutes ahead so any timed refetch fires. The extra idle
        // then lets its response arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        AppRunner.idle(2000);
        // The failed refetch must leave the very same object in place, not a replacement or null.
        assertSame(gone, metadata.getVideo());
    }

    private static String offset(String url) throws Exception {
        // A one-element array lets the anonymous listener store its result. await polls until that
        // entry is set, either to the offset as text or to error.
        String[] result = new String[1];
        new HlsOffsetCalculator(url, new HlsOffsetCalculator.Listener() {
            @Override
            public void onSuccess(int offset) {
                result[0] = String.valueOf(offset);
            }

            @Override
            public void onError() {
                result[0] = "error";
            }
        }).start();
        return await(() -> result[0]);
    }

    /**
     * Every request to the path gets status 200 and the fixed body, with its exact byte length as
     * the content length.
     */
    private static void serve(HttpServer server, String path, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    private static String media(String name) throws Exception {
        return "http://127.0.0.1:" + AppRunner.backend().getPort() + "/media/" + name;
    }

    /**
     * The backend wraps the video JSON in a data object.
     */
    private static VideoDTO video(int id) throws Exception {
        return new VideoDTO(new JSONObject(get("/mobile/public/video/" + id)).getJSONObject("data"));
    }

    /** Records the mode changes, switch requests and stream links posted on a bus. */
    public static class Recorder {
        final List<String> modes = new ArrayList<>();
        final List<String> switches = new ArrayList<>();
        /**
         * Starts with one empty link, so lastUrl never finds the list empty; await conditions that
         * check its ending stay false until a real link arrives.
         */
        final List<String> urls = new ArrayList<>(List.of(""));

        String lastUrl() {
            return urls.get(urls.size() - 1);
        }

        public void onEvent(VideoUrlChangedEvent event) {
            // Events without a link are ignored, so lastUrl always holds the last real link once
            // one has come.
            if (event.url != null) {
                urls.add(event.url);
            }
        }

        public void onEvent(PlaybackModeChangedEvent event) {
            modes.add(event.mode.name());
        }

        public void onEvent(PlaybackModeDoSwitchEvent event) {
            // Written as from>to, with " audio" added when the switch request carries audioOnly.
            switches.add(event.from + ">" + event.to + (event.audioOnly ? " audio" : ""));
        }
    }
}
