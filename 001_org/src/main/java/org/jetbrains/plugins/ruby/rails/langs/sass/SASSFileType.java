/*
 * Registers SASS as a file type bound to SASSLanguage, with the default extension "sass", a name,
 * a localized description and the Rails SASS icon. SASS is the single shared instance that other
 * parts use when they refer to this file type.
 */
package org.jetbrains.plugins.ruby.rails.langs.sass;

import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.RailsIcons;

public class SASSFileType extends LanguageFileType {

    public static final SASSFileType SASS = new SASSFileType();

    @NonNls
    public static final String DEFAULT_EXTENSION = "sass";

    @NonNls
    private static final String languageName = "SASS";

    @NonNls
    private static final String description = RBundle.message("filetype.description.sass");

    /**
     * Protected, so code outside the package and subclasses uses the SASS instance instead of
     * making new file types.
     */
    protected SASSFileType() {
        super(SASSLanguage.INSTANCE);
    }
    
    @NotNull
    @Override
    public String getName() {
        return languageName;
    }

    @NotNull
    @Override
    public String getDescription() {
        return description;
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
        return DEFAULT_EXTENSION;
    }

    @Nullable
    @Override
    public Icon getIcon() {
        return RailsIcons.SASS_ICON;
    }
}
