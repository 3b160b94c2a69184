package com.xx.piggyep;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * One nested class per custom permission group; only the message permission is declared.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.xx.piggyep.permission.JPUSH_MESSAGE";
  }
}
