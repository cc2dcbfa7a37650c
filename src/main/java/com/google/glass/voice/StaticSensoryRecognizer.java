package com.google.glass.voice;

import android.content.Context;

/**
 * A Sensory recognizer of a static search grammar, given by its config's search file.
 */
public class StaticSensoryRecognizer extends Sensory {

  private StaticSensoryRecognizer(VoiceConfig config) {
    super(config);
  }

  static StaticSensoryRecognizer newStaticSensoryRecognizer(Context context, VoiceConfig config) {
    return new StaticSensoryRecognizer(config);
  }
}
