/*
 * Quick fix that adds one property name to the custom property list of every
 * CssUnknownPropertyInspection registered as a local inspection extension, so that inspection no
 * longer reports it.
 */
package com.intellij.psi.css.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

/** Quick fix: adds the unknown property to the custom properties of the registered inspection. */
public class CssUnknownPropertyIntentionAction implements LocalQuickFix {
  private final String myPropertyName;

  public CssUnknownPropertyIntentionAction(String propertyName) {
    myPropertyName = propertyName;
  }

  @NotNull
  public String getName() {
    return "Add '" + myPropertyName + "' to custom CSS properties";
  }

  @NotNull
  public String getFamilyName() {
    return "Add to custom CSS properties";
  }

  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    // Every matching registered instance is updated, not only the one that raised the problem, and
    // the descriptor is not consulted.
    for (Object tool : Extensions.getExtensions("com.intellij.localInspection")) {
      if (tool instanceof CssUnknownPropertyInspection) ((CssUnknownPropertyInspection)tool).addCustomPropertyName(myPropertyName);
    }
  }
}
