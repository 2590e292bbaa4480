/*
 * Gives Ruby-family PSI files lazily computed per-file data: structure elements, fields,
 * constants, global variables, require-style calls, scope and control flow. Each getter reads its
 * soft-referenced cache, rebuilds the value through a helper when the cache is empty or was
 * collected, and stores it back. clearCaches drops every local cache and also invalidates this
 * file's entry in the project SymbolsCache. The language level is cached separately through the
 * CachedValuesManager and is resolved from a system property, then the parent directory, then the
 * original file.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.ParameterizedCachedValue;
import com.intellij.psi.util.ParameterizedCachedValueProvider;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.reference.SoftReference;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.indexing.FileBasedIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.erb.psi.ERbFile;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.HAMLFile;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.Scope;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.impl.ScopeImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.CachedSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.SymbolsCache;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.ControlFlow;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl.RControlFlowBuilder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RConstantHolderUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RFieldHolderUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RGlobalVarHolderUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyFileCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public abstract class RPsiFileBase extends PsiFileImpl implements RFile {
  
  /**
   * Each cache sits behind a SoftReference, so the garbage collector may clear it under memory
   * pressure. getCachedValue treats an unset field and a cleared referent alike as a miss, and
   * resetCaches nulls all seven fields.
   */
  private SoftReference<List<RPsiStructureElement>> structureElementsCache;
  private SoftReference<List<RConstant>> constantsCache;
  private SoftReference<List<RGlobalVariable>> globalVarsCache;
  private SoftReference<List<RField>> fieldsCache;
  private SoftReference<List<RCall>> requiresCache;
  private SoftReference<Scope> scopeCache;
  private SoftReference<ControlFlow> controlFlowCache;

  protected RPsiFileBase(final IElementType elementType, final IElementType elementType1, final FileViewProvider viewProvider) {
    super(elementType, elementType1, viewProvider);
  }

  public RPsiFileBase(final FileViewProvider viewProvider) {
    super(viewProvider);
  }

  @Override
  @Nullable
  public RContainer getParentContainer() {
    return null;
  }

  @Override
  public void clearCaches() {
    // The PSI-level caches are cleared first, then the derived data held here, then the
    // project-wide symbol entry for this file, so no layer keeps results built from the old tree.
    super.clearCaches();
    resetCaches();

    final SymbolsCache symbolsCache = SymbolsCache.getInstance(getProject());
    symbolsCache.invalidateCache(this);
  }

  @Override
  public void delete() throws IncorrectOperationException {
    final SymbolsCache symbolsCache = SymbolsCache.getInstance(getProject());
    // The symbol entry is invalidated before super.delete() runs, while the file still exists in
    // its project.
    symbolsCache.invalidateCache(this);
    super.delete();
  }

  @Override
  @NotNull
  public FileType getFileType() {
    // The type comes from the underlying virtual file rather than a fixed constant, so each
    // subclass reports its own file's type.
    return getViewProvider().getVirtualFile().getFileType();
  }

  private void resetCaches() {
    structureElementsCache = null;
    constantsCache = null;
    globalVarsCache = null;
    fieldsCache = null;
    scopeCache = null;
    controlFlowCache = null;

    requiresCache = null;
  }

  @Override
  public void accept(@NotNull final PsiElementVisitor visitor) {
    // Ruby visitors get the specific visitRFile callback; any other visitor is handled as a plain
    // file through visitFile.
    if (visitor instanceof RubyElementVisitor) {
      ((RubyElementVisitor) visitor).visitRFile(this);
    } else {
      visitor.visitFile(this);
    }
  }

  public List<RPsiElement> getStatements() {
    return getCompoundStatement().getStatements();
  }

  @Override
  @NotNull
  public RCompoundStatement getCompoundStatement()  {
    return PsiTreeUtil.getChildOfType(this, RCompoundStatement.class);
  }

  @Override
  @NotNull
  public final List<RPsiStructureElement> getStructureElements() {
    // The stub is passed to the helper so that it can collect elements from it when one is
    // present. The same miss-compute-store pattern is repeated by every cached getter below.
    List<RPsiStructureElement> result = getCachedValue(structureElementsCache);
    if (result == null) {
      result = RContainerUtil.getStructureElements(this, getStub());
      structureElementsCache = new SoftReference<List<RPsiStructureElement>>(result);
    }
    return result;
  }

  @Override
  @NotNull
  public List<RField> getFieldsDeclarations() {
    List<RField> result = getCachedValue(fieldsCache);
    if (result == null) {
      result = RFieldHolderUtil.collectFieldDeclarations(this, getStub());
      fieldsCache = new SoftReference<List<RField>>(result);
    }
    return result;
  }

  @Override
  @NotNull
  public List<RConstant> getConstantDeclarations() {
    List<RConstant> result = getCachedValue(constantsCache);
    if (result == null) {
      result = RConstantHolderUtil.collectConstantDeclarations(this, getStub());
      constantsCache = new SoftReference<List<RConstant>>(result);
    }
    return result;
  }

  @Override
  @NotNull
  public final List<RGlobalVariable> getGlobalVarDefinitions() {
    List<RGlobalVariable> result = getCachedValue(globalVarsCache);
    if (result == null) {
      result = RGlobalVarHolderUtil.collectGlobalVarDeclarations(this, getStub());
      globalVarsCache = new SoftReference<List<RGlobalVariable>>(result);
    }
    return result;
  }

  @Override
  public VirtualFile getVirtualFile() {
    // A copied PSI file may have no virtual file of its own, so it borrows the one from its
    // original. The originalFile != this check stops the call from recursing into itself.
    VirtualFile result = super.getVirtualFile();
    if (result == null) {
      PsiFile originalFile = getOriginalFile();
      if (originalFile != null && originalFile != this) {
        result = originalFile.getVirtualFile();
      }
    }
    return result;
  }

  public FileSymbolTree getFileSymbolTree() {
    // Using the original file makes a copy resolve to the same module and symbol-cache entry as
    // the real file. The method returns null when the cache holds no symbol for that module and
    // file pair.
    final RFile file = (RFile) getOriginalFile();
    final Module module = ModuleUtil.findModuleForPsiElement(file);
    final SymbolsCache symbolsCache = SymbolsCache.getInstance(getProject());
    final CachedSymbol modifiableCachedSymbol = symbolsCache.getModifiableCachedSymbol(module, file.getVirtualFile());
    return modifiableCachedSymbol != null ? modifiableCachedSymbol.getUp2DateSymbol() : null;
  }

  @NotNull
  @Override
  public List<RCall> getRequires() {
    List<RCall> result = getCachedValue(requiresCache);
    if (result == null) {
      result = new ArrayList<RCall>();
      // The result is collected depth-first in document order and cached like the other lists.
      collectRequires(this, result);
      requiresCache = new SoftReference<List<RCall>>(result);
    }
    return result;
  }

  private static void collectRequires(final RContainer container, final List<RCall> result) {
    // A structure element that is an RCall is tested only for a RubyFileCallType call type and is
    // never descended into. Any other RContainer, such as a nested class or module, is searched
    // recursively.
    for (RPsiStructureElement structureElement : container.getStructureElements()) {
      if (structureElement instanceof RCall) {
        final RCall call = (RCall) structureElement;
        if (call.getCallType() instanceof RubyFileCallType) {
          result.add(call);
        }
      } else if (structureElement instanceof RContainer) {
        collectRequires((RContainer) structureElement, result);
      }
    }
  }

  public boolean isGlobal() {
    return false;
  }

  public String getFullName() {
    // The name comes from getVirtualFile, so a copy reports its original file's name.
    return getVirtualFile().getName();
  }

  @Override
  @NotNull
  public List<String> getFullPath() {
    // The file is a top-level container (getParentContainer returns null), so its path has a
    // single entry: the file name.
    return Collections.singletonList(getName());
  }

  @Override
  @NotNull
  public Scope getScope() {
    Scope result = getCachedValue(scopeCache);
    if (result == null) {
      // The scope is built around this file on first use and reused until it is collected or
      // reset.
      result = new ScopeImpl(this);
      scopeCache = new SoftReference<Scope>(result);
    }
    return result;
  }

  @Override
  @NotNull
  public ControlFlow getControlFlow() {
    ControlFlow result = getCachedValue(controlFlowCache);
    if (result == null) {
      // A fresh builder is created on each miss, so builder state is never shared between files or
      // rebuilds.
      result = new RControlFlowBuilder().buildControlFlow(this);
      controlFlowCache = new SoftReference<ControlFlow>(result);
    }
    return result;
  }

  @Nullable
  private static <T> T getCachedValue(@Nullable final SoftReference<T> reference) {
    // A null reference and a collected referent both yield null, which tells the caller to
    // recompute.
    return reference != null ? reference.get() : null;
  }

  /**
   * The provider is a single static instance that receives the file as its parameter. Tying the
   * result to ProjectRootManager drops the cached level whenever project roots change.
   */
  private static final Key<ParameterizedCachedValue<LanguageLevel, RPsiFileBase>> LANGUAGE_LEVEL_KEY = Key.create("RUBY_LANGUAGE_LEVEL");
  private static final ParameterizedCachedValueProvider<LanguageLevel, RPsiFileBase> languageLevelProvider = new ParameterizedCachedValueProvider<LanguageLevel, RPsiFileBase>() {
    public CachedValueProvider.Result<LanguageLevel> compute(final RPsiFileBase param) {
      return CachedValueProvider.Result.create(param.computeLanguageLevel(), ProjectRootManager.getInstance(param.getProject()));
    }
  };

  @Override
  @NotNull
  public LanguageLevel getLanguageLevel() {
    // The final argument is the provider parameter, so computeLanguageLevel runs against this
    // file.
    return getManager().getCachedValuesManager().getParameterizedCachedValue(this, LANGUAGE_LEVEL_KEY, languageLevelProvider, false, this);
  }

  private LanguageLevel computeLanguageLevel() {
    // A property value of "true" forces RUBY19 and "false" forces RUBY18. An unset property or any
    // other value falls through to the file-based lookup.
    final String level = System.getProperty("force.ruby.19.support");
    if ("true".equals(level)) return LanguageLevel.RUBY19;
    if ("false".equals(level)) return LanguageLevel.RUBY18;

    // myOriginalFile is null for a file that is not a copy, so ordinary files also take this
    // branch. Copies of ERb or HAML files take it too. For example, a Ruby file in a directory
    // tagged with RUBY18 under LanguageLevel.KEY gets RUBY18, and an untagged directory gives
    // DEFAULT.
    if (!(myOriginalFile instanceof RFile) || myOriginalFile instanceof ERbFile || myOriginalFile instanceof HAMLFile) {
      VirtualFile file = getVirtualFile();
      // A file being indexed may have no virtual file reachable through the view provider, so the
      // one stored under the index's VIRTUAL_FILE key is used instead.
      if (file == null) file = getUserData(FileBasedIndex.VIRTUAL_FILE);
      if (file != null) {
        final VirtualFile parent = file.getParent();
        if (parent != null) {
          final LanguageLevel userData = parent.getUserData(LanguageLevel.KEY);
          if (userData != null) return userData;
        }
      }
      return LanguageLevel.DEFAULT;
    }

    // A copy of a plain Ruby file inherits the language level already resolved for its original.
    return ((RFile) myOriginalFile).getLanguageLevel();
  }

  public PsiReference getReferenceEx(boolean soft) {
    // The soft flag is ignored; the result is always the same as getReference().
    return getReference();
  }

}
