/*
 * Defines a remote-debug run configuration holding four settings: remote host, port, remote root
 * and local root. One validation routine serves both editor-time checks in checkConfiguration and
 * launch-time checks in getState. A boolean flag selects which kind of exception
 * RunConfigurationUtil raises. Persistence goes through an externalizer singleton, and copyParams
 * moves the same four values between any two objects implementing the params interface.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationInfoProvider;
import com.intellij.execution.configurations.ModuleBasedConfiguration;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunConfigurationModule;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.JDOMExternalizable;
import com.intellij.openapi.util.WriteExternalException;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;

public class RubyRemoteDebugConfiguration extends ModuleBasedConfiguration<RunConfigurationModule> implements RubyRemoteDebugConfigurationParams
{
    private String remoteHost;
    /**
     * A value of -1 marks the port as not given, and validateConfiguration rejects it.
     */
    private int port;
    private String remoteRoot;
    private String localRoot;

    public RubyRemoteDebugConfiguration(Project project, ConfigurationFactory factory, String name)
    {
        // Each configuration gets its own RunConfigurationModule bound to the project.
        super(name, new RunConfigurationModule(project), factory);
    }

    @Override
    protected RubyRemoteDebugConfiguration createInstance()
    {
        // Only the project, factory and name are passed on, so the new instance starts without the
        // host, port and root values set by this constructor.
        return new RubyRemoteDebugConfiguration(getProject(), getFactory(), getName());
    }

    @Override
    public SettingsEditor<? extends RunConfiguration> getConfigurationEditor()
    {
        return new RubyRemoteDebugConfigurationEditor(getProject(), this);
    }

    @Override
    @Nullable
    public JDOMExternalizable createRunnerSettings(ConfigurationInfoProvider provider)
    {
        // Null means this configuration offers no runner-specific settings.
        return null;
    }

    public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment environment) throws ExecutionException
    {
        try
        {
            // Passing true makes validation failures come out as ExecutionException, which is
            // rethrown as is. Any other exception is wrapped, keeping both its message and its
            // cause.
            validateConfiguration(true);
        }
        catch (ExecutionException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new ExecutionException(e.getMessage(), e);
        }
        // The state object is created only after every check above has passed.
        return new RubyRemoteDebugMockCommandLineState(environment);
    }

    @Override
    public void checkConfiguration() throws RuntimeConfigurationException
    {
        try
        {
            // Passing false selects the RuntimeConfigurationException form. Any other exception is
            // converted keeping only its message, so its cause is lost.
            validateConfiguration(false);
        }
        catch (RuntimeConfigurationException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new RuntimeConfigurationException(e.getMessage());
        }
    }

    /**
     * @param execution flag, that means what message and msg type should be used at exception thrown
     * @throws Exception exception thrown
     */
    protected void validateConfiguration(boolean execution) throws Exception
    {
        // The checks run in order: host, port, remote root, local root. A host that is only
        // whitespace, such as "  ", trims to length zero and counts as missing.
        if (getRemoteHost().trim().length() == 0)
            RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("run.configuration.remote.debug.remote.host.not.specified"), execution);

        // Only -1 is rejected here, so a port of 0 or a number above 65535 passes this check.
        if (getPort() == -1)
            RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("run.configuration.remote.debug.remote.port.not.specified"), execution);

        if (getRemoteRoot().trim().length() == 0)
            RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("run.configuration.remote.debug.remote.root.not.specified"), execution);

        String root = getLocalRoot().trim();
        File localRoot;
        // Because of short-circuit evaluation, the File is built only when the trimmed root is
        // non-empty. The path must then both exist and be a directory, so a path to a regular file
        // fails.
        if (root.length() == 0 || !(localRoot = new File(root)).exists() || !localRoot.isDirectory())
            RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("run.configuration.remote.debug.local.root.not.specified"), execution);
    }

    @Override
    @NotNull
    public List<Module> getValidModules()
    {
        // Only modules with Ruby support can be chosen for this configuration.
        return Arrays.asList(RModuleUtil.getAllModulesWithRubySupport(getProject()));
    }

    @Override
    public void readExternal(Element element) throws InvalidDataException
    {
        // Reading and writing both delegate to the externalizer singleton, which fixes the stored
        // format, so the two must stay in step with each other.
        RubyRemoteDebugConfigurationExternalizer.getInstance().readExternal(this, element);
    }

    @Override
    public void writeExternal(Element element) throws WriteExternalException
    {
        RubyRemoteDebugConfigurationExternalizer.getInstance().writeExternal(this, element);
    }

    public static void copyParams(RubyRemoteDebugConfigurationParams from, RubyRemoteDebugConfigurationParams to)
    {
        // The values are copied through the interface getters and setters, so any implementation
        // works on either side, and the configuration name is not copied.
        to.setRemoteHost(from.getRemoteHost());
        to.setPort(from.getPort());
        to.setRemoteRoot(from.getRemoteRoot());
        to.setLocalRoot(from.getLocalRoot());
    }

    @Override
    public String getRemoteHost()
    {
        return remoteHost;
    }

    @Override
    public void setRemoteHost(String remoteHost)
    {
        this.remoteHost = remoteHost;
    }

    @Override
    public int getPort()
    {
        return port;
    }

    @Override
    public void setPort(int port)
    {
        this.port = port;
    }

    @Override
    public String getRemoteRoot()
    {
        return remoteRoot;
    }

    @Override
    public void setRemoteRoot(String remoteRoot)
    {
        this.remoteRoot = remoteRoot;
    }

    @Override
    public String getLocalRoot()
    {
        return localRoot;
    }

    @Override
    public void setLocalRoot(String localRoot)
    {
        this.localRoot = localRoot;
    }
}
