package org.jetbrains.plugins.ruby.ruby.inspections.suppress;

import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInsight.daemon.impl.actions.AbstractAddNoInspectionCommentFix;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtil;

public abstract class AbstractRubySuppressFix extends AbstractAddNoInspectionCommentFix {
  public AbstractRubySuppressFix(@NotNull String id, boolean isSuppressAll) {
    super(id, isSuppressAll);
  }

  @Override
  protected List<? extends PsiElement> getCommentsFor(@NotNull PsiElement element) {
    return RubyCommentsUtil.getPsiComments(element);
  }

  /**
   * Maps an inspection id to the ID of the HighlightDisplayKey registered for it.
   */
  public static String idToActionShortName(String id) {
    return HighlightDisplayKey.find(id).getID();
  }

}
