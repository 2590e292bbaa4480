package org.jetbrains.plugins.ruby.gem;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;

import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.util.GemSearchUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * The gem that a {@code gem 'name', 'requirement'...} call names. It resolves to the folder of a gem
 * attached to the call's module that satisfies the requirement.
 */
public class GemReference implements PsiReference {
  private final RCall myCall;
  private final RStringLiteral myName;

  private GemReference(RCall call, RStringLiteral name) {
    myCall = call;
    myName = name;
  }

  public String getGemName() {
    return myName.getContent();
  }

  /** The versions the call asks for: its string arguments after the name (none: any version). */
  public GemRequirement getRequirement() {
    List<RPsiElement> arguments = myCall.getArguments();
    return GemRequirement.buildRequirement(getGemName(), arguments.subList(1, arguments.size()));
  }

  /** A name built at run time ("#{x}") can't be looked up. */
  public boolean hasDynamicSubstitutions() {
    return myName.hasExpressionSubstitutions();
  }

  public PsiElement getElement() {
    return myCall;
  }

  public TextRange getRangeInElement() {
    return myName.getTextRange().shiftRight(-myCall.getTextRange().getStartOffset());
  }

  @Nullable
  public PsiElement resolve() {
    Module module = ModuleUtil.findModuleForPsiElement(myCall);
    GemInfo gem = module == null || hasDynamicSubstitutions() ? null : GemSearchUtil.findGem(GemManager.getAllGems(module), getRequirement());
    return gem == null || gem.getFile() == null ? null : PsiManager.getInstance(myCall.getProject()).findDirectory(gem.getFile());
  }

  public String getCanonicalText() {
    return getGemName();
  }

  public PsiElement handleElementRename(String newElementName) {
    return myCall;
  }

  public PsiElement bindToElement(PsiElement element) {
    return myCall;
  }

  public boolean isReferenceTo(PsiElement element) {
    return element != null && element.equals(resolve());
  }

  public Object[] getVariants() {
    return new Object[0];
  }

  public boolean isSoft() {
    return false;
  }

  /** Gives a {@code gem} call whose first argument is a string its gem reference. */
  public static class Provider extends PsiReferenceProvider {
    public PsiReference[] getReferencesByElement(PsiElement element, ProcessingContext context) {
      RCall call = (RCall)element;
      List<RPsiElement> arguments = call.getArguments();
      if (!"gem".equals(call.getCommand()) || arguments.isEmpty() || !(arguments.get(0) instanceof RStringLiteral)) return PsiReference.EMPTY_ARRAY;
      return new PsiReference[]{new GemReference(call, (RStringLiteral)arguments.get(0))};
    }
  }
}
