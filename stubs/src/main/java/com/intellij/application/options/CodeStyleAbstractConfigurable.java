// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.application.options;

import com.intellij.openapi.options.Configurable;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import javax.swing.Icon;
import javax.swing.JComponent;

/** A code style settings page over the panel that createPanel makes. */
public abstract class CodeStyleAbstractConfigurable implements Configurable {
  private final CodeStyleSettings mySettings;
  private final String myDisplayName;
  private CodeStyleAbstractPanel myPanel;

  public CodeStyleAbstractConfigurable(CodeStyleSettings settings, CodeStyleSettings cloneSettings, String displayName) {
    mySettings = settings;
    myDisplayName = displayName;
  }

  protected abstract CodeStyleAbstractPanel createPanel(CodeStyleSettings settings);

  public String getDisplayName() {
    return myDisplayName;
  }

  public Icon getIcon() {
    return null;
  }

  public String getHelpTopic() {
    return null;
  }

  public JComponent createComponent() {
    myPanel = createPanel(mySettings);
    return myPanel.getPanel();
  }

  public boolean isModified() {
    return myPanel != null && myPanel.isModified(mySettings);
  }

  public void apply() {
    if (myPanel != null) myPanel.apply(mySettings);
  }

  public void reset() {
    if (myPanel != null) myPanel.reset(mySettings);
  }

  public void disposeUIResources() {
    myPanel = null;
  }
}
