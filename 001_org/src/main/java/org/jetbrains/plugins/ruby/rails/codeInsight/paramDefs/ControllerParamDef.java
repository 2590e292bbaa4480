package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamContext;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;

/** A value that names a controller of the Rails application ("posts", "admin/users"): it refers to the controller's class. */
public class ControllerParamDef extends NameParamDef {
  @Nullable
  public PsiElement resolveReference(ParamContext context) {
    return getControllerClass(ModuleUtil.findModuleForPsiElement(context.getCall()), RubyPsiUtil.getElementText(context.getValueElement()));
  }

  /** The class in the file of the controller of that name; null when the module's application has no such controller. */
  @Nullable
  static RClass getControllerClass(@Nullable final Module module, final String name) {
    final RailsController controller = module == null ? null : RailsController.fromQualifiedName(module, name);
    return controller == null ? null : RContainerUtil.getFirstClassInFile(PsiManager.getInstance(module.getProject()).findFile(controller.getFile()));
  }
}
