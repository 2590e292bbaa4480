// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.editorActions;

/** Selection in markup; inside style tags and attributes it asks the style language's selectioner. */
public class HtmlSelectioner {
  private static SelectWordUtil.Selectioner ourStyleSelectioner;

  public static void setStyleSelectioner(SelectWordUtil.Selectioner selectioner) {
    ourStyleSelectioner = selectioner;
  }

  public static SelectWordUtil.Selectioner getStyleSelectioner() {
    return ourStyleSelectioner;
  }
}
