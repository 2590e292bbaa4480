package org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers;

import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.PsiComment;

import java.awt.Color;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/** Method separators: a line above each method, class or module that follows other code. */
public class RubyLineSeparatorUtil {
  private RubyLineSeparatorUtil() {
  }

  /** Says which elements may get a separator. */
  public interface Provider {
    boolean isSeparatorAllowed(PsiElement element);
  }

  /** A separator mark above the element when the provider allows one and code stands before it. */
  @Nullable
  public static LineMarkerInfo addLineSeparatorIfNeeded(Provider provider, RPsiElement element) {
    if (!provider.isSeparatorAllowed(element)) return null;
    PsiElement previous = element.getPrevSibling();
    while (previous instanceof PsiWhiteSpace || previous instanceof PsiComment) previous = previous.getPrevSibling();
    if (previous == null) return null;
    final LineMarkerInfo<PsiElement> info = new LineMarkerInfo<PsiElement>(element, element.getTextRange(), null, 4, null, null, GutterIconRenderer.Alignment.RIGHT);
    info.separatorColor = Color.GRAY;
    return info;
  }
}
