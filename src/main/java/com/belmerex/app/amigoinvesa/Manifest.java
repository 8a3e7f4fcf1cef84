package com.belmerex.app.amigoinvesa;

public final class Manifest {
  /**
   * Permission name constants declared under this application's package, for use in code.
   */
  public static final class permission {
    /**
     * Permission required to receive GCM messages
     */
    public static final String C2D_MESSAGE="com.belmerex.app.amigoinvesa.permission.C2D_MESSAGE";
  }
}
