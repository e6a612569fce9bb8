/*
 * Drives the cast views through a small state machine. Each public setter or lifecycle call is
 * forwarded to the current AbstractState, and transitions build a new state object. Building a
 * state first runs the outgoing state's cleanUp, then the subclass constructor sets up the views,
 * so the old state is torn down before the new one draws. ReadyState and AttachedState install
 * cast controls with the PlayerControlManager and remove them in cleanUp; AttachedState passes
 * playback queries to an AttachedStatePresenter.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.presenter;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.dto.VideoType;
import com.ixnevio.azubutv.screens.channel.ChannelScreenComponentsContainer;
import com.ixnevio.azubutv.screens.channel.event.playback.cast.StartPlaybackEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request.BarsRequestShowEvent;
import com.ixnevio.azubutv.screens.channel.manager.PlayerControlManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.VideoCastManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions.NoConnectionException;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions.TransientNetworkDisconnectionException;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.presenter.attached.AttachedStatePresenter;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.presenter.playback.CastPlaybackControlLogic;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.view.CastViews;
import com.ixnevio.azubutv.screens.channel.persistent_bar.draggable_view.DraggableView;
import com.ixnevio.azubutv.utils.Log;
import com.google.android.gms.cast.MediaInfo;

import de.greenrobot.event.EventBus;

public class CastViewsStateProcessor {

	private static final String TAG = CastViewsStateProcessor.class.getSimpleName();

	private final CastViews views;
	private final Context context;
	private final VideoCastManager castManager;
	private final EventBus eventBus;
	private final ChannelScreenComponentsContainer componentsContainer;
	private final PlayerControlManager playerControlManager;

	/**
	 * Never null: it starts as InitialState and is replaced only by the AbstractState transition
	 * methods.
	 */
	private AbstractState state;

	public CastViewsStateProcessor(
			CastViews views,
			VideoCastManager castManager,
			ChannelScreenComponentsContainer componentsContainer
	) {
		this.views = views;
		this.castManager = castManager;
		this.context = views.getContext();
		this.componentsContainer = componentsContainer;
		this.eventBus = componentsContainer.getEventBus();
		this.playerControlManager = componentsContainer.getPlayerControlManager();
		// InitialState is built while state is still null, so no cleanUp runs for it.
		this.state = new InitialState();
	}

	/**
	 * Clears any previous control first, then installs the normal cast control.
	 */
	private void setupControls() {
		removeControls();
		playerControlManager.setNewControl(views.getCastControls().getNormalControl());
	}

	private void removeControls() {
		playerControlManager.setNewControl(null);
	}

	/**
	 * Bars are requested only when the draggable view is not minimized; otherwise
	 * BarsRequestShowEvent(0) is posted.
	 */
	private void showBarsSticky() {
		if (componentsContainer.getChannelViewPresenter().getDraggableView()
			.getCurrentState() != DraggableView.State.MINIMIZED) {
			componentsContainer.getEventBus().post(new BarsRequestShowEvent(0));
		}
	}

	public void setBlank() {
		state.setBlank();
	}

	public void setLoading(VideoDTO video) {
		state.setLoading(video);
	}

	public void setAttached(MediaInfo mediaInfo) {
		state.setAttached(mediaInfo);
	}

	public void setReady(VideoDTO video) {
		state.setReady(video);
	}

	public void setWaiting(VideoDTO video) {
		state.setWaiting(video);
	}

	public void clear() {
		state.clear();
	}

	public void onResume() {
		state.onResume();
	}

	public void onPause() {
		state.onPause();
	}

	public void onStart() {
		state.onStart();
	}

	public void onStop() {
		state.onStop();
	}

	public void onDestroy() {
		state.onDestroy();
	}

	/**
	 * isUpdated, isPlaying and getLastPlaybackPosition throw IllegalStateException unless the
	 * current state is AttachedState, the only state that overrides them.
	 */
	public boolean isUpdated() {
		return state.isUpdated();
	}

	public boolean isPlaying() {
		return state.isPlaying();
	}

	public int getLastPlaybackPosition() {
		return state.getLastPlaybackPosition();
	}

	public int getSeekbarPosition() {
		return state.getSeekbarPosition();
	}

	public void setSeekbarPosition(int position) {
		state.setSeekbarPosition(position);
	}

	private abstract class AbstractState {
		AbstractState() {
			// A subclass constructor runs before its result is assigned to state, so state here is
			// still the outgoing one, and its cleanUp runs before the new state touches the views.
			if (state != null) {
				state.cleanUp();
			}
			Log.d(TAG, "Entering " + this.getClass().getSimpleName());
		}

		/**
		 * Each transition builds a fresh object even when the state type stays the same, so the
		 * current state is cleaned up and rebuilt.
		 */
		public void setBlank() {
			state = new BlankState();
		}

		public void setLoading(VideoDTO video) {
			state = new LoadingState(video);
		}

		public void setAttached(MediaInfo mediaInfo) {
			state = new AttachedState(mediaInfo);
		}

		public void setReady(VideoDTO video) {
			state = new ReadyState(video);
		}

		public void setWaiting(VideoDTO video) {
			state = new WaitingState(video);
		}

		/**
		 * Resets and clears the views, then building BlankState runs this state's cleanUp, which
		 * resets the views again.
		 */
		public void clear() {
			views.reset();
			views.clear();
			state = new BlankState();
		}

		/**
		 * The base cleanup only resets the views; states that install controls or a presenter
		 * extend it.
		 */
		protected void cleanUp() {
			views.reset();
		}

		public void onResume() {}

		public void onPause() {}

		public void onStart() {}

		public void onStop() {}

		public void onDestroy() {
			views.clear();
		}

		public boolean isUpdated() {
			throw new IllegalStateException("Can't be called in " + this.getClass().getSimpleName());
		}

		public boolean isPlaying() {
			throw new IllegalStateException("Can't be called in " + this.getClass().getSimpleName());
		}

		public int getLastPlaybackPosition() {
			throw new IllegalStateException("Can't be called in " + this.getClass().getSimpleName());
		}

		/**
		 * Seekbar access goes to the cast controls by default; InitialState reports 0 and ignores
		 * writes.
		 */
		public int getSeekbarPosition() {
			return views.getCastControls().getSeekbarPosition();
		}

		public void setSeekbarPosition(int seekbarPosition) {
			views.getCastControls().updateSeekbarPosition(seekbarPosition);
		}
	}

	private class BlankState extends AbstractState {
		BlankState() {
			views.hideAll();
		}
	}

	private class LoadingState extends AbstractState {
		/**
		 * Needs a non-null video. The sending label names the device, worded for a stream or a
		 * video depending on castManager.isLive().
		 */
		LoadingState(VideoDTO video) {
			views.hideAll();
			views.loadImage(video.getThumbnailPath());
			views.setLine2(R.string.loading);
			if (castManager.isLive()) {
				views.setSendingStreamTo(castManager.getDeviceName());
			} else {
				views.setSendingVideoTo(castManager.getDeviceName());
			}
			views.showProgress();
			// Seekbar is set to 0 of 0 so no earlier progress shows while loading.
			views.getCastControls().updateSeekbar(0, 0);
		}
	}

	private class WaitingState extends AbstractState {
		WaitingState(VideoDTO video) {
			views.hideAll();
			// Accepts a null video and loads an empty thumbnail path instead.
			views.loadImage(video != null ? video.getThumbnailPath() : "");
			views.showProgress();
			views.showLogo(true);
		}
	}

	private class ReadyState extends AbstractState {
		ReadyState(final VideoDTO video) {
			views.getCastControls().updateSeekbarMax(video.getDuration());
			// Play/pause posts StartPlaybackEvent with the current seekbar position; the other
			// control callbacks do nothing in this state.
			views.getCastControls().setCastController(new CastPlaybackControlLogic() {
				@Override
				public void onPlayPauseClicked(View v) throws TransientNetworkDisconnectionException, NoConnectionException {
					componentsContainer.getEventBus().post(new StartPlaybackEvent(views.getCastControls().getSeekbarPosition()));
				}

				@Override
				public void onFwdToLiveClicked() {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
				}
			});
			views.getCastControls().showPlayPause();
			views.getCastControls().setBtnImgPlay();
			// The live layout is used only for VideoType.STREAM, yet the live button stays hidden
			// in this state.
			views.getCastControls().adjustForLiveStream(video.getType() == VideoType.STREAM);
			views.getCastControls().hideLiveButton();
			views.loadImage(video.getThumbnailPath());
			// Controls are installed only after the control view is configured; cleanUp removes
			// them before the base reset.
			setupControls();
			showBarsSticky();
		}

		@Override
		protected void cleanUp() {
			removeControls();
			super.cleanUp();
		}
	}


	private class AttachedState extends AbstractState {
		private AttachedStatePresenter attachedStatePresenter;

		AttachedState(MediaInfo mediaInfo) {
			// The presenter gets the views, media info, cast manager and HLS offset manager;
			// controls are installed after it is built.
			attachedStatePresenter = new AttachedStatePresenter(views, mediaInfo, castManager,
					componentsContainer.getHlsOffsetCalculationManager());
			setupControls();
		}

		@Override
		protected void cleanUp() {
			// The presenter is recycled before controls are removed and the views reset.
			attachedStatePresenter.recycle();
			removeControls();
			super.cleanUp();
		}

		@Override
		public boolean isUpdated() {
			return attachedStatePresenter.isUpdated();
		}

		@Override
		public boolean isPlaying() {
			return attachedStatePresenter.isPlaying();
		}

		@Override
		public int getLastPlaybackPosition() {
			return attachedStatePresenter.getLastPlaybackPosition();
		}

		@Override
		public void onStart() {
			attachedStatePresenter.onStart();
		}

		@Override
		public void onStop() {
			attachedStatePresenter.onStop();
		}

		@Override
		public void onDestroy() {
			// The presenter is destroyed before the base onDestroy clears the views.
			attachedStatePresenter.onDestroy();
			super.onDestroy();
		}
	}

	/**
	 * State used before any setter is called: clear, onDestroy and seekbar access leave the views
	 * untouched, and seekbar reads return 0.
	 */
	private class InitialState extends AbstractState {
		@Override public int getSeekbarPosition() { return 0; }
		@Override public void clear() {}
		@Override public void onDestroy() {}
		@Override public void setSeekbarPosition(int seekbarPosition) {}
	}
}
