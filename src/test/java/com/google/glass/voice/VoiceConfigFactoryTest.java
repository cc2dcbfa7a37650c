/*
 * Checks that VoiceConfigFactory maps descriptors to system, custom and hybrid configs, and that
 * each config builds the recognizer it should. A system descriptor gives the shared system config
 * instance. Phrases become a config named CUSTOM. Several parts become a hybrid whose name joins
 * the parts' names with colons. The tests also cover the file checks on configs, and how the Labs
 * features add the additional commands or the voice trigger apps to the main menu. Labs is static,
 * so each test that turns a feature on turns it off again in a finally block.
 */
package com.google.glass.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.google.glass.util.Labs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceConfigFactoryTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final VoiceConfigFactory factory =
      new VoiceConfigFactory(context, new MirrorCommandDisambiguationHelper());

  @Test
  public void descriptorsMapToSystemCustomAndHybridConfigs() {
    // The factory hands back the shared GUARD instance rather than a copy.
    assertSame(VoiceConfig.GUARD, factory.getVoiceConfig(VoiceConfigDescriptor.GUARD));
    assertEquals("VoiceConfig:CUSTOM",
        factory.getVoiceConfig(new VoiceConfigDescriptor("go")).toString());
    // Each part's name is followed by a colon, so two system configs plus phrases give
    // "GUARD:OFF:CUSTOM:".
    assertEquals("VoiceConfig:GUARD:OFF:CUSTOM:", factory.getVoiceConfig(new VoiceConfigDescriptor(
        new SystemVoiceConfig[] {SystemVoiceConfig.GUARD, SystemVoiceConfig.OFF}, "go")).toString());
    assertEquals("VoiceConfig:GUARD:SHARE:", factory.getVoiceConfig(
        new VoiceConfigDescriptor(SystemVoiceConfig.GUARD, SystemVoiceConfig.SHARE)).toString());
  }

  @Test
  public void configsBuildTheirRecognizers() {
    // A static system config builds a recognizer whose config is that same instance.
    assertSame(VoiceConfig.GUARD, staticConfig(VoiceConfig.GUARD.getHotwordRecognizer(context)));
    assertNull(VoiceConfig.OFF.getHotwordRecognizer(context));
    // No entity provider is registered here, so the query gives no cursor and no contacts.
    assertNull(VoiceConfig.CONTACTS.getHotwordRecognizer(context));

    VoiceConfig hybrid = factory.getVoiceConfig(new VoiceConfigDescriptor(
        new SystemVoiceConfig[] {SystemVoiceConfig.SHARE, SystemVoiceConfig.OFF},
        new String[] {"go", "stop"}, new String[] {"GO", "STOP"}));
    // Children follow the descriptor's order: SHARE, OFF, then the phrases. OFF's null child keeps
    // its slot, so there are 3 children, not 2.
    HotwordRecognizer[] children =
        ((HybridHotwordRecognizer) hybrid.getHotwordRecognizer(context)).recognizers;
    assertEquals(3, children.length);
    assertSame(VoiceConfig.SHARE, staticConfig(children[0]));
    assertNull(children[1]);
    assertDynamic(children[2], new String[] {"go", "stop"}, new String[] {"GO", "STOP"});
  }

  @Test
  public void configsWithoutPhrasesOrWithInconsistentFilesAreRejected() {
    assertThrows(IllegalArgumentException.class,
        () -> VoiceConfig.newCustomVoiceConfig(context, "EMPTY", new String[0], null));
    // The test expects a config to have exactly one of the search and lts files; both or neither
    // fail with AssertionError.
    assertThrows(AssertionError.class, () -> new VoiceConfig("BOTH", "am.raw", "search.raw", "lts.raw"));
    assertThrows(AssertionError.class, () -> new VoiceConfig("NEITHER", "am.raw", null, null));
    // A missing model file is accepted here and is caught only when the Sensory constructor checks
    // the config while building the recognizer.
    VoiceConfig noModel = VoiceConfig.newStaticSensoryVoiceConfig("NO_MODEL", null, "search.raw");
    assertThrows(AssertionError.class, () -> noModel.getHotwordRecognizer(context));
  }

  @Test
  public void mainMenuAddsTheAdditionalCommandsWhileThirdPartyVoiceIsOn() {
    assertEquals("VoiceConfig:MAIN_MENU", mainMenu().toString());
    Labs.setEnabled(Labs.Feature.THIRD_PARTY_VOICE, true);
    try {
      VoiceConfig hybrid = mainMenu();
      assertEquals("VoiceConfig:MAIN_MENU:ADDITIONAL_COMMANDS:", hybrid.toString());
      HotwordRecognizer[] children =
          ((HybridHotwordRecognizer) hybrid.getHotwordRecognizer(context)).recognizers;
      assertEquals("VoiceConfig:MAIN_MENU", staticConfig(children[0]).toString());
      // Each command type name becomes a lower-case phrase with spaces, so TAKE_A_NOTE gives "take
      // a note", and the name itself is the tag.
      assertDynamic(children[1], new String[] {"take a note", "post an update"},
          new String[] {"TAKE_A_NOTE", "POST_AN_UPDATE"});
    } finally {
      Labs.setEnabled(Labs.Feature.THIRD_PARTY_VOICE, false);
    }
    VoiceConfig plain = mainMenu();
    assertEquals("VoiceConfig:MAIN_MENU", plain.toString());
    // Once the feature is off, the main menu is plain again and its recognizer's config is the
    // main menu itself.
    assertSame(plain, staticConfig(plain.getHotwordRecognizer(context)));
  }

  @Test
  public void mainMenuAddsTheAppsWithAVoiceTriggerWhileNativeAppVoiceIsOn() {
    Labs.setEnabled(Labs.Feature.NATIVE_APP_VOICE, true);
    try {
      // The feature is on but no activity answers the trigger, so the plain main menu is returned.
      assertEquals("VoiceConfig:MAIN_MENU", mainMenu().toString());
      ResolveInfo app = new ResolveInfo();
      app.activityInfo = new ActivityInfo();
      app.activityInfo.packageName = "com.example.notes";
      app.activityInfo.name = "com.example.notes.NoteActivity";
      app.nonLocalizedLabel = "Notes";
      shadowOf(context.getPackageManager()).addResolveInfoForIntent(
          new Intent(NativeAppVoiceMenuHelper.ACTION_VOICE_TRIGGER), app);

      VoiceConfig hybrid = mainMenu();
      assertEquals("VoiceConfig:MAIN_MENU:NATIVE_APPS:", hybrid.toString());
      HotwordRecognizer[] children =
          ((HybridHotwordRecognizer) hybrid.getHotwordRecognizer(context)).recognizers;
      // The tag is the flattened component name, the package and the class joined by a slash.
      assertDynamic(children[1], new String[] {"Notes"},
          new String[] {"com.example.notes/com.example.notes.NoteActivity"});
    } finally {
      Labs.setEnabled(Labs.Feature.NATIVE_APP_VOICE, false);
    }
  }

  private VoiceConfig mainMenu() {
    return factory.getVoiceConfig(VoiceConfigDescriptor.MAIN_MENU);
  }

  /**
   * The cast fails the test with ClassCastException if the recognizer isn't static.
   */
  private static VoiceConfig staticConfig(HotwordRecognizer recognizer) {
    return ((StaticSensoryRecognizer) recognizer).config;
  }

  /**
   * Package-visible so EntityVoiceConfigTest can use it too. The cast fails the test if the
   * recognizer isn't dynamic.
   */
  static void assertDynamic(HotwordRecognizer recognizer, String[] phrases, String[] tags) {
    assertArrayEquals(phrases, ((DynamicSensoryRecognizer) recognizer).phrases);
    assertArrayEquals(tags, ((DynamicSensoryRecognizer) recognizer).tags);
  }
}
