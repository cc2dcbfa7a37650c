package com.google.glass.util;

/**
 * Checks that the code relies on.
 */
public class Assert {

  private Assert() {}

  /** Throws an {@link AssertionError} when the condition is false. */
  public static void assertTrue(boolean condition) {
    if (!condition) {
      throw new AssertionError();
    }
  }
}
