/*
 * Labels each Ruby find-usages hit with a usage group such as declaration, alias, require or new
 * instance. getUsageType runs its checks in a fixed order and returns the type of the first check
 * that matches, so earlier checks take priority. For example, a method element is always labelled
 * super/overriding even if UsageAnalyzer would call it a declaration. The element types are built
 * once as static fields, and their display names come from RBundle.
 */
package org.jetbrains.plugins.ruby.ruby.lang.findUsages;

import com.intellij.psi.PsiElement;
import com.intellij.usages.impl.rules.UsageType;
import com.intellij.usages.impl.rules.UsageTypeProvider;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.UsageAnalyzer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RSuperClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.RAliasStatementNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.names.RNameNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RReferenceBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyAttrCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyFileCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.search.RubyTextOccurenceProcessor;

public class RubyUsageTypeProvider implements UsageTypeProvider {
  /**
   * One shared UsageType per group, so every usage of one kind falls into the same group.
   */
  private static final UsageType textOccurenceUsageType = new UsageType(RBundle.message("find.usages.ruby.text.occurence.group"));
  private static final UsageType declarationsUsageType = new UsageType(RBundle.message("find.usages.ruby.declarations.group"));
  private static final UsageType partialDeclarationsUsageType = new UsageType(RBundle.message("find.usages.ruby.partial.declarations.group"));
  private static final UsageType superOrOverridingDeclarationsUsageType = new UsageType(RBundle.message("find.usages.ruby.super.or.overriding.declarations.group"));
  private static final UsageType derivedClassUsageType = new UsageType(RBundle.message("find.usages.derived.class.group"));
  private static final UsageType attributeDeclarationUsageType = new UsageType(RBundle.message("find.usages.attribute.declaration.group"));
  private static final UsageType aliasOccurenceUsageType = new UsageType(RBundle.message("find.usages.ruby.alias.occurence.group"));
  private static final UsageType requireLoadFileUsageType = new UsageType(RBundle.message("find.usages.ruby.require.load.file.occurence.group"));
  private static final UsageType newInstanceUsageType = new UsageType(RBundle.message("find.usages.ruby.new.instance.group"));

  public UsageType getUsageType(PsiElement element) {
    // The text-occurrence marker, set by RubyTextOccurenceProcessor, outranks every structural
    // check below.
    if (element.getUserData(RubyTextOccurenceProcessor.TEXT_OCCURENCE) != null) {
      // The marker is cleared on first read, so asking again about the same element gives its
      // structural type instead.
      element.putUserData(RubyTextOccurenceProcessor.TEXT_OCCURENCE, null);
      return textOccurenceUsageType;
    }

    // Class and module elements found by the search are grouped as partial declarations.
    if (element instanceof RClass || element instanceof RModule) {
      return partialDeclarationsUsageType;
    }

    if (element instanceof RMethod) {
      return superOrOverridingDeclarationsUsageType;
    }

    // An element whose name lies in a superclass clause marks a derived class.
    if (RNameNavigator.getRName(element) instanceof RSuperClass) {
      return derivedClassUsageType;
    }

    // Checked after the class, method and superclass cases, so those never reach the general
    // declaration group.
    if (element instanceof RPsiElement && UsageAnalyzer.isDeclaration((RPsiElement)element)) {
      return declarationsUsageType;
    }

    // Method name nodes and parameter identifiers join the declaration group even when
    // UsageAnalyzer.isDeclaration did not match them.
    if (element instanceof RFName) return declarationsUsageType;
    if (element instanceof RIdentifier && UsageAnalyzer.isParameter((RIdentifier)element)) return declarationsUsageType;

    // Attribute call types are tested before file call types, so a call with an attribute call
    // type never reaches the require/load group.
    if (element instanceof RCall && ((RCall)element).getCallType() instanceof RubyAttrCallType) {
      return attributeDeclarationUsageType;
    }

    if (element instanceof RCall && ((RCall)element).getCallType() instanceof RubyFileCallType) {
      return requireLoadFileUsageType;
    }

    // This matches both the alias statement itself and any element used as the new name in an
    // alias.
    if (element instanceof RAliasStatement ||
            (element instanceof RPsiElement && RAliasStatementNavigator.getAliasByNewName((RPsiElement)element) != null)) {
      return aliasOccurenceUsageType;
    }

    // The cast assumes that every RReference reaching this check is an RReferenceBase.
    if (element instanceof RReference && ((RReferenceBase)element).isConstructorLike()) {
      return newInstanceUsageType;
    }

    // Null means this provider assigns no usage type to the element.
    return null;
  }
}
