package com.google.glass.voice;

import android.content.Context;

import com.google.common.collect.Lists;
import com.google.glass.util.Assert;
import com.google.glass.util.Labs;
import com.google.googlex.glass.common.proto.Entity;

import java.util.Collection;
import java.util.List;

/**
 * VoiceConfig specifies important parameters needed to instantiate different stacks of the voice
 * recognition libraries (Sensory and Greco). The current specification includes filenames of the
 * various compiled models that can be recognized. Differently built components of the overall voice
 * config should be handled by creating a new concrete subtype.
 */
public class VoiceConfig {

  static enum Type {
    SENSORY, GRECO
  }

  /**
   * Has a null type, so the constructor skips the Sensory file check. isValidConfig accepts it
   * only by identity. Callers of getHotwordRecognizer must handle a null recognizer.
   */
  public static final VoiceConfig OFF =
      new VoiceConfig(null, "OFF", /* isDynamic= */ false, null, null, null) {
        @Override
        public Sensory getHotwordRecognizer(Context context) {
          return null;
        }
      };

  public static final VoiceConfig GUARD =
      newStaticSensoryVoiceConfig("GUARD",
          "google_glass_okglass_en_us_alpha_sfs_delivery09_am.raw",
          "google_glass_okglass_en_us_alpha_sfs_delivery09_search_10.raw");

  public static final VoiceConfig NOTIFICATION_GUARD =
      newStaticSensoryVoiceConfig("NOTIFICATION_GUARD",
          "google_glass_okglass_en_us_alpha_sfs_delivery09_am.raw",
          "google_glass_okglass_en_us_alpha_sfs_delivery09_search_1.raw");

  private static final VoiceConfig MAIN_MENU =
      newStaticSensoryVoiceConfig("MAIN_MENU",
          "google_glass_mainset_en_us_sfs_delivery22_am.raw",
          "google_glass_mainset_en_us_sfs_delivery22_search_19.raw");

  /**
   * Must stay declared before HYBRID_MAIN_MENU, as must MAIN_MENU. The hybrid factory reads each
   * config's name while building, so a config that is not yet initialized is still null there and
   * causes a NullPointerException.
   */
  public static final VoiceConfig ADDITIONAL_COMMANDS = new MirrorApiHybridVoiceConfig();

  private static final VoiceConfig HYBRID_MAIN_MENU =
      newHybridVoiceConfig(MAIN_MENU, ADDITIONAL_COMMANDS);

  /**
   * The four-argument constructor with a null search file makes this a dynamic Sensory config. The
   * ltsFile is what satisfies the exactly-one-file check.
   */
  public static final VoiceConfig CONTACTS = new VoiceConfig("CONTACTS",
      "nn_en_us_mfcc_16k_15_big_250_v4.7.raw",
      null,
      "lts_en_us_cid_9.3.1.1.raw") {
        @Override
        public Sensory getHotwordRecognizer(Context context) {
          Collection<Entity> entities = VoiceService.getContactEntities(context);
          // With no contacts there is nothing to build a grammar from, so no recognizer is
          // returned.
          return entities.isEmpty() ? null : Sensory.newEntityRecognizer(context, this, entities);
        }
      };

  public static final VoiceConfig PLUS_SHARE_TARGETS = new VoiceConfig("PLUS_SHARE_TARGETS",
      "nn_en_us_mfcc_16k_15_big_250_v4.7.raw",
      null,
      "lts_en_us_cid_9.3.1.1.raw") {
        @Override
        public Sensory getHotwordRecognizer(Context context) {
          Collection<Entity> entities = VoiceService.getPlusShareTargetEntities(context);
          return entities.isEmpty() ? null : Sensory.newEntityRecognizer(context, this, entities);
        }
      };

  public static final VoiceConfig PHOTO_SHARE_TARGETS = new VoiceConfig("PHOTO_SHARE_TARGETS",
      "nn_en_us_mfcc_16k_15_big_250_v4.7.raw",
      null,
      "lts_en_us_cid_9.3.1.1.raw") {
        private static final long GET_QUALIFIED_ENTITY_NAME_TIMEOUT_MS = 250L;

        @Override
        public Sensory getHotwordRecognizer(Context context) {
          Collection<Entity> entities = VoiceService.getPhotoShareTargetEntities(context);
          if (entities.isEmpty()) {
            return null;
          }
          // Lookups run one after another, each given 250 ms, so 10 entities can take up to about
          // 2.5 s while the recognizer is built.
          entities = prependNames(context, entities);
          return Sensory.newEntityRecognizer(context, this, entities);
        }

        /**
         * Returns copies of the entities whose display names are replaced by their qualified names.
         */
        private Collection<Entity> prependNames(Context context, Collection<Entity> entities) {
          List<Entity> result = Lists.newArrayListWithCapacity(entities.size());
          for (Entity entity : entities) {
            // toBuilder() builds a new message, so the caller's entities keep their original
            // display names.
            result.add(entity.toBuilder()
                .setDisplayName(getQualifiedName(context, entity))
                .build());
          }
          return result;
        }

        /**
         * Returns the qualified name of the entity from
         * {@link EntityUtils#getQualifiedName(Context, Entity, long)}, allowing it
         * {@link #GET_QUALIFIED_ENTITY_NAME_TIMEOUT_MS} milliseconds.
         */
        private String getQualifiedName(Context context, Entity entity) {
          return EntityUtils.getQualifiedName(context, entity, GET_QUALIFIED_ENTITY_NAME_TIMEOUT_MS);
        }
      };

  public static final VoiceConfig NOTIFICATION = newStaticSensoryVoiceConfig("NOTIFICATION",
      "google_glass_notificationset_en_us_sfs_delivery04_am.raw",
      "google_glass_notificationset_en_us_sfs_delivery04_search_15.raw");

  public static final VoiceConfig SHARE = newStaticSensoryVoiceConfig("SHARE",
      "google_glass_reviewpictureset_en_us_sfs_delivery02_tighter_am.raw",
      "google_glass_reviewpictureset_en_us_sfs_delivery02_tighter_search_12.raw");

  public static final VoiceConfig INCOMING_CALL = newStaticSensoryVoiceConfig("INCOMING_CALL",
      "google_glass_callset_en_us_sfs_delivery02_am.raw",
      "google_glass_callset_en_us_sfs_delivery02_search_13.raw");

  public static final VoiceConfig SEARCH = newGrecoVoiceConfig("SEARCH");

  public static final VoiceConfig SOUND_SEARCH = newGrecoVoiceConfig("SOUND_SEARCH");

  public static final VoiceConfig NAVIGATION = newGrecoVoiceConfig("NAVIGATION");

  public static final VoiceConfig VOICE_RECORD = newGrecoVoiceConfig("VOICE_RECORD");

  /**
   * Static factory which produces a config with a Sensory acoustic model and is only trained
   * on a set of non-wildcard voice commands.
   */
  public static VoiceConfig newStaticSensoryVoiceConfig(
      String name, String recogFile, String searchFile) {
    // A non-null searchFile makes the config static. The null ltsFile keeps exactly one of the two
    // files set.
    return new VoiceConfig(name, recogFile, searchFile, null);
  }

  /** Static factory for a config which only uses Greco. */
  public static VoiceConfig newGrecoVoiceConfig(String name) {
    // Greco needs no model files; the Sensory file check does not apply, and isValidConfig accepts
    // any non-null type.
    return new VoiceConfig(Type.GRECO, name, false, null, null, null);
  }

  /** Returns the main menu config, including the additional commands if third-party voice is on. */
  public static VoiceConfig getMainMenuConfig() {
    // Read on every call, so toggling the Labs feature takes effect at the next call.
    return Labs.isEnabled(Labs.Feature.THIRD_PARTY_VOICE) ? HYBRID_MAIN_MENU : MAIN_MENU;
  }

  /**
   * Factory which creates a voice config using input phrases (given in tags) as a dynamic search
   * grammar. The call to {@link VoiceConfig#getHotwordRecognizer(Context)} on the produced object
   * will setup the models appropriately.
   *
   * @param context of this object.
   * @param name Name for this configuration. The VoiceConfig object has a {@code toString} method
   *        which will produce the name given here.
   * @param phrases to put in the Sensory search grammar. The i:th phrase corresponds to the i:th
   *        tag.
   * @param tags Identifiers to associate with the phrases in the search grammar.
   */
  public static VoiceConfig newCustomVoiceConfig(
      final Context context, String name, final String[] phrases, final String[] tags) {
    // Only phrases is checked; tags is passed through unchecked.
    if ((phrases == null) || (phrases.length == 0)) {
      throw new IllegalArgumentException("Must provide phrases for custom voice configs.");
    }
    return new VoiceConfig(Type.SENSORY, name, true, "nn_en_us_mfcc_16k_15_big_250_v4.7.raw", null,
        "lts_en_us_9.3.raw") {
      @Override
      public HotwordRecognizer getHotwordRecognizer(Context context) {
        // The phrases and tags arrays are captured by reference, so later changes by the caller
        // show up in recognizers built afterwards.
        return new DynamicSensoryRecognizer(context, this, phrases, tags);
      }
    };
  }

  /**
   * Factory which creates a voice config which runs multiple hotword recognizers in parallel.
   *
   * @param configs Individual configs which provide the hotword recognizers to be used.
   */
  public static VoiceConfig newHybridVoiceConfig(final VoiceConfig... configs) {
    // The name joins each child name with a trailing colon: configs named "A" and "B" give "A:B:".
    // No configs give an empty name, and a null element throws here.
    StringBuilder nameBuilder = new StringBuilder();
    for (VoiceConfig config : configs) {
      nameBuilder.append(config.name).append(":");
    }
    return new VoiceConfig(Type.SENSORY, nameBuilder.toString(), true,
                           "nn_en_us_mfcc_16k_15_big_250_v4.7.raw", null, "lts_en_us_9.3.raw") {
      @Override
      public HotwordRecognizer getHotwordRecognizer(Context context) {
        // Child recognizers are rebuilt on every call and kept in the same order as configs. A
        // child may be null, for example OFF or an entity config with no entities, and is passed
        // on as it is.
        HotwordRecognizer recognizers[] = new HotwordRecognizer[configs.length];
        for (int i = 0; i < configs.length; i++) {
          recognizers[i] = configs[i].getHotwordRecognizer(context);
        }
        return new HybridHotwordRecognizer(recognizers);
      }
    };
  }

  /** Which kind of recognition engine to use */
  final Type type;

  /**
   * A human-readable name
   */
  private String name;

  /** Indicates whether this is a dynamic grammar configuration. */
  final boolean isDynamic;

  /** Sensory voice recognition model filename. */
  final String recogFile;

  /** Sensory search grammar model filename. */
  final String searchFile;

  /** Sensory language model filename. */
  final String ltsFile;

  /**
   * Creates a new config.
   *
   * @param type Which of the engines to use for recognition
   * @param name a human readable name for the config
   * @param isDynamic if this will use a dynamic search grammar
   * @param recogFile model to recognize speech
   * @param searchFile the search grammar
   * @param ltsFile corresponding language model, needed if this recognizes waveforms instead of
   *        models.
   */
  VoiceConfig(
      Type type,
      String name,
      boolean isDynamic,
      String recogFile,
      String searchFile,
      String ltsFile) {
    this.type = type;
    this.name = name;
    this.isDynamic = isDynamic;
    this.recogFile = recogFile;
    this.searchFile = searchFile;
    this.ltsFile = ltsFile;

    // GRECO and the null type of OFF skip this check.
    if (type == Type.SENSORY) {
      // Exactly one of searchFile and ltsFile must be given.
      Assert.assertTrue((searchFile == null) != (ltsFile == null));
    }
  }

  /**
   * Constructor which produces a config with a Sensory acoustic model; the grammar is dynamic
   * when no search file is given.
   */
  VoiceConfig(String name, String recogFile, String searchFile, String ltsFile) {
    // isDynamic is derived, not passed: a null searchFile means a dynamic grammar.
    this(Type.SENSORY, name, searchFile == null, recogFile, searchFile, ltsFile);
  }

  /**
   * Checks that the internal state of the config is consistent. Null models or searches will result
   * in causes which try to use features of the recognition tool.
   *
   * @return {True} if this is a consistent configuration.
   */
  boolean isValidConfig() {
    // OFF has no type or files and would fail the checks below.
    if (this == OFF) {
      return true;
    }
    if (type == Type.SENSORY) {
      // Dynamic grammar configurations need 'recogFile' and 'ltsFile';
      // static grammar configurations need 'recogFile' and 'searchFile'.
      if (isDynamic) {
        return (recogFile != null) && (ltsFile != null);
      } else {
        return (recogFile != null) && (searchFile != null);
      }
    } else {
      // A null type is valid only for OFF, which returned above.
      return (type != null);
    }
  }

  @Override
  public String toString() {
    // For example "VoiceConfig:SEARCH"; hybrid configs show the joined child names.
    return "VoiceConfig:" + name;
  }

  /**
   * Returns a new hotword recognizer for this configuration.
   */
  public HotwordRecognizer getHotwordRecognizer(Context context) {
    // Default for static Sensory configs; the dynamic, entity, hybrid and OFF configs override
    // this.
    return StaticSensoryRecognizer.newStaticSensoryRecognizer(context, this);
  }
}
