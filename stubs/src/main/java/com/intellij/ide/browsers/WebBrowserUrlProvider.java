// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.browsers;

import com.intellij.psi.PsiElement;

/** Gives the URL that "open in browser" shows for an element (a web page, a server's page for a view ...). */
public abstract class WebBrowserUrlProvider {
  /** Why there is no URL for an element, in words for the user. */
  public static class BrowserException extends Exception {
    public BrowserException(String message) {
      super(message);
    }
  }

  public abstract String getUrl(PsiElement element, boolean isPreferExternalBrowser) throws Exception;

  public abstract boolean canHandleElement(PsiElement element);
}
