/*
 * Wraps a force-directed layout engine behind the Layouter2 interface. The constructor builds the
 * engine with a Graphs configuration object and a DefaultForce, and the seed and speed setters
 * write to that same configuration object. layout() stores the graph and adds helpers to the
 * engine depending on whether the graph is a GraphLayoutMapper. It then runs the engine between
 * the output restriction's hooks. When OutputRestriction.enabled is false, runStep, measure and
 * redraw act only while the stored graph is set, which lasts only while layout() is running.
 * Per-node edits and scripts are routed through the engine's scheduler instead of the engine
 * itself.
 */
package app.layout2;

import app.geometry.Point2;
import app.layout.GraphLayoutMapper;
import app.layout.GraphView;
import app.layout.Layouter2;
import app.layout.organic.force.DefaultForce;
import app.layout.organic.force.ForceEngine;
import app.layout.force.GraphElementAccessor;
import app.layout.organic.force.Graphs;
import app.layout.force.NodeEdgeLookup;
import app.layout.force.NodeState;
import app.layout.organic.force.OptionGroup;
import app.layout.force.DistanceCalculator;
import app.layout.force.PositionApplier;
import app.table.Container2;
import app.table.Edge2;
import app.table.Graph2;
import app.table.Node2;

public class GraphLayoutAdapter implements Layouter2 {
    private ForceEngine engine;
    /**
     * The same Graphs instance is added to the engine in the constructor, so setSeed and setSpeed
     * change the configuration the engine holds.
     */
    private Graphs config;
    /**
     * Read by layout(): a change listener is attached for the run only when this is true and the
     * mapper's source is a Graph2.
     */
    private boolean incremental;
    /**
     * Starts as OutputRestriction.NONE; layout() calls its applyTo, beforeLayout and afterLayout
     * around the engine run.
     */
    private OutputRestriction restriction;
    /**
     * Set at the start of layout() and cleared in its finally block; runStep, measure and redraw
     * return early while it is null.
     */
    private GraphView graph;
    /**
     * Both lazily built helpers are reset to null at each layout(), so each run gets new ones
     * bound to its own graph.
     */
    private PositionApplier applier;
    private DistanceCalculator distances;
    public static boolean enabled = false;

    public GraphLayoutAdapter() {
        this.restriction = OutputRestriction.NONE;
        // Components are added in order: the configuration object first, then the default force.
        this.engine = new ForceEngine(false);
        this.config = new Graphs();
        this.engine.add(this.config);
        this.engine.add(new DefaultForce());
    }

    public boolean isIncremental() {
        return this.incremental;
    }

    public void setIncremental(boolean flag) {
        this.incremental = flag;
    }

    public boolean canLayout(GraphView graph) {
        return this.engine.canLayout(graph);
    }

    public void layout(GraphView graph) {
        // With the flag false, a plain view gets a GraphElementAccessor, while a GraphLayoutMapper
        // gets a NodeEdgeLookup and, if requested, a source-graph listener.
        boolean fz = OutputRestriction.enabled;
        this.graph = graph;
        // Clearing the cached applier and calculator makes runStep and measure build new ones for
        // this graph on their next call.
        this.applier = null;
        this.distances = null;
        OptionGroup om = null;
        GraphView target = graph;
        prepare:
        {
            if (!fz) {
                // A view that is not a GraphLayoutMapper only gets an element accessor; the
                // listener setup and the node-edge lookup are skipped.
                if (!(target instanceof GraphLayoutMapper)) {
                    this.engine.add(new GraphElementAccessor());
                    break prepare;
                }

                target = graph;
            }

            GraphLayoutMapper mapper = (GraphLayoutMapper) target;
            Container2 source = mapper.getSourceGraph();
            boolean listen = this.incremental;
            attach:
            {
                if (!fz) {
                    if (!listen) {
                        break attach;
                    }

                    // The listener needs a Graph2 source; if incremental is on but the source is
                    // another container type, no listener is attached.
                    listen = source instanceof Graph2;
                }

                if (listen) {
                    // The OptionGroup is registered as a listener on the source graph for this run
                    // only.
                    om = new OptionGroup(this.engine, mapper);
                    ((Graph2) source).addListener(om);
                }
            }

            this.engine.add(new NodeEdgeLookup(this.engine));
        }

        // The restriction is applied before its beforeLayout hook, and afterLayout runs only if
        // engine.layout returns without throwing.
        try {
            this.restriction.applyTo(this.engine);
            this.restriction.beforeLayout(this.engine, graph);
            this.engine.layout(graph);
            this.restriction.afterLayout(this.engine, graph);
        } finally {
            // The listener is detached and the graph cleared even when the layout throws. A
            // non-null om implies a mapper with a Graph2 source, so the casts below hold.
            if (!fz) {
                if (om != null) {
                    ((Graph2) ((GraphLayoutMapper) graph).getSourceGraph()).removeListener(om);
                    om = null;
                }

                this.graph = null;
            }
        }
    }

    /**
     * Pushes engine positions to the graph through the per-layout applier; it does nothing when
     * the engine is not ready or no layout() is in progress.
     */
    public void runStep() {
        boolean fz = OutputRestriction.enabled;
        if (!fz) {
            if (!this.engine.isReady()) {
                return;
            }
        }

        if (!fz) {
            if (this.graph == null) {
                return;
            }
        }

        // The applier is created once per layout, with the graph of that layout, and reused during it.
        PositionApplier current = this.applier;
        if (!fz) {
            if (current == null) {
                this.applier = new PositionApplier(this.engine, this.graph);
            }

            current = this.applier;
        }

        current.applyPositions();
    }

    /**
     * Delegates to the per-layout DistanceCalculator and passes both thresholds through unchanged.
     */
    public double measure(double maxDistance, double variationThreshold) {
        boolean fz = OutputRestriction.enabled;
        if (!fz) {
            if (!this.engine.isReady()) {
                return 0.0D;
            }
        }

        if (!fz) {
            if (this.graph == null) {
                return 0.0D;
            }
        }

        // The calculator is also created once per layout and reused. The method returns 0 when the engine is
        // not ready or no layout is running.
        DistanceCalculator calculator = this.distances;
        if (!fz) {
            if (calculator == null) {
                this.distances = new DistanceCalculator(this.engine, this.graph);
            }

            calculator = this.distances;
        }

        return calculator.computeDistance(maxDistance, variationThreshold);
    }

    public void start() {
        this.engine.start();
    }

    public long getElapsedTime() {
        return this.engine.getElapsedTime();
    }

    /**
     * Hands the script to the engine's scheduler instead of running it here.
     */
    public void runOnGraph(Runnable script) {
        this.engine.getScheduler().schedule(script);
    }

    public void stop() {
        this.engine.stop();
    }

    public boolean isRunning() {
        return this.engine.isRunning();
    }

    public boolean isSettled() {
        return this.engine.isSettled();
    }

    public boolean isReady() {
        return this.engine.isReady();
    }

    public double getEnergy() {
        return this.engine.getEnergy();
    }

    public void setTolerance(double tolerance) {
        this.engine.setTolerance(tolerance);
    }

    public void setStiffness(double v) {
        this.engine.setEdgeLength(v);
    }

    public void setDamping(double v) {
        this.engine.setNodeSize(v);
    }

    /**
     * Like the other per-node setters below, this goes through the engine's scheduler rather than
     * the engine directly.
     */
    public void setEdgeLength(Edge2 edge, double newLength) {
        this.engine.getScheduler().setEdgeLength(edge, newLength);
    }

    public void setNodeMass(Node2 node, double mass) {
        this.engine.getScheduler().setNodeMass(node, mass);
    }

    public void setNodePosition(Node2 node, double x, double y) {
        this.engine.getScheduler().setNodePosition(node, x, y);
    }

    public void setNodeRadius(Node2 node, double radius) {
        this.engine.getScheduler().setNodeRadius(node, radius);
    }

    public void setNodeWeight(Node2 node, double weight) {
        this.engine.getScheduler().setNodeWeight(node, weight);
    }

    /**
     * Returns 0 for a node the engine keeps no state for, instead of failing.
     */
    public double getNodeMass(Node2 node) {
        boolean fz = OutputRestriction.enabled;
        NodeState state = this.engine.getNodeState(node);
        NodeState result = state;
        if (!fz) {
            if (state == null) {
                return 0.0D;
            }

            result = state;
        }

        return result.getMass();
    }

    public void setNodeX(Node2 node, double newLocationX) {
        this.engine.getScheduler().setNodeX(node, newLocationX);
    }

    public void setNodeY(Node2 node, double newLocationY) {
        this.engine.getScheduler().setNodeY(node, newLocationY);
    }

    public Point2 getNodeBox(Node2 node) {
        return this.engine.getNodeBox(node);
    }

    public double getNodeX(Node2 node) {
        return this.engine.getNodeBox(node).getX();
    }

    public double getNodeY(Node2 node) {
        return this.engine.getNodeBox(node).getY();
    }

    public void setSeed(long seed) {
        this.config.setSeed(seed);
    }

    public void setSpeed(double magnitude) {
        this.config.setSpeed(magnitude);
    }

    public long getSeed() {
        return this.config.getSeed();
    }

    public double getSpeed() {
        return this.config.getSpeed();
    }

    /**
     * Schedules a layout update on the engine's scheduler. It returns without scheduling when the
     * engine is not ready or no layout is in progress.
     */
    public void redraw() {
        boolean fz = OutputRestriction.enabled;
        if (!fz) {
            if (!this.isReady()) {
                return;
            }
        }

        GraphView current = this.graph;
        check:
        {
            if (!fz) {
                if (current == null) {
                    return;
                }

                if (fz) {
                    break check;
                }

                current = this.graph;
            }

            // Only a GraphLayoutMapper has updateLayout, so any other view fails here when redraw
            // is called rather than later inside the scheduled task.
            if (!(current instanceof GraphLayoutMapper)) {
                throw new IllegalStateException("The given graph is not an instance of CopiedGraphLayout");
            }
        }

        // The graph is captured when the task is scheduled, and the task runs later on the
        // engine's scheduler.
        final GraphView target = current;
        this.engine.getScheduler().schedule(new Runnable() {
            public void run() {
                ((GraphLayoutMapper) target).updateLayout();
            }
        });
    }

    /**
     * The new restriction takes effect at the next layout() call, which reads this field.
     */
    public void setOutputRestriction(OutputRestriction cr) {
        this.restriction = cr;
    }

    public OutputRestriction getOutputRestriction() {
        return this.restriction;
    }
}
