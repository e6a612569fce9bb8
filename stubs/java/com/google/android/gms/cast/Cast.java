// Stand-in for the Google Cast SDK's Cast entry point: session options, the sender listener and the
// CastApi calls that launch, join and stop the receiver application and set its volume. The calls
// are answered by the stand-in receiver behind a connected CastApiClient.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

public final class Cast {

    public static final CastApi CastApi = new CastApiImpl();

    private Cast() {
    }

    /**
     * Receiver application calls. Every call needs a connected {@link CastApiClient}, otherwise it
     * throws IllegalStateException.
     */
    public interface CastApi {
        PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId,
                                                                     boolean relaunchIfRunning);

        PendingResult<ApplicationConnectionResult> joinApplication(GoogleApiClient client, String applicationId,
                                                                   String sessionId);

        PendingResult<Status> stopApplication(GoogleApiClient client, String sessionId);

        void setVolume(GoogleApiClient client, double volume) throws IOException;

        double getVolume(GoogleApiClient client);

        boolean isMute(GoogleApiClient client);

        String getApplicationStatus(GoogleApiClient client);

        void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callbacks)
                throws IOException;
    }

    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    public interface ApplicationConnectionResult extends Result {
        ApplicationMetadata getApplicationMetadata();

        String getApplicationStatus();

        String getSessionId();

        boolean getWasLaunched();
    }

    /**
     * Receiver-side changes reported to a connected sender. Callbacks arrive on the main thread.
     */
    public static abstract class Listener {
        public void onApplicationStatusChanged() {
        }

        public void onApplicationMetadataChanged(ApplicationMetadata applicationMetadata) {
        }

        public void onApplicationDisconnected(int statusCode) {
        }

        public void onVolumeChanged() {
        }
    }

    public static final class CastOptions {
        final CastDevice castDevice;
        final Listener castListener;
        final boolean verboseLogging;

        private CastOptions(Builder builder) {
            this.castDevice = builder.castDevice;
            this.castListener = builder.castListener;
            this.verboseLogging = builder.verboseLogging;
        }

        public static Builder builder(CastDevice castDevice, Listener castListener) {
            return new Builder(castDevice, castListener);
        }

        public static final class Builder {
            private final CastDevice castDevice;
            private final Listener castListener;
            private boolean verboseLogging;

            private Builder(CastDevice castDevice, Listener castListener) {
                if (castDevice == null) {
                    throw new NullPointerException("CastDevice parameter cannot be null");
                }
                if (castListener == null) {
                    throw new NullPointerException("CastListener parameter cannot be null");
                }
                this.castDevice = castDevice;
                this.castListener = castListener;
            }

            public Builder setVerboseLoggingEnabled(boolean enabled) {
                this.verboseLogging = enabled;
                return this;
            }

            public CastOptions build() {
                return new CastOptions(this);
            }
        }
    }

    static final class ApplicationConnectionResultImpl implements ApplicationConnectionResult {
        private final Status status;
        private final ApplicationMetadata metadata;
        private final String applicationStatus;
        private final String sessionId;
        private final boolean wasLaunched;

        ApplicationConnectionResultImpl(Status status, ApplicationMetadata metadata, String applicationStatus,
                                        String sessionId, boolean wasLaunched) {
            this.status = status;
            this.metadata = metadata;
            this.applicationStatus = applicationStatus;
            this.sessionId = sessionId;
            this.wasLaunched = wasLaunched;
        }

        static final CastPendingResult.FailureFactory<ApplicationConnectionResult> FAILURE =
                new CastPendingResult.FailureFactory<ApplicationConnectionResult>() {
                    @Override
                    public ApplicationConnectionResult create(Status status) {
                        return new ApplicationConnectionResultImpl(status, null, null, null, false);
                    }
                };

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public ApplicationMetadata getApplicationMetadata() {
            return metadata;
        }

        @Override
        public String getApplicationStatus() {
            return applicationStatus;
        }

        @Override
        public String getSessionId() {
            return sessionId;
        }

        @Override
        public boolean getWasLaunched() {
            return wasLaunched;
        }
    }

    static final CastPendingResult.FailureFactory<Status> STATUS_FAILURE =
            new CastPendingResult.FailureFactory<Status>() {
                @Override
                public Status create(Status status) {
                    return status;
                }
            };

    private static final class CastApiImpl implements CastApi {

        @Override
        public PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client,
                                                                            String applicationId,
                                                                            boolean relaunchIfRunning) {
            CastApiClient castClient = CastApiClient.require(client);
            CastPendingResult<ApplicationConnectionResult> result =
                    new CastPendingResult<>(ApplicationConnectionResultImpl.FAILURE);
            castClient.requireReceiver().launch(castClient, applicationId, relaunchIfRunning, result);
            return result;
        }

        @Override
        public PendingResult<ApplicationConnectionResult> joinApplication(GoogleApiClient client,
                                                                          String applicationId,
                                                                          String sessionId) {
            CastApiClient castClient = CastApiClient.require(client);
            CastPendingResult<ApplicationConnectionResult> result =
                    new CastPendingResult<>(ApplicationConnectionResultImpl.FAILURE);
            castClient.requireReceiver().join(castClient, applicationId, sessionId, result);
            return result;
        }

        @Override
        public PendingResult<Status> stopApplication(GoogleApiClient client, String sessionId) {
            CastApiClient castClient = CastApiClient.require(client);
            // The receiver is stopped during this call and the result is built from its status
            // code, while the Cast SDK sends the stop request and completes the result later.
            int statusCode = castClient.requireReceiver().stopApplication(castClient, sessionId);
            return CastPendingResult.immediate(new Status(statusCode), STATUS_FAILURE);
        }

        @Override
        public void setVolume(GoogleApiClient client, double volume) throws IOException {
            if (Double.isInfinite(volume) || Double.isNaN(volume)) {
                throw new IllegalArgumentException("Volume cannot be " + volume);
            }
            CastApiClient castClient = CastApiClient.require(client);
            if (!castClient.requireReceiver().setVolume(castClient, volume)) {
                throw new IOException("No receiver application session to set the volume on");
            }
        }

        @Override
        public double getVolume(GoogleApiClient client) {
            return CastApiClient.require(client).requireReceiver().getVolume();
        }

        @Override
        public boolean isMute(GoogleApiClient client) {
            return CastApiClient.require(client).requireReceiver().isMute();
        }

        @Override
        public String getApplicationStatus(GoogleApiClient client) {
            return CastApiClient.require(client).requireReceiver().getApplicationStatus();
        }

        /**
         * A media channel (a RemoteMediaPlayer on its namespace) gets the receiver's status updates
         * from now on; other namespaces have no receiver side here.
         */
        @Override
        public void setMessageReceivedCallbacks(GoogleApiClient client, String namespace,
                                                MessageReceivedCallback callbacks) throws IOException {
            CastApiClient castClient = CastApiClient.require(client);
            // Null callbacks, and any callbacks that are not the media player for this namespace,
            // are dropped without error, and a media channel attached earlier stays attached. The
            // Cast SDK instead passes the receiver's messages on any namespace to the callbacks
            // set for it.
            if (callbacks instanceof RemoteMediaPlayer
                    && ((RemoteMediaPlayer) callbacks).getNamespace().equals(namespace)) {
                castClient.requireReceiver().attachMediaChannel(castClient, (RemoteMediaPlayer) callbacks);
            }
        }
    }

    static Status success() {
        return new Status(CommonStatusCodes.SUCCESS);
    }
}
