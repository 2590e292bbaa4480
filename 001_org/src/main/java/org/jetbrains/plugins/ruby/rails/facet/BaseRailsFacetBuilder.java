package org.jetbrains.plugins.ruby.rails.facet;

import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.util.GemSearchUtil;
import org.jetbrains.plugins.ruby.gem.util.VersionComparatorUtil;
import org.jetbrains.plugins.ruby.rails.facet.ui.wizard.RailsWizardSettingsHolder;
import org.jetbrains.plugins.ruby.rails.facet.versions.BaseRailsFacet;
import org.jetbrains.plugins.ruby.rails.run.RailsScriptRunner;
import org.jetbrains.plugins.ruby.ruby.run.CommandLineArgumentsProvider;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;

/** Sets up the Rails facet of a module that the Rails wizard makes. */
public class BaseRailsFacetBuilder {
  @NonNls private static final String RAILS_SCRIPT = "rails";
  /** From this version on the rails script makes an application with its "new" command. */
  @NonNls private static final String NEW_COMMAND_SINCE = "3.0";
  @NonNls private static final String NEW_COMMAND = "new";

  private BaseRailsFacetBuilder() {
  }

  /**
   * A new ("greenhorn") Rails module: it gets the wizard's SDK, and when the wizard says Generate.NEW, the rails script
   * of that SDK makes the application in the facet's home, in a console, with the chosen database; the home is
   * refreshed when the script ends.
   */
  public static void setupGreenhornFacet(final Module module, final BaseRailsFacet facet, final ModifiableRootModel model,
                                         final RailsWizardSettingsHolder settings) {
    final Sdk sdk = settings.getSdk();
    model.setSdk(sdk);
    if (settings.getAppGenerateWay() != RailsWizardSettingsHolder.Generate.NEW) {
      return;
    }
    final String script = RubySdkUtil.getGemsBinFolderPath(sdk) + File.separator + RAILS_SCRIPT;
    final List<String> args = new ArrayList<String>();
    args.add(script);
    final GemInfo rails = GemSearchUtil.findGem(sdk, RAILS_SCRIPT);
    if (rails != null && VersionComparatorUtil.compare(rails.getVersion(), NEW_COMMAND_SINCE) >= 0) {
      args.add(NEW_COMMAND);
    }
    args.add(VfsUtil.urlToPath(facet.getConfiguration().getPaths().getRailsApplicationHomeURL()));
    args.add("-d");
    args.add(settings.getDBNameToPreconfigure());
    RailsScriptRunner.runRailsScriptInConsole(sdk, module, new ProcessAdapter() {
      public void processTerminated(final ProcessEvent event) {
        final VirtualFile home = RailsFacetUtil.getRailsAppHomeDir(module);
        if (home != null) {
          home.refresh(false, true);
        }
      }
    }, null, null, true, script, new CommandLineArgumentsProvider() {
      public String[] getArguments() {
        return args.toArray(new String[args.size()]);
      }

      public Map<String, String> getAdditionalEnvs() {
        return null;
      }

      public Sdk getSdk() {
        return sdk;
      }
    }, null);
  }
}
