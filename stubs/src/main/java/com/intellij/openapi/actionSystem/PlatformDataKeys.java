// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public class PlatformDataKeys {
  public static final DataKey<Project> PROJECT = DataKey.create("project");

  public static final DataKey<String> HELP_ID = DataKey.create("helpId");

  public static final DataKey<java.awt.Component> CONTEXT_COMPONENT = DataKey.create("contextComponent");
  public static final DataKey<com.intellij.openapi.editor.Editor> EDITOR = DataKey.create("editor");
  public static final DataKey<com.intellij.openapi.vfs.VirtualFile> VIRTUAL_FILE = DataKey.create("virtualFile");
}
