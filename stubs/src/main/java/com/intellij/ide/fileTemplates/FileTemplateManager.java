// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.fileTemplates;

/** The file templates of the IDE: this host ships none, so every lookup finds nothing. */
public class FileTemplateManager {
  private static final FileTemplateManager ourInstance = new FileTemplateManager();

  public static FileTemplateManager getInstance() {
    return ourInstance;
  }

  public FileTemplate getTemplate(String name) {
    return null;
  }
}
