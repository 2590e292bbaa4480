/*
 * Combines four layering steps into one. layer and refine run the label, edge weight, node and
 * bend steps in that fixed order on the same graph, layer list and styles. computeCost merges the
 * four steps' costs into a single value. The spacing fields only reach the steps inside layer, so
 * setters take effect at the next layer call.
 */
package app.graph.layout.edges;

import app.layout.GraphView;
import app.table.Node2;

public class CompositeLayer implements LayeringStep {
    /**
     * Defaults for the three spacings. Each layer call copies all three into the label step, and
     * the larger of edge and layer spacing becomes the edge step's weight.
     */
    private double nodeSpacing = 30.0;
    private double layerSpacing = 15.0;
    private double edgeSpacing = 20.0;
    private LabelLayout labelLayout = new LabelLayout();
    private EdgeWeights edgeLayout = new EdgeWeights();
    private NodeLayer nodeLayer = new NodeLayer();
    private BendLayout bendLayout = new BendLayout();
    private boolean reversed;
    public static int instanceCount;

    @Override
    public void layer(GraphView graph, LayerList layers, EdgeStyles info) {
        this.labelLayout.setEdgeSpacing(getEdgeSpacing());
        this.labelLayout.setNodeSpacing(getNodeSpacing());
        this.labelLayout.setLayerSpacing(getLayerSpacing());
        this.labelLayout.layer(graph, layers, info);
        // The weight is the larger of the two spacings: with the defaults, max(20.0, 15.0) = 20.0.
        this.edgeLayout.setWeight(Math.max(getEdgeSpacing(), getLayerSpacing()));
        this.edgeLayout.layer(graph, layers, info);
        this.nodeLayer.layer(graph, layers, info);
        this.bendLayout.layer(graph, layers, info);
    }

    @Override
    public void refine(GraphView graph, LayerList layers, EdgeStyles info) {
        // refine passes on no spacings, so the steps keep whatever the last layer call gave them.
        this.labelLayout.refine(graph, layers, info);
        this.edgeLayout.refine(graph, layers, info);
        this.nodeLayer.refine(graph, layers, info);
        this.bendLayout.refine(graph, layers, info);
    }

    @Override
    public double computeCost(GraphView graph, Layer row, EdgeStyles info, Node2 firstNode, Node2 lastNode) {
        if (ControlFlags.state == 0) {
            // with the flag set, two nodes whose layer entries differ cost nothing
            if (this.reversed && firstNode != null && (lastNode != null)) {
                LayeringContext firstInfo = info.getNodeInfo(firstNode);
                LayeringContext secondInfo = info.getNodeInfo(lastNode);
                SortableEntry firstNodeInfo = firstInfo.getLayerInfo();
                SortableEntry secondNodeInfo = secondInfo.getLayerInfo();

                // Both layer entries must be non-null for this shortcut; if either is missing,
                // costing falls through to the steps below.
                if (firstNodeInfo != null && secondNodeInfo != null && firstNodeInfo.getIndex() != secondNodeInfo.getIndex()) {
                    return 0.0;
                }
            }

        }
        // While ControlFlags.state is not 0, this edge cost is kept as it is, even when it is
        // Double.MAX_VALUE or not positive.
        double portCost = this.edgeLayout.computeCost(graph, row, info, firstNode, lastNode);
        // the label cost stands in for a missing or non-positive edge weight
        if (ControlFlags.state == 0 && (portCost == Double.MAX_VALUE || portCost <= 0.0)) {
            portCost = this.labelLayout.computeCost(graph, row, info, firstNode, lastNode);
        }

        // Adds the node cost only when it is positive: a port cost of 5 with node cost -2 gives
        // max(5, 3) = 5, and with node cost 4 gives 9.
        double cost = Math.max(portCost, portCost + this.nodeLayer.computeCost(graph, row, info, firstNode, lastNode));
        double extraCost = this.bendLayout.computeCost(graph, row, info, firstNode, lastNode);
        // The bend cost acts as a floor, not an addend: the larger of the two is returned.
        return Math.max(cost, extraCost);
    }

    public double getNodeSpacing() {
        return this.nodeSpacing;
    }

    public void setNodeSpacing(double nodeSpacing) {
        this.nodeSpacing = nodeSpacing;
    }

    public double getLayerSpacing() {
        return this.layerSpacing;
    }

    public void setLayerSpacing(double layerSpacing) {
        this.layerSpacing = layerSpacing;
    }

    public double getEdgeSpacing() {
        return this.edgeSpacing;
    }

    public void setEdgeSpacing(double edgeSpacing) {
        this.edgeSpacing = edgeSpacing;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public boolean isReversed() {
        return this.reversed;
    }

}
