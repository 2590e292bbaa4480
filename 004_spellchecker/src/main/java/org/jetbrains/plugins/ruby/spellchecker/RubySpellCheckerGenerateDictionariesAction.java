/*
 * Action that regenerates spellchecker dictionaries for the current module. It maps the ruby
 * dictionary to the Ruby SDK roots and each gem's name to its lib folder, then runs
 * RubySpellCheckerDictionaryGenerator to write the .dic files into a dicts folder under the
 * module's first content root. The action is enabled only when a module is found in the event's
 * data context.
 */
package org.jetbrains.plugins.ruby.spellchecker;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.MultiMap;

import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;

public class RubySpellCheckerGenerateDictionariesAction extends AnAction {
  public void actionPerformed(AnActionEvent e) {
    Module module = RModuleUtil.getModule(e.getDataContext());
    assert module != null;

    final Sdk rubySdkForModule = RubySdkType.findRubySdkForModule(module);

    final MultiMap<String, String> dicts2FolderMap = new MultiMap<String, String>();

    for (VirtualFile file : RubySdkUtil.getSdkRoots(rubySdkForModule)) {
      dicts2FolderMap.putValue(RubySpellCheckerDictionaryGenerator.RUBY_DIC_NAME, file.getPath());
    }

    for (GemInfo gemInfo : GemManager.getAllGems(module)) {
      // Gems that share a name add their folders to the same dictionary, since the MultiMap keeps
      // a collection per key.
      dicts2FolderMap.putValue(gemInfo.getName(), gemInfo.getLibFolder().getPath());
    }

    final RubySpellCheckerDictionaryGenerator dictionaryGenerator = new RubySpellCheckerDictionaryGenerator(module.getProject(),
                                                                                                            dicts2FolderMap,
                                                                                                            RModuleUtil.getFirstContentRoot(module).getPath() + "/dicts");
    // Runs synchronously inside the action and reports progress on standard output.
    dictionaryGenerator.generate();
  }

  public void update(AnActionEvent e) {
    final Module module = RModuleUtil.getModule(e.getDataContext());
    final Presentation presentation = e.getPresentation();
    presentation.setEnabled(module != null);
  }
}
