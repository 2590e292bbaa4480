package com.intellij.psi.css.resolve;

import com.intellij.psi.css.resolve.impl.CssResolverImpl;

/**
 * Makes CssResolverImpl resolvers. The "care about classes" switch tells whether class and id
 * references in markup are being resolved at present (they turn it off while they collect names).
 */
public class CssResolveManagerImpl extends CssResolveManager {
  private static boolean ourCareAboutClasses = true;

  public CssResolver getNewResolver() {
    return new CssResolverImpl();
  }

  public static boolean isCareAboutClasses() {
    return ourCareAboutClasses;
  }

  public static void setCareAboutClasses(boolean careAboutClasses) {
    ourCareAboutClasses = careAboutClasses;
  }
}
