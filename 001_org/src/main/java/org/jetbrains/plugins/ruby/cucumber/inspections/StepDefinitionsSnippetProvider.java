package org.jetbrains.plugins.ruby.cucumber.inspections;

import org.jetbrains.annotations.Nullable;

/** Makes the text of a step definition for a step that has none, from its keyword, name and table or text argument. */
public interface StepDefinitionsSnippetProvider {
  String makeSnippet(String keyword, String stepName, @Nullable MultilineArgClassStub multilineArg);
}
