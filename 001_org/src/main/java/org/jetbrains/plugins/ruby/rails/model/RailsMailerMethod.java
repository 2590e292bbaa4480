/*
 * Links a Ruby method to the mail templates of its mailer. fromMethod reads the enclosing class's
 * file as a RailsModel and keeps the method only if isMailer accepts that model. getTemplates then
 * lists the views in the folder named after the model whose action name equals the method's name.
 */
package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.nameConventions.ViewsConventions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * A method of a mailer (a model class written as a subclass of ActionMailer::Base); its templates
 * are the views of its name in the folder of the mailer's name (app/views/notifier/signup.erb).
 */
public class RailsMailerMethod {
  @NonNls private static final String MAILER_BASE = "ActionMailer::Base";
  private final RMethod myMethod;
  private final RailsModel myMailer;

  private RailsMailerMethod(@NotNull final RMethod method, @NotNull final RailsModel mailer) {
    myMethod = method;
    myMailer = mailer;
  }

  @Nullable
  public static RailsMailerMethod fromMethod(@NotNull final RMethod method) {
    // Only the enclosing class's file is used: RailsModel.fromFile picks the class named after the
    // file, which may be another class than the one holding the method.
    final RClass rClass = PsiTreeUtil.getParentOfType(method, RClass.class);
    final RailsModel model = rClass == null ? null : RailsModel.fromFile(rClass.getContainingFile());
    return model != null && isMailer(model) ? new RailsMailerMethod(method, model) : null;
  }

  /** Whether the model's class is written as a direct subclass of ActionMailer::Base. */
  static boolean isMailer(@NotNull final RailsModel model) {
    // The superclass is compared as trimmed text, so only a superclass written exactly as
    // ActionMailer::Base counts.
    return model.getRClass().getPsiSuperClass() != null && MAILER_BASE.equals(model.getRClass().getPsiSuperClass().getText().trim());
  }

  @NotNull
  public List<RailsMailerTemplate> getTemplates() {
    final List<RailsMailerTemplate> templates = new ArrayList<RailsMailerTemplate>();
    final RailsApp app = myMailer.getApp();
    // For the model Notifier, whose name is "notifier", this is the views root URL plus
    // "/notifier"; with no app or no such folder the list stays empty.
    final VirtualFile folder = app == null ? null
      : VirtualFileManager.getInstance().findFileByUrl(app.getPaths().getViewsRootURL() + "/" + myMailer.getName());
    if (folder != null) {
      for (VirtualFile file : folder.getChildren()) {
        // Only direct children are scanned; "signup.text.plain.erb" matches the method signup
        // because the name is cut at the first dot.
        if (ViewsConventions.isViewFile(file) && ViewsConventions.getActionMethodNameByView(file).equals(myMethod.getName())) {
          templates.add(new RailsMailerTemplate(file, myMailer));
        }
      }
    }
    return templates;
  }
}
