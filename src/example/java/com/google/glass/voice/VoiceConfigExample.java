/*
 * Builds a small host in Robolectric and then acts as a caller of the voice library. The host side
 * fills the entity provider with contacts and photo share targets, installs one app and registers
 * one activity for the voice trigger. Each descriptor is then sent through a Parcel and mapped to
 * a config by the factory, and the config's recognizer tree is printed. The main menu is also
 * printed once for each Labs feature, with only that feature on. Last, it shows that a descriptor
 * with no phrases is rejected.
 */
package com.google.glass.voice;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcel;

import com.google.glass.util.Labs;
import com.google.googlex.glass.common.proto.Entity;
import com.google.googlex.glass.common.proto.Entity.Command.CommandType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Does a caller's part with Robolectric as the host: a few voice menus are described, passed
 * through a Parcel as between apps, mapped to configs, and each prints its recognizer. Run it with
 * {@code mvn -B test -Dtest=VoiceConfigExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceConfigExample {
  /**
   * One application context serves the provider, the package manager and the factory, so what the
   * host sets up is what the factory sees.
   */
  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void run() {
    // The host's part: the system's entity provider (the stand-in in stubs/) and installed apps.
    Robolectric.setupContentProvider(EntityProvider.class, VoiceService.AUTHORITY);
    // Only Alice accepts TAKE_A_NOTE, so the disambiguation menu for that command type lists Alice
    // and not Bob.
    insert("contacts", entity("1", "Alice", null).addCommand(
        Entity.Command.newBuilder().setType(CommandType.TAKE_A_NOTE)));
    insert("contacts", entity("2", "Bob", null));
    // Family names the photos app as its source, so its phrase becomes the app label, a space and
    // the name, "Photos Family". Drive has no source and stays "Drive".
    insert("photo_share_targets", entity("p", "Family", "com.example.photos"));
    insert("photo_share_targets", entity("d", "Drive", null));
    ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
    PackageInfo photos = new PackageInfo();
    photos.packageName = "com.example.photos";
    photos.applicationInfo = new ApplicationInfo();
    photos.applicationInfo.packageName = photos.packageName;
    photos.applicationInfo.nonLocalizedLabel = "Photos";
    // Installing the package lets the label lookup find the app; without it the lookup fails and
    // Family falls back to its bare name.
    packageManager.installPackage(photos);
    ResolveInfo notes = new ResolveInfo();
    notes.activityInfo = new ActivityInfo();
    notes.activityInfo.packageName = "com.example.notes";
    notes.activityInfo.name = "com.example.notes.NoteActivity";
    notes.nonLocalizedLabel = "Notes";
    // Registers Notes for the voice trigger action. The main menu lists it only while
    // NATIVE_APP_VOICE is on.
    packageManager.addResolveInfoForIntent(
        new Intent(NativeAppVoiceMenuHelper.ACTION_VOICE_TRIGGER), notes);

    // The caller's part.
    VoiceConfigFactory factory =
        new VoiceConfigFactory(context, new MirrorCommandDisambiguationHelper());
    // Covers a system config, phrases with tags, a hybrid of two hotword configs plus a phrase, a
    // command type and the main menu.
    VoiceConfigDescriptor[] descriptors = {
        VoiceConfigDescriptor.NOTIFICATION,
        VoiceConfigDescriptor.CONTACTS,
        VoiceConfigDescriptor.PHOTO_SHARE_TARGETS,
        new VoiceConfigDescriptor(new String[] {"yes", "no"}, new String[] {"YES", "NO"}),
        new VoiceConfigDescriptor(
            new SystemVoiceConfig[] {SystemVoiceConfig.GUARD, SystemVoiceConfig.CONTACTS},
            "cancel"),
        new VoiceConfigDescriptor(CommandType.TAKE_A_NOTE),
        VoiceConfigDescriptor.MAIN_MENU};
    for (VoiceConfigDescriptor descriptor : descriptors) {
      show(factory, descriptor);
    }
    // Labs is static state, so each feature is turned off again before the next one is turned on.
    // Each main menu line then shows one feature's addition alone.
    for (Labs.Feature feature : Labs.Feature.values()) {
      Labs.setEnabled(feature, true);
      System.out.print(feature + " on: ");
      show(factory, VoiceConfigDescriptor.MAIN_MENU);
      Labs.setEnabled(feature, false);
    }
    // Empty phrase arrays throw IllegalArgumentException from the constructor, so the catch prints
    // the message.
    try {
      new VoiceConfigDescriptor(new String[0], new String[0]);
    } catch (IllegalArgumentException e) {
      System.out.println("Rejected: " + e.getMessage());
    }
  }

  /**
   * The config comes from the descriptor read back out of the Parcel, so the output reflects only
   * what survives parceling.
   */
  private void show(VoiceConfigFactory factory, VoiceConfigDescriptor descriptor) {
    Parcel parcel = Parcel.obtain();
    descriptor.writeToParcel(parcel, 0);
    // Writing leaves the position at the end, so the Parcel is rewound before reading; otherwise
    // createFromParcel would read past the data.
    parcel.setDataPosition(0);
    VoiceConfigDescriptor received = VoiceConfigDescriptor.CREATOR.createFromParcel(parcel);
    parcel.recycle();
    VoiceConfig config = factory.getVoiceConfig(received);
    System.out.println(received + " -> " + config + " -> "
        + describe(config.getHotwordRecognizer(context)));
  }

  /**
   * Works recursively. A null recognizer, such as the one for OFF or for a contacts list with
   * nothing to say, prints as "none". A hybrid prints its children in order. Any other recognizer
   * is read as a Sensory, and the dynamic kind also prints its phrases and tags.
   */
  private static String describe(HotwordRecognizer recognizer) {
    if (recognizer == null) {
      return "none";
    }
    if (recognizer instanceof HybridHotwordRecognizer) {
      List<String> children = new ArrayList<String>();
      for (HotwordRecognizer child : ((HybridHotwordRecognizer) recognizer).recognizers) {
        children.add(describe(child));
      }
      return "HybridHotwordRecognizer" + children;
    }
    String description =
        recognizer.getClass().getSimpleName() + "(" + ((Sensory) recognizer).config;
    if (recognizer instanceof DynamicSensoryRecognizer) {
      DynamicSensoryRecognizer dynamic = (DynamicSensoryRecognizer) recognizer;
      description += ", phrases=" + Arrays.toString(dynamic.phrases)
          + ", tags=" + Arrays.toString(dynamic.tags);
    }
    return description + ")";
  }

  /**
   * A null source leaves the field unset, so hasSource is false and the name is used without a
   * prefix.
   */
  private static Entity.Builder entity(String id, String name, String source) {
    Entity.Builder entity = Entity.newBuilder().setId(id).setDisplayName(name);
    return source == null ? entity : entity.setSource(source);
  }

  /**
   * The provider keeps rows by URI path, so path picks the list, for example "contacts", that the
   * entity joins.
   */
  private void insert(String path, Entity.Builder entity) {
    ContentValues values = new ContentValues();
    values.put(VoiceService.ENTITY_COLUMN, entity.build().toByteArray());
    context.getContentResolver()
        .insert(Uri.parse("content://" + VoiceService.AUTHORITY + "/" + path), values);
  }
}
