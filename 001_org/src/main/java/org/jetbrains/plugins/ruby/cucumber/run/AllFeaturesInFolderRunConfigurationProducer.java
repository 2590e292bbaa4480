/*
 * Builds a Cucumber run configuration when the context location is a directory in a module with
 * both Ruby and Cucumber support. In every other case it returns null, so the producer offers
 * nothing. The directory it matched is kept in sourceElement and returned by getSourceElement
 * after a successful match.
 */
package org.jetbrains.plugins.ruby.cucumber.run;

import com.intellij.execution.Location;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.impl.RunnerAndConfigurationSettingsImpl;
import com.intellij.execution.junit.RuntimeConfigurationProducer;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import org.jetbrains.plugins.ruby.cucumber.CucumberUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

public class AllFeaturesInFolderRunConfigurationProducer extends RuntimeConfigurationProducer implements Cloneable {
  private PsiElement sourceElement;

  public AllFeaturesInFolderRunConfigurationProducer() {
    super(CucumberRunConfigurationType.getInstance());
  }

  public PsiElement getSourceElement() {
    return sourceElement;
  }

  protected RunnerAndConfigurationSettingsImpl createConfigurationByElement(Location location, ConfigurationContext configurationContext) {
    final Module module = configurationContext.getModule();
    // A missing module or either missing kind of support stops the check before the location's PSI
    // element is looked at.
    if (module == null || !RModuleUtil.hasRubySupport(module) || !CucumberUtil.isCucumberSupportEnabled(module)) {
      return null;
    }

    final PsiElement element = location.getPsiElement();
    if (element instanceof PsiDirectory) {
      // The field is set only on the directory path, so after a null result it still holds the
      // directory from an earlier match.
      sourceElement = element;
      return (RunnerAndConfigurationSettingsImpl)CucumberRunConfigurationType.getInstance().createConfigurationByLocation(location);
    }

    return null;
  }

  /**
   * Returns -1 for any argument, whatever the other producer is.
   */
  public int compareTo(Object o) {
    return -1;
  }
}
