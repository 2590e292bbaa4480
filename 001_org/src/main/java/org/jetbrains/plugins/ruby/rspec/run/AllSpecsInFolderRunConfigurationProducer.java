/*
 * Offers an RSpec run configuration when the user acts on a directory. It first requires a module
 * that has both Ruby and RSpec support enabled. It then accepts only PsiDirectory locations,
 * remembers that directory as the source element, and delegates building the settings to
 * RSpecRunConfigurationType.
 */
package org.jetbrains.plugins.ruby.rspec.run;

import com.intellij.execution.Location;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.impl.RunnerAndConfigurationSettingsImpl;
import com.intellij.execution.junit.RuntimeConfigurationProducer;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import org.jetbrains.plugins.ruby.rspec.RSpecUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

/**
 * Producer, which enables 'Run All Specs in Folder' ctx. action.<br>
 */
public class AllSpecsInFolderRunConfigurationProducer extends RuntimeConfigurationProducer implements Cloneable {

  /**
   * Set only when a directory location is accepted and read back through getSourceElement.
   */
  private PsiElement sourceElement;

  public AllSpecsInFolderRunConfigurationProducer() {
    super(RSpecRunConfigurationType.getInstance());
  }

  @Override
  public PsiElement getSourceElement() {
    return sourceElement;
  }

  @Override
  protected RunnerAndConfigurationSettingsImpl createConfigurationByElement(final Location location,
                                                                            final ConfigurationContext context) {
    final Module module = context.getModule();

    if (module == null || !RModuleUtil.hasRubySupport(module) || !RSpecUtil.isRSpecSupportEnabled(module)) {
      return null;
    }

    final PsiElement element = location.getPsiElement();

    if (element instanceof PsiDirectory) {
      sourceElement = element;
    } else {
      return null;
    }

    // Building the configuration is left entirely to the shared configuration type, which receives
    // the same location.
    return (RunnerAndConfigurationSettingsImpl) RSpecRunConfigurationType.getInstance().createConfigurationByLocation(location);
  }

  @Override
  public int compareTo(final Object o) {
    // Always reports this producer as less than any other, whatever o is.
    return -1;
  }
}
