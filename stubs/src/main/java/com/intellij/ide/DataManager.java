// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataProvider;

import javax.swing.JComponent;

/** Keeps the data provider of a component on the component itself (or the component is one). */
public class DataManager {
  public static final String DATA_PROVIDER = "DataManager.DATA_PROVIDER";
  private static final DataManager ourInstance = new DataManager();

  public static DataManager getInstance() {
    return ourInstance;
  }

  /** The data of the component: from the provider of it or of its nearest parent that has one. */
  public DataContext getDataContext(java.awt.Component component) {
    return dataId -> {
      for (java.awt.Component c = component; c != null; c = c.getParent()) {
        Object provider = c instanceof DataProvider ? c : c instanceof JComponent ? ((JComponent)c).getClientProperty(DATA_PROVIDER) : null;
        Object data = provider == null ? null : ((DataProvider)provider).getData(dataId);
        if (data != null) return data;
      }
      return null;
    };
  }

  public void registerDataProvider(JComponent component, DataProvider provider) {
    component.putClientProperty(DATA_PROVIDER, provider);
  }
}
