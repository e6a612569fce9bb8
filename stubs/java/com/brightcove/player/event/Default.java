// Stand-in for the Brightcove Player SDK's @Default: marks a listener's processEvent as the default
// handling of an event, which runs after the other listeners unless one calls preventDefault().
package com.brightcove.player.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Default {
}
