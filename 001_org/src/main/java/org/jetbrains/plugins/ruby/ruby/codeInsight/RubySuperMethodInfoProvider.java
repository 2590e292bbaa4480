package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

/** Gives the gutter icon of a method that overrides a super method, where another part has its own. */
public interface RubySuperMethodInfoProvider {
  ExtensionPointName<RubySuperMethodInfoProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.superMethodInfoProvider");

  /** The icon for the method over the super method, or null to leave it to others. */
  @Nullable
  Icon getSuperMethodIcon(RMethod method, PsiElement superMethod);
}
