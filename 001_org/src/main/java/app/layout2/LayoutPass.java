/*
 * Lays out a graph in two passes. placeRows measures each chain on its own and records a bounding
 * rectangle for the head of its matching sequence, then cuts every sequence down to its head.
 * centerComponents later puts each sequence back relative to wherever its head is at that time,
 * rotating it away from outside neighbours. Sequences and chains come from DegreeChecks and are
 * paired by array index. Between the passes, the view's bounds map holds the rectangles.
 * centerComponents relies on the bounds, sequences and helper that placeRows sets, and releases
 * them when it finishes, so the two calls must alternate in that order.
 */
package app.layout2;

import app.flow.DegreeChecks;
import app.geometry.Point2;
import app.geometry.Size;
import app.layout.GraphView;
import layout.tree.Metrics;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.Node2;
import app.table.NodeList2;
import app.table.Storage2;
import app.util.GraphEditor;

import java.awt.Rectangle;

class LayoutPass {
    GraphView graph;
    /**
     * Maps each sequence head to a rectangle whose corner is its chain's measured bounding-box
     * corner and whose size is the head's size before measuring.
     */
    Storage2 bounds;
    /**
     * Indexed in step with sequences: chains[i] belongs to sequences[i].
     */
    EdgeList[] chains;
    NodeList2[] sequences;
    GraphEditor helper;
    boolean done = false;

    LayoutPass(GraphView graph) {
        this.graph = graph;
    }

    void placeRows() {
        boolean fz = OutputRestriction.enabled;
        this.bounds = this.graph.getBoundsMap();
        this.helper = new GraphEditor(this.graph);
        this.sequences = DegreeChecks.collectSequences(this.graph);
        this.chains = DegreeChecks.collectChains(this.graph, this.sequences);
        Metrics metrics = new Metrics();
        // Every branch of the following block sets an angle of 360 on the metrics, whatever the
        // sequence count.
        int count = this.sequences.length;
        int expected = 1;
        chooseAngle:
        {
            if (!fz) {
                if (count != expected) {
                    metrics.setAngle(360);
                    break chooseAngle;
                }

                count = this.sequences[0].size();
                expected = this.graph.nodeCount();
            }

            if (count == expected) {
                metrics.setAngle(360);
                if (fz) {
                    metrics.setAngle(360);
                }
            } else {
                metrics.setAngle(360);
            }
        }

        this.helper.processNodes();
        int i = 0;

        // Assumes chains has no more entries than sequences, since sequences[i] is read for each
        // chain.
        while (i < this.chains.length) {
            // Re-adds this chain's edges and end nodes, so the measurement and bounding rectangle
            // cover only this chain once the previous one has been cleared out.
            this.ensureEdgeNodes(this.chains[i].edges());
            metrics.measure(this.graph);
            Node2 head = this.sequences[i].head();
            // The head's size before measuring is kept so the stored rectangle can carry it.
            Size size = this.graph.getNodeSize(head);
            Rectangle rect = this.graph.getBoundingRectangle();
            // The head takes the chain's bounding size in the graph, while the stored rectangle
            // keeps the bounding corner with the head's old size. For example, bounds at (10,5) of
            // 200x80 and a 40x20 head give a stored rectangle at (10,5) of 40x20.
            this.graph.setNodeSize(head, rect.width, rect.height);
            rect.setSize((int) size.getWidth(), (int) size.getHeight());
            if (fz) {
                break;
            }

            this.bounds.set(head, rect);

            // clear the working graph before the next chain is measured
            while (!this.graph.isEmpty()) {
                this.graph.removeNode(this.graph.firstNode());
                if (fz) {
                    break;
                }
            }

            ++i;
            if (fz) {
                break;
            }
        }

        // flushPending runs before the sequences are trimmed.
        this.helper.flushPending();
        int k = 0;

        while (k < this.sequences.length) {
            Cursor2 cursor = this.sequences[k].cursor();
            removeTail:
            {
                if (!fz) {
                    if (cursor.hasCurrent()) {
                        // the first node of each sequence stays, the rest is removed
                        cursor.current();
                        cursor.advance();
                        while (cursor.hasCurrent()) {
                            this.helper.removeNode(cursor.current());
                            cursor.advance();
                            if (fz) {
                                break removeTail;
                            }
                        }
                    }

                    // k advances only after its sequence has been walked, including a sequence
                    // with no nodes.
                    ++k;
                }
            }

            if (fz) {
                break;
            }
        }
    }

    void centerComponents() {
        boolean fz = OutputRestriction.enabled;
        this.helper.flushPending();
        // For each node index, the array holds one plus the index of the sequence containing it,
        // or 0 for a node in no sequence. Every sequence node's index must be below the node count
        // taken here.
        int[] degrees = new int[this.graph.nodeCount()];
        int j = 0;
        NodeList2 sequence = null;
        int pending;

        while (true) {
            if (j < this.sequences.length) {
                sequence = this.sequences[j];
                if (fz) {
                    pending = 1;
                    break;
                }

                Cursor2 cursor = sequence.cursor();
                while (true) {
                    if (cursor.hasCurrent()) {
                        degrees[cursor.current().index()] = j + 1;
                        cursor.advance();
                        if (fz) {
                            break;
                        }

                        if (!fz) {
                            continue;
                        }
                    }

                    ++j;
                    break;
                }

                if (!fz) {
                    continue;
                }
            }

            // After labelling, j restarts at 0, and the second loop walks the sequences again,
            // handling one head per turn while pending is 1.
            j = 0;
            pending = 0;
            break;
        }

        while (true) {
            int current;
            int limit;
            nextSequence:
            {
                if (pending != 0) {
                    Node2 head = sequence.head();
                    Point2 center = this.graph.getNodeCenter(head);
                    Rectangle rect = (Rectangle) this.bounds.get(head);
                    Size size = this.graph.getNodeSize(head);
                    // This is the head's current top-left corner, and dx and dy shift from the
                    // stored chain corner to it. For example, center (100,50) with size 40x20
                    // gives (80,40), and with a stored corner of (10,5) the shift is (70,35).
                    double left = center.getX() - size.getWidth() / 2.0D;
                    double top = center.getY() - size.getHeight() / 2.0D;
                    double rectX = rect.x;
                    double rectY = rect.y;
                    double dx = left - rectX;
                    double dy = top - rectY;
                    // The head gets back its stored size and is placed at the origin, so rotate,
                    // which turns about the origin, pivots at the head's top-left corner.
                    this.graph.setNodeSize(head, rect.width, rect.height);
                    this.graph.setNodeLocation(head, 0.0D, 0.0D);
                    int ownGroup = degrees[head.index()];
                    double dirX = 0.0D;
                    double dirY = 0.0D;
                    if (!fz) {
                        // sum of unit vectors pointing away from neighbours in other sequences
                        EdgeCursor2 edges = head.edges();
                        while (edges.hasCurrent()) {
                            Node2 other = edges.current().opposite(head);
                            if (!fz) {
                                current = degrees[other.index()];
                                limit = ownGroup;
                                if (fz) {
                                    break nextSequence;
                                }

                                // Only neighbours with a different label, unlabelled ones
                                // included, contribute; each adds a unit vector pointing from that
                                // neighbour toward the head's old center.
                                if (current != limit) {
                                    double ex = center.getX() - this.graph.getNodeCenterX(other);
                                    double ey = center.getY() - this.graph.getNodeCenterY(other);
                                    double dist = Math.sqrt(ex * ex + ey * ey);
                                    double unitX = ex / dist;
                                    double unitY = ey / dist;
                                    dirX += unitX;
                                    dirY += unitY;
                                }

                                edges.advance();
                            }

                            if (fz) {
                                break;
                            }
                        }

                        // Rotation happens only when both dirX and dirY are nonzero. For example,
                        // a sum of (3,4) has length 5 and rotates by cosine 0.6 and sine 0.8,
                        // while (2,0) leaves the sequence unrotated.
                        int sign = dirX > 0.0D ? 1 : dirX == 0.0D ? 0 : -1;
                        turn:
                        {
                            double lhs;
                            double rhs;
                            double length;
                            if (!fz) {
                                if (sign == 0) {
                                    break turn;
                                }

                                lhs = dirY;
                                rhs = 0.0D;
                                if (fz) {
                                    length = Math.sqrt(lhs + rhs);
                                    this.rotate(sequence.cursor(), dirX / length, dirY / length);
                                    break turn;
                                }

                                sign = lhs > rhs ? 1 : lhs == rhs ? 0 : -1;
                            }

                            if (sign != 0) {
                                lhs = dirX * dirX;
                                rhs = dirY * dirY;
                                length = Math.sqrt(lhs + rhs);
                                this.rotate(sequence.cursor(), dirX / length, dirY / length);
                            }
                        }

                        // Every member, the head included, is then shifted by the same dx and dy,
                        // which keeps the members' arrangement relative to each other.
                        Cursor2 members = sequence.cursor();
                        while (true) {
                            if (members.hasCurrent()) {
                                this.graph.translateNode(members.current(), dx, dy);
                                members.advance();
                                if (fz) {
                                    break;
                                }

                                if (!fz) {
                                    continue;
                                }
                            }

                            ++j;
                            break;
                        }

                        if (fz) {
                            break;
                        }

                        // Resetting pending makes the next turn compare j with the sequence count
                        // before picking the next head.
                        pending = 0;
                        continue;
                    }

                    return;
                }

                current = j;
                limit = this.sequences.length;
            }

            if (current >= limit) {
                break;
            }

            sequence = this.sequences[j];
            pending = 1;
        }

        // Once all sequences are placed, the stored rectangles go back to the graph and the
        // working arrays and helper are released, so placeRows must run again before this method
        // can.
        this.graph.applyBounds(this.bounds);
        this.chains = null;
        this.sequences = null;
        this.helper = null;
    }

    // rotates every node of the cursor around the origin by the angle with cosine x and sine y
    void rotate(Cursor2 cursor, double x, double y) {
        boolean fz = OutputRestriction.enabled;
        // Rewinding first lets callers pass a cursor that has already been walked.
        cursor.rewind();

        while (cursor.hasCurrent()) {
            Node2 node = cursor.current();
            double cx = this.graph.getNodeCenterX(node);
            double cy = this.graph.getNodeCenterY(node);
            // This is the standard rotation of the node's center. For example, center (10,0) with
            // cosine 0 and sine 1 goes to (0,10), and the top-left corner is then set half the
            // node's size back from there.
            double nx = x * cx - cy * y;
            double ny = cx * y + cy * x;
            Size nodeSize = this.graph.getNodeSize(node);
            this.graph.setNodeLocation(cursor.current(), nx - nodeSize.getWidth() / 2.0D, ny - nodeSize.getHeight() / 2.0D);
            cursor.advance();
            if (fz) {
                break;
            }
        }
    }

    // makes sure both end nodes and the edge itself are part of the working graph
    void ensureEdgeNodes(EdgeCursor2 edges) {
        boolean fz = OutputRestriction.enabled;
        // Rewinding first makes the whole edge list be walked even if the cursor was used before.
        edges.rewind();

        while (edges.hasCurrent()) {
            Edge2 edge = edges.current();
            // Both end nodes are checked and added before the edge, so the edge is added only once
            // its endpoints are present. Nodes and edges already in the graph are skipped by the
            // hasNode and isEdgeNode checks.
            boolean present = this.graph.hasNode(edge.source());
            if (!fz) {
                if (!present) {
                    this.graph.addNode(edge.source());
                }

                present = this.graph.hasNode(edge.target());
            }

            addEdge:
            {
                if (!fz) {
                    if (!present) {
                        this.graph.addNode(edge.target());
                    }

                    if (fz) {
                        this.graph.addEdgeNode(edge);
                        break addEdge;
                    }

                    present = this.graph.isEdgeNode(edge);
                }

                if (!present) {
                    this.graph.addEdgeNode(edge);
                }
            }

            edges.advance();
            if (fz) {
                break;
            }
        }
    }
}
