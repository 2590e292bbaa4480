package org.jetbrains.plugins.ruby.ruby.lang.documentation;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The comments written before an element.
 */
public class RubyCommentsUtil {
  private RubyCommentsUtil() {
  }

  /** The comments right above the element, up to a blank line or other code, in the order of the text. */
  public static List<PsiComment> getPsiComments(@NotNull PsiElement element) {
    LinkedList<PsiComment> comments = new LinkedList<PsiComment>();
    int lineBreaks = 0;
    for (PsiElement leaf = PsiTreeUtil.prevLeaf(element); leaf != null; leaf = PsiTreeUtil.prevLeaf(leaf)) {
      if (leaf instanceof PsiComment) {
        comments.addFirst((PsiComment)leaf);
        lineBreaks = 0;
        continue;
      }
      final String text = leaf.getText();
      if (!text.isBlank()) break;
      lineBreaks += text.length() - text.replace("\n", "").length();
      if (lineBreaks > 1) break;
    }
    return comments;
  }

  /** The text of the comments above the element, without the # marks, a line each; null when there are none. */
  @Nullable
  public static String getPsiHelp(@NotNull PsiElement element) {
    final List<PsiComment> comments = getPsiComments(element);
    if (comments.isEmpty()) return null;
    final StringBuilder help = new StringBuilder();
    for (PsiComment comment : comments) {
      final String text = comment.getText();
      help.append(text.startsWith("#") ? text.substring(1) : text).append('\n');
    }
    return help.toString();
  }
}
