/*
 * Holds the permission name constant MIPUSH_RECEIVE as a compile-time string.
 */
package wen.ddsjw.mhd;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String MIPUSH_RECEIVE="wen.ddsjw.mhd.permission.MIPUSH_RECEIVE";
    }
}
