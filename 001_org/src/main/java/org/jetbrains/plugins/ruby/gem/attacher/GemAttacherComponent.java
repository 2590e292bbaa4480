/*
 * Module component that runs every registered GemAttacher against its module when the module is
 * added, either at once or deferred until the project finishes initializing.
 */
package org.jetbrains.plugins.ruby.gem.attacher;

import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleComponent;
import com.intellij.openapi.startup.StartupManager;

import org.jetbrains.annotations.NotNull;

public class GemAttacherComponent implements ModuleComponent {
  private final Module module;

  public GemAttacherComponent(final Module module) {
    this.module = module;
  }

  public void initComponent() {
  }

  public void disposeComponent() {
  }

  @NotNull
  public String getComponentName() {
    return "GemAttacherComponent";
  }

  public void projectOpened() {
  }

  public void projectClosed() {
  }

  public void moduleAdded() {
    final Runnable runAttachers = new Runnable() {
      public void run() {
        // A deferred run can happen after the module has been disposed, so it bails out then.
        if (module.isDisposed()) return;
        final GemAttacher[] attachers = Extensions.getExtensions(GemAttacher.EP_NAME);
        for (GemAttacher attacher : attachers) {
          // The result is discarded, so one attacher returning false does not stop the rest.
          attacher.attach(module);
        }
      }
    };

    // Runs immediately only when both the module is loaded and the project is initialized;
    // otherwise StartupManager queues the run for project initialization.
    if (module.isLoaded() && module.getProject().isInitialized()) {
      runAttachers.run();
    } else {
      StartupManager.getInstance(module.getProject()).runWhenProjectIsInitialized(runAttachers);
    }
  }
}
