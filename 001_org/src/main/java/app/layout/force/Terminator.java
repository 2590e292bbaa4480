package app.layout.force;

/** Tells the engine how far a run has come and when it may stop. */
public interface Terminator {
  /** Progress of the run, from 0 (just started) to 1 (done); the engine cools by it. */
  double computeProbability(RoutingContext state);

  boolean isAcceptable(RoutingContext state);
}
