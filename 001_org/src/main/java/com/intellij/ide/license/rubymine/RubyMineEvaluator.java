package com.intellij.ide.license.rubymine;

import com.intellij.license.model.EvaluationLicense;

import java.util.Date;

/**
 * Evaluation license that passes its date and EAP flag to the base class and reports a fixed name
 * and two seats.
 */
public class RubyMineEvaluator extends EvaluationLicense
{
    public RubyMineEvaluator(Date date, boolean eapBuild) {
        super(date, eapBuild);
    }

    @Override
    public String getName() {
        return "RubyMine Evaluator";
    }

  @Override
  public int getSeats() {
    return 2;
  }
}
