/*
 * Connects a settings panel to a Ruby SDK's gems bin folder and language level; setSdk loads the
 * SDK into the panel and must run before isModified, apply or reset, which all read the stored sdk
 * field.
 */
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.projectRoots.AdditionalDataConfigurable;
import com.intellij.openapi.projectRoots.Sdk;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.ui.RubySdkConfigurablePanel;

public class RubySdkConfigurable implements AdditionalDataConfigurable{
    private Sdk sdk;
    private final RubySdkConfigurablePanel panel = new RubySdkConfigurablePanel();

    public void setSdk(@NotNull final Sdk sdk) {
        this.sdk = sdk;

        // Only JRuby SDKs get an editable language level selector.
        final boolean isJRubeSDK = JRubySdkUtil.isJRubySDK(this.sdk);
        panel.setLanguageLevelSelectorEnabled(isJRubeSDK);
        panel.setLanguageLevel(LanguageLevelUtil.getEffectiveLanguageLevel(this.sdk));
    }

    public JComponent createComponent() {
        return panel.getPanel();
    }

    public boolean isModified() {
        // Either a changed gems bin path or a changed level marks the page modified.
        final boolean path = !RubySdkUtil.getGemsBinFolderPath(sdk).equals(panel.getGemsBinFolder());
        final boolean langLevel = (panel.getLanguageLevel() != LanguageLevelUtil.getEffectiveLanguageLevel(sdk));
        return path || langLevel;
    }

    public void apply() throws ConfigurationException {
        final String path = panel.getGemsBinFolder();

        final RubySdkType sdkType = (RubySdkType) (this.sdk.getSdkType());
        sdkType.setGemsBinDirectory(this.sdk, path);

        final LanguageLevel newLanguageLevel = panel.getLanguageLevel();
        // Passes the chosen level together with every open project to RubySdkUtil.updateSdk.
        RubySdkUtil.updateSdk(this.sdk, newLanguageLevel, ProjectManager.getInstance().getOpenProjects());
    }

    public void reset() {
        // Only the gems folder is restored here; the panel's level was filled in by setSdk.
        this.panel.setGemsBinFolder(RubySdkUtil.getGemsBinFolderPath(this.sdk));

        this.panel.getPanel().repaint();
    }

    public void disposeUIResources() {
    }
}
