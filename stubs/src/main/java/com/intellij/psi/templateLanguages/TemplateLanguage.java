// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.templateLanguages;

/** A language whose files hold markup with code in between (ERB, JSP ...). */
public interface TemplateLanguage {
}
