package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDef;

/** A value that names a part of the Rails application: right where it refers to that part, else an unexpected value. */
public abstract class NameParamDef extends ParamDef {
  @NotNull
  public InspectionResult inspectReference(ParamContext context) {
    return resolveReference(context) != null ? InspectionResult.createOkResult(context.getValueElement())
                                             : InspectionResult.createDefaultWarningResult(context.getValueElement());
  }
}
