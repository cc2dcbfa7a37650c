package com.google.glass.voice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Adds the installed apps that answer the voice trigger to the main menu.
 */
class NativeAppVoiceMenuHelper {
  static final String ACTION_VOICE_TRIGGER = "com.google.android.glass.action.VOICE_TRIGGER";

  private static final NativeAppVoiceMenuHelper INSTANCE = new NativeAppVoiceMenuHelper();

  static NativeAppVoiceMenuHelper getInstance() {
    return INSTANCE;
  }

  /**
   * Returns the main menu config, joined with the labels of the activities that answer the voice
   * trigger, each tagged with its component name. The activities are asked for on every call.
   */
  VoiceConfig getMainMenuConfig(Context context) {
    PackageManager packageManager = context.getPackageManager();
    List<ResolveInfo> activities =
        packageManager.queryIntentActivities(new Intent(ACTION_VOICE_TRIGGER), 0);
    if (activities.isEmpty()) {
      return VoiceConfig.getMainMenuConfig();
    }
    String[] labels = new String[activities.size()];
    String[] tags = new String[activities.size()];
    for (int i = 0; i < labels.length; i++) {
      ActivityInfo activity = activities.get(i).activityInfo;
      labels[i] = activities.get(i).loadLabel(packageManager).toString();
      tags[i] = new ComponentName(activity.packageName, activity.name).flattenToString();
    }
    return VoiceConfig.newHybridVoiceConfig(VoiceConfig.getMainMenuConfig(),
        VoiceConfig.newCustomVoiceConfig(context, "NATIVE_APPS", labels, tags));
  }
}
