/*
 * Works out how far a live HLS stream has run, in milliseconds, from its playlists. start fetches
 * the playlist on a background executor; a master playlist is followed to the first variant it
 * lists, then the media sequence number times the target duration gives the offset. The result or
 * the failure is posted to the listener on the main thread. Any exception from fetching or parsing
 * becomes onError. Only the first 100 lines of each playlist are examined. isCanceled is checked
 * before fetching, before posting and again on the main thread, so cancel suppresses the callback
 * at any stage.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.hls;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.ixnevio.azubutv.comm.HTTPMethodInvoker;
import com.ixnevio.azubutv.global.Container;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HlsOffsetCalculator extends HTTPMethodInvoker {

    private static final String EXTM3U = "#EXTM3U";
    private static final String EXT_X_STREAM_INF = "#EXT-X-STREAM-INF";
    private static final String EXT_X_TARGETDURATION = "#EXT-X-TARGETDURATION";
    private static final String EXT_X_MEDIA_SEQUENCE = "#EXT-X-MEDIA-SEQUENCE";
    private static final String EXTINF = "#EXTINF";

    /**
     * Group 1 captures everything after the colon and optional spaces; it is handed to
     * Integer.parseInt, so a non-numeric value throws and ends in onError.
     */
    public static final Pattern PATTERN_MEDIA_SEQUENCE_NUMBER = Pattern.compile("^" + EXT_X_MEDIA_SEQUENCE + ":\\s*(.+)", Pattern.CASE_INSENSITIVE);
    public static final Pattern PATTERN_TARGETDURATION = Pattern.compile("^" + EXT_X_TARGETDURATION + ":\\s*(.+)", Pattern.CASE_INSENSITIVE);

    public interface Listener {
        public void onSuccess(int offset);
        public void onError();
    }

    private final String url;
    private final Listener listener;

    /**
     * Bound to the main looper, so listener callbacks always run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public HlsOffsetCalculator(String url, Listener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected boolean isLog() {
        return false;
    }

    @Override
    public void cancel() {
        super.cancel();

        handler.removeCallbacks(null);
    }

    public void start() {
        Container.getInstance().getExecutors().getBackground().submit(new Runnable() {
            @Override
            public void run() {
                if (!isCanceled())
                    try {
                        final int offset = getOffsetSyncUnsafe();

                        if (!isCanceled())
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again here because cancel may be called after the
                                    // post was queued but before it runs.
                                    if (!isCanceled())
                                    listener.onSuccess(offset);
                                }
                            });

                    } catch (Exception e) {
                        if (!isCanceled())
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isCanceled())
                                    listener.onError();
                                }
                            });
                    }
            }
        });
    }

    private int getOffsetSyncUnsafe() throws Exception {
        String[] mediaPlaylist = getMediaPlaylist();

        // Note: doesn't take into account #EXT-X-DISCONTINUITY
        final int mediaSequenceNumber = extractMediaSequenceNumber(mediaPlaylist);
        final int targetDuration = extractTargetDuration(mediaPlaylist);

        // Multiplied in long to avoid int overflow: sequence 1200 with target 10 gives 12000000
        // ms, while 300000 with 10 gives 3000000000 and is clamped to Integer.MAX_VALUE.
        final int offset = (int) Math.min(1000L * mediaSequenceNumber * targetDuration, Integer.MAX_VALUE);
        return offset;
    }

    private String[] getMediaPlaylist() throws Exception {
        // Splitting on runs of CR and LF drops blank lines between tags.
        String[] playlist = doGet(url).getContent().split("[\r\n]+");

        playlist = truncate(playlist);

        validateHls(playlist);

        // A playlist with a target duration is used directly even if it also lists variants.
        if (isMediaPlaylist(playlist))
            return playlist; // master == media

        if (!isMasterPlaylist(playlist)) {
            throw new Exception("Unknown HLS playlist type. Neither Master nor Media");
        }

        String mediaPlaylistUrl = extractMediaPlaylistUrl(playlist);
        String[] mediaPlaylist = doGet(mediaPlaylistUrl).getContent().split("[\r\n]+");

        mediaPlaylist = truncate(mediaPlaylist);

        validateHls(mediaPlaylist);

        return mediaPlaylist;
    }

    private String extractMediaPlaylistUrl(String[] playlist) throws Exception {
        Uri uriMaser = Uri.parse(url);
        List<String> pathSegments = new LinkedList<String>(uriMaser.getPathSegments());
        pathSegments.remove(pathSegments.size() - 1);

        Uri.Builder mediaPlaylistUriBuilder = new Uri.Builder().scheme(uriMaser.getScheme()).encodedAuthority(uriMaser.getEncodedAuthority());
        for (String pathSegment : pathSegments) {
            mediaPlaylistUriBuilder.appendPath(pathSegment);
        }
        String mediaPlaylistPathPart = extractMediaPlaylistPathPart(playlist);
        Uri variantUri = Uri.parse(mediaPlaylistPathPart);
        // An absolute variant URL is returned unchanged, ignoring the master's host.
        if (variantUri.isAbsolute()) {
            return mediaPlaylistPathPart;
        }
        for (String pathSegment : variantUri.getPathSegments()) {
            mediaPlaylistUriBuilder.appendPath(pathSegment);
        }
        mediaPlaylistUriBuilder.encodedQuery(variantUri.getEncodedQuery());

        return mediaPlaylistUriBuilder.toString();
    }

    @NonNull
    private static String[] truncate(String[] mediaPlaylist) {
        if (mediaPlaylist.length > 100) {
            mediaPlaylist = Arrays.copyOf(mediaPlaylist, 100);
        }
        return mediaPlaylist;
    }

    private void validateHls(String[] playlist) throws Exception {
        if (!isHlsPlaylist(playlist)) {
            throw new Exception("Not an HLS playlist");
        }
    }

    private static boolean isHlsPlaylist(String[] lines) {
        // Empty content splits to one empty string, which fails this check instead of indexing out
        // of range.
        return lines[0].startsWith(EXTM3U);
    }

    private static boolean isMasterPlaylist(String[] lines) {
        return anyLineStartsWith(lines, EXT_X_STREAM_INF);
    }

    private static boolean isMediaPlaylist(String[] lines) {
        return anyLineStartsWith(lines, EXT_X_TARGETDURATION);
    }

    private static String extractMediaPlaylistPathPart(String[] lines) throws Exception {
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (line.startsWith(EXT_X_STREAM_INF)) {
                // If the tag is the last kept line, this index throws, which start reports through
                // onError.
                String pathSegment = lines[i + 1];
                if (pathSegment.isEmpty()) {
                    throw new Exception("Can't extract HLS Media Playlist path from HLS Master Playlist");
                }
                return pathSegment;
            }
        }

        throw new Exception("Can't extract HLS Media Playlist path from HLS Master Playlist");
    }

    /**
     * Only the header is searched: the loop stops at the first segment entry, and a tag that
     * doesn't fit the pattern leaves the value at 0.
     */
    private static int extractMediaSequenceNumber(String[] lines) {
        int number = 0;

        for (String line : lines) {
            if (line.startsWith(EXT_X_MEDIA_SEQUENCE)) {
                Matcher matcher = PATTERN_MEDIA_SEQUENCE_NUMBER.matcher(line);
                if (matcher.matches()) {
                    String valueString = matcher.group(1);
                    number = Integer.parseInt(valueString);
                }
                break;
            }

            if (line.startsWith(EXTINF)) {
                // The media sequence tag is only looked for before the first segment
                break;
            }
        }

        // Default to zero if #EXT-X-MEDIA-SEQUENCE is absent.

        return number;
    }

    private static int extractTargetDuration(String[] lines) throws Exception {
        int duration = 0;

        for (String line : lines) {
            if (line.startsWith(EXT_X_TARGETDURATION)) {
                Matcher matcher = PATTERN_TARGETDURATION.matcher(line);
                if (matcher.matches()) {
                    String valueString = matcher.group(1);
                    duration = Integer.parseInt(valueString);
                }

                // A tag that doesn't fit the pattern returns 0, giving an offset of 0; only a
                // missing tag throws.
                return duration;
            }
        }

        throw new Exception("HLS Media Playlist doesn't contain " + EXT_X_TARGETDURATION);
    }

    private static boolean anyLineStartsWith(String[] lines, String text) {
        boolean result = false;

        for (String line : lines) {
            if (line.startsWith(text)) {
                result = true;
                break;
            }
        }

        return result;
    }

}
