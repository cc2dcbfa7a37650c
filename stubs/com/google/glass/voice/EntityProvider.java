// Stand-in for the system's entity provider, which belongs to the system and not to this library.
// It keeps in memory the entity bytes inserted under each path and returns them from query.
package com.google.glass.voice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

public class EntityProvider extends ContentProvider {
  private final ListMultimap<String, byte[]> entities = ArrayListMultimap.create();

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public synchronized Uri insert(Uri uri, ContentValues values) {
    entities.put(uri.getPath(), values.getAsByteArray(VoiceService.ENTITY_COLUMN));
    return uri;
  }

  @Override
  public synchronized Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {
    MatrixCursor cursor = new MatrixCursor(new String[] {VoiceService.ENTITY_COLUMN});
    for (byte[] entity : entities.get(uri.getPath())) {
      cursor.addRow(new Object[] {entity});
    }
    return cursor;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}
