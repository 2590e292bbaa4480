package org.jetbrains.plugins.ruby.ruby.run.configuration.remote;

import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.Ref;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUIUtil;

/** Edits where the remote debugger listens (host, port) and the remote and local roots of the sources. */
public class RubyRemoteDebugConfigurationEditor extends SettingsEditor<RubyRemoteDebugConfiguration> {
  private final JPanel panel = new JPanel();
  private final JTextField hostField;
  private final JTextField portField;
  private final JTextField remoteRootField;
  private final TextFieldWithBrowseButton localRootField;

  public RubyRemoteDebugConfigurationEditor(Project project, RubyRemoteDebugConfiguration config) {
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    final Ref<JTextField> host = new Ref<JTextField>();
    panel.add(RunConfigurationUIUtil.createTextFieldLabeledComponent(host, RBundle.message("run.configuration.remote.debug.host")));
    hostField = host.get();
    final Ref<JTextField> port = new Ref<JTextField>();
    panel.add(RunConfigurationUIUtil.createTextFieldLabeledComponent(port, RBundle.message("run.configuration.remote.debug.port")));
    portField = port.get();
    final Ref<JTextField> remoteRoot = new Ref<JTextField>();
    panel.add(RunConfigurationUIUtil.createTextFieldLabeledComponent(remoteRoot, RBundle.message("run.configuration.remote.debug.remote.root")));
    remoteRootField = remoteRoot.get();
    final Ref<TextFieldWithBrowseButton> localRoot = new Ref<TextFieldWithBrowseButton>();
    panel.add(RunConfigurationUIUtil.createScriptPathComponent(localRoot, RBundle.message("run.configuration.remote.debug.local.root")));
    localRootField = localRoot.get();
    RunConfigurationUIUtil.addFolderChooser(RBundle.message("run.configuration.remote.debug.local.root"), localRootField, project);
  }

  protected void resetEditorFrom(RubyRemoteDebugConfiguration config) {
    hostField.setText(config.getRemoteHost());
    portField.setText(config.getPort() == -1 ? "" : String.valueOf(config.getPort()));
    remoteRootField.setText(config.getRemoteRoot());
    localRootField.setText(config.getLocalRoot());
  }

  /** An empty port is stored as unset (-1); one that is no number is refused. */
  protected void applyEditorTo(RubyRemoteDebugConfiguration config) throws ConfigurationException {
    final String port = portField.getText().trim();
    try {
      config.setPort(port.length() == 0 ? -1 : Integer.parseInt(port));
    }
    catch (NumberFormatException e) {
      throw new ConfigurationException(RBundle.message("run.configuration.remote.debug.port.not.number", port));
    }
    config.setRemoteHost(hostField.getText().trim());
    config.setRemoteRoot(remoteRootField.getText().trim());
    config.setLocalRoot(localRootField.getText().trim());
  }

  protected JComponent createEditor() {
    return panel;
  }
}
