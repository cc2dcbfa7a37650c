/*
 * Checks the rules of VoiceConfigDescriptor. Descriptors are equal, with equal hash codes, when
 * their system configs, phrases, tags and command type match. Construction rejects descriptors
 * that have nothing to recognize, and those that combine a config that isn't hotword based with
 * anything else. A descriptor read back from a Parcel is equal to the one written.
 */
package com.google.glass.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import android.os.Parcel;

import com.google.googlex.glass.common.proto.Entity.Command.CommandType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoiceConfigDescriptorTest {

  @Test
  public void descriptorsAreEqualWhenTheirPartsAre() {
    // The varargs phrase constructor must match the array constructor with null tags. Equal
    // objects must also hash equally.
    VoiceConfigDescriptor phrases = new VoiceConfigDescriptor("call", "text");
    VoiceConfigDescriptor same = new VoiceConfigDescriptor(new String[] {"call", "text"}, null);
    assertEquals(phrases, same);
    assertEquals(phrases.hashCode(), same.hashCode());
    assertEquals(VoiceConfigDescriptor.GUARD, new VoiceConfigDescriptor(SystemVoiceConfig.GUARD));
    // Same phrases but with tags makes a different descriptor.
    assertNotEquals(phrases, new VoiceConfigDescriptor(new String[] {"call", "text"},
        new String[] {"CALL", "TEXT"}));
    assertNotEquals(new VoiceConfigDescriptor(CommandType.TAKE_A_NOTE),
        new VoiceConfigDescriptor(CommandType.POST_AN_UPDATE));
  }

  @Test
  public void descriptorsNeedSomethingToRecognizeAndOnlyHotwordConfigsCombine() {
    assertThrows(IllegalArgumentException.class,
        () -> new VoiceConfigDescriptor(new String[0], new String[0]));
    // SEARCH isn't hotword based, so it can't be joined with phrases; NAVIGATION likewise can't
    // join GUARD.
    assertThrows(IllegalArgumentException.class,
        () -> new VoiceConfigDescriptor(new SystemVoiceConfig[] {SystemVoiceConfig.SEARCH}, "go"));
    assertThrows(IllegalArgumentException.class,
        () -> new VoiceConfigDescriptor(SystemVoiceConfig.GUARD, SystemVoiceConfig.NAVIGATION));
    // Accepted: a non-hotword config alone, and hotword configs with phrases.
    new VoiceConfigDescriptor(SystemVoiceConfig.NAVIGATION);
    new VoiceConfigDescriptor(
        new SystemVoiceConfig[] {SystemVoiceConfig.GUARD, SystemVoiceConfig.CONTACTS}, "go");
  }

  @Test
  public void descriptorsComeBackEqualFromAParcel() {
    VoiceConfigDescriptor[] descriptors = {
        new VoiceConfigDescriptor(new SystemVoiceConfig[] {SystemVoiceConfig.OFF},
            new String[] {"go"}, new String[] {"GO"}),
        new VoiceConfigDescriptor(CommandType.TAKE_A_NOTE)};
    for (VoiceConfigDescriptor descriptor : descriptors) {
      Parcel parcel = Parcel.obtain();
      descriptor.writeToParcel(parcel, 0);
      // Rewinds so the read starts at the first byte written.
      parcel.setDataPosition(0);
      assertEquals(descriptor, VoiceConfigDescriptor.CREATOR.createFromParcel(parcel));
      parcel.recycle();
    }
  }
}
