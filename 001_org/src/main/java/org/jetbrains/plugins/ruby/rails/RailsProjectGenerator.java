/*
 * Sets up a Rails application in a directory-based project. showGenerationSettings collects
 * settings from the user through a one-tab dialog, and generateProject then applies them.
 * generateProject first checks that the chosen SDK has gems registered and a rails gem, and offers
 * to install Rails if it is missing. A cancel or failure at any step throws
 * ProcessCanceledException. It then sets the project SDK, configures a Rails facet on the first
 * module, and waits until the project is initialized to set up the root model, committing it
 * inside a write action.
 */
package org.jetbrains.plugins.ruby.rails;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.impl.SdkConfigurationUtil;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.DirectoryProjectGenerator;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemInstallUtil;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.jetbrains.plugins.ruby.gem.ui.GemUiUtil;
import org.jetbrains.plugins.ruby.gem.util.GemSearchUtil;
import org.jetbrains.plugins.ruby.rails.facet.BaseRailsFacetBuilder;
import org.jetbrains.plugins.ruby.rails.facet.RailsWizardSettingsHolderImpl;
import org.jetbrains.plugins.ruby.rails.facet.ui.wizard.RailsWizardSettingsHolder;
import org.jetbrains.plugins.ruby.rails.facet.ui.wizard.ui.TabbedSettingsDialog;
import org.jetbrains.plugins.ruby.rails.facet.ui.wizard.ui.TabbedSettingsEditorTab;
import org.jetbrains.plugins.ruby.rails.facet.ui.wizard.ui.tabs.RailsProjectGeneratorTab;
import org.jetbrains.plugins.ruby.rails.facet.versions.BaseRailsFacet;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkType;

public class RailsProjectGenerator implements DirectoryProjectGenerator<RailsWizardSettingsHolder> {

  public String getName() {
    return "Rails application";
  }

  /**
   * Starts from default settings with a Ruby or JRuby SDK that is found or created, and always
   * hides the Rails root panel. The holder is returned only when the dialog closes with OK; any
   * other exit code throws ProcessCanceledException.
   */
  public RailsWizardSettingsHolder showGenerationSettings(final VirtualFile baseDir) {
    RailsWizardSettingsHolder settingsHolder = RailsWizardSettingsHolderImpl.createDefaultConf();
    settingsHolder.setSdk(SdkConfigurationUtil.findOrCreateSdk(RubySdkType.getInstance(), JRubySdkType.getInstance()));
    RailsProjectGeneratorTab tab = new RailsProjectGeneratorTab(settingsHolder);
    tab.hideRailsRootPanel();

    final VirtualFile[] children = baseDir.getChildren();
    // An empty base directory has no existing app to use, so the generation-mode choice is hidden
    // and forced to NEW.
    if (children.length == 0) {
      //new app must be generated
      tab.hideGenerationModePanel();
      settingsHolder.setAppGenerateWay(RailsWizardSettingsHolder.Generate.NEW);
    }

    final TabbedSettingsEditorTab[] tabs = new TabbedSettingsEditorTab[]{tab};
    if (TabbedSettingsDialog.showDialog(RBundle.message("rails.application.settings"), tabs) != DialogWrapper.OK_EXIT_CODE) {
      throw new ProcessCanceledException();
    }
    return settingsHolder;
  }

  /**
   * A null SDK skips every check and throws nothing. Otherwise ProcessCanceledException is thrown
   * when the gem manager has not registered the SDK, when the user declines installing Rails, or
   * when the install reports any error.
   */
  private static void ensureRailsGemInstalled(Sdk sdk) {
    if (sdk != null) {
      if (!GemManager.getInstance().isRegistered(sdk)) {
        GemUiUtil.showNoRubygemsError(null, sdk);
        throw new ProcessCanceledException();
      } else {
        if (GemSearchUtil.findGem(sdk, "rails") == null) {
          int res = Messages.showOkCancelDialog("No Rails gem found in selected SDK.\nWould you like to install Rails?", "Rails not found", Messages.getQuestionIcon());
          // This map stays empty if the user cancels; otherwise the installer fills it with
          // errors, and a single entry aborts generation.
          Map installErrors = new HashMap();
          if (res == DialogWrapper.OK_EXIT_CODE) {
            GemInstallUtil.installGemsDependencies(sdk, null, Collections.singleton(RailsConstants.SUPPORTED_RAILS), true, true, installErrors);
            GemUiUtil.showInstallErrors(null, installErrors);
          }
          if (res != DialogWrapper.OK_EXIT_CODE || installErrors.size() > 0) {
            throw new ProcessCanceledException();
          }
        }
      }
    }
  }

  public void generateProject(Project project, VirtualFile dir, RailsWizardSettingsHolder railsWizardSettingsHolder) {
    final Sdk sdk = railsWizardSettingsHolder.getSdk();
    // This must run before the SDK is applied, so a cancelled check leaves the project SDK
    // unchanged.
    ensureRailsGemInstalled(sdk);
    SdkConfigurationUtil.setDirectoryProjectSdk(project, sdk);
    Module[] modules = ModuleManager.getInstance(project).getModules();
    // With no modules, only the SDK is set and no facet is configured.
    if (modules.length > 0) {
      Module module = modules[0];
      final BaseRailsFacet facet = RailsFacetConfigurator.configureRailsFacet(dir, module);
      StartupManager.getInstance(project).runWhenProjectIsInitialized(new Runnable() {
        public void run() {
          // Deferred until the project is initialized; changes to the modifiable model take effect
          // only through commit, which must run in a write action.
          ModifiableRootModel model = ModuleRootManager.getInstance(module).getModifiableModel();
          BaseRailsFacetBuilder.setupGreenhornFacet(module, facet, model, railsWizardSettingsHolder);
          ApplicationManager.getApplication().runWriteAction(new Runnable() {
            public void run() {
              model.commit();
            }
          });
        }
      });
    }
  }

}
