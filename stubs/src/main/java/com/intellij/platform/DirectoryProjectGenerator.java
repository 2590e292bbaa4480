// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.platform;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/** Makes a new project in a folder: asks for its settings, then generates it into the project made for the folder. */
public interface DirectoryProjectGenerator<T> {
  String getName();

  T showGenerationSettings(VirtualFile baseDir);

  void generateProject(Project project, VirtualFile baseDir, T settings);
}
