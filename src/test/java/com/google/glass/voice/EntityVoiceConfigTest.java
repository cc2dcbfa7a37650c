/*
 * Checks the configs that read their phrases from the entity provider. The contact and share
 * target menus say each entity's display name, tagged with its id, in insertion order. Rows that
 * don't parse are skipped. A photo share target is prefixed with its app's label only when that
 * app can be found. The disambiguation menu for a command type keeps only the contacts that accept
 * that type.
 */
package com.google.glass.voice;

import static com.google.glass.voice.VoiceConfigFactoryTest.assertDynamic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.google.googlex.glass.common.proto.Entity;
import com.google.googlex.glass.common.proto.Entity.Command.CommandType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EntityVoiceConfigTest {
  private final Context context = RuntimeEnvironment.getApplication();

  /**
   * Registers the provider before each test, so every test reads only the rows it inserts itself.
   */
  @Before
  public void registerEntityProvider() {
    Robolectric.setupContentProvider(EntityProvider.class, VoiceService.AUTHORITY);
  }

  @Test
  public void entityMenusRecognizeTheEntitiesNamesTaggedWithTheirIds() {
    // With no contacts, the config gives no recognizer at all, not an empty one.
    assertNull(VoiceConfig.CONTACTS.getHotwordRecognizer(context));
    insert("contacts", entity("1", "Alice", null));
    // The test expects this single byte to fail parsing; the row is logged and skipped, so the
    // recognizer still has two phrases.
    insert("contacts", new byte[] {(byte) 0xff}); // Does not parse: skipped.
    insert("contacts", entity("2", "Bob", null));
    insert("plus_share_targets", entity("c", "Climbers", null));
    insert("plus_share_targets", entity("f", "Family", null));

    assertDynamic(VoiceConfig.CONTACTS.getHotwordRecognizer(context),
        new String[] {"Alice", "Bob"}, new String[] {"1", "2"});
    assertDynamic(VoiceConfig.PLUS_SHARE_TARGETS.getHotwordRecognizer(context),
        new String[] {"Climbers", "Family"}, new String[] {"c", "f"});
  }

  /**
   * Album's source is installed and gets its label, Drive has no source, and Gone's source is not
   * installed. For Gone the lookup throws NameNotFoundException, and the name falls back to plain
   * "Gone".
   */
  @Test
  public void photoShareTargetsArePrefixedWithTheLabelOfTheirApp() {
    PackageInfo app = new PackageInfo();
    app.packageName = "com.example.photos";
    app.applicationInfo = new ApplicationInfo();
    app.applicationInfo.packageName = app.packageName;
    app.applicationInfo.nonLocalizedLabel = "Photos";
    shadowOf(context.getPackageManager()).installPackage(app);
    insert("photo_share_targets", entity("a", "Album", "com.example.photos"));
    insert("photo_share_targets", entity("d", "Drive", null));
    insert("photo_share_targets", entity("g", "Gone", "com.example.gone"));

    assertDynamic(VoiceConfig.PHOTO_SHARE_TARGETS.getHotwordRecognizer(context),
        new String[] {"Photos Album", "Drive", "Gone"}, new String[] {"a", "d", "g"});
    // The label appears only in the phrase; the entity itself still reads "Album".
    assertEquals("Album",
        VoiceService.getPhotoShareTargetEntities(context).iterator().next().getDisplayName());
  }

  @Test
  public void disambiguationMenuHoldsTheContactsThatAcceptTheCommand() {
    VoiceConfigFactory factory =
        new VoiceConfigFactory(context, new MirrorCommandDisambiguationHelper());
    insert("contacts", entity("1", "Alice", null, CommandType.TAKE_A_NOTE));
    insert("contacts", entity("2", "Bob", null, CommandType.TAKE_A_NOTE));
    VoiceConfig postAnUpdate =
        factory.getVoiceConfig(new VoiceConfigDescriptor(CommandType.POST_AN_UPDATE));
    // No contact yet accepts POST_AN_UPDATE, so the recognizer is null rather than empty.
    assertNull(postAnUpdate.getHotwordRecognizer(context));
    // Contacts are read each time a recognizer is built, not when the config is made. Carol
    // accepts only POST_AN_UPDATE, so she stays out of the TAKE_A_NOTE menu.
    insert("contacts", entity("3", "Carol", null, CommandType.POST_AN_UPDATE));

    VoiceConfig takeANote =
        factory.getVoiceConfig(new VoiceConfigDescriptor(CommandType.TAKE_A_NOTE));
    // The config is named after the command type.
    assertEquals("VoiceConfig:TAKE_A_NOTE", takeANote.toString());
    assertDynamic(takeANote.getHotwordRecognizer(context),
        new String[] {"Alice", "Bob"}, new String[] {"1", "2"});
  }

  /**
   * Returns raw bytes so insert can also store a row that doesn't parse.
   */
  private static byte[] entity(String id, String name, String source, CommandType... types) {
    Entity.Builder entity = Entity.newBuilder().setId(id).setDisplayName(name);
    if (source != null) {
      entity.setSource(source);
    }
    for (CommandType type : types) {
      entity.addCommand(Entity.Command.newBuilder().setType(type));
    }
    return entity.build().toByteArray();
  }

  private void insert(String path, byte[] entity) {
    ContentValues values = new ContentValues();
    values.put(VoiceService.ENTITY_COLUMN, entity);
    context.getContentResolver()
        .insert(Uri.parse("content://" + VoiceService.AUTHORITY + "/" + path), values);
  }
}
