// Stand-in for the Brightcove Player SDK's Catalog (Media API): looks a video up by reference id on
// the local backend instead of Brightcove's servers.
//
//   GET {base}/videos/reference/{referenceId}
//
// {base} is the system property "brightcove.catalog.url" when set, else "http://" + the app's
// string resource "server_api" (its API host). A 200 answer is a JSON object: each member but
// "sources" becomes a Video property (objects become maps, arrays lists); "duration" (ms) marks a
// VOD, a live stream has none. "sources" is an array of {"src": url, "type": mime, "container":
// name}, grouped by delivery type (MP4: "video/mp4", "MP4" or .mp4; HLS: "application/x-mpegURL"
// or .m3u8). Any other answer, an unreadable body or no reference id ends in
// VideoListener.onError. Callbacks run on the main thread.
package com.brightcove.player.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class Catalog {

    private static final String TAG = Catalog.class.getSimpleName();
    public static final String BASE_URL_PROPERTY = "brightcove.catalog.url";

    private final String token;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Catalog(String token) {
        this.token = token;
    }

    public void findVideoByReferenceID(final String referenceId, final VideoListener listener) {
        final String base = baseUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Video video = null;
                String error = null;
                try {
                    if (referenceId == null || base == null) {
                        throw new IOException(referenceId == null ? "No reference id" : "No catalog address");
                    }
                    video = parseVideo(new JSONObject(get(base + "/videos/reference/" + URLEncoder.encode(referenceId, "UTF-8"))));
                } catch (IOException | JSONException e) {
                    Log.w(TAG, "Look-up of " + referenceId + " failed: " + e);
                    error = String.valueOf(e.getMessage());
                }
                final Video result = video;
                final String message = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onVideo(result);
                        } else {
                            listener.onError(message);
                        }
                    }
                });
            }
        }, "Catalog").start();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            }
        } finally {
            connection.disconnect();
        }
    }

    private static Video parseVideo(JSONObject json) throws JSONException {
        @SuppressWarnings("unchecked")
        Map<String, Object> properties = (Map<String, Object>) toJava(json);
        properties.remove("sources");
        Video video = new Video(properties);
        JSONArray sources = json.optJSONArray("sources");
        for (int i = 0; sources != null && i < sources.length(); i++) {
            JSONObject source = sources.getJSONObject(i);
            String src = source.optString("src", null);
            if (src != null) {
                String hint = source.optString("type") + " " + source.optString("container");
                video.addSource(new Source(src, DeliveryType.of(src, hint)));
            }
        }
        return video;
    }

    private static Object toJava(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) value).get(key)));
            }
            return map;
        } else if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(toJava(((JSONArray) value).get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    private static String baseUrl() {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.isEmpty()) {
            try {
                Context context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                int id = context.getResources().getIdentifier("server_api", "string", context.getPackageName());
                base = id == 0 ? null : context.getString(id);
            } catch (Exception e) {
                base = null;
            }
        }
        if (base == null || base.isEmpty()) {
            return null;
        }
        base = base.matches("^https?://.*") ? base : "http://" + base;
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }
}
