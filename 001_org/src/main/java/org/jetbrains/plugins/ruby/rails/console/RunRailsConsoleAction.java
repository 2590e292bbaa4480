/*
 * Starts a Rails console for the module in the current context. update enables the action only
 * when the module has a Ruby SDK with an irb executable, Rails support, and a script/console file
 * under one of its content roots. actionPerformed asks for an environment and builds a command
 * line from the SDK home path, the sync-IO arguments, the script path, an --irb option and the
 * environment. It then starts an IRBConsoleRunner in the Rails app home directory. The nested
 * ReloadAction sits on that console's toolbar and sends reload! to the running process after
 * saving all documents.
 */
package org.jetbrains.plugins.ruby.rails.console;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.keymap.KeymapManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.console.IRBConsoleRunner;
import org.jetbrains.plugins.ruby.console.IRBToolbarAction;
import org.jetbrains.plugins.ruby.console.SelectEnvironmentDialog;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.actions.RailsActionsUtil;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.RubyIcons;
import org.jetbrains.plugins.ruby.ruby.RubyUtil;
import org.jetbrains.plugins.ruby.ruby.run.ExecutionHelper;
import org.jetbrains.plugins.ruby.ruby.run.MergingCommandLineArgumentsProvider;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;

public class RunRailsConsoleAction extends AnAction implements DumbAware {
    /**
     * Looked up relative to each content root of the module, not relative to the project.
     */
    private static final String scriptConsolePath = "script/console";

    public RunRailsConsoleAction() {
        getTemplatePresentation().setIcon(RubyIcons.RUBY_RUN_CONFIGURATION_SCRIPT);
    }

    @Override
    public void update(AnActionEvent e) {
        RailsActionsUtil.setRailsActionVisibility(e.getDataContext(), e.getPresentation());
        final Module module = RModuleUtil.getModule(e.getDataContext());
        final Sdk sdk;
        // The && chain short-circuits, so sdk is assigned only when a module exists, and each
        // later check runs only if the earlier ones passed. actionPerformed asserts the same
        // conditions again.
        final boolean visible = module != null && (sdk = RubySdkType.findRubySdkForModule(module)) != null &&
                IRBConsoleRunner.getIRBExecutable(sdk) != null &&
                RailsUtil.hasRailsSupportInSDKOrModule(sdk, module) && getScriptConsoleFile(module) != null;
        e.getPresentation().setEnabled(visible);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {

        final Module module = RModuleUtil.getModule(e.getDataContext());
        assert module != null : "Module cannot be null here";
        final Sdk sdk = RubySdkType.findRubySdkForModule(module);
        assert sdk != null : "sdk is null";
        assert RailsUtil.hasRailsSupportInSDKOrModule(sdk, module) : "No rails support found";
        // The dialog writes the chosen environment into this Ref. If it stays null, no environment
        // argument is added to the command.
        final Ref<String> environmentRef = new Ref<String>();
        final SelectEnvironmentDialog dialog = new SelectEnvironmentDialog(environmentRef, module);
        dialog.show();
        if (dialog.getExitCode() == DialogWrapper.OK_EXIT_CODE) {
            final String environment = environmentRef.get();

            final List<String> cmd = new ArrayList<String>();
            // The SDK home path is the first element, so it is the program being run, and every
            // later element is an argument to it.
            cmd.add(sdk.getHomePath());

            final String iRbExecutable = IRBConsoleRunner.getIRBExecutable(sdk);
            assert iRbExecutable != null : "irb executable not found";
            cmd.addAll(Arrays.asList(RubyUtil.SYNC_IO_ARGUMENTS));
            final VirtualFile scriptFile = getScriptConsoleFile(module);
            assert scriptFile != null : "File must exist here";
            cmd.add(scriptFile.getPath());
            String irbArgument = "--irb=" + iRbExecutable;
            // On Windows the whole --irb=path token is quoted, so an irb path containing spaces
            // still reaches the script as one argument.
            cmd.add(SystemInfo.isWindows ?
                    GeneralCommandLine.quote(irbArgument) : irbArgument);
            if (environment != null) {
                cmd.add(environment);
            }
            // The assembled list is turned into an array and passed, together with the SDK, as the
            // complete command for the runner.
            final MergingCommandLineArgumentsProvider argumentsProvider =
                    new MergingCommandLineArgumentsProvider(
                            ArrayUtil.toStringArray(cmd), null,
                            null, null, sdk);

            final Project project = module.getProject();
            final String title = RBundle.message("rails.console") + ": " + module.getName();
            try {
                final IRBConsoleRunner runner =
                        IRBConsoleRunner.createRunner(project, title,
                                RailsFacetUtil.getRailsAppHomeDirPath(module),
                                argumentsProvider);
                // The reload action is attached before initAndRun, so it is already on the toolbar
                // when the console appears.
                runner.setUserActionsToToolbar(new ReloadAction(runner));
                IRBConsoleRunner.initAndRun(runner);
            } catch (ExecutionException ex) {
                // Failures while creating or starting the runner are shown as an error report
                // under the console title instead of being thrown.
                ExecutionHelper.showErrors(project, Arrays.<Exception>asList(ex), title, null);
            }
        }
    }

    @Nullable
    private static VirtualFile getScriptConsoleFile(@NotNull Module module) {
        VirtualFile result = null;
        // Content roots are checked in their returned order, and the first valid match wins. A
        // null result disables the action in update.
        final VirtualFile[] virtualFiles = ModuleRootManager.getInstance(module).getContentRoots();
        for (VirtualFile contentRoot : virtualFiles) {
            final VirtualFile scriptFile = contentRoot.findFileByRelativePath(scriptConsolePath);
            if (scriptFile != null && scriptFile.isValid()) {
                result = scriptFile;
                break;
            }
        }
        return result;
    }

    public static class ReloadAction extends IRBToolbarAction {
        public static final Icon ICON = IconLoader.getIcon("/actions/sync.png");

        /**
         * The trailing newline completes the line, so the console treats it as entered input.
         */
        private static final String RELOAD_COMMAND = "reload!\n";
        /**
         * Built once when the class loads, from whatever the active keymap holds at that moment.
         */
        private static final CustomShortcutSet RELOAD_SHORTCUT =
                new CustomShortcutSet(KeymapManager.getInstance().getActiveKeymap().getShortcuts("org.jetbrains.plugins.ruby.rails.console.ReloadSources"));


        /**
         * Each ReloadAction is tied to the one console whose process it checks and whose input it
         * writes to.
         */
        private IRBConsoleRunner consoleRunner;

        public ReloadAction(IRBConsoleRunner consoleRunner) {
            super(RBundle.message("rails.console.actions.reload"),
                    RBundle.message("rails.console.actions.reload.description"), ICON);
            this.consoleRunner = consoleRunner;
        }

        @Override
        public void update(AnActionEvent e) {
            // Enabled only while the console process is still running. Once the process
            // terminates, the button is disabled.
            e.getPresentation().setEnabled(!consoleRunner.getProcessHandler().isProcessTerminated());
        }

        @Override
        public void actionPerformed(AnActionEvent e) {
            // Saving first means reload! in the Rails process picks up edits that exist only in
            // open editors.
            FileDocumentManager.getInstance().saveAllDocuments();
            consoleRunner.processLine(RELOAD_COMMAND);
        }


        @Override
        public void initialize() {
            // The shortcut is registered on the console's script editor component, so it applies
            // while that editor is in use.
            registerCustomShortcutSet(RELOAD_SHORTCUT, consoleRunner.getScriptEditor().getComponent());
        }
    }
}
