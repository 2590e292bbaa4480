// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataProvider;

import javax.swing.JComponent;

/** Keeps the data provider of a component on the component itself. */
public class DataManager {
  public static final String DATA_PROVIDER = "DataManager.DATA_PROVIDER";
  private static final DataManager ourInstance = new DataManager();

  public static DataManager getInstance() {
    return ourInstance;
  }

  public void registerDataProvider(JComponent component, DataProvider provider) {
    component.putClientProperty(DATA_PROVIDER, provider);
  }
}
