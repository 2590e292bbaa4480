/*
 * Inserts new vertices and edges into an existing layered drawing, and places them by a
 * shortest-path search over the gaps between the vertices of each layer. route copies each layer's
 * vertex order into a working chain. It places each inserted vertex at the layer and gap with the
 * least weighted search cost to its neighbours, then places the bend vertices of other edges that
 * span two or more layers, and writes the chains back to the layers. All searches share one
 * priority queue and one table of QueueItem objects per layer, with gap items at the low indices
 * and pooled vertex items after them. A generation counter, raised before each search, marks which
 * items hold current data, so stale items are reset lazily on access. All fields are set at the
 * start of route and cleared in its finally block, so the other methods only work during a route
 * call.
 */
package app.graph.layout.edges;

import app.avltree.IndexedPool;
import app.layout.Anchor;
import app.layout.GraphView;
import app.table.Accessor;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeList;
import app.table.Node2;
import app.table.ListCell;
import app.table.NodeList2;
import app.table.LinkedObjectList;
import app.table.Storage2;
import app.util.DistanceMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class RouteSolver
{
    /**
     * Maps each vertex to its ListCell in its working chain, so a vertex can be found in the chain
     * without a scan; filled in buildChains and setVertexSlot.
     */
    private  Storage2 links;

    /**
     * Working vertex order per layer, indexed like sources; changed in place by setVertexSlot and
     * handed to the layers at the end of route.
     */
    private  NodeList2[] chains;

    /**
     * Graph being laid out; used to detach vertices and to test for bend nodes.
     */
    private  GraphView context;

    /**
     * Number of layers, read once at the start of route; bounds the layer range searched for
     * inserted vertices.
     */
    private  int sourceCount;

    /**
     * Priority queue of QueueItem keyed by path cost; the cheapest item is taken first by dequeue,
     * giving a Dijkstra-style search.
     */
    private  IndexedPool queue;

    /**
     * Search counter. Every item carries the generation it was last set in, and itemAt and
     * pooledItem treat a different stamp as stale, so raising this value drops the previous
     * search's costs, parents and flags without visiting each item.
     */
    private  int generation;

    /**
     * Layers of the drawing; layer i matches chains[i] and items[i].
     */
    private  SourceList sources;

    /**
     * Gives each vertex its layer and incident links, and each edge its anchors and whether it is
     * fixed.
     */
    private  GraphIndex index;

    /**
     * Holds each vertex's zero-based index within its chain; kept in step with chains by
     * setVertexSlot.
     */
    private  DistanceMap distances;

    private  DataProvider2 values;

    /**
     * Per layer, gap items at indices 0 to chain size, followed by pooled vertex items from index
     * size + 1 on. Gap p lies just left of vertex p, and the last gap lies right of the last
     * vertex; unused entries are null.
     */
    private  QueueItem[][] items;

    /**
     * Source of the segment lists of edges, read by applyPath.
     */
    private  Context2 pathSource;

    /**
     * When true, items record the anchor of the edge end they stand for; route always sets it.
     */
    private  boolean tracking;


    public RouteSolver()
    {
    }


    /**
     * Sets the shared fields and builds the chains. It then sorts the affected elements into new
     * vertices with their edges and edges with no new endpoint, places the vertices, then the
     * edges, and hands each chain back to its layer. Elements other than Node2 and Edge2 raise
     * IllegalArgumentException, and shared state is cleared on every exit.
     */
    public void route( GraphView graph, SourceList sources, GraphIndex index,
        Context2 paths, List affected, DataProvider2 edgeLength )
    {
        // An empty or null list returns before the graph check, so nothing is thrown then and no
        // storage is taken.
        if (affected == null || affected.size() < 1)
            return;

        if ( graph == null )
            throw new NullPointerException();

        this.sources = sources;
        this.values = edgeLength;
        this.pathSource = paths;
        this.context = graph;
        this.sourceCount = sources.size();
        this.index = index;
        this.tracking = true;

        // links and storage come from two getStorage calls; each is released in the finally block.
        links = graph.getStorage();

        Storage2 storage = graph.getStorage();
        distances = new DistanceMap( storage, storage, 0 );

        try
        {
            PayloadMap map = new PayloadMap();
            // The pool keeps its queue data inside the items through PayloadMap; its capacity is
            // the node count plus one per layer.
            queue = new IndexedPool(
                graph.getNodeCount() + sourceCount, map, map );

            // Items made while the chains are built are stamped 1; every later search raises the
            // counter first.
            generation = 1;

            buildChains();

            // inserted nodes are the keys, their incident inserted edges the values
            Map insertedNodes = new HashMap();

            int edgeCount = 0;
            int nodeCount = 0;

            // The first pass records every inserted node, with no edges yet, so the second pass
            // can attach an edge to a new endpoint even when the edge comes before that node in
            // the list. Both passes run from the end of the list, so nodes and edges are handled
            // in reverse list order.
            for (int i = (affected.size() - 1); i  >=  0; i--)
            {
                Object element = affected.get(i);

                if ( element instanceof Node2 )
                {
                    insertedNodes.put( element, null );
                    nodeCount++;
                }
                else if ( element instanceof Edge2 )
                    edgeCount++;
            }

            List edges = new ArrayList( edgeCount );
            List nodes = new ArrayList( nodeCount );

            for (int i = (affected.size() - 1); i  >=  0; i--)
            {
                Object element = affected.get(i);

                if ( element instanceof Node2 )
                {
                    if (!insertedNodes.containsKey( element ))
                    {
                        placeVertex(( (Node2) element ), Collections.EMPTY_LIST, 1);
                        continue;
                    }

                    nodes.add( element );
                    continue;
                }

                if ( element instanceof Edge2 )
                {
                    Edge2 edge = (Edge2) element;

                    // An edge is attached to its source when that is new, otherwise to its target
                    // when that is new, so an edge between two new nodes goes only with its
                    // source. Example: with new n1 and an edge from n1 to n2, n1 maps to a list
                    // holding that edge.
                    if (insertedNodes.containsKey( edge.getSource() ))
                    {
                        List incident = (List) insertedNodes.get(edge.getSource());

                        if (incident == null)
                        {
                            incident = new ArrayList();
                            insertedNodes.put( edge.getSource(), incident );
                        }

                        incident.add( edge );
                        continue;
                    }

                    if (insertedNodes.containsKey( edge.getTarget() ))
                    {
                        List incident = (List) insertedNodes.get(edge.getTarget());

                        if (incident == null)
                        {
                            incident = new ArrayList();
                            insertedNodes.put( edge.getTarget(), incident );
                        }

                        incident.add( edge );
                        continue;
                    }

                    // Edges with no new endpoint are handled later by relaxPair.
                    edges.add( edge );
                    continue;
                }

                // Any other element ends the call; the finally block still releases storage.
                throw new IllegalArgumentException(
                    "Don't know how to insert " + element +
                        " incrementally!" );
            }

            // Each new vertex may go to any layer from 0 to sourceCount - 1. A vertex whose map
            // value is still null had no incident edges and is detached and appended to chain 0 by
            // placeVertexRange.
            for (int i = 0; i  <  nodes.size(); i++)
            {
                Node2 vertex = (Node2) nodes.get(i);
                placeVertexRange( vertex, (List) insertedNodes.get( vertex ), 0, (sourceCount - 1) );
            }

            // Remaining edges run after all vertices are placed, so their searches see the final
            // vertex order.
            for (int i = 0; i  <  edges.size(); i++)
                relaxPair( (Edge2) edges.get(i) );

            for (int i = 0; i  <  sources.size(); i++)
                sources.get(i).setNodes( chains[i] );
        }
        finally
        {
            // Every field is cleared, so the object keeps no graph data between calls.
            graph.releaseStorage( links );
            graph.releaseStorage( storage );

            distances = null;
            chains = null;
            queue = null;
            values = null;
            index = null;

            context = null;
            sources = null;
            pathSource = null;
            distances = null;
            links = null;
            items = null;
        }
    }


    /**
     * Copies each layer's vertices into a working chain and records every vertex's index and chain
     * cell. It then sizes the item tables and seeds the side costs of gaps from running balances
     * over each vertex's links.
     */
    private void buildChains(  )
    {
        chains = new NodeList2[sources.size()];
        items = new QueueItem[sourceCount][];

        for (int layer = 0; layer  <  chains.length; layer++)
        {
            chains[layer] = new NodeList2(
                    sources.get(layer).getGraph().getNodes() );

            int position = 0;

            // Indices start at 0 in chain order; the stored cell lets setVertexSlot insert next to
            // a vertex without a scan.
            for (ListCell cell = chains[layer].getFirst(); cell != null; cell = cell.getRight())
            {
                Node2 vertex = (Node2) cell.getValue();
                distances.setInt( vertex, position++ );
                links.set( vertex, cell );
            }
        }

        for (int layer = 0; layer  <  chains.length; layer++)
            items[layer] = new QueueItem[(chains[layer].size() + 1) * 2];

        for (int layer = 0; layer  <  sources.size(); layer++)
        {
            // position is the gap just right of the current vertex, so it starts at 1. The two
            // balances are not reset between vertices and so run across the whole layer.
            int position = 1;
            int fixedBalance = 0;
            int freeBalance = 0;

            for (ListCell cell = chains[layer].getFirst(); cell != null;)
            {
                Node2 vertex = (Node2) cell.getValue();

                for (ListCell link = index.get( vertex ).getLinks(); link != null; link = link.getRight())
                {
                    Edge2 edge = (Edge2) link.getValue();

                    int otherPosition = distances.getInt( edge.otherEnd( vertex ) );

                    // Links of fixed edges feed fixedBalance and the others freeBalance: +1 when
                    // the other end's index is at least the gap number, -1 otherwise.
                    if ( index.get( edge ).isFixed() )
                    {
                        if (otherPosition >= position)
                            fixedBalance++;
                        else
                            fixedBalance--;
                    }
                    else if (otherPosition >= position)
                        freeBalance++;
                    else
                        freeBalance--;
                }

                // A gap stores the running balances, fixed as leftCost and free as rightCost, only
                // when one of them is positive; other gaps keep 0. Example: a first vertex with
                // one fixed link to index 2 gives fixedBalance 1, so gap 1 gets leftCost 1 and
                // rightCost 0. reset never clears these values, so they last through all searches.
                if (fixedBalance > 0)
                {
                    QueueItem item = itemAt( layer, position );
                    item.leftCost = fixedBalance;
                    item.rightCost = freeBalance;
                }
                else if (freeBalance > 0)
                {
                    QueueItem item = itemAt( layer, position );
                    item.leftCost = fixedBalance;
                    item.rightCost = freeBalance;
                }

                cell = cell.getRight();
                position++;
            }
        }
    }


    private void relaxArc(int layer, Edge2 edge)
    {
        int sourcePosition = distances.getInt( edge.getSource() );
        int targetPosition = distances.getInt( edge.getTarget() );
        int first = (sourcePosition  <  targetPosition) ? (sourcePosition + 1) : (targetPosition + 1);
        int last = (sourcePosition  <  targetPosition) ? targetPosition : sourcePosition;

        if ( index.get( edge ).isFixed() )
        {
            for (int slot = first; slot <= last; slot++)
                itemAt( layer, slot ).leftCost++;
        }
        else
        {
            for (int slot = first; slot <= last; slot++)
                itemAt( layer, slot ).rightCost++;
        }
    }


    /**
     * Expands an item within its own layer. Each gap reached to the left or right costs item.cost
     * plus the smaller of the summed left widths and the summed right widths of the vertices
     * passed, not counting the item's own vertex. Example: passing vertices with left widths 3 and
     * 2 and right widths 1 and 1 adds min(5, 2) = 2.
     */
    private void propagate( QueueItem item )
    {
        int layer = item.layer;
        int size = chains[layer].size();

        int leftWidth = 0;
        int rightWidth = 0;

        int start = item.position;
        int end = item.position + 1;

        ListCell cell = chains[layer].getFirst();

        int slot;

        // Moves cell to the vertex at index start, the first vertex met on the walk to the left.
        for (slot = 0; slot  <  start; slot++)
            cell = cell.getRight();

        // slots left of the item
        for (slot = start; slot  >=  0; slot--)
        {
            QueueItem target = itemAt( layer, slot );
            Node2 vertex = (Node2) cell.getValue();

            if (vertex != item.edge)
            {
                leftWidth += vertex.getLeftWidth();
                rightWidth += vertex.getRightWidth();
            }

            relaxItem( item, target, (item.cost + Math.min( leftWidth, rightWidth )) );
            cell = cell.getLeft();
        }

        leftWidth = 0;
        rightWidth = 0;

        cell = chains[item.layer].getFirst();

        // Moves cell to the vertex at index end - 1, the first vertex met on the walk to the
        // right.
        for (slot = 0; slot  <  (end - 1); slot++)
            cell = cell.getRight();

        // slots right of the item
        for (slot = end; slot  <=  size; slot++)
        {
            QueueItem target = itemAt( layer, slot );
            Node2 vertex = (Node2) cell.getValue();

            if (vertex != item.edge)
            {
                leftWidth += vertex.getLeftWidth();
                rightWidth += vertex.getRightWidth();
            }

            relaxItem( item, target, (item.cost + Math.min( leftWidth, rightWidth )) );
            cell = cell.getRight();
        }
    }


    /**
     * Chooses the gap in one layer with the least summed search cost to all of vertex's
     * neighbours, then commits it. It runs whichever set of searches is smaller: one per gap when
     * gaps are fewer than edges, otherwise one per neighbour. Ties go to the lowest gap.
     */
    private void placeVertex( Node2 vertex, List edges, int layer )
    {
        int bestSlot = 0;

        int slotCount = chains[layer].size() + 1;

        if (slotCount  <  edges.size())
        {
            // fewer slots than neighbours: search from every slot to all neighbours
            int bestCost = Integer.MAX_VALUE;
            bestSlot = -1;

            // Each gap starts its own search with fresh pooled targets for every neighbour.
            // popNext stops once all of them are settled, and their costs add up to the gap's
            // cost.
            for (int slot = 0; slot  <  (chains[layer].size() + 1); slot++)
            {
                generation++;

                List reached = new ArrayList( edges.size() );

                for (Edge2 edge : (List <Edge2>)edges)
                    reached.add( pooledItem( edge, edge.otherEnd( vertex ) ) );

                enqueue( itemAt( layer, slot ), 0 );
                popNext( edges.size() );

                int cost = 0;

                for (Iterator iterator = reached.iterator(); iterator.hasNext();)
                {
                    QueueItem item = (QueueItem) iterator.next();
                    cost += item.cost;
                }

                // Strict < keeps the first, lowest gap on ties.
                if (cost  <  bestCost)
                {
                    bestCost = cost;
                    bestSlot = slot;
                }
            }

            commitPlacement( vertex, layer, bestSlot, edges );
            return;
        }

        // One generation for the first neighbour's search; the loop below stamps each gap in it
        // and zeroes its score.
        generation++;

        for (int slot = 0; slot  <  (chains[layer].size() + 1); slot++)
        {
            QueueItem item = itemAt( layer, slot );
            // SKIP makes the gap count toward popNext's target total, and STAY stops it from being
            // expanded.
            item.flags = (byte) (QueueItem.KIND_SKIP | QueueItem.KIND_STAY);
            item.score = 0;
        }

        // search from every neighbour to all slots and sum up the costs
        for (Iterator iterator = edges.iterator(); iterator.hasNext();)
        {
            Edge2 edge = (Edge2) iterator.next();
            QueueItem start = newItem( edge, edge.otherEnd( vertex ) );

            // The search from the neighbour heads toward the layer being filled: LEFT when that
            // layer has the lower index, RIGHT otherwise.
            start.flags = (layer  <  start.layer) ?
                QueueItem.KIND_LEFT : QueueItem.KIND_RIGHT;

            enqueue( start, 0 );
            // Runs until every gap of the layer is settled, so each gap's cost is the neighbour's
            // cheapest route to it.
            popNext( (chains[layer].size() + 1) );

            for (int slot = 0; slot  <  (chains[layer].size() + 1); slot++)
            {
                QueueItem item = itemAt( layer, slot );
                // score is not cleared by reset, so it adds up over all neighbours.
                item.score += item.cost;
            }

            // The generation is raised before the gaps are flagged again, so itemAt resets each
            // stale gap (flags back to BOTH, cost to MAX) and the flags are then set for the next
            // neighbour.
            generation++;

            for (int slot = 0; slot  <  (chains[layer].size() + 1); slot++)
            {
                QueueItem item = itemAt( layer, slot );
                item.flags = (byte) (QueueItem.KIND_SKIP | QueueItem.KIND_STAY);
            }
        }

        // bestSlot is still 0 here, so gap 0 seeds the minimum and a later gap replaces it only
        // when strictly cheaper.
        int bestScore = itemAt( layer, bestSlot ).score;

        for (int slot = 1; slot  <  (chains[layer].size() + 1); slot++)
        {
            QueueItem item = itemAt( layer, slot );

            if (item.score  <  bestScore)
            {
                bestScore = item.score;
                bestSlot = slot;
            }
        }

        commitPlacement( vertex, layer, bestSlot, edges );
    }


    /**
     * Chooses a layer between firstLayer and lastLayer, and a gap in it, from search costs to each
     * neighbour plus a penalty per layer, then commits the choice. Without edges the vertex is
     * detached and appended to firstLayer's chain. A single layer hands off to placeVertex, and
     * reversed bounds are swapped.
     */
    private void placeVertexRange( Node2 vertex, List edges, int firstLayer,
        int lastLayer )
    {
        if (edges == null)
        {
            context.detach( vertex );
            setVertexSlot( vertex, firstLayer, (chains[firstLayer].size() + 1) );
            return;
        }

        if (edges.size() <  1)
        {
            context.detach( vertex );
            setVertexSlot( vertex, firstLayer, (chains[firstLayer].size() + 1) );
            return;
        }

        if (firstLayer == lastLayer)
        {
            placeVertex( vertex, edges, firstLayer );
            return;
        }

        if (firstLayer  >  lastLayer)
        {
            placeVertexRange( vertex, edges, lastLayer, firstLayer );
            return;
        }

        // totalSlots is the number of gaps in the range and the target count of each search. Every
        // gap's score is zeroed because scores add up over neighbours.
        int maxSlots = 0;
        int totalSlots = 0;

        for (int layer = firstLayer; layer  <=  lastLayer; layer++)
        {
            maxSlots = Math.max( maxSlots, (chains[layer].size() + 1) );
            totalSlots += (chains[layer].size() + 1);

            for (int slot = 0; slot  <  (chains[layer].size() + 1); slot++)
            {
                QueueItem item = itemAt( layer, slot );
                item.score = 0;
            }
        }

        // The weights are the first, second and third powers of (edges + 1) times the layer count.
        // Example: 2 edges over 3 layers give edgeFactor 3 and layerCount 3, so sameLayerWeight 9,
        // spanWeight 81 and costWeight 729.
        int edgeFactor = edges.size() + 1;
        int layerCount = lastLayer - firstLayer + 1;
        int sameLayerWeight = 1 * edgeFactor * layerCount;
        int spanWeight = sameLayerWeight * edgeFactor * layerCount;
        int costWeight = layerCount * edgeFactor * spanWeight;

        generation++;

        // costs of each layer measured by how far it is from the layer next to each neighbour
        int[] layerCosts = new int[(lastLayer - firstLayer + 1)];

        Iterator iterator = edges.iterator();

        while (iterator.hasNext())
        {
            Edge2 edge = (Edge2) iterator.next();
            Node2 neighbor = edge.otherEnd( vertex );
            int neighborLayer = index.get( neighbor ).getLayer();
            boolean isSource = neighbor == edge.getSource();

            // A neighbour that is the edge's source prefers the vertex one layer past it (index +
            // 1), and a target one layer before it. A preference outside the range is clamped to
            // one layer beyond it.
            int preferred = isSource ? (neighborLayer + 1) : (neighborLayer - 1);

            if (preferred < firstLayer)
                preferred = firstLayer - 1;
            else if (preferred > lastLayer)
                preferred = lastLayer + 1;

            for (int layer = firstLayer; layer  <=  lastLayer; layer++)
            {
                // The neighbour's own layer costs sameLayerWeight. Otherwise a layer on the
                // preferred side pays its distance to the preferred layer, and one on the other
                // side pays spanWeight plus that distance. Example with spanWeight 81 and a source
                // neighbour on layer 2, so preferred 3: layer 4 pays 1, layer 1 pays 83, layer 2
                // pays 9 and layer 3 pays 0.
                int distance = layer - preferred;

                if (layer == neighborLayer)
                    layerCosts[layer - firstLayer] += sameLayerWeight;
                else if (distance  <  0)
                {
                    if (isSource)
                        layerCosts[layer - firstLayer] -= distance - spanWeight;
                    else
                        layerCosts[layer - firstLayer] -= distance * 1;
                }
                else if (distance  >  0)
                {
                    if (isSource)
                        layerCosts[layer - firstLayer] += distance * 1;
                    else
                        layerCosts[layer - firstLayer] += distance + spanWeight;
                }
            }
        }

        iterator = edges.iterator();

        while (iterator.hasNext())
        {
            Edge2 edge = (Edge2) iterator.next();
            // Each neighbour runs one search from its own vertex.
            QueueItem start = newItem( edge, edge.otherEnd( vertex ) );
            int startLayer = start.layer;

            for (int layer = firstLayer; layer <= lastLayer; layer++)
            {
                byte blocked;

                // Gaps on firstLayer are not expanded when the neighbour's layer index is
                // firstLayer or more, and gaps on lastLayer are not expanded when it is lastLayer
                // or less. Other gaps may be passed through.
                if ((layer == firstLayer) && (startLayer >= firstLayer))
                    blocked = QueueItem.KIND_STAY;
                else if (layer != lastLayer)
                    blocked = 0;
                else if (startLayer  <=  lastLayer)
                    blocked = QueueItem.KIND_STAY;
                else
                    blocked = 0;

                byte direction;

                // Every gap counts as a target; gaps past the neighbour's layer keep moving away
                // from it, and gaps on its layer are not expanded.
                if (layer > startLayer)
                    direction = (byte) (QueueItem.KIND_SKIP | QueueItem.KIND_RIGHT);
                else if (layer < startLayer)
                    direction = (byte) (QueueItem.KIND_SKIP | QueueItem.KIND_LEFT);
                else
                    direction = (byte) (QueueItem.KIND_SKIP | QueueItem.KIND_STAY);

                for (int slot = 0; slot  <  (chains[layer].size() + 1); slot++)
                    itemAt( layer, slot ).flags = (byte) (direction | blocked);
            }

            // A neighbour on a lower index than the range heads RIGHT into it, one on a higher
            // index heads LEFT, and one inside expands both ways and within its own layer.
            if (startLayer  <  firstLayer)
                start.flags = QueueItem.KIND_RIGHT;
            else if (startLayer > lastLayer)
                start.flags = QueueItem.KIND_LEFT;
            else
                start.flags = QueueItem.KIND_ANY;

            enqueue( start, 0 );
            // Stops once all gaps of the range are settled; an unreachable gap keeps cost MAX.
            popNext( totalSlots );

            for (int layer = firstLayer; layer <= lastLayer; layer++)
            {
                for (int slot = 0;
                    slot  <  (chains[layer].size() + 1); slot++)
                {
                    QueueItem item = itemAt( layer, slot );

                    // An unreached gap is ruled out for good: its score becomes MAX, and the check
                    // below stops later neighbours from adding to it.
                    if (item.cost == Integer.MAX_VALUE)
                        item.score = Integer.MAX_VALUE;
                    else if (item.score  <  Integer.MAX_VALUE)
                    {
                        // slots on the neighbour's layer pay for their distance to it
                        if (item.layer == startLayer)
                        {
                            // Gaps start.position and start.position + 1 flank the neighbour and
                            // pay nothing; each further gap costs 1 per step. Example: with the
                            // neighbour at index 2, gap 0 pays 2 and gap 5 pays 2.
                            if (item.position  <  start.position)
                                item.score += (start.position - item.position) * 1;
                            else if (item.position  >  (start.position + 1))
                                item.score += (item.position - (start.position + 1)) * 1;
                        }

                        item.score += (item.cost * costWeight);
                    }
                }
            }

            // The next neighbour's search gets a fresh generation; scores survive because reset
            // leaves them alone.
            generation++;
        }

        int bestScore = Integer.MAX_VALUE;
        int bestSlot = 0;
        int bestLayer = 0;

        // Layer penalties are added only to reachable gaps, and the first minimum in layer order,
        // then gap order, wins.
        for (int layer = firstLayer; layer <= lastLayer; layer++)
        {
            for (int slot = 0;
                slot  <  (chains[layer].size() + 1); slot++)
            {
                QueueItem item = itemAt( layer, slot );

                if (item.score  <  Integer.MAX_VALUE)
                {
                    item.score += layerCosts[layer - firstLayer];

                    if (item.score  <  bestScore)
                    {
                        bestScore = item.score;
                        bestSlot = slot;
                        bestLayer = layer;
                    }
                }
            }
        }

        commitPlacement( vertex, bestLayer, bestSlot, edges );
    }


    /**
     * Inserts vertex at gap slot of layer. In one search it then finds the cheapest route from the
     * vertex to every neighbour on another layer, orders the edges by those routes, and places
     * each edge's bend vertices along its route.
     */
    private void commitPlacement( Node2 vertex, int layer, int slot, List edges )
    {
        context.detach( vertex );
        sources.get( layer ).addNode( vertex );
        setVertexSlot( vertex, layer, slot );

        Map map = new HashMap();

        generation++;

        // The start is a fresh, unpooled item. Its flags are set after enqueue, which leaves flags
        // alone, so the item expands toward both neighbouring layers.
        QueueItem start = newItem( null, vertex );
        enqueue( start, 0 );
        start.flags = QueueItem.KIND_BOTH;

        int size = 0;

        for (Iterator iterator = edges.iterator(); iterator.hasNext();)
        {
            Edge2 edge = (Edge2) iterator.next();
            Node2 neighbor = edge.otherEnd( vertex );

            // Neighbours on the same layer get no target, so their edges sort last in
            // ItemComparator.
            if (index.get( neighbor ).getLayer() == layer)
                continue;

            QueueItem target = pooledItem( edge, neighbor );
            size++;

            map.put( neighbor, target );
        }

        // popNext with a count of 0 would stop at the first counted item, so it runs only when
        // there are targets.
        if (size  >  0)
            popNext( size );

        // Edges are sorted before their routes are applied, so the order in which bend vertices
        // enter the chains follows ItemComparator.
        Collections.sort( edges, new ItemComparator( vertex, layer, map ) );

        for (Iterator iterator = edges.iterator(); iterator.hasNext();)
        {
            Edge2 edge = (Edge2) iterator.next();
            QueueItem target = (QueueItem) map.get( edge.otherEnd( vertex ) );

            if (target  !=  null)
                applyPath( edge, extractPath( target ) );
            else
                applyPath( edge, (LinkedObjectList) null );
        }
    }


    /**
     * Places the bend vertices of one edge whose two ends are both bend nodes. Only spans of two
     * or more layers in either direction are searched, always from the end with the lower layer
     * index; spans from -1 to 1 are not searched.
     */
    private void relaxPair( Edge2 edge )
    {
        values.get( edge );

        if (!context.isBendNode( edge.getSource() ))
            return;

        if (!context.isBendNode( edge.getTarget() ))
            return;

        Node2 source = edge.getSource();
        Node2 target = edge.getTarget();

        // span is the target's layer minus the source's. Example: a source on layer 1 and a target
        // on layer 4 give 3, so a route is searched from source to target.
        int span = index.get( target ).getLayer() - index.get( source ).getLayer();

        if (span > 1)
        {
            applyPath( edge, routeBetween( edge, source, target ) );
            return;
        }

        if (span == 1)
        {
            pathSource.edgeListOf( edge );
            return;
        }

        if (span == 0)
        {
            pathSource.edgeListOf( edge );
            return;
        }

        if (span == -1)
        {
            pathSource.edgeListOf( edge );
            return;
        }

        // Only spans of -2 or less reach this test.
        if (span  <  0)
            applyPath( edge, routeBetween( edge, target, source ) );
    }


    /**
     * Moves the bend vertices of edge into the gaps of a found route. Segments are paired with
     * route items from the end: each segment's source goes to its item's layer and gap. The walk
     * stops at the first segment, whose source is never moved. Example: segments s0, s1, s2 and
     * route [g1, g2] place the source of s2 at g2 and the source of s1 at g1. An edge with no
     * segment list is skipped.
     */
    private void applyPath( Edge2 edge, LinkedObjectList slots )
    {
        EdgeList result = pathSource.edgeListOf( edge );

        if (result == null)
            return;

        ListCell slotCell = slots.getLast();
        ListCell cell = result.getLast();

        while (cell != result.getFirst())
        {
            Edge2 segment = (Edge2) cell.getValue();
            QueueItem item = (QueueItem) slotCell.getValue();
            setVertexSlot( segment.getSource(), item.layer, item.position );

            cell = cell.getLeft();
            slotCell = slotCell.getLeft();
        }
    }


    private LinkedObjectList routeBetween( Edge2 edge, Node2 source, int layer )
    {
        generation++;

        QueueItem start = newItem( edge, source );
        enqueue( start, 0 );

        for (int slot = 0; slot  <  (chains[layer].size() + 1); slot++)
        {
            QueueItem item = itemAt( layer, slot );
            item.flags = (byte) (QueueItem.KIND_SKIP | QueueItem.KIND_STAY);
        }

        start.flags = (start.layer  <  layer) ?
            QueueItem.KIND_RIGHT : QueueItem.KIND_LEFT;

        return extractPath( popNext( 1 ) );
    }


    /**
     * Finds the cheapest route from source to target for edge and returns the gap items between
     * them. Gaps on the target's layer are neither expanded nor counted, so popNext(1) can only
     * stop at the target's pooled item.
     */
    private LinkedObjectList routeBetween( Edge2 edge, Node2 source, Node2 target )
    {
        generation++;

        QueueItem start = newItem( edge, source );
        QueueItem end = pooledItem( edge, target );

        int targetLayer = end.layer;

        for (int slot = 0; slot  <  (chains[targetLayer].size() + 1); slot++)
        {
            QueueItem item = itemAt( targetLayer, slot );
            item.flags = QueueItem.KIND_STAY;
        }

        // The start moves toward the target's layer: LEFT to lower indices, RIGHT to higher.
        start.flags = (targetLayer  <  start.layer) ?
            QueueItem.KIND_LEFT : QueueItem.KIND_RIGHT;

        enqueue( start, 0 );

        popNext( 1 );
        return extractPath( end );
    }


    private void forgetVertex( Node2 vertex )
    {
    }


    /**
     * Inserts vertex into the chain of layer at gap slot and keeps distances, links and the gap
     * side costs in step; a slot at or past the end appends the vertex.
     */
    private void setVertexSlot( Node2 vertex, int layer, int slot )
    {
        LinkedObjectList chain = chains[layer];
        int position = chain.size();

        QueueItem[] layerItems = items[layer];

        // The chain will have size + 1 vertices and so size + 2 gaps; the table grows first if it
        // is shorter.
        if (layerItems.length  <  (chain.size() + 2))
            growItems( layer, (chain.size() + 2) );

        layerItems = items[layer];

        if (slot >= position)
        {
            links.set( vertex, chain.addLast( vertex ) );
            distances.setInt( vertex, position );
            return;
        }

        // shift the vertices from the slot on one position to the right
        ListCell cell = chain.getLast();

        // Walks from the last vertex down to the one at index slot, raising each index by 1 and
        // copying each gap's side costs one gap to the right. Example: chain [a, b, c] with slot 1
        // gives c index 3 and b index 2; gap 3 takes gap 2's costs, gap 2 takes gap 1's, and gap 1
        // keeps its own.
        while (slot  <  position)
        {
            distances.setInt( cell.getValue(), position );

            if ((position > 0) && (layerItems[position - 1] != null))
            {
                QueueItem previous = layerItems[position - 1];
                QueueItem item = itemAt( layer, position );
                item.leftCost = previous.leftCost;
                item.rightCost = previous.rightCost;
            }

            position--;
            cell = cell.getLeft();
        }

        // The loop leaves cell at the vertex just left of slot, or null when slot is 0, so the new
        // vertex goes after it or first.
        if (cell == null)
            links.set( vertex, chain.addFirst( vertex ) );
        else
            links.set( vertex, chain.insertAfter( vertex, cell ) );

        distances.setInt( vertex, slot );
    }


    /**
     * Returns a vertex item for vertex from the pool past its layer's gaps. It reuses the first
     * entry not yet handed out in this generation or makes a new one there. The item is a counted
     * target that is never expanded, starts at cost MAX, and records the anchor of the edge end at
     * vertex when edge is given. updateItem scans the pool only up to the first null or stale
     * entry, so each generation's items sit in a row from size + 1.
     */
    private QueueItem pooledItem( Edge2 edge, Node2 vertex )
    {
        int layer = index.get( vertex ).getLayer();
        int slot = chains[layer].size() + 1;

        QueueItem[] layerItems = items[layer];

        // skip the pooled items already used in this generation
        while ((slot  <  layerItems.length) && (layerItems[slot] != null) &&
            (layerItems[slot].stamp == generation))
            slot++;

        if ((slot  <  layerItems.length) && (layerItems[slot] != null))
        {
            QueueItem item = layerItems[slot];
            item.reset();
            item.edge = vertex;
            item.stamp = generation;
            item.layer = layer;
            item.position = distances.getInt( vertex );
            item.cost = Integer.MAX_VALUE;
            item.flags = (byte) (QueueItem.KIND_SKIP | QueueItem.KIND_STAY);

            if (edge != null)
            {
                if (tracking)
                    item.label = (edge.getSource() == vertex) ?
                        index.get( edge ).getSourceAnchor() :
                        index.get( edge ).getTargetAnchor();
            }

            return item;
        }

        QueueItem item = newItem( null, vertex );
        item.stamp = generation;
        item.cost = Integer.MAX_VALUE;
        item.flags = (byte) (QueueItem.KIND_SKIP | QueueItem.KIND_STAY);

        // When the scan ran off the end, the table grows to twice slot + 3.
        if (slot  >=  layerItems.length)
            growItems( layer, (slot + 3) );

        items[layer][slot] = item;

        if (edge == null)
            return item;

        if (tracking)
            item.label = (edge.getSource() == vertex) ?
                index.get( edge ).getSourceAnchor() :
                index.get( edge ).getTargetAnchor();

        return item;
    }


    /**
     * Replaces the layer's table with one of twice size entries, copying the old entries to the
     * same indices; example: size 7 gives 14 entries.
     */
    private void growItems( int layer, int size )
    {
        QueueItem[] array = new QueueItem[size * 2];
        System.arraycopy( items[layer], 0, array, 0, items[layer].length );
        items[layer] = array;
    }


    /**
     * Follows parent links back from item and returns the gap items of the route, leaving out the
     * start, and item itself unless it is a gap. Items go to the front when item's layer is above
     * its parent's and to the back otherwise, so routes from layer 1 to 4 and from 4 to 1 both
     * come out as [layer 2 gap, layer 3 gap]. A stale step, or a vertex item inside the route,
     * throws IllegalStateException; item must have a parent.
     */
    private LinkedObjectList extractPath( QueueItem item )
    {
        boolean backwards = item.layer > item.parent.layer;
        LinkedObjectList result = new LinkedObjectList();

        if (item.edge == null)
        {
            if (item.stamp  !=  generation)
                throw new IllegalStateException();

            if (backwards)
                result.addFirst( item );
            else
                result.addLast( item );
        }

        for (QueueItem step = item.parent; step != null; step = step.parent)
        {
            if (step.parent == null)
                return result;

            if (step.stamp  !=  generation)
                throw new IllegalStateException();

            if (step.edge  !=  null)
                throw new IllegalStateException();

            if (backwards)
                result.addFirst( step );
            else
                result.addLast( step );

            if (step.parent.stamp  !=  generation)
                throw new IllegalStateException();
        }

        return result;
    }


    /**
     * Runs the search until targetCount counted (SKIP) items are settled, then returns the last of
     * them and empties the queue. Settled STAY items are not expanded; others expand within their
     * layer (UP), to layer + 1 (RIGHT) and to layer - 1 (LEFT). Running out of queue with targets
     * left throws IllegalStateException, and a count of 0 or less stops at the first counted item.
     */
    private QueueItem popNext( int targetCount )
    {
        while (!queueEmpty())
        {
            QueueItem item = dequeue();

            if ((item.flags & QueueItem.KIND_SKIP) == QueueItem.KIND_SKIP)
            {
                targetCount--;

                if (targetCount <= 0)
                {
                    // Items still queued are dropped, so the next search starts with an empty
                    // queue.
                    queue.clear();
                    return item;
                }
            }

            if ((item.flags & QueueItem.KIND_STAY) == QueueItem.KIND_STAY)
                continue;

            if ((item.flags & QueueItem.KIND_UP) == QueueItem.KIND_UP)
                propagate( item );

            if ((item.flags & QueueItem.KIND_RIGHT) == QueueItem.KIND_RIGHT)
                updateItem( item, (item.layer + 1) );

            if ((item.flags & QueueItem.KIND_LEFT) == QueueItem.KIND_LEFT)
                updateItem( item, (item.layer - 1) );
        }

        if ( targetCount  >  0 )
            throw new IllegalStateException( "Could not find route to " +
                targetCount + " items!" );

        return null;
    }


    /**
     * Gives the cost for a route to step from gap minItem into the vertex of maxItem on the
     * adjacent layer. It is the number of edges between the two layers that cross the segment from
     * gap minItem.position to that vertex, plus minItem's side cost: leftCost toward lower layers,
     * rightCost toward higher. Toward a lower layer the vertices' outgoing edges are checked,
     * toward a higher one their incoming edges.
     */
    private int pathCost( QueueItem minItem, QueueItem maxItem )
    {
        boolean backwards = maxItem.layer < minItem.layer;

        int unorderedLinks = 0;
        int orderedLinks = 0;
        int lookAhead = minItem.position;

        ListCell cell = chains[maxItem.layer].getFirst();

        // vertices in front of the target
        while (cell.getValue() != maxItem.edge)
        {
            Node2 vertex = (Node2) cell.getValue();

            // For a vertex left of the target, an edge whose other end lies left of lookAhead adds
            // 1 to unorderedLinks and takes 1 from orderedLinks, and any other edge adds 1 to
            // orderedLinks. Their sum thus counts only edges ending at or right of lookAhead,
            // which cross the segment.
            if (backwards)
            {
                for (Edge2 edge = vertex.firstEdgeFrom(); edge != null; edge = edge.nextFrom())
                {
                    if (distances.getInt( edge.getTarget() ) < lookAhead)
                    {
                        unorderedLinks++;
                        orderedLinks--;
                    }
                    else
                        orderedLinks++;
                }
            }
            else
            {
                for (Edge2 edge = vertex.firstEdgeTo(); edge != null; edge = edge.nextTo())
                {
                    if (distances.getInt( edge.getSource() ) < lookAhead)
                    {
                        unorderedLinks++;
                        orderedLinks--;
                    }
                    else
                        orderedLinks++;
                }
            }

            cell = cell.getRight();
        }

        if (tracking)
        {
            Node2 vertex = (Node2) cell.getValue();

            if (backwards)
            {
                for (Edge2 edge = vertex.firstEdgeFrom(); edge != null; edge = edge.nextFrom())
                {
                    if (compareAt( edge.getSource(), edge, minItem.position, maxItem.label ) != 0)
                        unorderedLinks++;
                }
            }
            else
            {
                for (Edge2 edge = vertex.firstEdgeTo(); edge != null; edge = edge.nextTo())
                {
                    if (compareAt( edge.getTarget(), edge, minItem.position, maxItem.label ) != 0)
                        unorderedLinks++;
                }
            }
        }

        // vertices behind the target
        for (ListCell next = cell.getRight(); next != null; next = next.getRight())
        {
            Node2 vertex = (Node2) next.getValue();

            // Right of the target, only edges ending left of lookAhead cross. Example: lookAhead 3
            // and one vertex on each side of the target, each with edges to indices 1 and 5: the
            // left vertex adds 1 for its edge to 5, the right vertex 1 for its edge to 1, for 2 in
            // all.
            if (backwards)
            {
                for (Edge2 edge = vertex.firstEdgeFrom(); edge != null; edge = edge.nextFrom())
                {
                    if (distances.getInt( edge.getTarget() ) < lookAhead)
                        unorderedLinks++;
                }
            }
            else
            {
                for (Edge2 edge = vertex.firstEdgeTo(); edge != null; edge = edge.nextTo())
                {
                    if (distances.getInt( edge.getSource() ) < lookAhead)
                        unorderedLinks++;
                }
            }
        }

        int inc = unorderedLinks + orderedLinks;

        inc += backwards ? minItem.leftCost : minItem.rightCost;
        return inc;
    }


    private int compareAt( Node2 vertex, Edge2 edge, int position, Anchor label )
    {
        boolean atSource = vertex == edge.getSource();
        int otherPosition = distances.getInt( atSource ?
                edge.getTarget() : edge.getSource() );

        int offset = (position == otherPosition) ? -1 : position - otherPosition;

        Anchor anchor = atSource ? index.get( edge ).getSourceAnchor() :
            index.get( edge ).getTargetAnchor();

        int order = 0;

        if (order  !=  0)
        {
            if (order > 0)
                return (offset > 0) ? 0 : -1;

            return (offset < 0) ? 0 : 1;
        }

        return 0;
    }


    /**
     * Relaxes every gap, and every current pooled vertex item, of layer maxLayer from minItem in
     * the adjacent layer; layers outside the table are ignored. A gap's cost is minItem.cost, plus
     * the crossings of the segment from minItem's position to that gap, plus both side costs.
     * Moving to a higher layer adds minItem.rightCost and the gap's leftCost, and the other way
     * adds minItem.leftCost and the gap's rightCost.
     */
    private void updateItem( QueueItem minItem, int maxLayer )
    {
        if (maxLayer  <  0)
            return;

        if (maxLayer >= items.length)
            return;

        boolean upward = maxLayer  <  minItem.layer;

        int slot = 0;
        int position = minItem.position;

        itemAt( maxLayer, slot ).offset = 0;
        slot++;

        int crossings = 0;
        int balance = 0;

        // Crossing counts for the gaps are built from left to right. crossings counts edges whose
        // other end lies left of position; all of them cross a segment to gap 0. Passing a vertex,
        // its edges ending left stop crossing (-1) and its others start (+1), and balance keeps
        // that running change for the gap after it. Example: position 3 and one vertex with edges
        // to 0 and 5 give crossings 1 and balance 0, so gaps 0 and 1 both get offset 1.
        for (ListCell cell = chains[maxLayer].getFirst(); cell != null; cell = cell.getRight())
        {
            Node2 vertex = (Node2) cell.getValue();

            if (upward)
            {
                for (Edge2 edge = vertex.firstEdgeFrom(); edge != null; edge = edge.nextFrom())
                {
                    // distance is the other end's index minus position. With a gap as minItem, the
                    // end at index position is the vertex right of that gap, so a distance of 0
                    // counts as right.
                    int distance = distances.getInt( edge.getTarget() ) - position;

                    if (distance < 0)
                    {
                        crossings++;
                        balance--;
                    }
                    else if ((distance > 0) || (minItem.edge == null))
                        balance++;
                    else if (tracking)
                    {
                        int order = 0;

                        if (order < 0)
                        {
                            crossings++;
                            balance--;
                        }
                        else if (order > 0)
                            balance++;
                    }
                }
            }
            else
            {
                for (Edge2 edge = vertex.firstEdgeTo(); edge != null; edge = edge.nextTo())
                {
                    int distance = distances.getInt( edge.getSource() ) - position;

                    if (distance < 0)
                    {
                        crossings++;
                        balance--;
                    }
                    else if ((distance > 0) || (minItem.edge == null))
                        balance++;
                    else if (tracking)
                    {
                        int order = 0;

                        if (order < 0)
                        {
                            crossings++;
                            balance--;
                        }
                        else if (order > 0)
                            balance++;
                    }
                }
            }

            itemAt( maxLayer, slot ).offset = balance;
            slot++;
        }

        int slotCount = chains[maxLayer].size() + 1;

        for (slot = 0; slot  <  slotCount; slot++)
        {
            QueueItem item = itemAt( maxLayer, slot );
            item.offset += crossings;

            if (!upward)
                relaxItem( minItem, item, item.offset + minItem.cost +
                    minItem.rightCost + item.leftCost );
            else
                relaxItem( minItem, item, item.offset + minItem.cost +
                    minItem.leftCost + item.rightCost );
        }

        // Pooled vertex items follow the gaps. The scan stops at the first empty or stale entry,
        // so only items handed out in this generation are reached, each at the cost given by
        // pathCost.
        QueueItem[] layerItems = items[maxLayer];

        for (slot = slotCount; slot  <  layerItems.length; slot++)
        {
            QueueItem item = layerItems[slot];

            if (item == null)
                return;

            if (item.stamp != generation)
                return;

            int cost = pathCost( minItem, item );
            relaxItem( minItem, item, (minItem.cost + cost) );
        }
    }


    /**
     * Offers maxItem a path through minItem at cost. A queued item takes it only when strictly
     * cheaper, and a settled item is left alone; any other item is queued with minItem as its
     * parent.
     */
    private void relaxItem( QueueItem minItem, QueueItem maxItem, int cost )
    {
        if ( isQueued( maxItem ) )
        {
            if (cost >= maxItem.cost)
                return;

            setCost( maxItem, cost );
            maxItem.parent = minItem;
            return;
        }

        if (maxItem.state  ==  QueueItem.STATE_TAIL)
            return;

        enqueue( maxItem, cost );

        maxItem.parent = minItem;

        // an item open to both sides continues away from where it was reached from
        if ((maxItem.flags & QueueItem.KIND_BOTH) == QueueItem.KIND_BOTH)
        {
            maxItem.flags &= ~QueueItem.KIND_BOTH;
            // Example: an item reached from layer 2 into layer 3 keeps only RIGHT; one reached
            // within the same layer keeps whichever of LEFT and RIGHT minItem has.
            int offset = maxItem.layer - minItem.layer;

            byte flags = maxItem.flags;

            int direction;

            if (offset  <  0)
                direction = QueueItem.KIND_LEFT;
            else if (offset  >  0)
                direction = QueueItem.KIND_RIGHT;
            else
                direction = (minItem.flags & QueueItem.KIND_BOTH);

            maxItem.flags = (byte) (flags | direction);
        }
    }


    private final boolean queueEmpty()
    {
        return queue.isEmpty();
    }


    private final boolean isQueued( QueueItem item )
    {
        return queue.contains( item );
    }


    /**
     * Queues item at cost and stamps it current; its flags are left as they are.
     */
    private final QueueItem enqueue( QueueItem item, int cost )
    {
        queue.add( item, cost );

        item.stamp = generation;
        item.state = QueueItem.STATE_HEAD;
        item.cost = cost;

        return item;
    }


    private final QueueItem setCost( QueueItem item, int cost )
    {
        item.cost = cost;
        queue.updateFirst( item, cost );
        return item;
    }


    /**
     * Takes the cheapest item; STATE_TAIL marks it settled, so relaxItem never reopens it in this
     * search.
     */
    private final QueueItem dequeue()
    {
        QueueItem first = (QueueItem) queue.pollFirst();
        first.state = QueueItem.STATE_TAIL;
        return first;
    }


    /**
     * Returns the gap item at position of layer, creating it on first use and resetting it when
     * its stamp is stale. leftCost, rightCost, score and layer survive a reset, which lets side
     * costs and scores outlive single searches.
     */
    private QueueItem itemAt( int layer, int position )
    {
        QueueItem item = items[layer][position];

        if (item == null)
        {
            item = new QueueItem();
            item.reset();
            item.layer = layer;
            item.position = position;
            item.stamp = generation;
            items[layer][position] = item;

            return item;
        }

        if (item.stamp != generation)
        {
            item.reset();
            item.position = position;
            item.stamp = generation;
        }

        return item;
    }


    /**
     * Makes an unpooled item for vertex at its current index and layer, stamped current, with cost
     * MAX and flags BOTH from reset; the search starts use it.
     */
    private QueueItem newItem( Edge2 edge, Node2 vertex )
    {
        QueueItem result = new QueueItem();
        result.reset();

        result.edge = vertex;
        result.position = distances.getInt( vertex );
        result.layer = index.get( vertex ).getLayer();

        result.stamp = generation;

        if (edge != null)
        {
            if (tracking)
                result.label = (edge.getSource() == vertex) ?
                    index.get( edge ).getSourceAnchor() :
                    index.get( edge ).getTargetAnchor();
        }

        return result;
    }


    public  Object findVertex( int index )
    {
        return null;
    }


    public  Object findItem( int index )
    {
        return null;
    }


    public  Object findPair( int first, int second )
    {
        return null;
    }


    public  Object emptyValue(  )
    {
        return null;
    }


    public  Object emptyState(  )
    {
        return null;
    }


    /**
     * Orders the edges of a placed vertex by the routes found to their neighbours. Edges without a
     * route come last, then edges to lower-indexed layers before higher ones. The rest are
     * compared by their route positions from the vertex outward, with the larger position first,
     * and the shorter route first when one is a prefix of the other.
     */
    final class ItemComparator implements Comparator
    {
        /**
         * Position arrays per edge, built once per sort.
         */
        private final Map costCache = new HashMap();

        private final Node2 vertex;

        private final Map costMap;

        /**
         * Layer of the placed vertex, which splits neighbours into lower and higher layers.
         */
        private final int depth;


        ItemComparator( Node2 vertex, int layer, Map paths )
        {
            costMap = paths;
            depth = layer;
            this.vertex = vertex;
        }


        public int compare( Object a, Object b )
        {
            Edge2 edge2 = (Edge2) a;
            Edge2 edge3 = (Edge2) b;

            Node2 vertex2 = edge2.otherEnd( vertex );
            Node2 vertex3 = edge3.otherEnd( vertex );

            QueueItem item2 = (QueueItem) costMap.get( vertex2 );
            QueueItem item3 = (QueueItem) costMap.get( vertex3 );

            if (item2 == null)
            {
                if (item3 == null)
                    return 0;

                return 1;
            }

            if (item3 == null)
                return -1;

            boolean firstBelow = item2.layer  <  depth;
            boolean secondBelow = item3.layer  <  depth;

            if ( secondBelow  !=  firstBelow )
                return firstBelow ? -1 : 1;

            int[] costs1 = (int[]) costCache.get( edge2 );

            if (costs1 == null)
            {
                costs1 = buildCosts( edge2 );
                costCache.put( edge2, costs1 );
            }

            int[] costs2 = (int[]) costCache.get( edge3 );

            if (costs2 == null)
            {
                costs2 = buildCosts( edge3 );
                costCache.put( edge3, costs2 );
            }

            int pos = 0;

            while ((pos  <  costs1.length) && (pos  <  costs2.length) &&
                (costs1[pos] == costs2[pos]))
                pos++;

            if (pos  <  costs1.length)
            {
                if (pos  <  costs2.length)
                    return (costs2[pos] - costs1[pos]);

                return 1;
            }

            if (pos  <  costs2.length)
                return -1;

            return 0;
        }


        /**
         * Lists the positions on the route from the neighbour's item back toward the vertex, one
         * entry per layer between them. It fills from the end, so index 0 is nearest the vertex,
         * and leaves out the start item, which has no parent. Example: a vertex on layer 1 and a
         * neighbour on layer 4 give three entries, the gaps on layers 2 and 3 and then the
         * neighbour.
         */
        private final int[] buildCosts( Edge2 edge2 )
        {
            Node2 vertex2 = edge2.otherEnd( vertex );

            int size = Math.abs( index.get( vertex ).getLayer() - index.get( vertex2 ).getLayer() );
            int[] array = new int[size];
            QueueItem item2 = (QueueItem) costMap.get( edge2.otherEnd( vertex ) );

            for (int pos = array.length - 1; item2.parent != null; item2 = item2.parent, pos--)
                array[pos] = item2.position;

            return array;
        }
    }


    /**
     * Lets the IndexedPool keep its per-item data in QueueItem.payload through get and set.
     */
    static final class PayloadMap implements Accessor, DataProvider2
    {
        public Object get( Object context )
        {
            return ( (QueueItem) context ).payload;
        }


        public boolean getBool( Object context )
        {
            return false;
        }


        public double getDouble( Object context )
        {
            return 0.0d;
        }


        public int getInt( Object context )
        {
            return 0;
        }


        public void set( Object context, Object value )
        {
            ( (QueueItem) context ).payload = value;
        }


        public void setBool( Object context, boolean value )
        {
        }


        public void setDouble( Object context, double value )
        {
        }


        public void setInt( Object context, int value )
        {
        }
    }


    static final class Direction
    {
        static final int MODE_FORWARD = 0x00000001;

        static final int MODE_BACKWARD = 0x00000002;

        int value;
    }


    /**
     * One search node: a gap between two vertices when edge is null, or a vertex when it is set.
     * Layer, position and side costs describe the table entry, and the other fields hold search
     * state that reset clears.
     */
    static final class QueueItem
    {
        /**
         * Expand to layer - 1.
         */
        static final byte KIND_LEFT = 0x00000001;

        /**
         * Expand to layer + 1.
         */
        static final byte KIND_RIGHT = 0x00000002;

        /**
         * Expand within the same layer through propagate.
         */
        static final byte KIND_UP = 0x00000004;

        /**
         * LEFT and RIGHT together, value 3; relaxItem narrows it to the direction of travel.
         */
        static final byte KIND_BOTH = RouteSolver.QueueItem.KIND_LEFT |
            RouteSolver.QueueItem.KIND_RIGHT;

        /**
         * All three directions, value 7.
         */
        static final byte KIND_ANY = RouteSolver.QueueItem.KIND_BOTH |
            RouteSolver.QueueItem.KIND_UP;

        /**
         * Settled without being expanded.
         */
        static final byte KIND_STAY = 0x00000008;

        /**
         * Counts toward popNext's target total when settled.
         */
        static final byte KIND_SKIP = 0x00000010;

        /**
         * Not in the queue in this search.
         */
        static final byte STATE_NONE = 0x00000000;

        /**
         * Waiting in the queue.
         */
        static final byte STATE_HEAD = 0x00000001;

        /**
         * Settled; relaxItem ignores it.
         */
        static final byte STATE_TAIL = 0x00000002;

        /**
         * Generation the item's search data belongs to.
         */
        int stamp;

        byte flags;

        byte state;

        /**
         * Side costs seeded in buildChains and shifted by setVertexSlot; reset keeps them.
         */
        int leftCost;

        int rightCost;

        int layer;

        /**
         * For a gap, its index, where gap p lies just left of vertex p; for a vertex item, the
         * vertex's index.
         */
        int position;

        /**
         * The vertex a vertex item stands for; null for gap items, which extractPath and
         * updateItem rely on.
         */
        Node2 edge;

        /**
         * Anchor of the edge end at this item's vertex, set only while tracking.
         */
        Anchor label;

        /**
         * Scratch crossing count used by updateItem.
         */
        int offset;

        /**
         * Best known path cost; Integer.MAX_VALUE until reached.
         */
        int cost;

        /**
         * Placement score summed over several searches; reset keeps it, so callers zero it.
         */
        int score;

        /**
         * Predecessor on the cheapest path; null for a search start.
         */
        QueueItem parent;

        /**
         * Pool data stored through PayloadMap.
         */
        Object payload;


        QueueItem(  )
        {
            flags = RouteSolver.QueueItem.KIND_BOTH;
            state = RouteSolver.QueueItem.STATE_NONE;
        }


        /**
         * Clears the search state; stamp, layer, position, side costs and score are left for the
         * caller.
         */
        public void reset(  )
        {
            edge = null;
            cost = Integer.MAX_VALUE;
            state = RouteSolver.QueueItem.STATE_NONE;
            parent = null;
            flags = RouteSolver.QueueItem.KIND_BOTH;
            offset = 0;
            label = null;
            payload = null;
        }


        public String toString(  )
        {
            return "QueueItem [" + layer + ":" + position +
            "] costs: " + cost + " score: " + score;
        }
    }
}
