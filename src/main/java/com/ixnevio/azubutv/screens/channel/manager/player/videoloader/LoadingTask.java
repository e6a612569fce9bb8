/*
 * Base class for the video loader's background tasks; it holds the target being loaded and saves
 * itself into a Bundle. putIntoBundle nests the task's own state under its class name inside a
 * wrapper, which is stored under this class's TAG. getFromBundle reads that wrapper and rebuilds
 * whichever known subclass it names.
 */
package com.ixnevio.azubutv.screens.channel.manager.player.videoloader;

import android.os.Bundle;

import com.ixnevio.azubutv.utils.ClassNameUtils;

abstract class LoadingTask {
    private static final String TAG = ClassNameUtils.getCurrentClassName();

    protected LoadingTarget loadingTarget;

    /**
     * Used by Dummy, which therefore has a null loading target.
     */
    private LoadingTask() {
    }

    protected LoadingTask(LoadingTarget loadingTarget) {
        this.loadingTarget = loadingTarget;
    }

    protected LoadingTask(Bundle savedInstanceState) {
        this.loadingTarget = (LoadingTarget) savedInstanceState.getSerializable(LoadingTarget.TAG);
    }

    /**
     * Real tasks report true for their whole lifetime; the manager swaps in Dummy when a load
     * ends.
     */
    public boolean isLoading() {
        return true;
    }

    public abstract void start();
    public abstract void stop();

    public void putIntoBundle(Bundle bundle) {
        Bundle taskBundle = new Bundle();
        onSaveInstanceState(taskBundle);

        Bundle classNameWrapper = new Bundle();
        classNameWrapper.putBundle(getClass().getName(), taskBundle);

        bundle.putBundle(TAG, classNameWrapper);
    }

    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(LoadingTarget.TAG, loadingTarget);
    }

    /**
     * Returns null when no wrapper is present or the wrapper names no known task class; restored
     * tasks are not started here.
     */
    public static LoadingTask getFromBundle(Bundle bundle, VideoLoadManager loadManager) {
        LoadingTask loadingTask = null;
        Bundle taskManagerBundle = bundle.getBundle(TAG);
        if (taskManagerBundle != null) {
            if (taskManagerBundle.containsKey(VideoUpdateTask.class.getName())) {
                loadingTask = new VideoUpdateTask(taskManagerBundle.getBundle(VideoUpdateTask.class.getName()), loadManager);
            } else if (taskManagerBundle.containsKey(ChannelVideoLoadingTask.class.getName())) {
                loadingTask = new ChannelVideoLoadingTask(taskManagerBundle.getBundle(ChannelVideoLoadingTask.class.getName()), loadManager);
            } else if (taskManagerBundle.containsKey(Dummy.class.getName())) {
                loadingTask = new Dummy();
            }
        }
        return loadingTask;
    }

    /**
     * Placeholder meaning nothing is loading: start and stop do nothing, and isLoading is false.
     */
    static class Dummy extends LoadingTask {
        @Override
        public void start() {
        }

        @Override
        public void stop() {
        }

        @Override
        public boolean isLoading() {
            return false;
        }
    }
}
