/*
 * Resolves the Ruby gem requirements of the module in the action's data context against the gems
 * its Ruby SDK offers, and syncs the module's attached gems to match. Found gems, plus the
 * dependencies GemRequirementsResolver adds, flow into an attach set. Attached gems outside that
 * set flow into a remove set. Requirements that no installed gem satisfies go to
 * GemRequirementsViewer, where the user can pick some for installation. GemRequirementsHolder is
 * marked up to date only once nothing is left to warn about.
 */
package org.jetbrains.plugins.ruby.gem.module.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemInstallUtil;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.jetbrains.plugins.ruby.gem.GemModificationUtil;
import org.jetbrains.plugins.ruby.gem.GemRequirement;
import org.jetbrains.plugins.ruby.gem.GemRequirementsResolver;
import org.jetbrains.plugins.ruby.gem.module.DisabledGemRequirementsHolder;
import org.jetbrains.plugins.ruby.gem.module.GemRequirementsHolder;
import org.jetbrains.plugins.ruby.gem.module.OutdatedGemsRequirementsNotifier;
import org.jetbrains.plugins.ruby.gem.module.ui.GemRequirementsViewer;
import org.jetbrains.plugins.ruby.gem.util.GemSearchUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;

/**
 * validates required gems installation in a given module
 *
 */
public class AddGemsForRequirementsAction extends AnAction {

  /**
   * Attaches the locally found gems the module requires, detaches the rest, and offers to install
   * whatever is still missing; only the root model change runs inside a write action.
   */
  public void actionPerformed(AnActionEvent e) {
    final Module module = LangDataKeys.MODULE.getData(e.getDataContext());
    if (!RModuleUtil.hasRubySupport(module)) return;

    final GemRequirementsHolder holder = GemRequirementsHolder.getInstance(module);

    final GemRequirement[] requirements = holder.getRequirements(true);

    // A module without a Ruby SDK stops here with an error dialog, before any module change.
    final Sdk sdk = module != null ? RubySdkType.findRubySdkForModule(module) : null;
    if (sdk == null) {
      Messages.showErrorDialog(RBundle.message("gems.gem.installing.failed.no.sdk"), RBundle.message("gems.gem.installing.failed"));
      return;
    }

    final Project project = module.getProject();
    //general info about available gems
    final Collection<GemInfo> allGems = GemManager.getInstance().getAllGems(sdk);

    final Set<GemInfo> toAttach = new HashSet<GemInfo>();
    final Set<GemRequirement> missingRequirements = new HashSet<GemRequirement>();
    //process all available locally gems
    for (GemRequirement requirement : requirements) {
      final GemInfo gem = GemSearchUtil.findGem(allGems, requirement);
      if (gem != null) {
        // A found gem whose requirement the user has disabled is neither attached nor counted as
        // missing, so it is also never offered for installation.
        if (!DisabledGemRequirementsHolder.getInstance(project).isDisabled(module, requirement))
          toAttach.add(gem);
      } else {
        missingRequirements.add(requirement);
      }
    }

    //module specific gems
    Set<GemInfo> moduleGems = GemManager.getAllGems(module);
    // The resolver starts from the module's current gems and the found gems, adds their
    // dependencies to the attach set, and reports dependency requirements it could not satisfy as
    // missing too.
    GemRequirementsResolver resolver = new GemRequirementsResolver(sdk, moduleGems, toAttach);
    toAttach.addAll(resolver.resolveDependencies());
    missingRequirements.addAll(resolver.getUnsatisfiedRequirements());

    // The order matters: toRemove is computed from the full attach set before that set is trimmed
    // to new gems. For example, if the module holds A and B and A and C are needed, then toRemove
    // is {B} and toAttach is {C}; trimming first would wrongly drop A.
    final Set<GemInfo> toRemove = new HashSet<GemInfo>(GemManager.getAllGems(module, false));
    toRemove.removeAll(toAttach);
    toAttach.removeAll(moduleGems);
    // The write action is skipped when there is nothing to attach or detach.
    if (!(toAttach.isEmpty() && toRemove.isEmpty()))
      ApplicationManager.getApplication().runWriteAction(new Runnable() {
        public void run() {
          // Attach and detach go through one modifiable model, committed once, so both changes
          // land together.
          final ModifiableRootModel moduleModifiableModel = GemModificationUtil.getModuleModifiableModel(module);

          GemManager.addGemsToModule(moduleModifiableModel, toAttach);
          GemManager.removeGemsFromModule(moduleModifiableModel, toRemove);

          GemModificationUtil.commitModuleModifiableModel(moduleModifiableModel);
        }
      });

    // When nothing is missing, the holder is marked up to date without showing the dialog.
    if (!missingRequirements.isEmpty()) {
      final GemRequirementsViewer viewer = new GemRequirementsViewer(module, missingRequirements);
      viewer.show();
      // The selection is read after show() returns, so it reflects the checkboxes the user left
      // ticked.
      final Collection<GemRequirement> selectedRequirements = viewer.getSelectedRequirements();

      if (viewer.getExitCode() == DialogWrapper.OK_EXIT_CODE) {
        final Map<GemDependency, String> errors = new HashMap<GemDependency, String>();
        GemInstallUtil.installAndAddGemsInBackground(sdk, module, selectedRequirements, /*withDependencies*/true, /*withDocs*/false, errors);
            
        // Whether unselected requirements are disabled depends on the dialog's "stop warnings"
        // checkbox.
        DisabledGemRequirementsHolder.disableNotInstalledIfNeeded(missingRequirements, selectedRequirements, module, viewer.stopWarnings());

        if (selectedRequirements.size() == missingRequirements.size() || viewer.stopWarnings()) { //all requirements installed or user know what he is doing
          holder.setUptodate();
          OutdatedGemsRequirementsNotifier.getInstance(module).hideNotifier();
        }
      }
    } else
      holder.setUptodate();
  }
}
