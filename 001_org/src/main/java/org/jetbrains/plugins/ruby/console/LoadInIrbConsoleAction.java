/*
 * Sends Ruby code to a running IRB or Rails console process of the current module. The code is
 * either the editor's selection or, when nothing is selected, a require of the current file.
 * update shows the action only in modules with Ruby support, and enables it only for a Ruby file
 * while such a console is found. Both update and actionPerformed find that console through
 * findRunningIrbOrRailsConsole, which takes the module SDK's IRB executable name and uses
 * irbMatcher to test each candidate string. When no console is found, actionPerformed repeats the
 * SDK and executable checks to choose which error dialog to show.
 */
package org.jetbrains.plugins.ruby.console;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.NotNullFunction;

import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.run.ExecutionHelper;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.utils.RubyVirtualFileScanner;

public class LoadInIrbConsoleAction extends AnAction {

  @Override
  public void update(final AnActionEvent e) {
    final Presentation presentation = e.getPresentation();
    final DataContext dataContext = e.getDataContext();

    final Module module = RModuleUtil.getModule(dataContext);
    final Editor editor = PlatformDataKeys.EDITOR.getData(dataContext);
    final VirtualFile file = PlatformDataKeys.VIRTUAL_FILE.getData(dataContext);

    // Visibility depends only on the module. In a Ruby module with no running console, the action
    // is shown but disabled.
    final boolean isRubyModule = module != null && RModuleUtil.hasRubySupport(module);
    final boolean enabled = isRubyModule &&
                            RubyVirtualFileScanner.isRubyFile(file) &&
                            findRunningIrbOrRailsConsole(module) != null;

    presentation.setEnabled(enabled);
    presentation.setVisible(isRubyModule);
  }

  @Override
  public void actionPerformed(final AnActionEvent e) {
    final DataContext dataContext = e.getDataContext();

    final Module module = RModuleUtil.getModule(dataContext);
    // These asserts rely on update having enabled the action only for a Ruby module and a Ruby
    // file.
    assert module != null; 
    final Editor editor = PlatformDataKeys.EDITOR.getData(dataContext);
    final VirtualFile file = PlatformDataKeys.VIRTUAL_FILE.getData(dataContext);
    assert file != null; 

    // This repeats the lookup from update. A console found there may have exited since, which
    // leads to the else branch.
    final ProcessHandler console = findRunningIrbOrRailsConsole(module);
    if (console != null) {
      final SelectionModel selectionModel = editor == null ? null : editor.getSelectionModel();
      final String selectedText = selectionModel == null ? null : selectionModel.getSelectedText();

      final String text;
      // With no editor, or with an empty or whitespace-only selection, the whole file is required
      // instead, e.g. require "/proj/lib/a.rb".
      if (StringUtil.isEmptyOrSpaces(selectedText)) {
          text = "require \"" + file.getPath() + "\"";
      } else {
        text = selectedText;
      }

      // The flag stays false if the process has no input stream or the write throws. Both cases
      // end in the error dialog.
      final Ref<Boolean> writingTextSuccess = new Ref<Boolean>(Boolean.FALSE);
      String additionalErrorInfo = null;
      try {
        final OutputStream streamToConsole = console.getProcessInput();
        if (streamToConsole != null){
          // The trailing newline submits the text as one console line. getBytes uses the platform
          // default charset.
          streamToConsole.write((text + "\n").getBytes());
          streamToConsole.flush();
          writingTextSuccess.set(true);
        }
      }
      catch (IOException e1) {
        additionalErrorInfo = e1.getMessage();
      }

      if (!writingTextSuccess.get()) {
        // For example, an IOException with the message "Broken pipe" gives "Unable load to
        // console.(Broken pipe)".
        showError("Unable load to console." +
                  (additionalErrorInfo != null ? "("+ additionalErrorInfo +")" : "")
        );
      }
      return;
    } else {
      String message = "";
      // These checks mirror findRunningIrbOrRailsConsole to report which step failed: no SDK, no
      // IRB executable, or that executable not running.
      final Sdk sdk = RubySdkType.findRubySdkForModule(module);
      if (sdk == null) {
        message = RBundle.message("sdk.no.specified");
      } else {
        final String executableName = IRBConsoleRunner.getIRBExecutable(sdk);
        if (executableName == null) {
          message = RBundle.message("irb.console.actions.load.text.error.running.not.found");
        } else {
          message = RBundle.message("irb.console.actions.load.text.error.irb.isnt.running", executableName);
        }
      }

      showError(message);
    }
  }

  private static void showError(final String message) {
    Messages.showErrorDialog(message,
      RBundle.message("irb.console.actions.load.text.title"));
  }

  @Nullable
  private static ProcessHandler findRunningIrbOrRailsConsole(@NotNull final Module module) {
    final Sdk sdk = RubySdkType.findRubySdkForModule(module);

    ProcessHandler console = null;
    if (sdk != null) {
      final String executableName = IRBConsoleRunner.getIRBExecutable(sdk);
      if (executableName != null) {
        // Only consoles whose string passes irbMatcher for this executable name can be returned.
        console = ExecutionHelper.findRunningConsole(module.getProject(), irbMatcher(executableName));
      }
    }
    return console;
  }

  private static NotNullFunction<String, Boolean> irbMatcher(final String irbExecutable) {
    return new NotNullFunction<String, Boolean>() {
      @Override
      @NotNull
      public Boolean fun(final String s) {
        // With executable "irb", "ruby /sdk/bin/irb --prompt default" matches. A plain "irb" with
        // neither --irb nor --prompt does not.
        return s.contains(irbExecutable) &&
               (s.contains("--irb") || // any standard Irb console runner command contains one of this subline
                s.contains("--prompt")
               );
      }
    };
  }
}
