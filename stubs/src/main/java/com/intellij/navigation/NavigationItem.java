// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.navigation;

public interface NavigationItem extends com.intellij.pom.Navigatable {
  String getName();

  ItemPresentation getPresentation();
}
