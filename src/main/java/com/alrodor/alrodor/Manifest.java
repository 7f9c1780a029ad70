package com.alrodor.alrodor;

/**
 * Custom permission name, prefixed with the application id com.alrodor.alrodor.
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.alrodor.alrodor.permission.JPUSH_MESSAGE";
  }
}
