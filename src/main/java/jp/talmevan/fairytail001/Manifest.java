/*
 * Holds the app-specific C2D_MESSAGE permission name as a constant.
 */
package jp.talmevan.fairytail001;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.talmevan.fairytail001.permission.C2D_MESSAGE";
    }
}
