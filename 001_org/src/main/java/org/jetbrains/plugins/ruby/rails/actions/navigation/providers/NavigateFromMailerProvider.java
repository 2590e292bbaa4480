/*
 * Resolves mailer navigation targets, with a mailer template file and the mailer class's methods
 * as two entry points. Views come from the template itself when the element's file is one, else
 * from the templates of the enclosing mailer method. The owning object is found only from a
 * template file.
 */
package org.jetbrains.plugins.ruby.rails.actions.navigation.providers;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.actions.navigation.RailsNavigateFromProvider;
import org.jetbrains.plugins.ruby.rails.model.RailsBaseView;
import org.jetbrains.plugins.ruby.rails.model.RailsMailerMethod;
import org.jetbrains.plugins.ruby.rails.model.RailsMailerTemplate;
import org.jetbrains.plugins.ruby.rails.model.RailsViewOwner;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

public class NavigateFromMailerProvider extends RailsNavigateFromProvider {

  @NotNull
  @Override
  public List<? extends RailsBaseView> viewsBy(@NotNull PsiElement element) {
    // The file check runs first, so any element in a template file yields just that one template,
    // whatever its position in the PSI tree.
    final RailsMailerTemplate view = RailsMailerTemplate.fromFile(element.getContainingFile());
    if (view != null) {
      return Collections.singletonList(view);
    }

    // Only reached outside template files; a method that RailsMailerMethod does not recognise
    // falls through to the empty list.
    final RMethod mailerMethod = PsiTreeUtil.getParentOfType(element, RMethod.class);
    if (mailerMethod != null) {
      final RailsMailerMethod method = RailsMailerMethod.fromMethod(mailerMethod);
      if (method != null) {
        return method.getTemplates();
      }
    }

    return Collections.emptyList();
  }

  @Override
  public RailsViewOwner controllerBy(@NotNull PsiFile file) {
    // For a template file the owner is taken from the template itself.
    final RailsMailerTemplate view = RailsMailerTemplate.fromFile(file);
    if (view != null) {
      return view.getViewOwner();
    }
    final RClass mailerClass = PsiTreeUtil.getParentOfType(file, RClass.class);
    if (mailerClass != null) {
    }
    return null;
  }
}
