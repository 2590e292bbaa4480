package com.intellij.psi.css;

import com.intellij.lang.Language;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.util.indexing.FileContent;

import java.util.Arrays;

/** Finds the class and id attributes of markup files of some languages, for the class/id index. */
public abstract class CssClassOrIdIndexProvider {
  public static final ExtensionPointName<CssClassOrIdIndexProvider> EXTENSION_POINT_NAME =
    ExtensionPointName.create("com.intellij.css.classOrIdIndexProvider");

  /** Told of each class name or id found. */
  public interface IdIndexCallback {
    void index(int attrOffset, int declOffset, String attrName, String attrValue, boolean id);
  }

  public abstract Language[] getSupportedLanguages();

  /** A dynamic provider is asked for every file whose language has no provider of its own. */
  public boolean isDynamicProvider() {
    return false;
  }

  public boolean supportsLanguage(Language language, String fileName) {
    return Arrays.asList(getSupportedLanguages()).contains(language);
  }

  public abstract void indexAttributes(CharSequence contentAsText, IdIndexCallback callback, FileContent fileContent);
}
