/*
 * Declares an extension point through which gem attach and detach operations get module root
 * models and the library table's modifiable model. A root model obtained from
 * getModuleModifiableModel is handed back to either commitModuleModifiableModel or
 * disposeModuleModifiableModel.
 */
package org.jetbrains.plugins.ruby.gem;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.libraries.LibraryTable;

/**
 * Provide modifiable model for gem attach/detach operation.
 * Model will commit together with all actions
 */
public interface ModifiableModelsProvider {
  /**
   * Providers are the extensions registered under this id in a plugin descriptor.
   */
  ExtensionPointName<ModifiableModelsProvider> EP_NAME =
      ExtensionPointName.create("org.jetbrains.plugins.ruby.modifiableModelsProvider");

  ModifiableRootModel getModuleModifiableModel(final Module module);

  void commitModuleModifiableModel(final ModifiableRootModel modifiableRootModel);

  void disposeModuleModifiableModel(final ModifiableRootModel modifiableRootModel);

  LibraryTable.ModifiableModel getLibraryTableModifiableModel();
}
