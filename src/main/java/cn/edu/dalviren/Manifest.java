package cn.edu.dalviren;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  /**
   * Permission name strings, usable in code as constants.
   */
  public static final class permission {
    /** Permission required to access GetuiSDK  */
    public static final String GetuiService="getui.permission.GetuiService";
  }
}
