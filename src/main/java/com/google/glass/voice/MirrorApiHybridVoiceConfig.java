package com.google.glass.voice;

import android.content.Context;

import com.google.googlex.glass.common.proto.Entity.Command.CommandType;

import java.util.Locale;

/**
 * The additional commands of the main menu: one phrase for each Mirror API command type, e.g.
 * "take a note", tagged with the type's name.
 */
class MirrorApiHybridVoiceConfig extends VoiceConfig {

  MirrorApiHybridVoiceConfig() {
    super("ADDITIONAL_COMMANDS", "nn_en_us_mfcc_16k_15_big_250_v4.7.raw", null,
        "lts_en_us_9.3.raw");
  }

  @Override
  public HotwordRecognizer getHotwordRecognizer(Context context) {
    CommandType[] types = CommandType.values();
    String[] phrases = new String[types.length];
    String[] tags = new String[types.length];
    for (int i = 0; i < types.length; i++) {
      tags[i] = types[i].name();
      phrases[i] = tags[i].toLowerCase(Locale.US).replace('_', ' ');
    }
    return new DynamicSensoryRecognizer(context, this, phrases, tags);
  }
}
