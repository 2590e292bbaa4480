/*
 * Per-project service that chooses where Gherkin keywords come from. The constructor searches the
 * Ruby modules for a cucumber gem and, if the gem's lib folder holds cucumber/languages.yml, loads
 * keywords from that YAML file; otherwise it falls back to a plain provider. The choice is made
 * once, at construction, and getKeywordProvider returns it unchanged afterwards.
 */
package org.jetbrains.plugins.ruby.cucumber.psi;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.util.GemSearchUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;

public class CucumberLanguageService {
  private GherkinKeywordProvider keywordProvider;

  public static CucumberLanguageService getInstance(Project project) {
    return ServiceManager.getService(project, CucumberLanguageService.class);
  }

  public CucumberLanguageService(Project project) {
    GemInfo cucumberGem = findCucumberGem(project);
    if (cucumberGem != null) {
      final VirtualFile libFolder = cucumberGem.getLibFolder();
      // Each step checks both null and validity, because a gem may report a lib folder or file
      // that is stale. Any failed check drops to the plain provider.
      if (libFolder != null && libFolder.isValid()) {
        final VirtualFile languagesFile = libFolder.findFileByRelativePath("cucumber/languages.yml");
        if (languagesFile != null && languagesFile.isValid()) {
          try {
            this.keywordProvider = new YamlGherkinKeywordProvider(new File(languagesFile.getPath()));
            // Returning here skips the fallback assignment. A failed read leaves the try block and
            // ends at the fallback instead, so keywordProvider is never left unset.
            return;
          }
          catch (IOException e) {
          }
        }
      }
    }
    this.keywordProvider = new PlainGherkinKeywordProvider();
  }

  @Nullable
  private static GemInfo findCucumberGem(Project project) {
    // Modules are checked in order, and the first one whose Ruby SDK has a cucumber gem decides
    // the provider for the whole project.
    for (Module rubyModule : RModuleUtil.getAllModulesWithRubySupport(project)) {
      GemInfo cucumberGem = GemSearchUtil.findGem(RubySdkType.findRubySdkForModule(rubyModule), "cucumber");
      if (cucumberGem != null) return cucumberGem;
    }
    return null;
  }

  public GherkinKeywordProvider getKeywordProvider() {
    return keywordProvider;
  }

}
