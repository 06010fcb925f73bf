/*
 * Holds the JPush message permission name as a string constant.
 */
package com.taldetor.dj;

public final class Manifest {

  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.taldetor.dj.permission.JPUSH_MESSAGE";
  }
}
