package com.ixnevio.azubutv.utils;

public class ClassNameUtils {

    private ClassNameUtils() {
    }

    /**
     * @return return current class name
     */
    public static String getCurrentClassName() {
        try {
            throw new Exception();
        } catch (Exception e) {
            // Index 0 of the stack trace is this method and index 1 is its caller, so this returns
            // the caller's class. A nested caller keeps its "Outer$Inner" form.
            String name = e.getStackTrace()[1].getClassName();
            int start = name.lastIndexOf(".") + 1;
            return name.substring(start);
        }
    }

    /**
     * Get object class name. Handle nested class. Can handle null values
     *
     * @param object Object name which class name to return
     * @return object class name or "null"
     */
    public static String getClassName(Object object) {
        String name;
        if (null == object) {
            name = "null";
        } else {
            Class objectClass = object.getClass();
            // For nested or anonymous classes this reports the enclosing class's simple name, one
            // level up only.
            Class enclosingClass = objectClass.getEnclosingClass();
            if (null != enclosingClass) {
                name = enclosingClass.getSimpleName();
            } else {
                name = objectClass.getSimpleName();
            }
        }
        return name;
    }


}
