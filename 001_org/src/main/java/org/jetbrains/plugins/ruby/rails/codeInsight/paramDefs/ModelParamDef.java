package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsModel;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamContext;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;

/** A value that names a model by its class ("User", as an association's :class_name): it refers to the model's class. */
public class ModelParamDef extends NameParamDef {
  @Nullable
  public PsiElement resolveReference(ParamContext context) {
    final Module module = ModuleUtil.findModuleForPsiElement(context.getCall());
    final VirtualFile file = module == null ? null : RailsModel.getFileByModelName(module, RubyPsiUtil.getElementText(context.getValueElement()));
    final RailsModel model = file == null ? null : RailsModel.fromFile(module, file);
    return model == null ? null : model.getRClass();
  }
}
