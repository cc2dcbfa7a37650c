package com.google.glass.voice;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.googlex.glass.common.proto.Entity.Command.CommandType;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A description of a voice menu. A descriptor can be specified as a custom phrase list (with
 * optional tags), as one or more system voice configs, eg. {@link SystemVoiceConfig#CONTACTS},
 * as a combination of hotword-based system voice configs and custom phrases, or as a
 * disambiguation command type.
 */
public class VoiceConfigDescriptor implements Parcelable {

  /** System voice config for turning voice recognition off. */
  public static final VoiceConfigDescriptor OFF = new VoiceConfigDescriptor(SystemVoiceConfig.OFF);

  /** System voice config for the voice recognition guard. */
  public static final VoiceConfigDescriptor GUARD =
      new VoiceConfigDescriptor(SystemVoiceConfig.GUARD);

  /** System voice config for the notification voice recognition guard. */
  public static final VoiceConfigDescriptor NOTIFICATION_GUARD =
      new VoiceConfigDescriptor(SystemVoiceConfig.NOTIFICATION_GUARD);

  /** System voice config for the main menu. */
  public static final VoiceConfigDescriptor MAIN_MENU =
      new VoiceConfigDescriptor(SystemVoiceConfig.MAIN_MENU);

  /** System voice config for a voice recognition menu of contacts. */
  public static final VoiceConfigDescriptor CONTACTS =
      new VoiceConfigDescriptor(SystemVoiceConfig.CONTACTS);

  /** System voice config for a voice recognition menu of plus share targets. */
  public static final VoiceConfigDescriptor PLUS_SHARE_TARGETS =
      new VoiceConfigDescriptor(SystemVoiceConfig.PLUS_SHARE_TARGETS);

  /** System voice config for a voice recognition menu of photo share targets. */
  public static final VoiceConfigDescriptor PHOTO_SHARE_TARGETS =
      new VoiceConfigDescriptor(SystemVoiceConfig.PHOTO_SHARE_TARGETS);

  /** System voice config for notifications. */
  public static final VoiceConfigDescriptor NOTIFICATION =
      new VoiceConfigDescriptor(SystemVoiceConfig.NOTIFICATION);

  /** System voice config for sharing content. */
  public static final VoiceConfigDescriptor SHARE =
      new VoiceConfigDescriptor(SystemVoiceConfig.SHARE);

  /** System voice config for an incoming call menu. */
  public static final VoiceConfigDescriptor INCOMING_CALL =
      new VoiceConfigDescriptor(SystemVoiceConfig.INCOMING_CALL);

  /** System voice config for search. */
  public static final VoiceConfigDescriptor SEARCH =
      new VoiceConfigDescriptor(SystemVoiceConfig.SEARCH);

  /** System voice config for sound search. */
  public static final VoiceConfigDescriptor SOUND_SEARCH =
      new VoiceConfigDescriptor(SystemVoiceConfig.SOUND_SEARCH);

  /** System voice config for navigation. */
  public static final VoiceConfigDescriptor NAVIGATION =
      new VoiceConfigDescriptor(SystemVoiceConfig.NAVIGATION);

  /** System voice config for voice recording. */
  public static final VoiceConfigDescriptor VOICE_RECORD =
      new VoiceConfigDescriptor(SystemVoiceConfig.VOICE_RECORD);

  /**
   * Returns true for an empty array, so a descriptor with only custom phrases passes the hotword
   * check. Elements must be non-null.
   */
  private static boolean areAllHotwordBased(SystemVoiceConfig... systemVoiceConfigs) {
    for (SystemVoiceConfig config : systemVoiceConfigs) {
      if (!config.isHotwordBased) {
        return false;
      }
    }
    return true;
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them: phrases, tags, command type, then
   * the config list. Changing one side without the other corrupts every field after the change.
   */
  public static final Creator<VoiceConfigDescriptor> CREATOR =
      new Creator<VoiceConfigDescriptor>() {
    @Override
    public VoiceConfigDescriptor createFromParcel(Parcel source) {
      String[] customPhrases = source.createStringArray();
      String[] customTags = source.createStringArray();
      CommandType disambiguationCommandType = (CommandType) source.readSerializable();
      ArrayList<SystemVoiceConfig> systemVoiceConfigList = new ArrayList<SystemVoiceConfig>();
      // The class loader lets the parcel resolve SystemVoiceConfig values when reading the list.
      source.readList(systemVoiceConfigList, VoiceConfigDescriptor.class.getClassLoader());
      SystemVoiceConfig[] systemVoiceConfigs =
          systemVoiceConfigList.toArray(new SystemVoiceConfig[0]);
      // Uses the private constructor, so parcelled descriptors are not validated again. This lets
      // disambiguation descriptors, which have no configs or phrases, come back out of a parcel.
      return new VoiceConfigDescriptor(
          systemVoiceConfigs, customPhrases, customTags, disambiguationCommandType);
    }

    @Override
    public VoiceConfigDescriptor[] newArray(int size) {
      return new VoiceConfigDescriptor[size];
    }
  };
  private final String[] customPhrases;
  private final String[] customTags;
  private final CommandType disambiguationCommandType;

  private final SystemVoiceConfig[] systemVoiceConfigs;

  /**
   * Turns null arrays into empty ones so later code can check length without null checks. It does
   * no validation, and the arrays are kept as given rather than copied.
   */
  private VoiceConfigDescriptor(SystemVoiceConfig[] systemVoiceConfigs,
      String[] customPhrases, String[] customTags, CommandType commandType) {
    this.systemVoiceConfigs =
        systemVoiceConfigs == null ? new SystemVoiceConfig[0] : systemVoiceConfigs;
    this.customPhrases = customPhrases == null ? new String[0] : customPhrases;
    this.customTags = customTags == null ? new String[0] : customTags;
    this.disambiguationCommandType = commandType;
  }

  /**
   * Creates a new VoiceConfigDescriptor from system voice configs, custom phrases, and custom
   * tags. Only {@link SystemVoiceConfig#isHotwordBased hotword-based} system voice configs may be
   * used when specified together with custom phrases or with other system voice configs.
   *
   * @param systemVoiceConfigs an array of systemVoiceConfigs
   * @param customPhrases the phrases that the user can speak
   * @param customTags the tags for the user-specified phrases
   */
  public VoiceConfigDescriptor(SystemVoiceConfig[] systemVoiceConfigs,
      String[] customPhrases,
      String[] customTags) {
    // Validation runs after null arrays become empty, so passing null and passing an empty array
    // are treated the same.
    this(systemVoiceConfigs, customPhrases, customTags, null);
    if (this.systemVoiceConfigs.length == 0 && this.customPhrases.length == 0) {
      throw new IllegalArgumentException(
          "Must provide at least one system voice config or custom phrase.");
    }
    // A single config on its own may be of any kind. Adding phrases or a second config requires
    // every config to be hotword-based. For example, one non-hotword config alone is accepted, but
    // the same config plus one phrase throws.
    if ((this.customPhrases.length != 0 || this.systemVoiceConfigs.length > 1)
        && !areAllHotwordBased(this.systemVoiceConfigs)) {
      throw new IllegalArgumentException(
          "Only hotword configs may be used in custom and hybrid voice configs.");
    }
  }

  /**
   * Creates a new VoiceConfigDescriptor for the disambiguation menu of the given
   * {@link CommandType}.
   *
   * @param disambiguationCommandType a disambiguation command type
   */
  public VoiceConfigDescriptor(CommandType disambiguationCommandType) {
    // Skips the config and phrase checks, because a disambiguation menu carries neither.
    this(null, null, null, disambiguationCommandType);
  }

  /**
   * Convenience constructor for system voice configs without custom phrases or custom tags (which
   * all get set to {@code new String[0]}).
   *
   * @param systemVoiceConfigs an array of system voice config instances to combine
   */
  public VoiceConfigDescriptor(SystemVoiceConfig... systemVoiceConfigs) {
    // Calling this with no arguments throws, because there are neither configs nor phrases.
    this(systemVoiceConfigs, new String[0], new String[0]);
  }

  /**
   * Convenience constructor for custom phrases without tags.
   *
   * @param customPhrases the phrases that the user can speak
   */
  public VoiceConfigDescriptor(String... customPhrases) {
    // Tag count is not checked against phrase count here.
    this(customPhrases, new String[0]);
  }

  /**
   * Convenience constructor for a set of system voice configs combined with custom phrases.
   *
   * @param systemVoiceConfigs an array of system voice config instances to combine
   * @param customPhrases phrases that the user can speak
   */
  public VoiceConfigDescriptor(SystemVoiceConfig[] systemVoiceConfigs, String... customPhrases) {
    this(systemVoiceConfigs, customPhrases, new String[0]);
  }

  /**
   * Convenience constructor for custom phrases with tags.
   *
   * @param customPhrases the phrases that the user can speak
   * @param customTags the tags for the user-specified phrases
   */
  public VoiceConfigDescriptor(String[] customPhrases, String[] customTags) {
    this(new SystemVoiceConfig[0], customPhrases, customTags);
  }

  /**
   * Uses the same four fields as equals, so equal descriptors hash alike.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + Arrays.hashCode(customPhrases);
    result = prime * result + Arrays.hashCode(customTags);
    result = prime * result + ((disambiguationCommandType == null) ? 0 : disambiguationCommandType
        .hashCode());
    result = prime * result + Arrays.hashCode(systemVoiceConfigs);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    VoiceConfigDescriptor other = (VoiceConfigDescriptor) obj;
    if (!Arrays.equals(customPhrases, other.customPhrases)) {
      return false;
    }
    if (!Arrays.equals(customTags, other.customTags)) {
      return false;
    }
    // Identity comparison is enough for enum constants, including ones read back through
    // readSerializable.
    if (disambiguationCommandType != other.disambiguationCommandType) {
      return false;
    }
    if (!Arrays.equals(systemVoiceConfigs, other.systemVoiceConfigs)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "VoiceConfigDescriptor [systemVoiceConfigs="
        + Arrays.toString(systemVoiceConfigs)
        + ", customPhrases="
        + Arrays.toString(customPhrases)
        + ", customTags="
        + Arrays.toString(customTags)
        + ", disambiguationCommandType="
        + disambiguationCommandType
        + "]";
  }

  /** Returns the custom phrases of this descriptor. */
  public String[] getCustomPhrases() {
    // Returns the internal array. Callers must not modify it, or the descriptor's equals and
    // hashCode results change.
    return customPhrases;
  }

  /** Returns all of the system voice configs associated with this descriptor. */
  public SystemVoiceConfig[] getSystemVoiceConfigs() {
    return systemVoiceConfigs;
  }

  /** Returns the tags for the custom phrases. */
  public String[] getCustomTags() {
    return customTags;
  }

  /**
   * Gets any set disambiguation command type.
   *
   * @return {@code null} if no command type is set.
   * @see #VoiceConfigDescriptor(CommandType)
   */
  public CommandType getDisambiguationCommandType() {
    return disambiguationCommandType;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Field order here must match createFromParcel.
    dest.writeStringArray(customPhrases);
    dest.writeStringArray(customTags);
    // A null command type is written as a null serializable and reads back as null.
    dest.writeSerializable(disambiguationCommandType);
    // Copies the array into a list because writeList accepts a List. The reader rebuilds the array
    // from that list.
    dest.writeList(new ArrayList<SystemVoiceConfig>(Arrays.asList(systemVoiceConfigs)));
  }
}
