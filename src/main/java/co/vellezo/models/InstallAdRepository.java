/*
 * Stores one click key string per package name in a private SharedPreferences file, with the
 * package name itself as the preference key. Writes and removals use apply(), so they finish
 * asynchronously; getClickKey returns null when nothing is stored.
 */
package co.vellezo.models;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Repository class for install ad
 */
public class InstallAdRepository {
  private static final String PREFS_FILENAME = "co.vellezo.install_ads";

  private final SharedPreferences preferences;

  public InstallAdRepository(Context context) {
    preferences = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE);
  }

  public void putClickKey(String packageName, String clickKey) {
    preferences.edit().putString(packageName, clickKey).apply();
  }

  public String getClickKey(String packageName) {
    return preferences.getString(packageName, null);
  }

  public void removeClickKey(String packageName) {
    preferences.edit().remove(packageName).apply();
  }
}
