// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.javaee;

import com.intellij.openapi.project.Project;

/** Local copies of resources named by URL; none are registered in this host. */
public class ExternalResourceManager {
  public static ExternalResourceManager getInstance() {
    return ExternalResourceManagerImpl.getInstance();
  }

  /** The local copy's location, or the url itself when it has none. */
  public String getResourceLocation(String url, Project project) {
    return url;
  }
}
