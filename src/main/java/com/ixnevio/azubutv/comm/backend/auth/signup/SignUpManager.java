/*
 * Ties the three signup flows together on one EventBus that it creates and hands to each
 * sub-manager. A sub-manager posts SignUpMethodActivatedEvent when its flow starts. This class is
 * registered on the same bus and records that method as the active one. State changes are
 * announced as SignUpStateChangedEvent, and subscribers read them back through the getters.
 * reset() clears all three flows and returns the active method to INITIAL.
 */
package com.ixnevio.azubutv.comm.backend.auth.signup;

import android.support.annotation.NonNull;

import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.EventBusCreator;
import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

public class SignUpManager implements EventEmitter {
    public static final String TAG = SignUpManager.class.getSimpleName();
    private boolean log = true;

    private final EventBus eventBus = EventBusCreator.createDefault();
    private final Container container;
    private final SignUpManagerNormal signUpManagerNormal;
    private final SignUpManagerFacebook signUpManagerFacebook;
    private final SignUpManagerFacebookForm signUpManagerFacebookForm;

    private SignUpMethod activeMethod;

    public SignUpManager(Container container) {
        this.container = container;
        this.signUpManagerNormal = new SignUpManagerNormal(eventBus, container);
        this.signUpManagerFacebook = new SignUpManagerFacebook(eventBus, container);
        this.signUpManagerFacebookForm = new SignUpManagerFacebookForm(eventBus, container);
        // Runs while activeMethod is still null and every sub-manager is already INITIAL, so
        // construction posts no SignUpStateChangedEvent.
        reset();

        eventBus.register(this);
    }

    public void reset() {
        SignUpMethod methodOld = activeMethod;

        signUpManagerNormal.reset();
        signUpManagerFacebook.reset();
        signUpManagerFacebookForm.reset();

        activeMethod = SignUpMethod.INITIAL;
        // Notifies only on a real change after construction: FACEBOOK_FORM to INITIAL posts once,
        // and INITIAL to INITIAL posts nothing.
        if (activeMethod != methodOld && methodOld != null) {
            notifyListeners();
        }
    }

    public void onEvent(SignUpMethodActivatedEvent event) {
        // Posts no state event of its own; each sub-manager that sends this event posts
        // SignUpStateChangedEvent right after it.
        if (activeMethod != event.method) {
            activeMethod = event.method;
        }
    }

    @NonNull
    public SignUpMethod getActiveMethod() {
        return activeMethod;
    }

    public SignUpManagerNormal getSignUpManagerNormal() {
        return signUpManagerNormal;
    }

    public SignUpManagerFacebook getSignUpManagerFacebook() {
        return signUpManagerFacebook;
    }

    public SignUpManagerFacebookForm getSignUpManagerFacebookForm() {
        return signUpManagerFacebookForm;
    }

    private void notifyListeners() {
        if (log)
            Log.d(TAG, "notifyListeners() state = " + activeMethod);

        eventBus.post(new SignUpStateChangedEvent());
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }
}
