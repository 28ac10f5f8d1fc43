/*
 * Holds two permission name strings; the second is a fixed prefix followed by
 * BuildConfig.APPLICATION_ID.
 */
package com.norlenia.hiyougo;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.norlenia.hiyougo.permission.C2D_MESSAGE";
    public static final String hiyougo = "getui.permission.GetuiService."+BuildConfig.APPLICATION_ID;
  }
}
