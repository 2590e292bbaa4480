// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source;

import com.intellij.navigation.ItemPresentation;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILazyParseableElementType;
import com.intellij.util.IncorrectOperationException;

/** A file's PSI: its tree is parsed from the view provider's text when first asked for. */
public abstract class PsiFileImpl extends UserDataHolderBase implements PsiFile, Cloneable {
  private IElementType myElementType;
  private IElementType myContentElementType;
  private final FileViewProvider myViewProvider;
  protected PsiFile myOriginalFile;
  private FileElement myTreeElement;

  protected PsiFileImpl(IElementType elementType, IElementType contentElementType, FileViewProvider provider) {
    this(provider);
    init(elementType, contentElementType);
  }

  protected PsiFileImpl(FileViewProvider provider) {
    myViewProvider = provider;
  }

  protected void init(IElementType elementType, IElementType contentElementType) {
    myElementType = elementType;
    myContentElementType = contentElementType;
  }

  public <T> T getUserData(Key<T> key) {
    return super.getUserData(key);
  }

  public <T> void putUserData(Key<T> key, T value) {
    super.putUserData(key, value);
  }

  public synchronized ASTNode getNode() {
    if (myTreeElement == null) {
      IElementType type = myContentElementType != null ? myContentElementType : myElementType;
      if (type == null) type = LanguageParserDefinitions.INSTANCE.forLanguage(myViewProvider.getBaseLanguage()).getFileNodeType();
      FileElement root = new FileElement(type, this);
      myTreeElement = root;
      CharSequence text = myViewProvider.getContents();
      if (type instanceof ILazyParseableElementType) {
        root.rawAddChildren(new LeafPsiElement(type, text));
        ASTNode first = ((ILazyParseableElementType)type).parseContents(root);
        root.removeChild(root.getFirstChildNode());
        root.rawAddChildren((TreeElement)first);
      }
      else if (text.length() > 0) {
        root.rawAddChildren(new LeafPsiElement(type, text));
      }
      root.setLoaded();
    }
    return myTreeElement;
  }

  /** Whether the tree was parsed (or set): a file never parsed has no changes. */
  public boolean isContentsLoaded() {
    return myTreeElement != null;
  }

  protected FileElement calcTreeElement() {
    return (FileElement)getNode();
  }

  /** A copy of this file object over the tree copy. */
  protected PsiFileImpl cloneImpl(FileElement treeClone) {
    try {
      PsiFileImpl clone = (PsiFileImpl)super.clone();
      clone.myTreeElement = treeClone;
      treeClone.setPsi(clone);
      return clone;
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  public IElementType getElementType() {
    return myElementType;
  }

  /** Clears what the file keeps from its tree; subclasses with caches override it. */
  public void clearCaches() {
  }

  /** The file's tree has changed (an edit, not the parse): its caches are cleared. */
  public void subtreeChanged() {
    clearCaches();
  }

  public StubElement getStub() {
    return null;
  }

  public FileViewProvider getViewProvider() {
    return myViewProvider;
  }

  public VirtualFile getVirtualFile() {
    return myViewProvider.getVirtualFile();
  }

  public String getName() {
    return myViewProvider.getVirtualFile().getName();
  }

  public PsiElement setName(String name) throws IncorrectOperationException {
    throw new IncorrectOperationException("renaming files is not supported");
  }

  public PsiManager getManager() {
    return myViewProvider.getManager();
  }

  public Project getProject() {
    return getManager().getProject();
  }

  public Language getLanguage() {
    return myElementType != null ? myElementType.getLanguage() : myViewProvider.getBaseLanguage();
  }

  public PsiFile getContainingFile() {
    return this;
  }

  public PsiDirectory getContainingDirectory() {
    VirtualFile file = getVirtualFile();
    return file == null || file.getParent() == null ? null : getManager().findDirectory(file.getParent());
  }

  public PsiFile getOriginalFile() {
    return myOriginalFile == null ? this : myOriginalFile;
  }

  public void setOriginalFile(PsiFile originalFile) {
    myOriginalFile = originalFile.getOriginalFile();
  }

  public boolean isPhysical() {
    return myViewProvider.isPhysical();
  }

  public void accept(PsiElementVisitor visitor) {
    visitor.visitFile(this);
  }

  /** How the file is shown in lists: by its name. */
  public ItemPresentation getPresentation() {
    return new ItemPresentation() {
      public String getPresentableText() {
        return getName();
      }

      public String getLocationString() {
        return null;
      }

      public javax.swing.Icon getIcon(boolean open) {
        return null;
      }
    };
  }

  public String toString() {
    return getClass().getSimpleName() + ":" + getName();
  }
}
