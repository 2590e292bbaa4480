// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.filters;

import com.intellij.openapi.project.Project;

public interface HyperlinkInfo {
  void navigate(Project project);
}
