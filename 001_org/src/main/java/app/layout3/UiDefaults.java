package app.layout3;

import app.graph.BasePanel;

/**
 * Runs the module chosen in a package menu (PackageMenuBuilder).
 */
public interface UiDefaults {
  void executeModule(BasePanel module);
}
