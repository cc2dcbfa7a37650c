package com.google.glass.util;

import java.util.EnumSet;
import java.util.Set;

/**
 * Experimental features, each off until it is turned on. Kept in memory only.
 */
public class Labs {

  /** The experimental features. */
  public static enum Feature {
    THIRD_PARTY_VOICE, NATIVE_APP_VOICE
  }

  private static final Set<Feature> enabledFeatures = EnumSet.noneOf(Feature.class);

  private Labs() {}

  /** Returns whether the feature is on. */
  public static synchronized boolean isEnabled(Feature feature) {
    return enabledFeatures.contains(feature);
  }

  /** Turns the feature on or off; it takes effect at the next {@link #isEnabled} call. */
  public static synchronized void setEnabled(Feature feature, boolean enabled) {
    if (enabled) {
      enabledFeatures.add(feature);
    } else {
      enabledFeatures.remove(feature);
    }
  }
}
