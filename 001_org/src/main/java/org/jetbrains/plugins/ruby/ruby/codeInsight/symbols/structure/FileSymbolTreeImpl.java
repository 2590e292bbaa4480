package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.psi.util.PsiUtilBase;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.concurrency.JBReentrantReadWriteLock;
import com.intellij.util.concurrency.LockFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.InterpretationMode;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.data.Children;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.data.Declarations;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyTypeProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RSymbolTypeImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

import java.util.*;

/**
 * The symbols a file sees, as one layer over a base tree: built-ins, then the files it requires
 * (outer), then implicitly required files, then the file itself (modifiable). A layer keeps only
 * what its own files add; children and declarations of a symbol chain to those of the base layer,
 * and the root symbol is shared by all layers.
 */
public class FileSymbolTreeImpl implements FileSymbolTree {
  private final FileSymbolTreeImpl myBaseTree;
  private final Project myProject;
  private final Module myModule;
  private final VirtualFile myOwnerFile;
  private final Symbol myRootSymbol;
  private Symbol myWrappedRootSymbol;
  private Level myLevel = Level.BUILT_IN;

  private final JBReentrantReadWriteLock myLock = LockFactory.createReadWriteLock();
  private final Map<Symbol, Children> myChildrenMap = new HashMap<Symbol, Children>();
  final Map<Symbol, Declarations> myDeclarationsMap = new HashMap<Symbol, Declarations>();
  private final Map<RContainer, Symbol> myContainerSymbols = new HashMap<RContainer, Symbol>();
  /** The files built into this layer. */
  private final Set<String> myUrls = new LinkedHashSet<String>();
  private final List<VirtualFile> myLoadPath = new ArrayList<VirtualFile>();

  public FileSymbolTreeImpl(@Nullable FileSymbolTreeImpl baseTree, Project project, @Nullable Module module, VirtualFile ownerFile) {
    myBaseTree = baseTree;
    myProject = project;
    myModule = module;
    myOwnerFile = ownerFile;
    myRootSymbol = baseTree != null ? baseTree.getRootSymbol() : new SymbolImpl(null, Type.FILE, null);
  }

  public Symbol getRootSymbol() {
    return myRootSymbol;
  }

  /** The symbol the file's top-level code runs in, when a symbol provider wraps it (a view in a class). */
  public void setWrappedRootSymbol(Symbol symbol) {
    myWrappedRootSymbol = symbol;
  }

  public Level getLevel() {
    return myLevel;
  }

  public void setLevel(Level level) {
    myLevel = level;
  }

  public Project getProject() {
    return myProject;
  }

  @Nullable
  public Module getModule() {
    return myModule;
  }

  public VirtualFile getOwnerFile() {
    return myOwnerFile;
  }

  @Nullable
  public FileSymbolTree getBaseFileSymbolTree() {
    return myBaseTree;
  }

  /** This layer or the nearest base layer of the level. */
  @Nullable
  public FileSymbolTree getFileSymbolTree(Level level) {
    for (FileSymbolTreeImpl tree = this; tree != null; tree = tree.myBaseTree) {
      if (tree.myLevel == level) return tree;
    }
    return null;
  }

  public boolean containsUrl(String url) {
    return containsOwnUrl(url) || (myBaseTree != null && myBaseTree.containsUrl(url));
  }

  public boolean containsOwnUrl(String url) {
    return myUrls.contains(url);
  }

  @NotNull
  public List<String> getUrls() {
    final List<String> urls = myBaseTree != null ? myBaseTree.getUrls() : new ArrayList<String>();
    urls.addAll(myUrls);
    return urls;
  }

  public Set<VirtualFile> getLoadPathFiles() {
    final Set<VirtualFile> files = myBaseTree != null ? myBaseTree.getLoadPathFiles() : new LinkedHashSet<VirtualFile>();
    files.addAll(myLoadPath);
    return files;
  }

  public void addLoadPathFile(VirtualFile file) {
    myLoadPath.add(file);
  }

  /** A load path folder given by url; one that does not exist is left out. */
  public void addLoadPathUrl(String url) {
    final VirtualFile file = VirtualFileManager.getInstance().findFileByUrl(url);
    if (file != null) addLoadPathFile(file);
  }

  /** Builds the file's symbols into this layer, once per file unless forced. */
  public void buildSymbolTree(VirtualFile file, InterpretationMode mode, boolean force) {
    if (file == null || !file.isValid()) return;
    final String url = file.getUrl();
    if (!force && containsUrl(url)) return;
    myUrls.add(url);
    final PsiFile psiFile = PsiManager.getInstance(myProject).findFile(file);
    if (psiFile instanceof RFile) {
      new SymbolBuilder(this, (RFile)psiFile, mode).process();
    }
  }

  /** Own children and declarations see again what the base layers hold now (after an implicit file was built into them). */
  public void merge() {
    if (myBaseTree == null) return;
    for (Map.Entry<Symbol, Children> entry : myChildrenMap.entrySet()) {
      entry.getValue().setBaseData(myBaseTree.getChildren(entry.getKey()));
    }
    for (Map.Entry<Symbol, Declarations> entry : myDeclarationsMap.entrySet()) {
      entry.getValue().setBaseData(myBaseTree.getDeclarations(entry.getKey()));
    }
  }

  @Nullable
  public Symbol findSymbol(Type type, String... path) {
    return findSymbol(type, Arrays.asList(path));
  }

  @Nullable
  public Symbol findSymbol(Type type, List<String> path) {
    return findSymbol(type.asSet(), path);
  }

  @Nullable
  public Symbol findSymbol(TypeSet types, List<String> path) {
    return SymbolCoreUtil.find(this, myRootSymbol, path, true, false, types, Context.MIXED_PRIVATE);
  }

  @Nullable
  public Symbol getTopLevelClass(String name) {
    return getChildren(myRootSymbol).getSymbolByNameAndType(name, Type.CLASS);
  }

  @Nullable
  public Symbol getTopLevelModule(String name) {
    return getChildren(myRootSymbol).getSymbolByNameAndType(name, Type.MODULE);
  }

  public void registerContainerSymbol(RContainer container, Symbol symbol) {
    myContainerSymbols.put(container, symbol);
  }

  @Nullable
  public Symbol getSymbolForContainer(RContainer container) {
    final RContainer original = PsiUtilBase.getOriginalElement(container, container.getClass()); // that of a copy's container is its original's
    if (original != null) container = original;
    if (container instanceof RFile && myWrappedRootSymbol != null) return myWrappedRootSymbol;
    final Symbol symbol = myContainerSymbols.get(container);
    if (symbol != null) return symbol;
    if (myBaseTree != null) return myBaseTree.getSymbolForContainer(container);
    return container instanceof RFile ? myRootSymbol : null;
  }

  public Symbol defineSymbol(Symbol scope, String name, Type type, PsiElement declaration) {
    return SymbolCoreUtil.addWithMerge(this, scope, SymbolImpl.createAndRegister(this, name, type, scope, declaration));
  }

  public Symbol defineLinkedSymbol(Symbol scope, String name, Type type, Symbol linked, PsiElement declaration) {
    return addChild(scope, LinkSymbolImpl.createAndRegister(this, name, type, scope, linked, declaration));
  }

  public Symbol defineLinkedSymbol(Symbol scope, Type type, Symbol linked) {
    return defineLinkedSymbol(scope, null, type, linked, null);
  }

  /** A symbol found for a call site that nothing declares gets the call site as its declaration. */
  public void addPrototypeIfNeeded(Symbol symbol, PsiElement callSite) {
    if (getLastDeclaration(symbol) == null) addDeclaration(symbol, callSite);
  }

  @NotNull
  public Declarations getDeclarations(Symbol symbol) {
    final Declarations own = myDeclarationsMap.get(symbol);
    if (own != null) return own;
    return myBaseTree != null ? myBaseTree.getDeclarations(symbol) : Declarations.EMPTY_DECLARATIONS;
  }

  public void addDeclaration(Symbol symbol, PsiElement declaration) {
    Declarations declarations = myDeclarationsMap.get(symbol);
    if (declarations == null) {
      declarations = new Declarations(myLock, myBaseTree != null ? myBaseTree.getDeclarations(symbol) : null);
      myDeclarationsMap.put(symbol, declarations);
    }
    declarations.add(declaration);
  }

  @Nullable
  public PsiElement getLastDeclaration(Symbol symbol) {
    return getDeclarations(symbol).getLast();
  }

  @NotNull
  public List<PsiElement> getAllDeclarations(Symbol symbol) {
    return new ArrayList<PsiElement>(getDeclarations(symbol).getAll());
  }

  @NotNull
  public Children getChildren(Symbol symbol) {
    final Children own = myChildrenMap.get(symbol);
    if (own != null) return own;
    return new Children(myBaseTree != null ? myBaseTree.getChildren(symbol) : null);
  }

  /** The symbol's children in this layer start empty, hiding those of the base layers (a method redefined). */
  public void setEmptyChildren(Symbol symbol) {
    myChildrenMap.put(symbol, new Children(null));
  }

  public Symbol addChild(Symbol parent, Symbol child) {
    return SymbolCoreUtil.addWithMerge(this, parent, child);
  }

  /** Adds the child as it is, with no merge. */
  void addChildToTree(Symbol parent, Symbol child) {
    Children children = myChildrenMap.get(parent);
    if (children == null) {
      children = new Children(myBaseTree != null ? myBaseTree.getChildren(parent) : null);
      myChildrenMap.put(parent, children);
    }
    children.addSymbol(child);
  }

  /** The type of a value of the class or module symbol: a type provider's, else its members. */
  public RType createSymbolType(Symbol symbol, Context context) {
    for (RubyTypeProvider provider : Extensions.getExtensions(RubyTypeProvider.EP_NAME)) {
      final RType type = provider.createTypeBySymbol(this, symbol, context);
      if (type != null) return type;
    }
    return RSymbolTypeImpl.create(this, symbol, context);
  }

  public String toString() {
    return "FileSymbolTree " + myLevel + " of " + myOwnerFile + " " + myUrls;
  }
}
