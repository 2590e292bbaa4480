/*
 * Provides the PSI file for HAML templates, answering Ruby-style queries through the Ruby PSI tree
 * that the same view provider builds for the template's embedded Ruby. Most RFile-style methods
 * fetch that inner Ruby file and forward the call unchanged, so their results cover only the Ruby
 * code in the template. Visitors that are RubyElementVisitor instances go to a HAML-specific visit
 * method, and any other visitor sees a plain file. The indent unit is found by scanning leaves for
 * the first indent token.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml.psi.impl;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.langs.haml.HAMLFileType;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.HAMLElementTypes;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.HAMLFile;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.HAMLTokenTypes;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.Scope;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.ControlFlow;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public class HAMLFileImpl extends PsiFileImpl implements HAMLFile {

  public HAMLFileImpl(final FileViewProvider viewProvider) {
    // HAML_FILE serves as both the file's element type and its content element type.
    super(HAMLElementTypes.HAML_FILE, HAMLElementTypes.HAML_FILE, viewProvider);
  }

  @NotNull
  public FileType getFileType() {
    return HAMLFileType.HAML;
  }

  @Override
  public int getTextLength() {
    // Length comes from the view provider's full document text, not from this PSI tree, so it
    // counts the whole template source.
    return getViewProvider().getContents().length();
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    // Ruby visitors get visitHAMLRubyFile instead of visitFile, so they can handle HAML files
    // separately from ordinary Ruby files.
    if (visitor instanceof RubyElementVisitor) {
      ((RubyElementVisitor)visitor).visitHAMLRubyFile(this);
    }
    else {
      visitor.visitFile(this);
    }
  }

  @Override
  public String toString() {
    return "HAML File:" + getName();
  }

  @Override
  @NotNull
  public RFile getInnerRubyFile() {
    // The view provider must supply a Ruby-language PSI for this file. The assert enforces the
    // @NotNull contract only when assertions are enabled, and otherwise a null would surface as a
    // NullPointerException in the forwarding methods below.
    final RFile file = (RFile) getViewProvider().getPsi(RubyLanguage.INSTANCE);
    assert file != null;
    return file;
  }

  @NotNull
  public RCompoundStatement getCompoundStatement() {
    // Like the methods that follow, this re-fetches the inner Ruby file on every call and returns
    // its answer unchanged.
    return getInnerRubyFile().getCompoundStatement();
  }

  public List<RPsiElement> getStatements() {
    return getInnerRubyFile().getStatements();
  }

  @Nullable
  public RContainer getParentContainer() {
    return getInnerRubyFile().getParentContainer();
  }

  @Nullable
  public String getPresentableLocation() {
    return getInnerRubyFile().getPresentableLocation();
  }

  @NotNull
  public List<RPsiStructureElement> getStructureElements() {
    return getInnerRubyFile().getStructureElements();
  }

  @NotNull
  public List<RCall> getRequires() {
    return getInnerRubyFile().getRequires();
  }

  public LanguageLevel getLanguageLevel() {
    return getInnerRubyFile().getLanguageLevel();
  }

  @NotNull
  public List<RField> getFieldsDeclarations() {
    return getInnerRubyFile().getFieldsDeclarations();
  }

  @NotNull
  public List<RConstant> getConstantDeclarations() {
    return getInnerRubyFile().getConstantDeclarations();
  }

  @NotNull
  public List<RGlobalVariable> getGlobalVarDefinitions() {
    return getInnerRubyFile().getGlobalVarDefinitions();
  }

  @Nullable
  public FileSymbolTree getFileSymbolTree() {
    return getInnerRubyFile().getFileSymbolTree();
  }

  @NotNull
  public Scope getScope() {
    return getInnerRubyFile().getScope();
  }

  @NotNull
  public ControlFlow getControlFlow() {
    return getInnerRubyFile().getControlFlow();
  }

  @NotNull
  public List<String> getFullPath() {
    return getInnerRubyFile().getFullPath();
  }

  @NotNull
  public String getFullName() {
    return getInnerRubyFile().getFullName();
  }

  public boolean isGlobal() {
    return getInnerRubyFile().isGlobal();
  }

  public PsiReference getReferenceEx(boolean renameLastElementOnly) {
    // The flag is ignored, and the result is this file's own reference.
    return getReference();
  }

  public String getSingleIndent() {
    // Scanning starts at the leaf after the deepest first leaf, so that first leaf is never
    // tested. If the first indented line starts with two spaces, the INDENT leaf's text "  " is
    // returned.
    PsiElement leaf = PsiTreeUtil.nextLeaf(PsiTreeUtil.getDeepestFirst(this));
    while(leaf != null) {
      if(leaf.getNode().getElementType() == HAMLTokenTypes.INDENT) {
        return leaf.getText();
      }
      leaf = PsiTreeUtil.nextLeaf(leaf);
    }
    // No INDENT token anywhere, as in a template with no nested lines, yields an empty string.
    return "";
  }
}
