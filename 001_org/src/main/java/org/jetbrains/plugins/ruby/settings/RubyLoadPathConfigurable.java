/*
 * Settings page for a module's Ruby load path: createComponent copies the stored paths into a list
 * that the chooser panel edits, and apply writes that list back to the module settings. isModified
 * and reset go through the panel, so createComponent must run first.
 */
package org.jetbrains.plugins.ruby.settings;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.module.RubyModuleSettings;
import org.jetbrains.plugins.ruby.ruby.module.ui.loadPath.RLoadPathChooserPanel;

public class RubyLoadPathConfigurable implements Configurable {
  private final Module module;
  private RLoadPathChooserPanel loadPathPanel;
  private List<String> loadPaths;

  public RubyLoadPathConfigurable(Module module) {
    this.module = module;
  }

  public String getDisplayName() {
    return RBundle.message("module.settings.dialog.load.path.tab.title");
  }

  public Icon getIcon() {
    return null;
  }

  public String getHelpTopic() {
    return "reference.settingsdialog.project.structure.ruby.load.path";
  }

  public JComponent createComponent() {
    // A copy, so edits stay local until apply stores them.
    loadPaths = new ArrayList<String>(RubyModuleSettings.getInstance(module).getLoadPaths());
    loadPathPanel = new RLoadPathChooserPanel(loadPaths);
    return loadPathPanel.getContentPane();
  }

  public boolean isModified() {
    return loadPathPanel.isModified();
  }

  public void apply() throws ConfigurationException {
    // The panel's apply runs first so its edits reach loadPaths before the list is saved.
    loadPathPanel.apply();
    RubyModuleSettings.getInstance(module).setLoadPathDirs(loadPaths);
  }

  public void reset() {
    loadPathPanel.reset();
  }

  public void disposeUIResources() {
  }
}
