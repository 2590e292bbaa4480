// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.ui.popup;

import java.util.List;

/** A popup step that offers a list of values. */
public interface ListPopupStep<T> extends PopupStep<T> {
  List<T> getValues();

  String getTextFor(T value);

  PopupStep onChosen(T selectedValue, boolean finalChoice);
}
