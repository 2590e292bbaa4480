/*
 * Application-wide flag stored in gemmanager.xml under the application config directory; getState
 * hands back this instance, so its public field is what the platform saves, and loadState copies
 * the flag from the loaded copy.
 */
package org.jetbrains.plugins.ruby.gem.module;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;

@State(
    name = "GemNotifierSettings",
    storages = {
        @Storage(
            id ="main",
            file = "$APP_CONFIG$/gemmanager.xml"
        )}
)
public class GemNotifierSettings implements PersistentStateComponent<GemNotifierSettings> {

  // Public so the platform's serializer can read and write it.
  public boolean isDisabled;

  @Override
  public GemNotifierSettings getState() {
    return this;
  }

  @Override
  public void loadState(GemNotifierSettings state) {
    isDisabled = state.isDisabled;
  }

  public static GemNotifierSettings getInstance() {
    return ServiceManager.getService(GemNotifierSettings.class);
  }
}
