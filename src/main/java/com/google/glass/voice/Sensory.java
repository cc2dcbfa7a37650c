package com.google.glass.voice;

import android.content.Context;

import com.google.glass.util.Assert;
import com.google.googlex.glass.common.proto.Entity;

import java.util.Collection;

/**
 * A hotword recognizer of the Sensory engine, built from the model files of its config.
 */
public abstract class Sensory extends HotwordRecognizer {

  /** The config whose model files the engine loads. */
  final VoiceConfig config;

  Sensory(VoiceConfig config) {
    Assert.assertTrue(config.isValidConfig());
    this.config = config;
  }

  /**
   * Returns a recognizer whose phrases are the display names of the entities, each tagged with the
   * entity's id, in the order of the collection.
   */
  static DynamicSensoryRecognizer newEntityRecognizer(
      Context context, VoiceConfig config, Collection<Entity> entities) {
    String[] phrases = new String[entities.size()];
    String[] tags = new String[entities.size()];
    int i = 0;
    for (Entity entity : entities) {
      phrases[i] = entity.getDisplayName();
      tags[i] = entity.getId();
      i++;
    }
    return new DynamicSensoryRecognizer(context, config, phrases, tags);
  }
}
