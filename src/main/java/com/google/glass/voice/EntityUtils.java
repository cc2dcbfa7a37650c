package com.google.glass.voice;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.googlex.glass.common.proto.Entity;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Helpers for entities.
 */
public class EntityUtils {

  private EntityUtils() {}

  /**
   * Returns the label of the app that the entity comes from, a space, then the entity's display
   * name. The label is looked up off the calling thread and waited for at most timeoutMs; without
   * it, in time, the display name alone is returned.
   */
  public static String getQualifiedName(
      final Context context, final Entity entity, long timeoutMs) {
    if (!entity.hasSource()) {
      return entity.getDisplayName();
    }
    FutureTask<CharSequence> label = new FutureTask<CharSequence>(new Callable<CharSequence>() {
      @Override
      public CharSequence call() throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.getApplicationLabel(
            packageManager.getApplicationInfo(entity.getSource(), 0));
      }
    });
    new Thread(label, "EntityUtils.getQualifiedName").start();
    try {
      return label.get(timeoutMs, TimeUnit.MILLISECONDS) + " " + entity.getDisplayName();
    } catch (ExecutionException | TimeoutException e) {
      label.cancel(true);
      return entity.getDisplayName();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return entity.getDisplayName();
    }
  }
}
