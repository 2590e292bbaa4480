package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.rails.nameConventions.ViewsConventions;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamContext;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;

/**
 * A value that names an action ("show"): it refers to the method of that name in the controller that
 * the same options name (:controller => 'posts'), else in the controller the call is made in; an action with
 * no method, its view.
 */
public class ActionParamDef extends NameParamDef {
  @Nullable
  public PsiElement resolveReference(ParamContext context) {
    final RPsiElement value = context.getValueElement();
    final String controllerName = getOptionValue(value, "controller");
    final RClass controller = controllerName != null
                              ? ControllerParamDef.getControllerClass(ModuleUtil.findModuleForPsiElement(context.getCall()), controllerName)
                              : RubyPsiUtil.getContainingRClass(context.getCall());
    if (controller == null) return null;
    final String action = RubyPsiUtil.getElementText(value);
    final PsiElement method = RContainerUtil.getMethodByName(controller, action);
    return method != null ? method : getView(RailsController.fromClass(controller), action, context.getCall());
  }

  /** The view of that action in the controller's views folder (an action may have a view and no method); null when it has none. */
  @Nullable
  private static PsiElement getView(@Nullable final RailsController controller, final String action, final PsiElement place) {
    final String url = controller == null ? null : controller.getViewsFolderUrl();
    final VirtualFile folder = url == null ? null : VirtualFileManager.getInstance().findFileByUrl(url);
    final VirtualFile view = ViewsConventions.findView(folder, action);
    return view == null ? null : place.getManager().findFile(view);
  }

  /** The value of the option of that name in the hash that holds the value's pair; null when it has none. */
  @Nullable
  private static String getOptionValue(final RPsiElement value, final String option) {
    final PsiElement pair = value.getParent();
    for (PsiElement sibling = pair instanceof RAssoc ? pair.getParent().getFirstChild() : null; sibling != null; sibling = sibling.getNextSibling()) {
      if (sibling instanceof RAssoc && ((RAssoc)sibling).getKey() != null && ((RAssoc)sibling).getValue() != null
          && option.equals(RubyPsiUtil.getElementText(((RAssoc)sibling).getKey()))) {
        return RubyPsiUtil.getElementText(((RAssoc)sibling).getValue());
      }
    }
    return null;
  }
}
