/*
 * Keeps objects in an IntHeap ordered by integer keys and records each object's heap node through
 * the observer accessor, so key updates and removals can find that node later by reading it back
 * through the index provider. add is the only place nodes are recorded; pollFirst, remove and
 * clear set the entry back to null.
 */
package app.avltree;

import app.table.Accessor;
import app.table.DataProvider2;

//! IndexedPool ---------------------------------------------------------------
//
// A priority queue of objects with integer keys, backed by an IntHeap.
// The heap node of each object is stored through the given accessor.
//
public class IndexedPool
{
	private DataProvider2 	index;
	private Accessor 		observer;
	private IntHeap 			pool;

	public static boolean enabled;

	public IndexedPool( int capa, DataProvider2 index, Accessor observer )
	{
		this.index = index;
		this.observer = observer;
		pool = new IntHeap( capa );
	}

	public void add( Object key, int val )
	{
		IntHeap.IntNode node = pool.insert( val, key );
		observer.set( key, node );
	}

	public void updateFirst( Object key, int val )
	{
		// Expects index to return the node that add stored through observer for this key.
		IntHeap.IntNode node = ( IntHeap.IntNode ) index.get( key );
		pool.decreaseKey( node, val );
	}

	public void updateSecond( Object key, int val )
	{
		IntHeap.IntNode node = ( IntHeap.IntNode ) index.get( key );
		pool.increaseKey( node, val );
	}

	public void updateThird( Object key, int val )
	{
		IntHeap.IntNode node = ( IntHeap.IntNode ) index.get( key );
		pool.updateKey( node, val );
	}

	public Object pollFirst()
	{
		IntHeap.IntNode node = pool.peek();
		pool.remove( node );

		Object value = node.value;
		// Clearing the stored node lets contains report false afterwards, as long as index reads
		// what observer writes.
		observer.set( value, null );
		return value;
	}

	public Object peekFirst()
	{
		return pool.peek().value;
	}

	public int peekFirstIndex()
	{
		return pool.peek().key;
	}

	public boolean contains( Object key )
	{
		return index.get( key ) != null;
	}

	public boolean isEmpty()
	{
		return pool.isEmpty();
	}

	public int size()
	{
		return pool.size();
	}

	public int indexOf( Object key )
	{
		IntHeap.IntNode n = ( IntHeap.IntNode ) index.get( key );
		return n.key;
	}

	public void remove( Object value )
	{
		IntHeap.IntNode node = ( IntHeap.IntNode ) index.get( value );
		pool.remove( node );
		observer.set( value, null );
	}

	public void clear()
	{
		boolean bDebug = DebugFlags.enabled;

		// Polling one at a time clears each object's stored node through observer before the heap
		// itself is cleared.
		while ( !isEmpty() )
		{
			pollFirst();

			if ( bDebug )
			{
				return;
			}

			if ( bDebug )
			{
				break;
			}
		}
		pool.clear();
	}

	public void release()
	{
		// After release, calls that use the pool, index or observer throw NullPointerException.
		index = null;
		observer = null;
		pool = null;
	}
}
