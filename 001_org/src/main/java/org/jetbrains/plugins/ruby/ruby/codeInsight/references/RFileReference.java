package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RFileUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * The reference of a require or load call to the files its argument names: 'a/b' or
 * File.dirname(__FILE__) + '/a/b' (then the path is taken from the file's folder).
 */
public class RFileReference extends StringOrSymbolReference implements PsiPolyVariantReference {
  private final RCall myCall;
  /** The whole argument. */
  private final RPsiElement myArgument;
  /** The argument is File.dirname(__FILE__) + the literal. */
  private final boolean myRelativeToFile;

  public RFileReference(@NotNull RCall call, @NotNull RPsiElement refObject, @NotNull RPsiElement refValue, boolean relativeToFile) {
    super(call, refValue);
    myCall = call;
    myArgument = refObject;
    myRelativeToFile = relativeToFile;
  }

  public RPsiElement getRefValue() {
    return myObject;
  }

  /** The path the argument names, or null when it is not known without running the code. */
  @Nullable
  private String getPath() {
    final PsiFile file = myCall.getContainingFile();
    return RFileUtil.evaluate(file != null ? file.getVirtualFile() : null, myRelativeToFile ? myArgument : myObject);
  }

  /** Every file the path finds, beside the requiring file or on the load path of tree. */
  @NotNull
  public List<VirtualFile> multiResolveToVirtualFiles(@Nullable FileSymbolTree tree) {
    final String path = getPath();
    if (path == null) return Collections.emptyList();
    final PsiFile file = myCall.getContainingFile();
    return RFileUtil.findFilesForName(tree, path, file != null ? file.getVirtualFile() : null, true);
  }

  public ResolveResult[] multiResolve(boolean incompleteCode) {
    final List<ResolveResult> results = new ArrayList<ResolveResult>();
    final PsiManager manager = PsiManager.getInstance(myCall.getProject());
    for (VirtualFile file : multiResolveToVirtualFiles(myCall.getFileSymbolTree())) {
      final PsiFile psiFile = manager.findFile(file);
      if (psiFile != null) results.add(new PsiElementResolveResult(psiFile));
    }
    return results.toArray(new ResolveResult[results.size()]);
  }

  @Nullable
  public PsiElement resolve() {
    final ResolveResult[] results = multiResolve(false);
    return results.length > 0 ? results[0].getElement() : null;
  }

  public String getCanonicalText() {
    final String path = getPath();
    return path != null ? path : myObject.getText();
  }

  /**
   * The file got a new name: the last part of the path takes it, with ".rb" only when the path had
   * it ('lib/a' and a.rb renamed to b.rb give 'lib/b').
   */
  public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
    final TextRange range = getRangeInElement();
    final String path = range.substring(myCall.getText());
    final String name = !path.endsWith(".rb") && newElementName.endsWith(".rb")
                        ? newElementName.substring(0, newElementName.length() - 3) : newElementName;
    return rename(myObject, path.substring(0, path.lastIndexOf('/') + 1) + name);
  }

  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    throw new IncorrectOperationException("A required path is not rebound: " + myObject.getText());
  }

  public boolean isReferenceTo(PsiElement element) {
    if (!(element instanceof PsiFile)) return false;
    return multiResolveToVirtualFiles(myCall.getFileSymbolTree()).contains(((PsiFile)element).getVirtualFile());
  }

  public Object[] getVariants() {
    return new Object[0];
  }

  /** The resolve inspection reports a file that is not found, with gems it may be in. */
  public boolean isSoft() {
    return true;
  }

  /** The references to the folders that the path names before its file ('lib' and 'a' in 'lib/a/b'). */
  @NotNull
  public List<PsiReference> getFolderReferences() {
    final List<PsiReference> result = new ArrayList<PsiReference>();
    final String path = getRangeInElement().substring(myRefObject.getText());
    for (int end = path.indexOf('/', 1); end > 0; end = path.indexOf('/', end + 1)) {
      final int start = path.lastIndexOf('/', end - 1) + 1;
      if (start < end) result.add(new FolderReference(path, start, end));
    }
    return result;
  }

  /** A folder that the required path names: the folder that many levels above the file it finds; renamed with the folder. */
  private class FolderReference implements PsiReference {
    private final String myPath;
    private final int myStart;
    private final int myEnd;

    FolderReference(String path, int start, int end) {
      myPath = path;
      myStart = start;
      myEnd = end;
    }

    public PsiElement getElement() {
      return myRefObject;
    }

    public TextRange getRangeInElement() {
      final int shift = RFileReference.this.getRangeInElement().getStartOffset();
      return new TextRange(shift + myStart, shift + myEnd);
    }

    @Nullable
    public PsiDirectory resolve() {
      final int levels = myPath.substring(myEnd).split("/", -1).length - 1;
      for (VirtualFile folder : multiResolveToVirtualFiles(myCall.getFileSymbolTree())) {
        for (int i = 0; folder != null && i < levels; i++) folder = folder.getParent();
        if (folder != null && folder.getName().equals(getCanonicalText())) return PsiManager.getInstance(myCall.getProject()).findDirectory(folder);
      }
      return null;
    }

    public String getCanonicalText() {
      return myPath.substring(myStart, myEnd);
    }

    public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
      return rename(myObject, myPath.substring(0, myStart) + newElementName + myPath.substring(myEnd));
    }

    public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
      throw new IncorrectOperationException("A required path is not rebound: " + myObject.getText());
    }

    public boolean isReferenceTo(PsiElement element) {
      final PsiDirectory folder = element instanceof PsiDirectory ? resolve() : null;
      return folder != null && folder.getVirtualFile().equals(((PsiDirectory)element).getVirtualFile());
    }

    public Object[] getVariants() {
      return new Object[0];
    }

    public boolean isSoft() {
      return true;
    }
  }
}
