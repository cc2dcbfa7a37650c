package com.google.glass.voice;

import android.content.Context;

import com.google.common.collect.Lists;
import com.google.googlex.glass.common.proto.Entity;
import com.google.googlex.glass.common.proto.Entity.Command.CommandType;

import java.util.List;

/**
 * Builds the menu in which the user picks the contact that a spoken command goes to.
 */
class MirrorCommandDisambiguationHelper {

  /** Returns a config of the contacts that accept commands of the given type. */
  VoiceConfig getConfig(final CommandType commandType) {
    return new VoiceConfig(commandType.name(), VoiceConfig.CONTACTS.recogFile, null,
        VoiceConfig.CONTACTS.ltsFile) {
      @Override
      public HotwordRecognizer getHotwordRecognizer(Context context) {
        List<Entity> contacts = Lists.newArrayList();
        for (Entity contact : VoiceService.getContactEntities(context)) {
          for (Entity.Command command : contact.getCommandList()) {
            if (command.getType() == commandType) {
              contacts.add(contact);
              break;
            }
          }
        }
        return contacts.isEmpty() ? null : Sensory.newEntityRecognizer(context, this, contacts);
      }
    };
  }
}
