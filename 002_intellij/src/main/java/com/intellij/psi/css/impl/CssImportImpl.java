/*
 * An @import rule. isScreen decides from the media list whether the import applies on screen, and
 * getUriElement returns the node that holds the address. resolve turns that address into a PsiFile
 * relative to the importing file's folder. accept dispatches to visitCssImport.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssImport;
import org.jetbrains.annotations.NotNull;

import java.util.Arrays;

/** @import url-or-string [media, ...]; */
final class CssImportImpl extends CssElementImpl implements CssImport {
  CssImportImpl() {
    super(CssElementTypes.CSS_IMPORT);
  }

  public boolean isScreen() {
    final ASTNode media = findChildByType(CssElementTypes.CSS_MEDIUM_LIST);
    final String text = media == null ? "" : media.getText().toLowerCase();
    // The media text is lowercased and split on spaces and commas. No media, or a list naming
    // screen or all, counts as screen: "Print, Screen" matches, while "print" alone does not.
    return text.trim().length() == 0 || Arrays.asList(text.split("[\\s,]+")).contains("screen")
           || Arrays.asList(text.split("[\\s,]+")).contains("all");
  }

  public PsiElement getUriElement() {
    final ASTNode uri = findChildByType(CssElementTypes.CSS_URI);
    // A string is preferred, either a bare string child or one inside url(...); failing that, the
    // url token inside url(...) is used.
    final ASTNode holder = uri == null ? findChildByType(CssElementTypes.CSS_STRING) : uri.findChildByType(CssElementTypes.CSS_STRING);
    final ASTNode url = holder != null ? holder : uri == null ? null : uri.findChildByType(CssElementTypes.CSS_URL);
    return url == null ? null : url.getPsi();
  }

  /** The imported file, looked up relative to the folder of this file. */
  public PsiElement resolve() {
    final ASTNode uri = findChildByType(CssElementTypes.CSS_URI);
    final ASTNode string = findChildByType(CssElementTypes.CSS_STRING);
    // A url(...) gives its value through CssUriImpl, while a bare string gives its text with the
    // quotes still on.
    String path = uri != null ? ((CssUriImpl)uri).getValue() : string != null ? string.getText().trim() : null;
    if (path == null) return null;
    // Strips the quotes of a bare string, so "\"a.css\"" becomes "a.css"; Math.max keeps a
    // one-character text from throwing and gives "".
    if (uri == null) path = path.substring(1, Math.max(1, path.length() - 1));
    final PsiFile file = getContainingFile();
    // The folder comes from the original file's virtual file; if there is no file, virtual file or
    // parent folder, the result is null.
    final VirtualFile virtualFile = file == null ? null : file.getOriginalFile().getVirtualFile();
    final VirtualFile folder = virtualFile == null ? null : virtualFile.getParent();
    final VirtualFile target = folder == null ? null : folder.findFileByRelativePath(path);
    // Null when nothing exists at the relative path.
    return target == null ? null : file.getManager().findFile(target);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) ((CssElementVisitor)visitor).visitCssImport(this);
    else visitor.visitElement(this);
  }
}
