// Stand-in for the Brightcove Player SDK's RegisteringEventEmitter: an EventEmitter a component
// uses under its own name. It passes everything on to the emitter it wraps and checks the event
// types against the component's @Emits and @ListensFor (on its class and superclasses): a type
// the component emits or listens for without declaring it is logged once. A hierarchy without
// such an annotation is not checked.
package com.brightcove.player.event;

import android.util.Log;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RegisteringEventEmitter implements EventEmitter {

    private static final String TAG = RegisteringEventEmitter.class.getSimpleName();

    private final EventEmitter emitter;
    private final Class<?> owner;
    private final Set<String> emits;
    private final Set<String> listensFor;
    private final Set<String> reported = new HashSet<>();

    private RegisteringEventEmitter(EventEmitter emitter, Class<?> owner) {
        this.emitter = emitter;
        this.owner = owner;
        Set<String> declaredEmits = null;
        Set<String> declaredListensFor = null;
        for (Class<?> type = owner; type != null; type = type.getSuperclass()) {
            Emits emitsAnnotation = type.getAnnotation(Emits.class);
            if (emitsAnnotation != null) {
                declaredEmits = add(declaredEmits, emitsAnnotation.events());
            }
            ListensFor listensForAnnotation = type.getAnnotation(ListensFor.class);
            if (listensForAnnotation != null) {
                declaredListensFor = add(declaredListensFor, listensForAnnotation.events());
            }
        }
        this.emits = declaredEmits;
        this.listensFor = declaredListensFor;
    }

    /** Wraps the emitter for the owner class; an emitter already wrapped is wrapped afresh. */
    public static RegisteringEventEmitter build(EventEmitter emitter, Class<?> owner) {
        EventEmitter root = emitter instanceof RegisteringEventEmitter
                ? ((RegisteringEventEmitter) emitter).emitter : emitter;
        return new RegisteringEventEmitter(root, owner);
    }

    private static Set<String> add(Set<String> set, String[] events) {
        Set<String> result = set == null ? new HashSet<String>() : set;
        for (String event : events) {
            result.add(event);
        }
        return result;
    }

    private void check(Set<String> declared, String type, String what) {
        if (declared != null && !declared.contains(type)) {
            synchronized (reported) {
                if (reported.add(what + type)) {
                    Log.w(TAG, owner.getSimpleName() + " " + what + " \"" + type + "\" without declaring it");
                }
            }
        }
    }

    @Override
    public int on(String type, EventListener listener) {
        check(listensFor, type, "listens for");
        return emitter.on(type, listener);
    }

    @Override
    public int once(String type, EventListener listener) {
        check(listensFor, type, "listens for");
        return emitter.once(type, listener);
    }

    @Override
    public void off(String type, int token) {
        emitter.off(type, token);
    }

    @Override
    public void off() {
        emitter.off();
    }

    @Override
    public void emit(String type) {
        check(emits, type, "emits");
        emitter.emit(type);
    }

    @Override
    public void emit(String type, Map<String, Object> properties) {
        check(emits, type, "emits");
        emitter.emit(type, properties);
    }

    @Override
    public void request(String type, Map<String, Object> properties, EventListener responseListener) {
        check(emits, type, "emits");
        emitter.request(type, properties, responseListener);
    }

    @Override
    public void respond(Event event) {
        emitter.respond(event);
    }
}
