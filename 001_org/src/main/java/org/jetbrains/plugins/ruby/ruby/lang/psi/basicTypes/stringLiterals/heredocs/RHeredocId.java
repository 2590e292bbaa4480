package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.heredocs;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

/**
 * The opening id of a heredoc: <<EOS.
 */
public interface RHeredocId extends RExpression {
  @Nullable
  RHeredocValue getHeredocValue();

  
  String getId();

}
