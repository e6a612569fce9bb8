/*
 * Turns Android call-state callbacks into conversation start and end events on the bus, and
 * exposes the current conversation and ringing flags. The constructor registers the listener and
 * reads the present call state; OnDestroyEvent unregisters the listener.
 */
package com.ixnevio.azubutv.screens.channel.manager;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.ixnevio.azubutv.base.events.lifecycle.OnDestroyEvent;
import com.ixnevio.azubutv.screens.channel.event.phone.PhoneConversationEndEvent;
import com.ixnevio.azubutv.screens.channel.event.phone.PhoneConversationStartEvent;

import de.greenrobot.event.EventBus;

/**
 * Listens to phone state and notifies event bus about changes.
 */
public class PhoneStateManager {
  private final Context context;
  private final TelephonyManager telephonyManager;
  private final EventBus eventBus;
  private final PhoneStateListener listener = new PhoneStateListener() {
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
      super.onCallStateChanged(state, incomingNumber);

      // Events fire only on transitions: off-hook outside a conversation posts a start, and idle
      // after a conversation posts an end and clears ringing. Ringing only sets its flag, and
      // ringing is cleared only on the idle branch that ends a conversation.
      switch (state) {
        case TelephonyManager.CALL_STATE_IDLE:
          if (conversation) {
            conversation = false;
            ringing = false;
            eventBus.post(new PhoneConversationEndEvent());
          }
          break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
          if (!conversation) {
            conversation = true;
            eventBus.post(new PhoneConversationStartEvent());
          }
          break;
        case TelephonyManager.CALL_STATE_RINGING:
          if (!ringing) {
            ringing = true;
          }
          break;
      }
    }
  };

  private boolean ringing;
  private boolean conversation;

  public PhoneStateManager(Context context, EventBus eventBus) {
    this.context = context;
    this.eventBus = eventBus;

    telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);

    // Seeds the flag from the current state, so a call already in progress when this object is
    // built counts as a conversation without a start event being posted.
    conversation = calcConversation();
  }

  /**
   * Determine, if phone is in conversation.
   */
  public boolean isCall() {
    return conversation;
  }

  /**
   * Determine, if phone is ringing.
   */
  public boolean isRinging() {
    return ringing;
  }

  /**
   * Phone is in call, if phone state is {@link TelephonyManager#CALL_STATE_OFFHOOK}.
   */
  private boolean calcConversation() {
    return telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
  }

  /**
   * LISTEN_NONE stops the callbacks; after this both flags keep their last values.
   */
  public void onEvent(OnDestroyEvent event) {
    telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
  }
}
