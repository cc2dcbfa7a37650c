package com.google.glass.voice;

/**
 * The system voice configs that a {@link VoiceConfigDescriptor} may name.
 */
public enum SystemVoiceConfig {
  OFF(true),
  GUARD(true),
  NOTIFICATION_GUARD(true),
  MAIN_MENU(true),
  CONTACTS(true),
  PLUS_SHARE_TARGETS(true),
  PHOTO_SHARE_TARGETS(true),
  NOTIFICATION(true),
  SHARE(true),
  INCOMING_CALL(true),
  SEARCH(false),
  SOUND_SEARCH(false),
  NAVIGATION(false),
  VOICE_RECORD(false);

  /**
   * Whether the config is recognized by a hotword recognizer, so that it can be combined with
   * custom phrases and other hotword-based configs.
   */
  public final boolean isHotwordBased;

  private SystemVoiceConfig(boolean isHotwordBased) {
    this.isHotwordBased = isHotwordBased;
  }
}
