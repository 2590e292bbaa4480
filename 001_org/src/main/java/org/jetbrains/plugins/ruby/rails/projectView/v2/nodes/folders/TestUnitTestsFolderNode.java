/*
 * Top node for the Test::Unit root folder; only the folder is chosen here, the rest comes from
 * TestUnitTestsSubFolderNode, and it sorts at TEST_UNIT_TESTS_FOLDER.
 */
package org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;

/** The test folder (Test::Unit) of the Rails application. */
public class TestUnitTestsFolderNode extends TestUnitTestsSubFolderNode {
  public TestUnitTestsFolderNode(@NotNull final Module module, final ViewSettings settings) {
    super(module, folder(paths(module).getTestsStdUnitRootURL()), settings);
  }

  @NotNull
  public SortInfo getSortInformation() {
    return SortInfo.TEST_UNIT_TESTS_FOLDER;
  }
}
