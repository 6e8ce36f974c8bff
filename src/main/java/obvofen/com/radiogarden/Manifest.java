/*
 * Exposes one permission name string as a compile-time constant, reachable as
 * Manifest.permission.C2D_MESSAGE.
 */
package obvofen.com.radiogarden;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "obvofen.com.radiogarden.permission.C2D_MESSAGE";
    }
}
