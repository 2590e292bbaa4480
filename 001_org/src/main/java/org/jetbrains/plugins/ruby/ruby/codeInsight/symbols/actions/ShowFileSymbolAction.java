/*
 * Writes the symbol tree of the Ruby file in the current context to a temporary HTML file and
 * opens that file in the browser. update sets the enabled and visible state separately.
 * actionPerformed returns quietly when there is no project, no Ruby file or no tree.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.actions;

import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTreeHTMLDumper;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.utils.VirtualFileUtil;

public class ShowFileSymbolAction extends AnAction {
  public void actionPerformed(AnActionEvent e) {
    Project project = e.getData(PlatformDataKeys.PROJECT);
    if  (project == null) return;
    PsiFile file = e.getData(LangDataKeys.PSI_FILE);
    // The instanceof test also rejects a null file, so no separate null check is needed.
    if (!(file instanceof RFile)) return;
    FileSymbolTree tree = ((RFile)file).getFileSymbolTree();
    if (tree == null) return;
    FileSymbolTreeHTMLDumper dumper = new FileSymbolTreeHTMLDumper(tree);
    String dump = dumper.dump();
    try {
      File tempHtmlFile = File.createTempFile("dump", ".html");
      FileWriter fileWriter = new FileWriter(tempHtmlFile);
      // The finally block closes the writer even if append throws, so the file is closed before
      // the browser is asked to open it.
      try {
        fileWriter.append(dump);
      } finally {
        fileWriter.close();
      }
      // The browser gets a local URL built from the file path, not the raw path.
      BrowserUtil.launchBrowser(VirtualFileUtil.constructLocalUrl(tempHtmlFile.getPath()));
    } catch (IOException e1) {
    }

  }

  public void update(AnActionEvent e) {
    final Module module = RModuleUtil.getModule(e.getDataContext());
    boolean rubyAllowed = module != null && RModuleUtil.hasRubySupport(module);
    final Presentation presentation = e.getPresentation();
    presentation.setEnabled(rubyAllowed);
    Project project = PlatformDataKeys.PROJECT.getData(e.getDataContext());
    // Visibility depends on the whole project, while enabling depends on the current module. The
    // action can therefore be shown but disabled when the current module lacks Ruby support and
    // another module has it.
    presentation.setVisible(!(project == null || RModuleUtil.getAllModulesWithRubySupport(project).length <= 0));
  }
}
