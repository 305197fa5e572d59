/*
 * Holds a custom permission name as a constant for reference.
 */
package com.prinono.pyhstudent;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.prinono.pyhstudent.permission.JPUSH_MESSAGE";
    }
}
