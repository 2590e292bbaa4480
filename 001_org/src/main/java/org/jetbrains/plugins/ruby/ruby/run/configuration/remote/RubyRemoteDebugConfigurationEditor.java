/*
 * Keeps four text fields, laid out as a four-row grid, in step with a
 * RubyRemoteDebugConfiguration. resetEditorFrom fills the fields from it, and applyEditorTo trims
 * them and stores them back. The port uses -1 for not set: an empty or non-numeric field stores
 * -1, and -1 shows as an empty field.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration.remote;

import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;

import java.awt.GridLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * Edits where the remote debugger listens (host, port) and which remote folder stands for which
 * local one.
 */
public class RubyRemoteDebugConfigurationEditor extends SettingsEditor<RubyRemoteDebugConfiguration> {
  private final JTextField myHost = new JTextField();
  private final JTextField myPort = new JTextField();
  private final JTextField myRemoteRoot = new JTextField();
  private final JTextField myLocalRoot = new JTextField();

  public RubyRemoteDebugConfigurationEditor(Project project, RubyRemoteDebugConfiguration configuration) {
    // The fields are filled at once, before createEditor places them on the panel.
    resetEditorFrom(configuration);
  }

  protected void resetEditorFrom(RubyRemoteDebugConfiguration configuration) {
    myHost.setText(configuration.getRemoteHost());
    // -1 means no port, so the field is left empty instead of showing "-1".
    myPort.setText(configuration.getPort() == -1 ? "" : String.valueOf(configuration.getPort()));
    myRemoteRoot.setText(configuration.getRemoteRoot());
    myLocalRoot.setText(configuration.getLocalRoot());
  }

  /** A port that is not a number is -1, none set; validation then names it. */
  protected void applyEditorTo(RubyRemoteDebugConfiguration configuration) throws ConfigurationException {
    configuration.setRemoteHost(myHost.getText().trim());
    int port = -1;
    try {
      // " 1234 " stores 1234, while "" or "abc" fails to parse and leaves -1.
      port = Integer.parseInt(myPort.getText().trim());
    }
    catch (NumberFormatException ignored) {
    }
    configuration.setPort(port);
    configuration.setRemoteRoot(myRemoteRoot.getText().trim());
    configuration.setLocalRoot(myLocalRoot.getText().trim());
  }

  @NotNull
  protected JComponent createEditor() {
    // Four rows of two columns, filled row by row: a label on the left and its field on the right.
    JPanel panel = new JPanel(new GridLayout(4, 2));
    panel.add(new JLabel("Remote host:"));
    panel.add(myHost);
    panel.add(new JLabel("Remote port:"));
    panel.add(myPort);
    panel.add(new JLabel("Remote root folder:"));
    panel.add(myRemoteRoot);
    panel.add(new JLabel("Local root folder:"));
    panel.add(myLocalRoot);
    return panel;
  }
}
