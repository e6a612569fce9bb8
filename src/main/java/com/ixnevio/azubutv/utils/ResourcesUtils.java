/*
 * Reads float values and arrays of resource ids from Android resources, using the shared
 * container's context when no context is given.
 */
package com.ixnevio.azubutv.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.ixnevio.azubutv.global.Container;

public class ResourcesUtils {

    public static float getFloat(int resourceId) {
        return getFloat(Container.getInstance().getContext(), resourceId);
    }

    public static float getFloat(Context context, int resourceId) {
        float val;

        try {
            val = getFloatUnsafe(context, resourceId);
        } catch (Exception e) {
            // With debug logging on, any read failure is rethrown. Otherwise it is reported under
            // a cooldown key and 1 is returned, so callers always get a usable number.
            if (Log.logD) {
                // Test that mandatory resource is placed
                throw new RuntimeException(e);
            } else {
                Log.wtfWithCooldown(
                        "MissingFloatResource",
                        604800000L,
                        new Exception("Missing float resource", e));
                val = 1f;
            }
        }
        return val;
    }

    private static float getFloatUnsafe(Context context, int resourceId) {
        TypedValue value = new TypedValue();
        // resolveRefs set to true follows references to the final value, whose data getFloat then
        // reads as a float.
        context.getResources().getValue(resourceId, value, true);
        return value.getFloat();
    }

    public static int getArrayElementResId(Context context, int arrayResourceId, int indexInArray) {
        TypedArray resourceArray = context.getResources().obtainTypedArray(arrayResourceId);
        // Returns -1 when the element is not a resource reference. The TypedArray is recycled
        // before returning because these arrays are pooled.
        int elementResourceId = resourceArray.getResourceId(indexInArray, -1);
        resourceArray.recycle();
        return elementResourceId;
    }

    public static int[] getArrayElementsResIds(Context context, int arrayResourceId) {
        TypedArray resourceArray = context.getResources().obtainTypedArray(arrayResourceId);
        final int arrayLength = resourceArray.length();
        int[] elementsIds = new int[arrayLength];
        for (int i = 0; i < arrayLength; i++) {
            // In this method an element that is not a reference becomes 0 rather than -1.
            elementsIds[i] = resourceArray.getResourceId(i, 0);
        }
        resourceArray.recycle();
        return elementsIds;
    }
}
