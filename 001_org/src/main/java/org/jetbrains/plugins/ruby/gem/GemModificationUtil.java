/*
 * Sends module root-model and library-table edits through the first registered
 * ModifiableModelsProvider extension; callers get a model, change it, then commit or dispose it
 * through the same provider.
 */
package org.jetbrains.plugins.ruby.gem;

import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.libraries.LibraryTable;

public class GemModificationUtil {
  private GemModificationUtil() {
  }

  public static ModifiableRootModel getModuleModifiableModel(Module module) {
    return getModelsProvider().getModuleModifiableModel(module);
  }


  private static ModifiableModelsProvider getModelsProvider() {
    // With no extension registered, index 0 throws ArrayIndexOutOfBoundsException.
    return Extensions.getExtensions(ModifiableModelsProvider.EP_NAME)[0];
  }

  public static void commitModuleModifiableModel(ModifiableRootModel model) {
    getModelsProvider().commitModuleModifiableModel(model);
  }

  public static LibraryTable.ModifiableModel getLibraryTableModifiableModel() {
    return getModelsProvider().getLibraryTableModifiableModel();
  }

  public static void disposeModuleModifiableModel(ModifiableRootModel model) {
    getModelsProvider().disposeModuleModifiableModel(model);
  }
}
