/*
 * Tracks a cursor over a call's argument elements while a tree of param-def expressions walks them
 * looking for the target element. When the stack is non-empty, the cursor is the top of that
 * stack; otherwise it is the top-level current element. advance moves whichever of the two is
 * active to the next meaningful sibling. Expressions push when they enter an array, association
 * list or hash value, and pop when they leave it. copy lets alternatives explore from the same
 * position without disturbing each other.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;
import java.util.Stack;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamContext;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public class MatchContext {
  private final PsiElement target;
  private final RCall call;

  private PsiElement currentElement;
  /**
   * Nested positions, one per level entered; a null entry stands for an empty container.
   */
  private final Stack<RPsiElement> stack = new Stack<RPsiElement>();

  public MatchContext(PsiElement target, RCall call, PsiElement current) {
    this.target = target;
    this.call = call;
    currentElement = current;
  }

  public MatchContext copy() {
    MatchContext copy = new MatchContext(target, call, currentElement);
    // The stack is copied, so pushes, pops and advances on the copy leave this context untouched;
    // the elements themselves are shared.
    copy.stack.addAll(stack);
    return copy;
  }

  public boolean atTarget() {
    // The cursor counts as at the target when it is the target itself or one of its ancestors.
    return PsiTreeUtil.isAncestor(current(), target, false);
  }

  public PsiElement getTarget() {
    return target;
  }

  public RCall getCall() {
    return call;
  }

  public PsiElement current() {
    if (!stack.isEmpty()) return stack.peek();
    return currentElement;
  }

  public boolean advance() {
    if (current() == null) return false;
    RPsiElement next = peekNext();
    if (stack.isEmpty()) {
      currentElement = next;
    } else {
      // Replaces the innermost nested position rather than the top-level one, so the nesting depth
      // stays the same.
      stack.set(stack.size() - 1, next);
    }
    return current() != null;
  }

  @Nullable
  public RPsiElement peekNext() {
    // Skips whitespace, commas, closing braces and any non-Ruby PSI node; null means no further
    // argument remains at this level.
    PsiElement next = current().getNextSibling();
    while (next != null &&
           (next instanceof PsiWhiteSpace ||
            next.getNode().getElementType() == RubyTokenTypes.tCOMMA ||
            next.getNode().getElementType() == RubyTokenTypes.tRBRACE ||
            !(next instanceof RPsiElement))) {
      next = next.getNextSibling();
    }
    return (RPsiElement)next;
  }

  public void push(RPsiElement element) {
    if (element instanceof RArray) {
      // Enters a container at its first element; an empty container pushes null, so current()
      // becomes null and advance() returns false.
      pushFirst(((RArray)element).getElements());
    } else if (element instanceof RAssocList) {
      pushFirst(((RAssocList)element).getElements());
    } else {
      pushLeaf(element);
    }
  }

  public void pushLeaf(RPsiElement element) {
    stack.push(element);
  }

  private void pushFirst(List<RPsiElement> list) {
    if (list.size() > 0) {
      stack.push(list.get(0));
    } else {
      stack.push(null);
    }
  }

  public ParamContext paramContext() {
    return new ParamContext(call, (RPsiElement)current());
  }

  public void pop() {
    stack.pop();
  }
}
