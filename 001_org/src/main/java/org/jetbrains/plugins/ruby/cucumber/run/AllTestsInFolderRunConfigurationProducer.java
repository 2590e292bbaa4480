/*
 * Builds a Test::Unit run configuration when the context location is a directory in a Ruby module.
 * The module must have Shoulda or Test::Unit support enabled. The directory it matched is recorded
 * in sourceElement, which getSourceElement exposes. Any other element, or a module that fails the
 * checks, yields null.
 */
package org.jetbrains.plugins.ruby.cucumber.run;

import com.intellij.execution.Location;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.impl.RunnerAndConfigurationSettingsImpl;
import com.intellij.execution.junit.RuntimeConfigurationProducer;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.testing.shoulda.ShouldaUtil;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.TestUnitRunConfigurationType;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.TestUnitUtil;

public class AllTestsInFolderRunConfigurationProducer extends RuntimeConfigurationProducer implements Cloneable {
  private PsiElement sourceElement;

  public AllTestsInFolderRunConfigurationProducer() {
    super(TestUnitRunConfigurationType.getInstance());
  }

  public PsiElement getSourceElement() {
    return sourceElement;
  }

  protected RunnerAndConfigurationSettingsImpl createConfigurationByElement(Location location, ConfigurationContext configurationContext) {
    final Module module = configurationContext.getModule();
    // Either test framework is enough: the producer gives up only when Ruby support is missing or
    // both Shoulda and Test::Unit support are off.
    if (module == null ||
        !RModuleUtil.hasRubySupport(module) ||
        (!ShouldaUtil.isShouldaSupportEnabled(module) && !TestUnitUtil.isTestUnitSupportEnabled(module))
    ) {
      return null;
    }

    final PsiElement element = location.getPsiElement();
    if (element instanceof PsiDirectory) {
      // Only a directory location reaches this point, and the whole configuration is then built
      // from that location by the Test::Unit configuration type.
      sourceElement = element;
      return (RunnerAndConfigurationSettingsImpl)TestUnitRunConfigurationType.getInstance().createConfigurationByLocation(location);
    }

    return null;
  }

  /**
   * Returns -1 whatever producer it is compared with.
   */
  public int compareTo(Object o) {
    return -1;
  }
}
