/*
 * Treats every value as not applicable, labelled "array", whatever the value element is. It offers
 * only the base class's empty variant list.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;

public class ArrayExpectedParamDef extends ParamDef {
  public ArrayExpectedParamDef() {
  }

  @NotNull
  public InspectionResult inspectReference(ParamContext context) {
    InspectionResult result = InspectionResult.createNotApplicableResult(context.getValueElement(), "array");
    if (result == null) {
      // Keeps the @NotNull contract by throwing here instead of returning null.
      throw new IllegalStateException("@NotNull method org/jetbrains/plugins/ruby/ruby/codeInsight/paramDefs/ArrayExpectedParamDef.inspectReference must not return null");
    }
    return result;
  }
}
