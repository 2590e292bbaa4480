// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.WeakHashMap;

public class CodeStyleSettingsManager {
  private static final Map<Project, CodeStyleSettings> ourSettings = new WeakHashMap<>();

  public static synchronized CodeStyleSettings getSettings(Project project) {
    return ourSettings.computeIfAbsent(project, p -> new CodeStyleSettings());
  }
}
