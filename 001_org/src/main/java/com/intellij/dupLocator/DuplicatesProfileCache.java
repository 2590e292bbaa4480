package com.intellij.dupLocator;

import com.intellij.openapi.extensions.Extensions;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

/** The profile of each duplicate of a search's result: the registered profile that takes it, looked up once. */
public class DuplicatesProfileCache {
  private static final Map<DupInfo, Map<Integer, DuplicatesProfile>> ourProfiles = new HashMap<DupInfo, Map<Integer, DuplicatesProfile>>();

  private DuplicatesProfileCache() {
  }

  @Nullable
  public static synchronized DuplicatesProfile getProfile(DupInfo info, int index) {
    final Map<Integer, DuplicatesProfile> profiles = ourProfiles.computeIfAbsent(info, i -> new HashMap<Integer, DuplicatesProfile>());
    if (!profiles.containsKey(index)) {
      profiles.put(index, null);
      for (Object o : Extensions.getExtensions(DuplicatesProfile.EP_NAME)) {
        if (((DuplicatesProfile)o).isMyDuplicate(info, index)) {
          profiles.put(index, (DuplicatesProfile)o);
          break;
        }
      }
    }
    return profiles.get(index);
  }

  public static synchronized void clear(DupInfo info) {
    ourProfiles.remove(info);
  }
}
