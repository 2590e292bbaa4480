/*
 * Gives write access to module roots and the application library table straight from the platform,
 * with commit and dispose passed through unchanged.
 */
package org.jetbrains.plugins.ruby.gem;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.roots.libraries.LibraryTablesRegistrar;

/** Gives the module's own modifiable model and the application library table's, each committed at once. */
public class ModifiableModelsProviderImpl implements ModifiableModelsProvider {
  /**
   * A model taken here must end in one call to either commitModuleModifiableModel or
   * disposeModuleModifiableModel.
   */
  public ModifiableRootModel getModuleModifiableModel(Module module) {
    return ModuleRootManager.getInstance(module).getModifiableModel();
  }

  public void commitModuleModifiableModel(ModifiableRootModel modifiableRootModel) {
    modifiableRootModel.commit();
  }

  public void disposeModuleModifiableModel(ModifiableRootModel modifiableRootModel) {
    modifiableRootModel.dispose();
  }

  public LibraryTable.ModifiableModel getLibraryTableModifiableModel() {
    // The application-level table, not a project's; the caller commits the returned model.
    return LibraryTablesRegistrar.getInstance().getLibraryTable().getModifiableModel();
  }
}
