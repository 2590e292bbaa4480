/*
 * Runs a Rails generator when its argument dialog is confirmed and records what it made. canClose
 * checks the arguments through the owning action, then finds the module's Ruby SDK and the
 * generate script under the Rails home. It runs the script, refreshes the home folder, and maps
 * each "create" line of the output to a PSI file or directory. The dialog closes only if every
 * step succeeds and the script exits with 0; otherwise an error dialog titled by the action is
 * shown and the dialog stays open.
 */
package org.jetbrains.plugins.ruby.rails.actions.generators.actions;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.ui.InputValidator;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.actions.generators.GeneratorsModuleCache;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.ruby.run.Output;
import org.jetbrains.plugins.ruby.ruby.run.RubyScriptRunner;
import org.jetbrains.plugins.ruby.ruby.run.Runner;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;

/**
 * The validator of a generator's arguments dialog. On OK it runs "script/generate GENERATOR ARGS"
 * in the Rails application and keeps the files and folders that the generator reports as created
 * ("      create  app/models/user.rb").
 */
public class SimpleGeneratorInputValidator implements InputValidator {
  /**
   * Group 1 is the created path without the surrounding blanks or a trailing slash. For example, "
   * create  app/views/users/" yields "app/views/users"; the lazy .*? leaves the optional slash and
   * the trailing spaces outside the group.
   */
  private static final Pattern CREATED = Pattern.compile("^\\s*create\\s+(\\S.*?)/?\\s*$");
  private final SimpleGeneratorAction action;
  private final Module module;
  private final PsiDirectory targetDirectory;
  /**
   * Accumulates across every call of canClose and is never cleared.
   */
  private final List<PsiElement> createdElements = new ArrayList<PsiElement>();

  public SimpleGeneratorInputValidator(@NotNull final SimpleGeneratorAction action, @NotNull final Module module,
                                       @Nullable final PsiDirectory targetDirectory) {
    this.action = action;
    this.module = module;
    this.targetDirectory = targetDirectory;
  }

  public boolean checkInput(final String inputString) {
    // Every input passes here; the checks are made in canClose, where a failure can also show a
    // message.
    return true;
  }

  public boolean canClose(final String inputString) {
    if (!checkInput(inputString)) {
      return false;
    }
    try {
      // The action's argument rule runs first, so blank input fails before the SDK or the script
      // is looked up.
      action.checkArgsBeforeInvoke(inputString, targetDirectory);
    }
    catch (IncorrectOperationException e) {
      showErrorDialog(e.getMessage());
      return false;
    }
    final Sdk sdk = RubySdkType.findRubySdkForModule(module);
    final VirtualFile home = RailsFacetUtil.getRailsAppHomeDir(module);
    // The script is resolved relative to the Rails home. A missing home and a missing script lead
    // to the same error below.
    final VirtualFile script = home == null ? null : home.findFileByRelativePath(GeneratorsModuleCache.GENERATE_SCRIPT);
    if (sdk == null || script == null) {
      showErrorDialog(RBundle.message("new.generate.common.error.no.script", GeneratorsModuleCache.GENERATE_SCRIPT));
      return false;
    }
    final List<String> args = new ArrayList<String>();
    args.add(action.getGeneratorName());
    // Arguments are split on runs of whitespace with no quoting, so "User name:string" becomes two
    // arguments after the generator name. The length check drops the empty token that splitting an
    // empty string yields.
    for (String arg : inputString.trim().split("\\s+")) {
      if (arg.length() > 0) {
        args.add(arg);
      }
    }
    try {
      final Output output = RubyScriptRunner.runRubyScript(sdk, module.getProject(), script.getPath(), home.getPath(),
                                                           new Runner.SameThreadMode(null), null, false, null,
                                                           args.toArray(new String[args.size()]));
      // The synchronous, recursive refresh must come before the lookups below. Otherwise files the
      // script just wrote may be unknown to the virtual file system and be skipped.
      home.refresh(false, true);
      final PsiManager psiManager = PsiManager.getInstance(module.getProject());
      // Splitting on an optional carriage return before each newline handles both LF and CRLF
      // output.
      for (String line : output.getStdout().split("\r?\n")) {
        final Matcher matcher = CREATED.matcher(line);
        final VirtualFile file = matcher.matches() ? home.findFileByRelativePath(matcher.group(1)) : null;
        // Folders map to a PsiDirectory and files to a PsiFile; a reported path that cannot be
        // found is skipped.
        final PsiElement element = file == null ? null : file.isDirectory() ? psiManager.findDirectory(file) : psiManager.findFile(file);
        if (element != null) {
          createdElements.add(element);
        }
      }
      // Created files are collected even when the script then exits non-zero; in that case the
      // error shown is the script's stderr text.
      if (output.getExitCode() != 0) {
        showErrorDialog(output.getStderr());
        return false;
      }
      return true;
    }
    catch (ExecutionException e) {
      showErrorDialog(e.getMessage());
      return false;
    }
  }

  @NotNull
  public PsiElement[] getCreatedElements() {
    // Returns the collected elements as a new array, which is empty when nothing was created.
    return createdElements.toArray(new PsiElement[createdElements.size()]);
  }

  public void showErrorDialog(final String message) {
    Messages.showErrorDialog(module.getProject(), message, action.getErrorTitle());
  }
}
