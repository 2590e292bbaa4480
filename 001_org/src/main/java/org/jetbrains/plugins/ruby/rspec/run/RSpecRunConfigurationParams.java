/*
 * Declares the settings of an RSpec run configuration as paired getters and setters, so callers
 * can read and write them without a concrete configuration class. They cover where and which tests
 * run, runner options, an optional custom runner with its own switch, and two output flags.
 */
package org.jetbrains.plugins.ruby.rspec.run;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;

public interface RSpecRunConfigurationParams {

    String getTestsFolderPath();

    String getTestScriptPath();

    AbstractRubyRunConfiguration.TestType getTestType();

    String getTestFileMask();

    String getRunnerOptions();

    String getExampleNameFilter();

    String getCustomSpecsRunnerPath();

    boolean shouldUseCustomSpecRunner();

    boolean isBacktraceEnabled();

    boolean isDrbEnabled();

    void setTestsFolderPath( String testsFolderPath );

    void setTestScriptPath( String testScriptPath );

    /**
     * The test type must not be null, unlike the string setters, which carry no such annotation.
     */
    void setTestType( @NotNull AbstractRubyRunConfiguration.TestType testType );

    void setTestFileMask( String testFileMask );

    void setRunnerOptions( final String runnerOptions );

    void setExampleNameFilter( final String filter );

    void setCustomSpecsRunnerPath( String path );

    void setShouldUseCustomSpecRunner( boolean flag );

    void setBacktraceEnabled( boolean flag );

    void setDrbEnabled( boolean flag );
}
