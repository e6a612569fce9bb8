// Stand-in for the Brightcove Player SDK's @ListensFor: declares the event types a component
// listens for; RegisteringEventEmitter reports the ones it listens for undeclared.
package com.brightcove.player.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ListensFor {

    String[] events();
}
