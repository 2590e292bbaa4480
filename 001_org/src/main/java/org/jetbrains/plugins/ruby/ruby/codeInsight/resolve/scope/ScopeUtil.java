/*
 * Static helpers that find the scope around a Ruby PSI element and answer variable queries through
 * it. findScopeHolder climbs to the nearest ScopeHolder, but steps one level further out when the
 * element sits in a singleton method's receiver, a class's superclass expression or an object
 * class's target, so those parts resolve against the enclosing holder. getScopeElement also treats
 * code blocks and lambdas as boundaries, and getImplicitDeclaration walks those boundaries outward
 * through a per-element name map until it reaches the holder. Parameter lookups start from
 * UsageAnalyzer and then step outward past for statements and rescue blocks.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.UsageAnalyzer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RForStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RRescueBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RClassObject;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RSuperClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures.RLambda;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public class ScopeUtil {
  private ScopeUtil() {
  }

  /**
   * Returns an empty list when no ScopeHolder encloses element; otherwise the holder's scope
   * reports the variables declared at element.
   */
  public static Collection<ScopeVariable> collectScopeVariables(final RPsiElement element) {
    final ScopeHolder scopeHolder = PsiTreeUtil.getParentOfType(element, ScopeHolder.class);
    return scopeHolder == null ? Collections.<ScopeVariable>emptyList() : scopeHolder.getScope().getDeclaredVariables(element);
  }

  /**
   * Whichever of ScopeHolder, code block or lambda is closest above element; the search starts at
   * the parent, so calling it on a scope element moves one level out, which the loops below rely
   * on.
   */
  public static RPsiElement getScopeElement(final RPsiElement element) {
    return PsiTreeUtil.getParentOfType(element, ScopeHolder.class, RCodeBlock.class, RLambda.class);
  }

  public static RIdentifier getImplicitDeclaration(final ScopeHolder scope,
                                                   final Map<RPsiElement, Map<String, RIdentifier>> declarationsMap,
                                                   final RPsiElement element,
                                                   final String name) {
    // Innermost scope level is checked first, so a name in a block's map shadows the same name
    // further out. For example, from an element inside a block inside a method holder, the block's
    // map is tried, then the method's, then null is returned.
    RPsiElement currentElement = getScopeElement(element);
    while (true) {
      final Map<String, RIdentifier> map = declarationsMap.get(currentElement);
      // containsKey rather than a null test on get, so a name mapped to null ends the search with
      // null instead of continuing outward.
      if (map != null && map.containsKey(name)) {
        return map.get(name);
      }
      // Tested after the lookup so the holder's own map is consulted before giving up; scope is
      // expected to be an ancestor of element for the walk to end here.
      if (currentElement == scope) {
        return null;
      }
      currentElement = getScopeElement(currentElement);
    }
  }

  /**
   * @param element
   * @return Scope in which <code>element</code> located
   */
  @Nullable
  public static Scope getScope(@NotNull final RPsiElement element) {
    final ScopeHolder holder = findScopeHolder(element);
    return holder != null ? holder.getScope() : null;
  }


  @Nullable
  public static ScopeHolder findScopeHolder(@NotNull final PsiElement element) {
    // An element that is no longer valid yields null instead of being walked.
    if (!element.isValid()) return null;

    final PsiElement scopeHolderCandidate = PsiTreeUtil.getParentOfType(element, ScopeHolder.class);
    if (scopeHolderCandidate instanceof RSingletonMethod) {
      // Reference comparison: only when element lies in this singleton method's own receiver
      // object does the lookup skip to the holder above the method.
      if (PsiTreeUtil.getParentOfType(element, RClassObject.class) == ((RSingletonMethod)scopeHolderCandidate).getClassObject()) {
        return PsiTreeUtil.getParentOfType(scopeHolderCandidate, ScopeHolder.class);
      }
    } else if (scopeHolderCandidate instanceof RClass) {
      final RSuperClass superClass = ((RClass)scopeHolderCandidate).getPsiSuperClass();
      if (superClass != null) {
        // Code in the superclass expression of this class resolves in the holder above the class,
        // not in the class body.
        if (PsiTreeUtil.getParentOfType(element, RSuperClass.class) == superClass) {
          return PsiTreeUtil.getParentOfType(scopeHolderCandidate, ScopeHolder.class);
        }
      }
    } else if (scopeHolderCandidate instanceof RObjectClass) {
    // Same rule for the object of an object class: its expression belongs to the holder above.
    if (PsiTreeUtil.getParentOfType(element, RClassObject.class) == ((RObjectClass)scopeHolderCandidate).getObject()) {
        return PsiTreeUtil.getParentOfType(scopeHolderCandidate, ScopeHolder.class);
      }
    }
    // Nearest holder, or null when none encloses element; casting null is allowed.
    return (ScopeHolder)scopeHolderCandidate;
  }

  /**
   * Finds scope where <code>element</code> functions as parameter
   *
   * @param element which is a parameter
   * @return <code>PsiElement</code> as the scope
   */
  public static RPsiElement getParameterScope(final RPsiElement element, boolean includeBlockCalls) {
    // For statements and rescue blocks are not treated as parameter scopes here, so the loop moves
    // outward past them; block calls are passed over the same way only when includeBlockCalls is
    // set and element is at the Ruby 1.8 language level.
    RPsiElement currentElement = UsageAnalyzer.getParameterScope(element);
    while (currentElement instanceof RForStatement ||
           currentElement instanceof RRescueBlock || 
           (includeBlockCalls &&
            element.getLanguageLevel() == LanguageLevel.RUBY18 && currentElement instanceof RBlockCall)) {
      currentElement = getScopeElement(currentElement);
    }
    return currentElement;
  }


  @Nullable
  public static RPsiElement getLocalVariableScope(final RPsiElement element) {
    // Parameters never pass over block calls here; every other element uses the holder chosen by
    // findScopeHolder.
    if (UsageAnalyzer.isParameter(element)) {
      return getParameterScope(element, false);
    } else {
      return findScopeHolder(element);
    }
  }

}
