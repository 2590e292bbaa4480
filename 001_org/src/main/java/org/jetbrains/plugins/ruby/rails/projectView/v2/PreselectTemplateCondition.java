package org.jetbrains.plugins.ruby.rails.projectView.v2;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.util.Condition;

/** Preselects, in the "New" popup, the action that creates a file from the named file template. */
public class PreselectTemplateCondition implements Condition<AnAction> {
  private final String myTemplateName;

  public PreselectTemplateCondition(final String templateName) {
    myTemplateName = templateName;
  }

  public boolean value(final AnAction action) {
    return myTemplateName.equals(action.getTemplateText());
  }
}
