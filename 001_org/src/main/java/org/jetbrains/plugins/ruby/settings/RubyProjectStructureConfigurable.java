/*
 * Supplies a "Project Structure" settings page for the project's Ruby-enabled module. The page's
 * own content is a content-entries editor, and its one child page edits the module's load path.
 * Both are created only when RModuleUtil finds such a module. With no module, createComponent
 * returns null, hasOwnContent and isModified are false, apply, reset and dispose do nothing, and
 * there are no child pages.
 */
package org.jetbrains.plugins.ruby.settings;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.NonDefaultProjectConfigurable;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.IconLoader;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

public class RubyProjectStructureConfigurable extends SearchableConfigurable.Parent.Abstract implements NonDefaultProjectConfigurable {

  private final Project project;
  private static final Icon icon = IconLoader.getIcon("/modules/modulesNode.png");
  /**
   * Stays null when no Ruby-enabled module existed at construction, which is why every delegating
   * method checks it first.
   */
  private RubyContentEntriesConfigurable contentEntriesConfigurable;

  public RubyProjectStructureConfigurable(Project project) {
    this.project = project;
    final Module module = RModuleUtil.getModuleWithRubySupport(this.project);
    if (module != null) {
      contentEntriesConfigurable = new RubyContentEntriesConfigurable(module);
    }
  }

  public String getDisplayName() {
    return "Project Structure";
  }

  public String getId() {
    return "ruby.project.structure";
  }

  public Icon getIcon() {
    return icon;
  }

  public String getHelpTopic() {
    return "reference.settingsdialog.project.structure";
  }

  public JComponent createComponent() {
    // Returning null here goes with hasOwnContent being false, so the page has no panel of its
    // own.
    return (contentEntriesConfigurable != null ? contentEntriesConfigurable.createComponent() : null);
  }

  public boolean hasOwnContent() {
    return contentEntriesConfigurable != null;
  }

  public boolean isModified() {
    return contentEntriesConfigurable != null && contentEntriesConfigurable.isModified();
  }

  public void apply() throws ConfigurationException {
    if (contentEntriesConfigurable != null) {
      contentEntriesConfigurable.apply();
    }
  }

  public void reset() {
    if (contentEntriesConfigurable != null) {
      contentEntriesConfigurable.reset();
    }
  }

  public void disposeUIResources() {
    if (contentEntriesConfigurable != null) {
      contentEntriesConfigurable.disposeUIResources();
    }
  }

  /**
   * Looks the module up again on each call instead of reusing the constructor's result; with no
   * module the returned array is empty.
   */
  protected Configurable[] buildConfigurables() {
    List<Configurable> configurables = new ArrayList<Configurable>();
    final Module m = RModuleUtil.getModuleWithRubySupport(project);
    if (m != null)
      configurables.add(new RubyLoadPathConfigurable(m));
    return configurables.toArray(new Configurable[configurables.size()]);
  }
}
