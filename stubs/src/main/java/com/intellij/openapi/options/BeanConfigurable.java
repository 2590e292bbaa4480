// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.options;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import java.beans.PropertyDescriptor;
import java.util.LinkedHashMap;
import java.util.Map;

/** A settings form of check boxes, each bound to a boolean bean property of the settings object. */
public abstract class BeanConfigurable<T> {
  private final T myInstance;
  private final Map<String, String> myCheckBoxes = new LinkedHashMap<>();
  private final Map<String, JCheckBox> myComponents = new LinkedHashMap<>();

  protected BeanConfigurable(T beanInstance) {
    myInstance = beanInstance;
  }

  protected void checkBox(String fieldName, String title) {
    myCheckBoxes.put(fieldName, title);
  }

  private PropertyDescriptor property(String name) {
    try {
      // This stub binds the name to a getter and setter pair, while the platform's
      // checkBox(fieldName, title) reads and writes a public field of that name, so a bean that
      // has only the field fails here with IllegalStateException.
      return new PropertyDescriptor(name, myInstance.getClass());
    }
    catch (java.beans.IntrospectionException e) {
      throw new IllegalStateException(e);
    }
  }

  private boolean value(String name) {
    try {
      return (Boolean)property(name).getReadMethod().invoke(myInstance);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  public JComponent createComponent() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    myCheckBoxes.forEach((name, title) -> {
      JCheckBox box = new JCheckBox(title);
      myComponents.put(name, box);
      panel.add(box);
    });
    return panel;
  }

  public boolean isModified() {
    for (Map.Entry<String, JCheckBox> e : myComponents.entrySet()) {
      if (e.getValue().isSelected() != value(e.getKey())) return true;
    }
    return false;
  }

  public void apply() throws ConfigurationException {
    try {
      for (Map.Entry<String, JCheckBox> e : myComponents.entrySet()) property(e.getKey()).getWriteMethod().invoke(myInstance, e.getValue().isSelected());
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  public void reset() {
    myComponents.forEach((name, box) -> box.setSelected(value(name)));
  }

  public void disposeUIResources() {
    myComponents.clear();
  }
}
