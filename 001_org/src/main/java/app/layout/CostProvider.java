package app.layout;

/** Gives a label candidate its cost for a labeler (AbstractLabeler.setCostProvider), in place of the built-in rule. */
public interface CostProvider {
  double evaluate(LabelCandidate candidate);
}
