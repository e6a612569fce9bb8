// Stand-in for NPAW Youbora's YouboraResumeConfiguration: who and what the resume service is asked
// about, and where its answer goes.
package com.npaw.plugin.resume;

public class YouboraResumeConfiguration {

    public interface Callback {
        /** Called with the position, in seconds, to resume from. */
        void resume(int seconds);
    }

    private final String userId;
    private final String contentId;
    private final Callback callback;

    public YouboraResumeConfiguration(String userId, String contentId, Callback callback) {
        this.userId = userId;
        this.contentId = contentId;
        this.callback = callback;
    }

    public String getUserId() {
        return userId;
    }

    public String getContentId() {
        return contentId;
    }

    public Callback getCallback() {
        return callback;
    }
}
