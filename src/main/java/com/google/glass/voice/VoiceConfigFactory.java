/*
 * Turns a VoiceConfigDescriptor into a concrete VoiceConfig. getVoiceConfig picks one of four
 * routes: a disambiguation command type goes to the disambiguation helper, a single system config
 * with no phrases maps directly, phrases alone build a custom config, and anything else with
 * system configs becomes a hybrid. The static helpers map each system config to a VoiceConfig
 * constant, except the main menu, which depends on a labs flag.
 */
package com.google.glass.voice;

import android.content.Context;

import com.google.common.collect.Lists;
import com.google.glass.util.Labs;
import com.google.googlex.glass.common.proto.Entity;

import java.util.List;

class VoiceConfigFactory {
  private final Context context;
  private final MirrorCommandDisambiguationHelper mirrorCommandHelper;

  VoiceConfigFactory(Context context,
                     MirrorCommandDisambiguationHelper mirrorCommandHelper) {
    this.context = context;
    this.mirrorCommandHelper = mirrorCommandHelper;
  }

  VoiceConfig getVoiceConfig(VoiceConfigDescriptor voiceConfigDescriptor) {
    SystemVoiceConfig[] systemVoiceConfigs = voiceConfigDescriptor.getSystemVoiceConfigs();
    String[] customPhrases = voiceConfigDescriptor.getCustomPhrases();
    String[] customTags = voiceConfigDescriptor.getCustomTags();
    Entity.Command.CommandType disambiguationCommandType =
        voiceConfigDescriptor.getDisambiguationCommandType();
    // This check must come first: the command-type constructor leaves both arrays empty rather
    // than null, so without it such a descriptor would fall into the custom branch with no
    // phrases.
    if (disambiguationCommandType != null) {
      return mirrorCommandHelper.getConfig(disambiguationCommandType);
    } else if (systemVoiceConfigs.length == 1 && customPhrases.length == 0) {
      return getSystemVoiceConfig(context, systemVoiceConfigs[0]);
    } else if (systemVoiceConfigs.length == 0) {
      return getCustomVoiceConfig(context, customPhrases, customTags);
    } else if (systemVoiceConfigs.length > 0) {
      return getHybridVoiceConfig(context, systemVoiceConfigs, customPhrases, customTags);
    }
    throw new AssertionError("Illegal voice config description: " + voiceConfigDescriptor);
  }

  static VoiceConfig getSystemVoiceConfig(Context context, SystemVoiceConfig voiceConfig) {
    switch (voiceConfig) {
      case OFF:
        return VoiceConfig.OFF;
      case GUARD:
        return VoiceConfig.GUARD;
      case NOTIFICATION_GUARD:
        return VoiceConfig.NOTIFICATION_GUARD;
      case MAIN_MENU:
        return getMainMenuConfig(context);
      case CONTACTS:
        return VoiceConfig.CONTACTS;
      case PLUS_SHARE_TARGETS:
        return VoiceConfig.PLUS_SHARE_TARGETS;
      case PHOTO_SHARE_TARGETS:
        return VoiceConfig.PHOTO_SHARE_TARGETS;
      case NOTIFICATION:
        return VoiceConfig.NOTIFICATION;
      case SHARE:
        return VoiceConfig.SHARE;
      case INCOMING_CALL:
        return VoiceConfig.INCOMING_CALL;
      case SEARCH:
        return VoiceConfig.SEARCH;
      case SOUND_SEARCH:
        return VoiceConfig.SOUND_SEARCH;
      case NAVIGATION:
        return VoiceConfig.NAVIGATION;
      case VOICE_RECORD:
        return VoiceConfig.VOICE_RECORD;
      default:
        throw new AssertionError("Unknown system voice config: " + voiceConfig);
    }
  }

  static VoiceConfig getCustomVoiceConfig(Context context,
      String[] phrases, String[] tags) {
    return VoiceConfig.newCustomVoiceConfig(context, "CUSTOM", phrases, tags);
  }

  static VoiceConfig getHybridVoiceConfig(Context context,
      SystemVoiceConfig[] systemVoiceConfigs,
      String[] phrases,
      String[] tags) {
    List<VoiceConfig> configs = Lists.newArrayList();
    for (SystemVoiceConfig voiceConfig : systemVoiceConfigs) {
      configs.add(getSystemVoiceConfig(context, voiceConfig));
    }
    // With no phrases, the hybrid holds only system configs; otherwise the custom config is
    // appended after them, in descriptor order.
    if (phrases.length > 0) {
      configs.add(getCustomVoiceConfig(context, phrases, tags));
    }
    return VoiceConfig.newHybridVoiceConfig(configs.toArray(new VoiceConfig[configs.size()]));
  }

  static VoiceConfig getMainMenuConfig(Context context) {
    // The flag is read on every call, so the main menu config can change between calls if the flag
    // changes.
    if (Labs.isEnabled(Labs.Feature.NATIVE_APP_VOICE)) {
      return NativeAppVoiceMenuHelper.getInstance().getMainMenuConfig(context);
    }
    return VoiceConfig.getMainMenuConfig();
  }
}
