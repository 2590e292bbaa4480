// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.actionSystem;

/** Where actions are shown. */
public interface ActionPlaces {
  String UNKNOWN = "unknown";
  String ACTION_PLACE_QUICK_LIST_POPUP_ACTION = "QuickListPopupAction";
}
