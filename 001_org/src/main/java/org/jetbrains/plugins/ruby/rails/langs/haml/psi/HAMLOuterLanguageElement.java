/*
 * Marks HAML outer-language leaves as template outer-language elements; it adds no members.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml.psi;

import com.intellij.psi.templateLanguages.OuterLanguageElement;

public interface HAMLOuterLanguageElement extends OuterLanguageElement{
}
