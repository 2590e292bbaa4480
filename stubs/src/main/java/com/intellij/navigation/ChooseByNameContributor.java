// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.navigation;

import com.intellij.openapi.project.Project;

/** Gives the names and items that "go to class / symbol / file" offers (gotoSymbolContributor ... extensions). */
public interface ChooseByNameContributor {
  com.intellij.openapi.extensions.ExtensionPointName<ChooseByNameContributor> FILE_EP_NAME =
    com.intellij.openapi.extensions.ExtensionPointName.create("com.intellij.gotoFileContributor");

  String[] getNames(Project project, boolean includeNonProjectItems);

  NavigationItem[] getItemsByName(String name, String pattern, Project project, boolean includeNonProjectItems);
}
