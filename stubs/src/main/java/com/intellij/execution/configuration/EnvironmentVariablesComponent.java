// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.configuration;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;
import java.util.LinkedHashMap;
import java.util.Map;

/** Environment variables as one line NAME=VALUE;NAME=VALUE, and whether the parent's are passed on. */
public class EnvironmentVariablesComponent extends JPanel {
  private final JTextField myField = new JTextField();
  private final JCheckBox myPassParent = new JCheckBox("Include parent environment variables", true);

  public EnvironmentVariablesComponent() {
    super(new BorderLayout());
    add(myField, BorderLayout.CENTER);
    add(myPassParent, BorderLayout.SOUTH);
  }

  public Map<String, String> getEnvs() {
    Map<String, String> envs = new LinkedHashMap<>();
    for (String pair : myField.getText().split(";")) {
      int eq = pair.indexOf('=');
      if (eq > 0) envs.put(pair.substring(0, eq).trim(), pair.substring(eq + 1));
    }
    return envs;
  }

  public void setEnvs(Map<String, String> envs) {
    StringBuilder text = new StringBuilder();
    envs.forEach((k, v) -> text.append(text.length() > 0 ? ";" : "").append(k).append('=').append(v));
    myField.setText(text.toString());
  }

  public boolean isPassParentEnvs() {
    return myPassParent.isSelected();
  }

  public void setPassParentEnvs(boolean pass) {
    myPassParent.setSelected(pass);
  }
}
