package org.jetbrains.plugins.ruby.rails.projectView.v2;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.util.Condition;

import java.util.Arrays;
import java.util.List;

/** Preselects, in the "New" popup, the generator action of one of the given generators (its text is the generator name). */
public class PreselectGeneratorCondition implements Condition<AnAction> {
  private final List<String> myGeneratorNames;

  public PreselectGeneratorCondition(final String... generatorNames) {
    myGeneratorNames = Arrays.asList(generatorNames);
  }

  public boolean value(final AnAction action) {
    return myGeneratorNames.contains(action.getTemplateText());
  }
}
