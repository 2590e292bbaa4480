/*
 * Resolves the contents of a CSS string, quoted or not, to a PSI file. Text containing "://" is
 * first mapped through the external resource manager. Other text is looked up relative to the
 * containing file, and the file must have the expected type when one is given. resolve() stores
 * the reason it failed in a field that getUnresolvedMessage returns, so the message reflects the
 * latest resolve call.
 */
package com.intellij.psi.css.impl.util.references;

import com.intellij.javaee.ExternalResourceManager;
import com.intellij.javaee.ExternalResourceManagerImpl;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.impl.VirtualFileUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public class UrlReference implements CssReference{
  private final PsiElement myElement;
  private String myUnresolvedMessage;
  private final FileType myFileType;
  /**
   * When true, a URL with no registered mapping resolves to the element itself instead of failing.
   */
  private final boolean myTolerateUnresolved;

  public UrlReference(PsiElement element, FileType fileType, boolean tolerateUnresolved) {
    myElement = element;
    myFileType = fileType;
    myTolerateUnresolved = tolerateUnresolved;
  }

  public PsiElement getElement() {
    return myElement;
  }

  public TextRange getRangeInElement() {
    final String text = myElement.getText();
    // A leading quote shifts both ends by one, taking the last character as the closing quote:
    // "\"a.css\"" of length 7 gives range 1..6. For a lone quote, Math.max keeps the range at 1..1
    // rather than inverted.
    final int offset = text.length() > 0 && (text.charAt(0)=='"' || text.charAt(0)=='\'') ? 1 : 0;
    return new TextRange(offset,Math.max(offset, text.length()-offset));
  }

  public PsiElement resolve() {
    String referenceText = getCanonicalText();
    if (referenceText.indexOf("://") != -1) { // resolve as a link
      final String resourceLocation = ExternalResourceManager.getInstance().getResourceLocation(referenceText, getElement().getProject());
      // Getting back the same string instance is taken to mean that no mapping is registered for
      // the URL.
      if (referenceText == resourceLocation) {
        if (!myTolerateUnresolved) {
          myUnresolvedMessage = CssBundle.message("uri.is.not.registered");
          return null;
        } else {
          return myElement;
        }
      } else {
        referenceText = resourceLocation;
      }
    }
    PsiFile file = VirtualFileUtil.findPsiFile(myElement.getContainingFile(), referenceText);

    if (file == null) {
      myUnresolvedMessage = CssBundle.message("invalid.file.reference");
      return null;
    }

    if (myFileType != null && file.getFileType() != myFileType) {
      myUnresolvedMessage = CssBundle.message("file.refers.not.to",myFileType.getName());
      return null;
    }
    return file;
  }

  public String getCanonicalText() {
    final String text = myElement.getText();
    final int offset = text.length() > 0 && (text.charAt(0)=='"' || text.charAt(0)=='\'') ? 1 : 0;
    // Texts shorter than two characters, such as a lone quote or a one-letter unquoted name, give
    // an empty string.
    return text.length() >= 2 ? text.substring(offset, text.length() - offset) : "";
  }

  public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
    return null;
  }

  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    return null;
  }

  public boolean isReferenceTo(PsiElement element) {
    return false;
  }

  /**
   * Registered resource URLs are offered only once the text already contains "://". Otherwise
   * there are no variants and null is returned.
   */
  public Object[] getVariants() {
    final String myText = getCanonicalText();
    if (myText.indexOf("://") != -1) {
      return ExternalResourceManagerImpl.getInstance().getResourceUrls(null,false);
    }
    return null;
  }

  public boolean isSoft() {
    return false;
  }

  public String getUnresolvedMessage() {
    return myUnresolvedMessage;
  }
}
