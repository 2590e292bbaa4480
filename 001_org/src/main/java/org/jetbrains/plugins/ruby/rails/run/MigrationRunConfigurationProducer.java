/*
 * Turns a location inside a Rails migration file into a rake run configuration for the
 * "db:migrate" task. It stores the PSI element the configuration was made from so that
 * getSourceElement can report it afterwards.
 */
package org.jetbrains.plugins.ruby.rails.run;

import com.intellij.execution.Location;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.impl.RunnerAndConfigurationSettingsImpl;
import com.intellij.execution.junit.RuntimeConfigurationProducer;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.plugins.ruby.rails.model.RailsMigration;
import org.jetbrains.plugins.ruby.rake.runConfigurations.RakeRunConfigurationType;

public class MigrationRunConfigurationProducer extends RuntimeConfigurationProducer implements Cloneable {
  private PsiElement sourceElement;

  public MigrationRunConfigurationProducer() {
    super(RakeRunConfigurationType.getInstance());
  }

  public PsiElement getSourceElement() {
    return sourceElement;
  }

  /**
   * Only a file that RailsMigration.fromFile accepts yields a configuration, and it runs for the
   * migration's module. An element with no containing file, or a file that is not a migration,
   * returns null and leaves sourceElement unchanged.
   */
  protected RunnerAndConfigurationSettingsImpl createConfigurationByElement(final Location location, final ConfigurationContext context) {
    final PsiElement psiElement = location.getPsiElement();
    final PsiFile containingFile = psiElement.getContainingFile();
    if (containingFile != null) {
      final RailsMigration migration = RailsMigration.fromFile(containingFile);
      if (migration != null) {
        sourceElement = psiElement;
        return RakeRunConfigurationType.getInstance().createConfiguration(migration.getModule(), "db:migrate");
      }
    }
    return null;
  }

  /**
   * Returns -1 for every argument, including this producer itself.
   */
  public int compareTo(final Object o) {
    return -1;
  }
}
