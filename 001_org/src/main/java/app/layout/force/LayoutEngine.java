package app.layout.force;

import app.layout.GraphView;
import app.table.Node2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Runs a force-directed layout: each iteration sums the forces on every node and moves it along
 * them, by at most a step that shrinks as the terminator sees the run settle.
 */
public class LayoutEngine {
  private static final int MAX_ITERATIONS = 1000;

  private final List forces = new ArrayList();
  private final List preSteps = new ArrayList();
  private final List iterationSteps = new ArrayList();
  private final List finalSteps = new ArrayList();
  private Terminator terminator = new SimulatedAnnealingCriterion();
  private boolean randomStart = true;
  private double edgeLength = 80;
  private double nodeSize;
  private RoutingContext currentState;

  public LayoutEngine() {
  }

  /** With randomStart false the nodes start where they stand. */
  public LayoutEngine(boolean randomStart) {
    this.randomStart = randomStart;
  }

  public void addForce(Constraint force) { forces.add(force); }

  public void removeForce(Constraint force) { forces.remove(force); }

  public List getForces() { return forces; }

  public void addPreStep(LayoutStep step) { preSteps.add(step); }

  public void addIterationStep(LayoutStep step) { iterationSteps.add(step); }

  public void removeIterationStep(LayoutStep step) { iterationSteps.remove(step); }

  public void addFinalStep(LayoutStep step) { finalSteps.add(step); }

  /** With true the nodes start at random places, else where they stand. */
  public void setRandomStart(boolean randomStart) { this.randomStart = randomStart; }

  public void setEdgeLength(double edgeLength) { this.edgeLength = edgeLength; }

  /** The least width a node counts with: its radius in the run is at least half of it. */
  public void setNodeSize(double nodeSize) { this.nodeSize = nodeSize; }

  /** The criterion that ends the runs from now on (and whose progress cools them). */
  public void addPostStage(Terminator terminator) { this.terminator = terminator; }

  /** The state of the last run; before any run, one that has just begun. */
  public RoutingContext getCurrentState() {
    return currentState != null ? currentState : new RoutingContext(null, edgeLength);
  }

  public Terminator getTerminator() { return terminator; }

  public void applyLayout(GraphView graph) {
    LayoutContext layout = new LayoutContext(graph, edgeLength, nodeSize);
    RoutingContext context = new RoutingContext(layout, edgeLength);
    currentState = context;
    Node2[] nodes = graph.getNodeArray();
    NodeState[] states = new NodeState[nodes.length];
    Random random = new Random(nodes.length);
    double side = edgeLength * Math.sqrt(nodes.length);
    for (int i = 0; i < nodes.length; i++) {
      states[i] = layout.stateOf(nodes[i]);
      // Nodes on one spot would get no direction from each other: a small offset parts them.
      double spread = randomStart ? side : edgeLength * 0.01;
      states[i].position.x += (random.nextDouble() - 0.5) * spread;
      states[i].position.y += (random.nextDouble() - 0.5) * spread;
    }
    run(preSteps, context, layout);
    ForceAccumulator accumulator = new ForceAccumulator();
    double[] dx = new double[nodes.length], dy = new double[nodes.length], dz = new double[nodes.length];
    double[] moves = new double[nodes.length];
    for (context.iteration = 0; context.iteration < MAX_ITERATIONS && !terminator.isAcceptable(context);
        context.iteration++) {
      run(iterationSteps, context, layout);
      // The step cools as the terminator sees the forces settle, and with every iteration.
      context.progress = terminator.computeProbability(context);
      double cooling = Math.min(1 - context.progress, Math.pow(0.99, context.iteration));
      double step = edgeLength * (cooling * 0.5 + 0.001);
      for (int i = 0; i < states.length; i++) {
        dx[i] = dy[i] = dz[i] = 0;
        if (states[i].pinned) {
          continue;
        }
        for (int f = 0; f < forces.size(); f++) {
          accumulator.reset();
          Vector3 force = ((Constraint) forces.get(f)).apply(states[i], context, accumulator);
          dx[i] += force.getX();
          dy[i] += force.getY();
          dz[i] += force.getZ();
        }
      }
      for (int i = 0; i < states.length; i++) {
        double x = dx[i] * edgeLength * 0.1, y = dy[i] * edgeLength * 0.1, z = dz[i] * edgeLength * 0.1;
        double length = Math.sqrt(x * x + y * y + z * z);
        double factor = length > step ? step / length : 1;
        states[i].position.x += x * factor;
        states[i].position.y += y * factor;
        states[i].position.z += z * factor;
        // The statistics see the move the forces ask for, not the cooled one.
        moves[i] = Math.min(1, length / edgeLength);
      }
      context.getStatistics().update(moves);
    }
    run(finalSteps, context, layout);
    for (int i = 0; i < states.length; i++) {
      if (!states[i].pinned) {
        graph.setNodeCenter(nodes[i], states[i].getX(), states[i].getY());
      }
    }
    layout.dispose();
  }

  private static void run(List steps, RoutingContext context, LayoutContext layout) {
    for (int i = 0; i < steps.size(); i++) {
      ((LayoutStep) steps.get(i)).execute(context, layout);
    }
  }
}
