// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.configurations;

import com.intellij.openapi.module.Module;
import java.util.Collection;

/** A run configuration bound to one module of its project. */
public abstract class ModuleBasedConfiguration<ConfigurationModule extends RunConfigurationModule> extends RunConfigurationBase {
  private ConfigurationModule myModule;

  public ModuleBasedConfiguration(String name, ConfigurationModule configurationModule, ConfigurationFactory factory) {
    super(configurationModule.getProject(), factory, name);
    myModule = configurationModule;
  }

  public abstract Collection<Module> getValidModules();

  protected abstract ModuleBasedConfiguration createInstance();

  public ConfigurationModule getConfigurationModule() {
    return myModule;
  }

  public void setModule(Module module) {
    myModule.setModule(module);
  }

  public Module[] getModules() {
    Module module = myModule.getModule();
    return module == null ? new Module[0] : new Module[]{module};
  }

  /** A copy with its own module setting. */
  @SuppressWarnings("unchecked")
  public ModuleBasedConfiguration clone() {
    ModuleBasedConfiguration<ConfigurationModule> copy = (ModuleBasedConfiguration<ConfigurationModule>)super.clone();
    RunConfigurationModule module = new RunConfigurationModule(getProject());
    module.setModuleName(myModule.getModuleName());
    copy.myModule = (ConfigurationModule)module;
    return copy;
  }
}
