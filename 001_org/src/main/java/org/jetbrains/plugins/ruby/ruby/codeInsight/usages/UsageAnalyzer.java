/*
 * Sorts one occurrence of a variable into an Access kind. createUsageAccess tries the parameter
 * kinds first (method or lambda argument, block parameter, block-local variable, rescue variable),
 * then assignment targets, then the receiver of a call, and falls back to a plain read. The public
 * is* predicates are the same tests on their own, and getParameterScope reuses them to find where
 * a parameter is visible. getDeclaringArgument and getArgumentOwner hold the shared lookup: the
 * RArgument that declares the element, and the method or lambda that is that argument's
 * grandparent.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl.AbstractParameter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl.AccessImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl.AssignAccessImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl.BlockParameterAccessImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl.CallAccessImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl.MethodParameterAccessImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl.SelfAssignAccessImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ruby19.impl.BlockCallLocalVariableAccessImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ruby19.impl.LambdaParameterAccessImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RRescueBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RSelfAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockVariables;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures.RBlockLocalVariables;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures.RLambda;

/**
 * Tells what a variable occurrence does: declares a parameter (of a method, block, lambda, rescue
 * clause, or a block-local variable), is assigned, receives a call, or is only read.
 */
public class UsageAnalyzer {
  /** The kind of access at the element; a plain read if it is none of the others. */
  @NotNull
  public static Access createUsageAccess(@NotNull RPsiElement element) {
    // An argument whose grandparent is neither a method nor a lambda makes no access here; the
    // element falls through to the block, rescue, assignment and call checks below.
    final RArgument argument = getDeclaringArgument(element);
    if (argument != null) {
      // A missing parent gives a null owner, which matches neither instanceof test.
      final PsiElement owner = argument.getParent() == null ? null : argument.getParent().getParent();
      if (owner instanceof RMethod) return new MethodParameterAccessImpl(element, argument, (RPsiElement)owner);
      if (owner instanceof RLambda) return new LambdaParameterAccessImpl(element, argument, (RPsiElement)owner);
    }
    if (isBlockParameter(element)) {
      // The RBlockVariables lookup cannot be null here, because isBlockParameter has just found
      // that same ancestor.
      return new BlockParameterAccessImpl(element, PsiTreeUtil.getParentOfType(element, RBlockVariables.class));
    }
    if (isBlockCallLocalDeclaration(element)) {
      // The earlier branches have ruled out a method or lambda owner and a block parameter, so
      // getParameterScope gives the nearest enclosing RBlockCall.
      return new BlockCallLocalVariableAccessImpl(element, getParameterScope(element));
    }
    if (isRescueParameter(element)) {
      // A rescue variable has no declaring argument, so the argument is null, and the rescue
      // block, its parent, is its scope, which matches what getParameterScope returns for it.
      return new AbstractParameter(element, null, (RPsiElement)element.getParent()) {};
    }
    final PsiElement parent = element.getParent();
    // The cast in the else branch holds because isDeclaration has already confirmed that the
    // parent is an RAssignmentExpression.
    if (isDeclaration(element)) {
      return parent instanceof RSelfAssignmentExpression
             ? new SelfAssignAccessImpl(element, (RPsiElement)parent)
             : new AssignAccessImpl(element, ((RAssignmentExpression)parent).getValue());
    }
    // Only the receiver side counts, and only when the reference names a message: in a.foo, a gets
    // a call access carrying foo, while a reference with no value leaves a as a plain read.
    if (parent instanceof RReference && ((RReference)parent).getReceiver() == element && ((RReference)parent).getValue() != null) {
      return new CallAccessImpl(element, ((RReference)parent).getValue());
    }
    return new AccessImpl(element);
  }

  /** An assignment target: a = 1, A = 1, a += 1. */
  public static boolean isDeclaration(@NotNull RPsiElement element) {
    // Only the object side counts: in a = b, b also has the assignment as its parent, but it is
    // the value, so it is not a declaration.
    final PsiElement parent = element.getParent();
    return parent instanceof RAssignmentExpression && ((RAssignmentExpression)parent).getObject() == element;
  }

  /**
   * Unlike createUsageAccess, this accepts any declaring argument, whatever owns it.
   */
  public static boolean isParameter(@NotNull RPsiElement element) {
    return getDeclaringArgument(element) != null || isBlockParameter(element) || isBlockCallLocalDeclaration(element) ||
           isRescueParameter(element);
  }

  /**
   * getArgumentOwner is null for any element not declared by an argument, so this is then false.
   */
  public static boolean isMethodParameter(@NotNull RPsiElement element) {
    return getArgumentOwner(element) instanceof RMethod;
  }

  public static boolean isLambdaParameter(@NotNull RPsiElement element) {
    return getArgumentOwner(element) instanceof RLambda;
  }

  /** |a, b| of a block, or the variable of a for loop. */
  public static boolean isBlockParameter(@NotNull RPsiElement element) {
    // The element must itself be one of the listed variables; something nested deeper inside the
    // list does not count.
    final RBlockVariables variables = PsiTreeUtil.getParentOfType(element, RBlockVariables.class);
    return variables != null && variables.getVariables().contains(element);
  }

  /** |a; b| of a block (Ruby 1.9): b is local to the block. */
  public static boolean isBlockCallLocalDeclaration(@NotNull RPsiElement element) {
    // Only a direct child of RBlockLocalVariables counts.
    return element.getParent() instanceof RBlockLocalVariables;
  }

  /** rescue Error => e */
  public static boolean isRescueParameter(@NotNull RPsiElement element) {
    return element.getParent() instanceof RRescueBlock;
  }

  /** The element within which a parameter is visible: method, lambda, block call (or for), rescue clause. */
  @Nullable
  public static RPsiElement getParameterScope(@NotNull RPsiElement element) {
    // A method or lambda owner is tried first, then each other kind in the same order as
    // createUsageAccess; an element that is no parameter gives null.
    final PsiElement owner = getArgumentOwner(element);
    if (owner != null) return (RPsiElement)owner;
    // The RBlockVariables lookup is non-null here, since isBlockParameter found it.
    if (isBlockParameter(element)) return PsiTreeUtil.getParentOfType(element, RBlockVariables.class).getScope();
    if (isBlockCallLocalDeclaration(element)) return PsiTreeUtil.getParentOfType(element, RBlockCall.class);
    if (isRescueParameter(element)) return (RPsiElement)element.getParent();
    return null;
  }

  @Nullable
  private static RArgument getDeclaringArgument(RPsiElement element) {
    // With strict set to false the search starts at the element itself, so it accepts either the
    // argument or its identifier; any other element inside the argument gives null.
    final RArgument argument = PsiTreeUtil.getParentOfType(element, RArgument.class, false);
    return argument != null && (argument == element || argument.getIdentifier() == element) ? argument : null;
  }

  @Nullable
  private static PsiElement getArgumentOwner(RPsiElement element) {
    final RArgument argument = getDeclaringArgument(element);
    if (argument == null || argument.getParent() == null) return null;
    final PsiElement owner = argument.getParent().getParent();
    // Any other owner gives null, so callers see only a method or a lambda.
    return owner instanceof RMethod || owner instanceof RLambda ? owner : null;
  }
}
