/*
 * Base for the manager's cancellable background loads, each carrying the LoadingTarget it was
 * started for. A task saves itself into a nested bundle keyed by its own class name, and
 * getFromBundle reads that key to choose which subclass constructor rebuilds it. A new subclass
 * must therefore also be listed there to survive a restore. Dummy marks the idle state.
 */
package com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy;

import android.os.Bundle;

abstract class LoadingTask {

    private static final String TAG = LoadingTask.class.getSimpleName();
    protected LoadingTarget loadingTarget;

    private LoadingTask() {
        ;
    }

    protected LoadingTask(LoadingTarget loadingTarget) {
        this.loadingTarget = loadingTarget;
    }

    protected LoadingTask(Bundle savedInstanceState) {
        loadingTarget = (LoadingTarget) savedInstanceState.getSerializable(LoadingTarget.TAG);
    }

    public abstract void start();

    public abstract void stop();

    /**
     * A real task counts as loading for as long as it exists. Once a result arrives, the manager
     * swaps in a Dummy, which returns false.
     */
    public boolean isLoading() {
        return true;
    }

    public void putIntoBundle(Bundle bundle) {
        Bundle taskStateBundle = new Bundle();
        onSaveInstanceState(taskStateBundle);
        Bundle taskBundle = new Bundle();
        taskBundle.putBundle(getClass().getName(), taskStateBundle); //Put name of loading task class for recognizing loading task when restoring it
        bundle.putBundle(TAG, taskBundle);
    }

    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(LoadingTarget.TAG, loadingTarget);
    }

    /**
     * Returns null when the bundle holds no task entry, or when the entry names a class that is
     * not listed here. A Dummy is rebuilt without reading any of its saved state.
     */
    public static LoadingTask getFromBundle(Bundle bundle, VideoLoadManager loadManager) {
        LoadingTask task = null;
        Bundle taskBundle = bundle.getBundle(TAG);
        if(taskBundle != null) {
            if(taskBundle.containsKey(VideoUpdateTask.class.getName())) {
                task = new VideoUpdateTask(taskBundle.getBundle(VideoUpdateTask.class.getName()), loadManager);
            } else if(taskBundle.containsKey(ChannelVideoLoadingTask.class.getName())) {
                task = new ChannelVideoLoadingTask(taskBundle.getBundle(ChannelVideoLoadingTask.class.getName()), loadManager);
            } else if(taskBundle.containsKey(Dummy.class.getName())) {
                task = new Dummy();
            }
        }
        return task;
    }

    static class Dummy extends LoadingTask {

        Dummy() {
            super();
        }

        @Override
        public void start() {
            ;
        }

        @Override
        public void stop() {
            ;
        }

        @Override
        public boolean isLoading() {
            return false;
        }
    }
}
