package app.avltree;

import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Graph2;
import app.table.Node2;
import app.table.ListCell;
import app.table.NodeList2;
import app.table.LinkedObjectList;
import app.table.Storage2;
import app.util.AbstractDataMap;

/**
 * Ordered bucket structure using node-indexed link storages.
 * <p>
 * Nodes are grouped in buckets by level (e.g. edge degree). Buckets are stored
 * in a linked structure ordered by level. Level increase, decrease and removal
 * work directly on the stored links.
 * </p>
 */
public class BucketOrder implements BucketStructure
{
	/** Per-node link to the node's entry within its bucket. */
	Storage2 backLinks;

	/** Per-node link to the node's bucket within the bucket list. */
	Storage2 frontLinks;

	/** Underlying graph providing node lifecycle and storage factory. */
	Graph2 graph;

	/** Ordered list of buckets. */
	LinkedObjectList buckets;

	/** Total number of resident nodes. */
	int count;

	static public int instances;

	/**
	 * Creates a new bucket order on the given graph.
	 * 
	 * @param graph the graph to work on.
	 */
	public BucketOrder(Graph2 graph)
	{
		this.graph = graph;
		backLinks = graph.createNodeMap();
		frontLinks = graph.createNodeMap();
		buckets = new LinkedObjectList();
		count = 0;
	}

	/**
	 * Creates a new bucket order on the given graph and initializes all nodes of
	 * the graph in buckets according to the given level provider.
	 * 
	 * @param graph
	 *            the graph to work on.
	 * @param levelP
	 *            maps nodes to their level.
	 * @param levelMin
	 *            lowest possible level value.
	 * @param levelMax
	 *            highest possible level value.
	 */
	public BucketOrder(Graph2 graph, DataProvider2 levelP, int levelMin, int levelMax)
	{
		this(graph, levelP, levelMin, levelMax, null);
	}

	/**
	 * Creates a new bucket order on the given graph and initializes the nodes of
	 * the graph in buckets according to the given level provider. Ignores nodes
	 * that do not pass the filter.
	 * 
	 * @param graph
	 *            the graph to work on.
	 * @param levelP
	 *            maps nodes to their level.
	 * @param levelMin
	 *            lowest possible level value.
	 * @param levelMax
	 *            highest possible level value.
	 * @param filterP
	 *            a data provider that evaluates to \c true
	 *            for all nodes that should be inserted.
	 */
	public BucketOrder(Graph2 graph, DataProvider2 levelP,
			int levelMin, int levelMax, DataProvider2 filterP)
	{
		this(graph);
		initBuckets(levelP, levelMin, levelMax, filterP);
	}

	/**
	 * Initializes buckets for each level in [minLevel,maxLevel] and inserts
	 * nodes that optionally pass a filter.
	 */
	void initBuckets(DataProvider2 levelP, int minLevel, int maxLevel, DataProvider2 filterP)
	{
		// One bucket per level in [minLevel, maxLevel]; e.g. levels 2..5 give 4 buckets at indices
		// 0..3. Empty buckets are kept, so neighbouring buckets always differ by exactly one
		// level.
		NodeList2[] nodeLists = new NodeList2[maxLevel-minLevel+1];
		for (int i = minLevel; i <= maxLevel; i++)
		{
			nodeLists[i - minLevel] = new Bucket(i);
		}
		
		Cursor2 nc = graph.nodes();
		while (nc.hasCurrent())
		{
			final Node2 n = nc.current();
			if (filterP == null || filterP.getBool(n))
			{
				// A level outside [minLevel, maxLevel] indexes past the array and throws. A node
				// rejected by the filter gets no links, so contains returns false for it.
				backLinks.set(n, nodeLists[levelP.getInt(n)-minLevel].add(n));
				count++;
			}
			nc.advance();
		}
		// A front link exists only once its bucket is in the list, hence this second pass, which
		// adds the buckets in ascending level order.
		for (int i = 0; i < nodeLists.length; i++)
		{
			NodeList2 nl = nodeLists[i];
			ListCell fLink = buckets.add(nl);
			Cursor2 nlc = nl.cursor();
			while (nlc.hasCurrent())
			{
				frontLinks.set(nlc.current(), fLink);
				nlc.advance();
			}
		}
	}
	
	public void release()
	{
		// After release the link storages belong to the graph again, so this order must not be
		// used any further.
		graph.disposeNodeMap(frontLinks);
		graph.disposeNodeMap(backLinks);
	}
	
	/**
	 * Tests whether this bucket order holds no nodes.
	 * 
	 * @return \c true if the number of elements is zero.
	 */
	public boolean isEmpty()
	{
		return count == 0;
	}
	
	/**
	 * Tests whether a node is currently in an eligible bucket.
	 * 
	 * @param n
	 *            the node to look for.
	 * @return \c true if the node is in a bucket of this order.
	 */
	public boolean contains(Node2 n)
	{
		return frontLinks.get(n) != null;
	}
	
	/**
	 * Returns the number of elements in this bucket order.
	 * @return the number of nodes in this order.
	 */
	public int size()
	{
		return count;
	}

	/**
	 * Inserts a node with a given level into this bucket order.
	 * @param n
	 *            the node to insert.
	 * @param nLevel
	 *            the level of the node \code{n} to insert.
	 */
	public void insert(final Node2 n, final int nLevel)
	{
		count++;
		Bucket nodeBucket;
		// The first node creates the single bucket at its own level.
		if (buckets.isEmpty())
		{
			Bucket b = new Bucket(nLevel);
			ListCell fLink = buckets.addFirst(b);
			ListCell bLink = b.add(n);
			link(fLink, bLink, n);
		}
		else if ((nodeBucket = (Bucket)buckets.first()).getLevel() > nLevel)
		{
			// Missing lower levels are added one at a time so the levels stay gapless; e.g. a
			// first bucket at 5 and nLevel 2 adds 4, 3 and 2. The node goes into the last one
			// added, which is now first.
			while (nodeBucket.getLevel() > nLevel)
			{
				nodeBucket = new Bucket(nodeBucket.getLevel()-1);
				buckets.addFirst(nodeBucket);
			}
			ListCell fLink = buckets.firstCell();
			ListCell bLink = nodeBucket.add(n);
			link(fLink, bLink, n);
		}
		else if ((nodeBucket = (Bucket)buckets.last()).getLevel() < nLevel)
		{
			// Mirror of the case above: missing higher levels are appended one at a time, and the
			// node goes into the new last bucket.
			while (nodeBucket.getLevel() < nLevel)
			{
				nodeBucket = new Bucket(nodeBucket.getLevel()+1);
				buckets.add(nodeBucket);
			}
			ListCell fLink = buckets.lastCell();
			ListCell bLink = nodeBucket.add(n);
			link(fLink, bLink, n);
		}
		else
		{
			ListCell fIter;
			// getLeft steps toward higher levels. Since nLevel lies between the first and last
			// level and levels are gapless, the walk meets the bucket of that level.
			for (fIter = buckets.firstCell(); fIter != null; fIter = fIter.getLeft())
			{
				nodeBucket = ((Bucket)fIter.getValue());
				if (nodeBucket.getLevel() == nLevel)
				{
					break;
				}
			}
			ListCell fLink = fIter;
			ListCell bLink = nodeBucket.add(n);
			link(fLink, bLink, n);
		}
	}

	private void link(ListCell front, ListCell back, Node2 n)
	{
		frontLinks.set(n, front);
		backLinks.set(n, back);
	}

	/**
	 * Decreases the level of the given node to the specified level.
	 * @param n
	 *            the node whose level has to be decreased.
	 * @param targetLevel
	 *            the new level of the node \code{n} to decrease.
	 */
	public void decreaseLevel(Node2 n, int targetLevel)
	{
		ListCell backLink = (ListCell) backLinks.get(n);
		Bucket b = (Bucket)((ListCell)frontLinks.get(n)).getValue();
		int bLevel = b.getLevel();
		// Moves one bucket per step, so each step reaches level minus one. A target at or above
		// the current level leaves the node where it is.
		while (targetLevel < bLevel)
		{
			lowerLevel(n);
			bLevel--;
		}
	}

	/**
	 * Determines the current level of the given node.
	 * 
	 * @param n
	 *            the node to determine the level of.
	 * @return the level of the node.
	 */
	public int levelOf(Node2 n)
	{
		Bucket b = (Bucket)((ListCell)frontLinks.get(n)).getValue();
		int bLevel = b.getLevel();
		return bLevel;
	}
	
	/**
	 * Increases the level of the given node to the specified level.
	 * @param n
	 *            the node whose level has to be increased.
	 * @param targetLevel
	 *            the new level of the node <code>n</code> to increase (targetLevel &gt; current).
	 */
	public void increaseLevel(Node2 n, int targetLevel)
	{
		ListCell backLink = (ListCell)backLinks.get(n);
		Bucket b = (Bucket)((ListCell)frontLinks.get(n)).getValue();
		int bLevel = b.getLevel();
		// Moves one bucket per step; a target at or below the current level leaves the node where
		// it is.
		while (targetLevel > bLevel)
		{
			raiseLevel(n);
			bLevel++;
		}
	}
	
	/**
	 * Returns a node of minimal level. Empty buckets at the low end are
	 * dropped on the way.
	 * 
	 * @return a node with minimum level.
	 */
	public Node2 peekMin()
	{
		// Empty buckets are dropped only at the low end, so the remaining levels stay gapless.
		while (((NodeList2)buckets.first()).isEmpty())
		{
			buckets.pop();
		}
		NodeList2 minBucket = (NodeList2)buckets.first();
		return minBucket.first();
	}

	/**
	 * Removes all buckets from the bucket order.
	 */
	public void clear()
	{
		Cursor2 nc = graph.nodes();
		while (nc.hasCurrent())
		{
			frontLinks.set(nc.current(), null);
			backLinks.set(nc.current(), null);
			nc.advance();
		}
		buckets.clear();
		count = 0;
	}

	/**
	 * Removes the given node from this bucket structure.
	 * 
	 * @param n
	 *            the node to remove.
	 */
	public void remove(Node2 n)
	{
		// Both links are read before being cleared, because the bucket entry is unlinked through
		// them.
		ListCell backLink = (ListCell) backLinks.get(n);
		ListCell frontLink = (ListCell) frontLinks.get(n);
		backLinks.set(n, null);
		frontLinks.set(n, null);
		NodeList2 b = (NodeList2) frontLink.getValue();
		b.removeCell(backLink);
		count--;
	}
	
	/**
	 * Extracts a node of minimal level.
	 * 
	 * @return a node with minimal level.
	 */
	public Node2 extractMin()
	{
		return popMin();
	}

	/**
	 * Extracts a node of "minimal" level.
	 * 
	 * @return a node with asserted minimal level.
	 */
	public Node2 popMin()
	{
		while (((NodeList2)buckets.first()).isEmpty())
		{
			buckets.pop();
		}
		count--;
		NodeList2 minBucket = (NodeList2)buckets.first();
		Node2 result = minBucket.pop();
		// With its links cleared the node no longer counts as contained.
		frontLinks.set(result, null);
		backLinks.set(result, null);
		return result;
	}

	/**
	 * Extracts a node of "maximal" level.
	 * 
	 * @return a node with asserted maximal level.
	 */
	public Node2 popMax()
	{
		while (((NodeList2)buckets.last()).isEmpty())
		{
			buckets.popLast();
		}
		count--;
		NodeList2 maxBucket = (NodeList2)buckets.last();
		Node2 result = maxBucket.pop();
		frontLinks.set(result, null);
		backLinks.set(result, null);
		return result;
	}

	/**
	 * Increases the level of the given node. In fact, the node is put into the
	 * next bucket from the current bucket. If the next bucket doesn't exist, it
	 * is added to the bucket structure.
	 * 
	 * @param n
	 *            the node whose level has to be increased.
	 */
	public void raiseLevel(Node2 n)
	{
		ListCell backLink = (ListCell)backLinks.get(n);
		ListCell frontLink = (ListCell) frontLinks.get(n);
		Bucket b = (Bucket) frontLink.getValue();
		NodeList2 aimBucket = null;
		// getLeft is the bucket one level higher. At the top end a bucket of level + 1 is
		// appended.
		ListCell nextFrontLink = frontLink.getLeft();
		if (nextFrontLink == null)
		{
			aimBucket = new Bucket(b.getLevel()+1);
			frontLink = buckets.add(aimBucket);
			frontLinks.set(n, frontLink);
		}
		else
		{
			aimBucket = (NodeList2)nextFrontLink.getValue();
			frontLinks.set(n, nextFrontLink);
		}
		// backLink was read before the move and still points into the old bucket.
		b.removeCell(backLink);
		backLinks.set(n, aimBucket.add(n));
	}

	/**
	 * Decreases the level of the given node. In fact, the node is put into the
	 * prev bucket from the current bucket. If the prev bucket doesn't exist, it
	 * is added to the bucket structure.
	 * 
	 * @param n
	 *            the node whose level has to be decreased.
	 */
	public void lowerLevel(Node2 n)
	{
		boolean flagBefore = DebugFlags.enabled;
		ListCell backLink = (ListCell)backLinks.get(n);
		ListCell frontLink = (ListCell) frontLinks.get(n);
		Bucket b = (Bucket)frontLink.getValue();
		NodeList2 aimBucket = null;
		// getRight is the bucket one level lower. At the bottom a bucket of level - 1 is
		// prepended, so levels can fall below the initial minimum.
		ListCell prevFrontLink = frontLink.getRight();
		if (prevFrontLink == null)
		{
			aimBucket = new Bucket(b.getLevel()-1);
			frontLink = buckets.addFirst(aimBucket);
			frontLinks.set(n, frontLink);
		}
		else
		{
			aimBucket = (NodeList2)prevFrontLink.getValue();
			frontLinks.set(n, prevFrontLink);
		}
		b.removeCell(backLink);
		backLinks.set(n, aimBucket.add(n));
		if (DebugFlags.enabled)
		{
			DebugFlags.enabled = flagBefore;
		}
	}

	/**
	 * Computes the maximal number of adjacent edges for a node of a graph.
	 * 
	 * @param graph
	 *            the graph to look for the maximal number of adjacent edges.
	 * @return the maximal number of adjacent edges of a node of the graph \code{graph}, at least 1.
	 */
	static int maxEdgeValue(Graph2 graph)
	{
		// Starting at 1 yields at least 1, even for a graph with no nodes or only isolated nodes.
		int max = 1;
		Cursor2 nc = graph.nodes();
		while (nc.hasCurrent())
		{
			max = Math.max(max, nc.current().degree());
			nc.advance();
		}
		return max;
	}

	/**
	 * Standard realization as nodelist with level information.
	 */
	static class Bucket extends NodeList2
	{
		int level;
		
		Bucket(int level)
		{
			this.level = level;
		}

		int getLevel()
		{
			return level;
		}
	}
	
	/**
	 * Data map that yields a node's degree as its level and accepts every node.
	 */
	static class EdgeDegreeKey extends AbstractDataMap 
	{
		public int getInt(Object key)
		{
			return ((Node2)key).degree();
		}
		
		/**
		 * Used as a filter, this map lets every node in.
		 */
		public boolean getBool(Object key)
		{
			return true;
		}
	}
}
