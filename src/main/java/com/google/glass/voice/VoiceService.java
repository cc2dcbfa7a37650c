package com.google.glass.voice;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.google.common.collect.Lists;
import com.google.googlex.glass.common.proto.Entity;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Collection;
import java.util.List;

/**
 * Reads the entities that voice menus name from the system's entity provider.
 */
public class VoiceService {
  private static final String TAG = "VoiceService";

  /** Authority of the system's entity provider. */
  static final String AUTHORITY = "com.google.glass.entity";

  /** Column of the provider that holds one serialized {@link Entity} a row. */
  static final String ENTITY_COLUMN = "entity";

  private VoiceService() {}

  public static Collection<Entity> getContactEntities(Context context) {
    return getEntities(context, "contacts");
  }

  public static Collection<Entity> getPlusShareTargetEntities(Context context) {
    return getEntities(context, "plus_share_targets");
  }

  public static Collection<Entity> getPhotoShareTargetEntities(Context context) {
    return getEntities(context, "photo_share_targets");
  }

  /** Returns the entities under the path in the provider's order, skipping rows that don't parse. */
  private static Collection<Entity> getEntities(Context context, String path) {
    List<Entity> entities = Lists.newArrayList();
    Uri uri = Uri.parse("content://" + AUTHORITY + "/" + path);
    Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
    if (cursor == null) {
      return entities;
    }
    try {
      int column = cursor.getColumnIndexOrThrow(ENTITY_COLUMN);
      while (cursor.moveToNext()) {
        try {
          entities.add(Entity.parseFrom(cursor.getBlob(column)));
        } catch (InvalidProtocolBufferException e) {
          Log.w(TAG, "Skipping an entity that does not parse in " + uri, e);
        }
      }
    } finally {
      cursor.close();
    }
    return entities;
  }
}
