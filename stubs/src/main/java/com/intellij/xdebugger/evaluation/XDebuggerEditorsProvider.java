// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.evaluation;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XSourcePosition;

/** Makes the documents in which watches and conditions are typed. */
public abstract class XDebuggerEditorsProvider {
  public abstract FileType getFileType();

  public abstract Document createDocument(Project project, String text, XSourcePosition sourcePosition);
}
