// Stand-in for the Brightcove Player SDK's @Emits: declares the event types a component emits;
// RegisteringEventEmitter reports the ones it emits undeclared.
package com.brightcove.player.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Emits {

    String[] events();
}
