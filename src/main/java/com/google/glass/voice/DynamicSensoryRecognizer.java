package com.google.glass.voice;

import android.content.Context;

/**
 * A Sensory recognizer of a search grammar built from phrases, the i:th phrase tagged with the
 * i:th tag.
 */
public class DynamicSensoryRecognizer extends Sensory {

  final String[] phrases;
  final String[] tags;

  DynamicSensoryRecognizer(Context context, VoiceConfig config, String[] phrases, String[] tags) {
    super(config);
    this.phrases = phrases;
    this.tags = tags;
  }
}
