/*
 * In-memory Ruby file that holds the text of an expression. It is backed by a LightVirtualFile and
 * can carry a context element, which it relies on for both validity and the symbol tree. The
 * constructor creates a view provider and forces it to hand back this object. A clone is always
 * non-physical, records this fragment as its original, and gets its own view provider built from
 * the current text.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SingleRootFileViewProvider;
import com.intellij.psi.impl.PsiManagerEx;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.testFramework.LightVirtualFile;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyExpressionCodeFragment;

public class RubyExpressionCodeFragmentImpl extends RFileImpl implements RubyExpressionCodeFragment {
  private RPsiElement context;
  private boolean physical;
  private FileViewProvider fragmentViewProvider;

  public RubyExpressionCodeFragmentImpl(Project project, @NonNls String name, CharSequence text, boolean physical) {
    // The file type is looked up from the given name, and the view provider is created over a
    // light, in-memory virtual file that holds the text.
    super(((PsiManagerEx)PsiManager.getInstance(project)).getFileManager().createFileViewProvider(new LightVirtualFile(name, FileTypeManager.getInstance().getFileTypeByFileName(name), text), physical));
    this.physical = physical;
    ((SingleRootFileViewProvider)getViewProvider()).forceCachedPsi(this);
  }

  protected RubyExpressionCodeFragmentImpl clone() {
    // The tree is cloned and the copy is marked non-physical. Setting myOriginalFile to this lets
    // getOriginalFile, virtual-file fallback and language level on the clone resolve through this
    // fragment.
    final RubyExpressionCodeFragmentImpl clone = (RubyExpressionCodeFragmentImpl)cloneImpl((FileElement)calcTreeElement().clone());
    clone.physical = false;
    clone.myOriginalFile = this;
    final SingleRootFileViewProvider fileViewProvider = (SingleRootFileViewProvider)((PsiManagerEx)getManager()).getFileManager()
      .createFileViewProvider(new LightVirtualFile(getName(), getLanguage(), getText()), false);
    // Forcing the cached PSI makes the new provider return the clone itself rather than parsing a
    // separate file from the same text.
    fileViewProvider.forceCachedPsi(clone);
    clone.fragmentViewProvider = fileViewProvider;
    return clone;
  }

  @Nullable
  public RPsiElement getContext() {
    return context;
  }

  @NotNull
  public FileViewProvider getViewProvider() {
    // A clone uses the provider created in clone(); otherwise the superclass's provider is used.
    // If the superclass returns null, an IllegalStateException is thrown.
    if (fragmentViewProvider != null) {
      FileViewProvider result = fragmentViewProvider;
      if (result != null) return result;
    }
    else {
      FileViewProvider result = super.getViewProvider();
      if (result != null) return result;
    }
    throw new IllegalStateException();
  }

  public boolean isValid() {
    if (!super.isValid()) return false;
    // The fragment becomes invalid as soon as its context element does, even if the fragment's own
    // tree is still intact.
    if (context != null && !context.isValid()) return false;

    return true;
  }

  public boolean isPhysical() {
    return physical;
  }

  public void setContext(RPsiElement context) {
    this.context = context;
  }

  @Override
  public FileSymbolTree getFileSymbolTree() {
    // The symbol tree is taken from the context element rather than computed for the fragment, so
    // it is null while no context has been set.
    return context != null ? context.getFileSymbolTree() : null;
  }
}
