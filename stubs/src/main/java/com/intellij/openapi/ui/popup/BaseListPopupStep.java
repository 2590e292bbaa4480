// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.ui.popup;

import java.util.Arrays;
import java.util.List;

/** A list step over given values, shown by their toString(); choosing one ends the popup. */
public class BaseListPopupStep<T> implements ListPopupStep<T> {
  private final String myTitle;
  private final List<T> myValues;

  public BaseListPopupStep(String title, T[] values) {
    myTitle = title;
    myValues = Arrays.asList(values);
  }

  public String getTitle() {
    return myTitle;
  }

  public List<T> getValues() {
    return myValues;
  }

  public String getTextFor(T value) {
    return String.valueOf(value);
  }

  public PopupStep onChosen(T selectedValue, boolean finalChoice) {
    return FINAL_CHOICE;
  }
}
