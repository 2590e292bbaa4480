/*
 * Reads and writes the language level held in a Ruby SDK's additional data, and looks up the level
 * cached on a file's directory.
 */
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class LanguageLevelUtil {
    public static LanguageLevel getEffectiveLanguageLevel(Module module){
        return getEffectiveLanguageLevel(RubySdkType.findRubySdkForModule(module));
    }
    /**
     * A null SDK, or one whose additional data is not Ruby data, yields DEFAULT.
     */
    public static LanguageLevel getEffectiveLanguageLevel(Sdk sdk){
        if (sdk == null) {
            return LanguageLevel.DEFAULT;
        }

        final SdkAdditionalData sdkAdditionalData = sdk.getSdkAdditionalData();
        if (sdkAdditionalData instanceof RubySdkAdditionalData) {
            final RubySdkAdditionalData data = (RubySdkAdditionalData) sdkAdditionalData;
            return data.getLanguageLevel();
        }

        return LanguageLevel.DEFAULT;
    }

    /**
     * Does nothing when the SDK carries no Ruby additional data.
     */
    public static void setEffectiveLanguageLevel(@NotNull Sdk sdk, LanguageLevel level){
        final SdkAdditionalData sdkAdditionalData = sdk.getSdkAdditionalData();
        if (sdkAdditionalData instanceof RubySdkAdditionalData) {
            final RubySdkAdditionalData data = (RubySdkAdditionalData) sdkAdditionalData;
            data.setLanguageLevel(level);
        }
    }

    @NotNull
    public static LanguageLevel getLanguageLevelForFile(final VirtualFile file) {
        if (file == null) {
            return LanguageLevel.DEFAULT;
        }
        if (file.isDirectory()) {
           final LanguageLevel cached = file.getUserData(LanguageLevel.KEY);
           return cached != null ? cached : LanguageLevel.DEFAULT;
        }
        return getLanguageLevelForFile(file.getParent());
    }
}
