package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;

/**
 * The definition of an argument that no part of the call's definition describes (one too many):
 * it offers nothing and warns that the argument is unbound.
 */
public class UnboundParamDef extends ParamDef {
  private static final UnboundParamDef INSTANCE = new UnboundParamDef();

  private UnboundParamDef() {
  }

  public static UnboundParamDef getInstance() {
    return INSTANCE;
  }

  @NotNull
  public InspectionResult inspectReference(ParamContext context) {
    return InspectionResult.createUnboundResult(context.getValueElement());
  }
}
