/*
 * A ValueAnimator subclass that, on API levels below 19, uses reflection to set the platform's
 * private mPlayingBackwards field to false after every end or cancel. ofFloat builds this
 * subclass, so the animators here get that behaviour.
 */
package com.ixnevio.azubutv.utils.animation.simple;

import android.animation.ValueAnimator;
import android.os.Build;

import com.ixnevio.azubutv.utils.Log;

import java.lang.reflect.Field;

public class ValueAnimatorMy extends ValueAnimator {

    /**
     * Static and shared by all instances: the field is looked up once, and each flag stops further
     * attempts after the first lookup or write failure, so each failure is logged once.
     */
    private static Field mPlayingBackwardsFiled;
    private static boolean mPlayingBackwardsFiledUnreachable;
    private static boolean mPlayingBackwardsFiledModificationError;

    public static ValueAnimator ofFloat(float... values) {
        ValueAnimator anim = new ValueAnimatorMy();

        anim.setFloatValues(values);
        
        return anim;
    }

    @Override
    public void end() {
        // The reset runs after the superclass call, so it overwrites whatever end or cancel left
        // in the field.
        super.end();
        resetPlayingBackwards();
    }

    @Override
    public void cancel() {
        super.cancel();
        resetPlayingBackwards();
    }

    private void resetPlayingBackwards() {
        if (Build.VERSION.SDK_INT < 19) {
            if (mPlayingBackwardsFiled == null && !mPlayingBackwardsFiledUnreachable) {
                try {
                    mPlayingBackwardsFiled = ValueAnimator.class.getDeclaredField("mPlayingBackwards");
                    mPlayingBackwardsFiled.setAccessible(true);
                } catch (NoSuchFieldException e) {
                    mPlayingBackwardsFiledUnreachable = true;
                    Log.wtf("Can't find field ValueAnimator.mPlayingBackwards through reflection", e);
                }
            }
            if (mPlayingBackwardsFiled != null && !mPlayingBackwardsFiledModificationError) {
                try {
                    mPlayingBackwardsFiled.set(this, false);
                } catch (IllegalAccessException e) {
                    mPlayingBackwardsFiledModificationError = true;
                    Log.wtf("Can't modify field ValueAnimator.mPlayingBackwards through reflection", e);
                }
            }
        }
    }
}
