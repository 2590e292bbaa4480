// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.actionSystem;

/** Ids of the host's own actions. */
public interface IdeActions {
  String ACTION_EDITOR_BACKSPACE = "EditorBackSpace";
  String ACTION_STOP_PROGRAM = "Stop";
  String ACTION_EDIT_SOURCE = "EditSource";
  String ACTION_VIEW_SOURCE = "ViewSource";
}
