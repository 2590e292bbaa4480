package app.avltree;

import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Graph2;
import app.table.Node2;
import app.table.Storage2;

import java.util.Comparator;

/**
 * Priority queue of nodes ordered by an integer key.
 * Keys are stored externally in a {@link Storage2}; the ordering is kept in
 * an {@link AvlTree}, ties being broken by node index.
 */
public class KeyedHeapQueue implements BucketStructure
{
	/** External per-node integer keys. */
	private Storage2 keys = null;

	/** Underlying graph (may be null if constructed with external keys). */
	private Graph2 graph;

	/** Whether the key storage was created here and has to be released. */
	private boolean built = false;

	/** Backing AVL tree. */
	private AvlTree heap = null;

	static public boolean trace;

	/**
	 * Creates an empty queue attached to the given graph.
	 */
	public KeyedHeapQueue(Graph2 graph)
	{
		initHeap((this.keys = (this.graph = graph).createNodeMap()));
		built = true;
	}

	/**
	 * Creates a queue with keys initialized from the data provider.
	 */
	public KeyedHeapQueue(Graph2 graph, DataProvider2 keys)
	{
		initHeap(this.keys = (this.graph = graph).createNodeMap());
		Cursor2 nc = graph.nodes();
		while (nc.hasCurrent())
		{
			insert(nc.current(), keys.getInt(nc.current()));
			nc.advance();
		}
		built = true;
	}

	/**
	 * Creates a queue backed by an existing key storage.
	 */
	public KeyedHeapQueue(Storage2 keys)
	{
		initHeap(keys);
		// graph stays null; release never reaches it because built is false.
		graph = null;
		built = false;
	}

	/**
	 * Initializes the internal {@link AvlTree} comparator using the given keys.
	 */
	private void initHeap(Storage2 keys)
	{
		this.keys = keys;
		this.heap = new AvlTree(new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				Node2 n1 = (Node2) o1;
				Node2 n2 = (Node2) o2;
				// Keys are read at every comparison, so a node's key must not change while the
				// node is in the tree.
				int k1 = KeyedHeapQueue.this.keys.getInt(n1);
				int k2 = KeyedHeapQueue.this.keys.getInt(n2);
				// Equal keys fall back to the node index, so nodes sharing a key are still told
				// apart; two nodes compare equal only when their indices match.
				if (k1 == k2)
				{
					return n1.index() - n2.index();
				}
				// Comparing instead of subtracting avoids int overflow, e.g. for keys near
				// Integer.MIN_VALUE and Integer.MAX_VALUE.
				return k1 < k2 ? -1 : 1;
			}
		});
	}

	/**
	 * Checks if this queue is empty.
	 */
	public boolean isEmpty()
	{
		return heap.isEmpty();
	}

	/**
	 * Returns whether the queue contains the given node.
	 */
	public boolean contains(Node2 n)
	{
		return heap.contains(n);
	}

	/**
	 * Puts a node with a given value on the priority queue.
	 */
	public void insert(Node2 element, int key)
	{
		// The key is stored before insertion because the comparator reads it.
		keys.setInt(element, key);
		heap.insertValue(element);
	}

	/**
	 * Removes a specific element from this queue.
	 */
	public void remove(Node2 element)
	{
		heap.removeValue(element);
	}

	/**
	 * Returns the minimum element of this queue.
	 */
	public Node2 peekMin()
	{
		return (Node2) heap.first();
	}

	/**
	 * Polls the minimum element of this queue.
	 */
	public Node2 extractMin()
	{
		Node2 min = peekMin();
		remove(min);
		return min;
	}

	/**
	 * Assigns a new key to the given element and re-sorts it.
	 */
	public void decreaseLevel(Node2 element, int key)
	{
		// Removal must happen under the old key, or the tree search would follow the new key and
		// miss the node. This works for any new key, not only a smaller one.
		heap.removeValue(element);
		keys.setInt(element, key);
		heap.insertValue(element);
	}

	/**
	 * Removes all elements from this queue.
	 */
	public void clear()
	{
		heap.clear();
	}

	/**
	 * Returns the stored key for a given element.
	 */
	public int levelOf(Node2 element)
	{
		return keys.getInt(element);
	}

	/**
	 * Releases internal resources; removes entries and the backing storage if auto-created.
	 */
	public void release()
	{
		heap.clear();
		// A key storage passed in from outside is left to its owner; only storage created here
		// goes back to the graph.
		if (!built)
		{
			return;
		}
		graph.disposeNodeMap(keys);
	}
}
