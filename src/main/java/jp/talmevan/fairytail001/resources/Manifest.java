/*
 * Holds one permission name as a compile-time string constant.
 */
package jp.talmevan.fairytail001.resources;

public final class Manifest {
  public static final class permission {
    /**
     * The value begins with the package name jp.talmevan.fairytail001.
     */
    public static final java.lang.String C2D_MESSAGE=
      "jp.talmevan.fairytail001.permission.C2D_MESSAGE";
  }  
}
