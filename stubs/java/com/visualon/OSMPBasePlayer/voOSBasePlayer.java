// Stand-in for the VisualOn OnStream SDK's voOSBasePlayer: the native streaming player. It loads no
// library and plays nothing. It keeps what it is given (context, parameters, HTTP headers, view,
// sizes, volume, subtitle language, the opened URL, run state and position) and answers from that
// state. Like the real player it reports to its event listener on its own: after Open() it sends
// "open finished" and after SetPos() "seek complete", on the main thread. It parses no stream, so it
// reports no program, duration (0), DVR window or rendering figures.
package com.visualon.OSMPBasePlayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.visualon.OSMPDataSource.voOSDataSource;
import com.visualon.OSMPEngine.voOnStreamSDK;
import com.visualon.OSMPSubTitle.voSubTitleFormatSetting;
import com.visualon.OSMPUtils.voOSHTTPHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class voOSBasePlayer {

    /** Receives the player's callbacks: an event id, two parameters and an optional object. */
    public interface onEventListener {
        int onEvent(int id, int param1, int param2, Object obj);
    }

    private static final int OK = 0;
    private static final int ERROR_STATE = 0x80000001;
    private static final int ERROR_NOT_OPENED = -1;
    private static final int EVENT_SEEK_COMPLETE = 13;
    private static final int EVENT_OPEN_FINISHED = 0x02000010;
    private static final int PARAM_SUBTITLE_SETTINGS = 0x2901;
    private static final int PARAM_HTTP_HEADER = 0x0300001A;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Object> params = new HashMap<>();
    private final List<voOSHTTPHeader> headers = new ArrayList<>();
    private final voSubTitleFormatSetting subtitleSettings = new voSubTitleFormatSetting();
    private voOSDataSource mSource = new voOSDataSource(null);
    private voOnStreamSDK mEngine = new voOnStreamSDK(null);
    private volatile onEventListener eventListener;
    private String libraryPath;
    private boolean initialized;
    private String url;
    private boolean running;
    private int position;
    private View view;
    private int displayWidth;
    private int displayHeight;
    private int aspectWidth;
    private int aspectHeight;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private int subtitleLanguage;

    /** Answers a request of the player (e.g. a timed tag met in the stream); 0 when handled. */
    public int onRequest(int id, int param1, int param2, Object obj) {
        return OK;
    }

    public synchronized int Init(Context context, String libraryPath, Object initParam, int param1, int param2,
            int param3) {
        this.libraryPath = libraryPath;
        mSource = new voOSDataSource(context);
        mEngine = new voOnStreamSDK(context);
        initialized = true;
        return OK;
    }

    public synchronized int Uninit() {
        Close();
        params.clear();
        headers.clear();
        view = null;
        initialized = false;
        return OK;
    }

    public synchronized int Open(String url, int flags, int sourceType, int param1, int param2) {
        if (!initialized || url == null) {
            return ERROR_STATE;
        }
        this.url = url;
        running = false;
        position = 0;
        send(EVENT_OPEN_FINISHED);
        return OK;
    }

    public synchronized int Close() {
        url = null;
        running = false;
        position = 0;
        return OK;
    }

    public synchronized int Run() {
        if (url == null) {
            return ERROR_STATE;
        }
        running = true;
        return OK;
    }

    public synchronized int Pause() {
        running = false;
        return OK;
    }

    public synchronized int Stop() {
        running = false;
        position = 0;
        return OK;
    }

    /** The position in ms, or -1 when nothing is open. */
    public synchronized int GetPos() {
        return url == null ? ERROR_NOT_OPENED : position;
    }

    /** Moves to the position (ms); returns it, or -1 when nothing is open. */
    public synchronized int SetPos(int position) {
        if (url == null) {
            return ERROR_NOT_OPENED;
        }
        this.position = Math.max(0, position);
        send(EVENT_SEEK_COMPLETE);
        return this.position;
    }

    /** The duration in ms; 0 (unknown), as no stream is parsed. */
    public synchronized int GetDuration() {
        return 0;
    }

    public synchronized Object GetParam(int id) {
        return id == PARAM_SUBTITLE_SETTINGS ? subtitleSettings : params.get(id);
    }

    /** Sets a parameter; each HTTP header given is added to the ones before. */
    public synchronized int SetParam(int id, Object value) {
        if (id == PARAM_HTTP_HEADER && value instanceof voOSHTTPHeader) {
            headers.add((voOSHTTPHeader) value);
        } else {
            params.put(id, value);
        }
        return OK;
    }

    /** The program's description, or null: no stream is parsed here. */
    public synchronized Object GetProgramInfo(int index) {
        return null;
    }

    public synchronized int SelectSubtitleLanguage(int language) {
        subtitleLanguage = language;
        return OK;
    }

    public synchronized int SetView(View view) {
        this.view = view;
        return OK;
    }

    public synchronized int SetDisplaySize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
        return OK;
    }

    public synchronized int updateVideoAspectRatio(int width, int height) {
        aspectWidth = width;
        aspectHeight = height;
        return OK;
    }

    public synchronized int SetVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        return OK;
    }

    public void setEventListener(onEventListener listener) {
        eventListener = listener;
    }

    /** Sends the event to the listener set at this time, unless it is replaced before delivery. */
    private void send(final int id) {
        final onEventListener listener = eventListener;
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (eventListener == listener) {
                        listener.onEvent(id, 0, 0, null);
                    }
                }
            });
        }
    }

    @Override
    public synchronized String toString() {
        return "voOSBasePlayer{url=" + url + ", running=" + running + ", position=" + position + ", library="
                + libraryPath + ", headers=" + headers + ", display=" + displayWidth + "x" + displayHeight
                + ", aspect=" + aspectWidth + "x" + aspectHeight + ", volume=" + leftVolume + "/" + rightVolume
                + ", subtitleLanguage=" + subtitleLanguage + ", view=" + (view != null) + "}";
    }
}
