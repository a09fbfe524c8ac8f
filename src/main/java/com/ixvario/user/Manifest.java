/*
 * Holds the JPush message permission name as a string constant.
 */
package com.ixvario.user;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.ixvario.user.permission.JPUSH_MESSAGE";
    }    
}
