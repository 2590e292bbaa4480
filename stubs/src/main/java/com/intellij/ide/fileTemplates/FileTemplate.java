// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.fileTemplates;

/** A named template of a new file's text. */
public interface FileTemplate {
  String getText();
}
