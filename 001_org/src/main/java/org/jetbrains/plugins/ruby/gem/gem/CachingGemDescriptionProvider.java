package org.jetbrains.plugins.ruby.gem.gem;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemInfo;

/**
 * The description of a remote gem (the summary that "gem query --details" gives), fetched once per
 * gem source and name.
 */
public class CachingGemDescriptionProvider {
  private final Map<String, String> myDescriptions = new HashMap<String, String>();

  public static CachingGemDescriptionProvider getInstance() {
    return ServiceManager.getService(CachingGemDescriptionProvider.class);
  }

  /**
   * @param url         the gem's source, "" for the default sources
   * @param isCancelled tells when the answer is no longer wanted
   * @return the description, or null when the gem or its description is not found (not cached, so
   *         the next call asks again)
   */
  @Nullable
  public String getDescription(@Nullable Project project, @NotNull Sdk sdk, @Nullable String url,
                               @Nullable Function<Object, Boolean> isCancelled, @NotNull String gemName) {
    final String key = url + " " + gemName;
    synchronized (myDescriptions) {
      if (myDescriptions.containsKey(key)) {
        return myDescriptions.get(key);
      }
    }
    final List<GemInfo> gems = GemRunner.query(project, sdk, url, isCancelled, gemName);
    final String description = gems == null || gems.isEmpty() ? null : gems.get(0).getReadme();
    if (description != null) {
      synchronized (myDescriptions) {
        myDescriptions.put(key, description);
      }
    }
    return description;
  }
}
