/*
 * Small static helpers that the SASS annotator uses to skip whitespace and comments and to
 * recognise attribute tokens that name a colour property.
 */
package org.jetbrains.plugins.ruby.rails.langs.sass;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.langs.sass.psi.SASSTokenTypes;

public class SASSUtil {

  public static boolean isSignificantElement(PsiElement element) {
    return !(element instanceof PsiWhiteSpace) && !(element instanceof PsiComment);
  }

  @Nullable
  static PsiElement getPreviousSignificantElement(PsiElement element) {
    // Only the immediately preceding leaf is examined; if it is whitespace or a comment the result
    // is null rather than some earlier leaf.
    PsiElement previous = PsiTreeUtil.prevLeaf(element);
    if (previous != null && !isSignificantElement(previous)) {
      previous = null;
    }
    return previous;
  }


  public static boolean isColorAttribute(IElementType previousType, String previousText) {
    // Plain substring match on the attribute text: for example "background-color" and
    // "border-color" both match, while "width" does not.
    return (previousType == SASSTokenTypes.LEFT_ATTRIBUTE || previousType == SASSTokenTypes.RIGHT_ATTRIBUTE) &&
                                                                (
                                                                    previousText.contains("color") ||
                                                                        previousText.contains("background")
                                                                );
  }
}
