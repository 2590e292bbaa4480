// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.ui.popup;

/** One step of a popup: a choice may open a next step, or end the popup (FINAL_CHOICE). */
public interface PopupStep<T> {
  PopupStep FINAL_CHOICE = null;

  String getTitle();
}
