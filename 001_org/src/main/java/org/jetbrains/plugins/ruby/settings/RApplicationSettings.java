/*
 * Holds application-wide Ruby settings, persisted to rubysettings.xml in the application config
 * directory. The instance is itself the saved state: getState returns this, and loadState copies
 * the loaded flag back.
 */
package org.jetbrains.plugins.ruby.settings;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;

import org.jetbrains.annotations.NotNull;

@State(
  name = "RApplicationSettings",
  storages = {@Storage( id = "main", file = "$APP_CONFIG$/rubysettings.xml")}
)
public class RApplicationSettings implements PersistentStateComponent<RApplicationSettings> {
  // Reads the constant declared below it safely, since a static final boolean set from a literal
  // is a compile-time constant and is inlined.
  public boolean insertArgsAndBlock = DEFAULT_INSERT_ARGS_AND_BLOCK_STUBS;

  public static final boolean DEFAULT_INSERT_ARGS_AND_BLOCK_STUBS = false;

  public static RApplicationSettings getInstance() {
    return ServiceManager.getService(RApplicationSettings.class);
  }

  public RApplicationSettings getState() {
    return this;
  }

  public void loadState(@NotNull RApplicationSettings state) {
    insertArgsAndBlock = state.insertArgsAndBlock;
  }

}
