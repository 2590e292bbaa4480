package app.diagram;

import app.table.EdgeCursor2;

/**
 * Port point iterator.
 */
class BucketIterator implements PortHolder
{
	EdgeCursor2 keyIter;
	PortHolder bucketIter;
	NodePoint current;
	DiagramGraph owner;

	BucketIterator(DiagramGraph owner)
	{
		this.owner = owner;
		keyIter = owner.edgeCursor();
		removeCurrent();
	}

	public Object currentValue()
	{
		return current;
	}

	public NodePoint getPort()
	{
		return current;
	}

	// Make sure current of this set points to any point
	public void removeCurrent()
	{
		// Positions at the first port of the first edge whose realizer has ports, skipping edges
		// without ports. With Shape3.guardFlag set, the loop ends at once and current stays
		// as it was.
		boolean flagBefore = Shape3.guardFlag;
		keyIter.reset();
		while (keyIter.hasNext())
		{
			EdgeRealizer2 er = owner.getRealizer(keyIter.current());
			if (!flagBefore)
			{
				if (er.portCount() > 0)
				{
					bucketIter = er.getPorts();
					current = bucketIter.getPort();
					return;
				}
				current = null;
				keyIter.advance();
			}
			if (flagBefore)
			{
				break;
			}
		}
	}

	public void toLast()
	{
		boolean flagBefore = Shape3.guardFlag;
		keyIter.toLast();
		// Mirror of removeCurrent from the end: it walks edges backward and starts at the last
		// port.
		while (keyIter.hasNext())
		{
			EdgeRealizer2 er = owner.getRealizer(keyIter.current());
			if (!flagBefore)
			{
				if (er.portCount() > 0)
				{
					bucketIter = er.getPorts();
					bucketIter.toLast();
					current = bucketIter.getPort();
					return;
				}
				current = null;
				keyIter.rewind();
			}
			if (flagBefore)
			{
				break;
			}
		}
	}

	public void advance()
	{
		boolean flagBefore = Shape3.guardFlag;
		// bucketIter is set only once a port has been found. The next port of the same edge is
		// tried before moving to later edges.
		bucketIter.advance();
		if (!flagBefore)
		{
			if (bucketIter.hasNext())
			{
				current = bucketIter.getPort();
				if (!flagBefore)
				{
					return;
				}
			}
		}
		keyIter.advance();
		while (keyIter.hasNext())
		{
			EdgeRealizer2 er = owner.getRealizer(keyIter.current());
			if (flagBefore)
			{
				return;
			}
			if (!flagBefore)
			{
				if (er.portCount() > 0)
				{
					bucketIter = er.getPorts();
					current = bucketIter.getPort();
					return;
				}
				keyIter.advance();
			}
			if (!flagBefore)
			{
				continue;
			}
		}
		// A null current marks the end, which hasNext reports.
		current = null;
	}

	public void rewind()
	{
		boolean flagBefore = Shape3.guardFlag;
		bucketIter.rewind();
		if (!flagBefore)
		{
			if (bucketIter.hasNext())
			{
				current = bucketIter.getPort();
				if (!flagBefore)
				{
					return;
				}
			}
		}
		// When stepping back to an earlier edge, the walk starts at that edge's last port.
		keyIter.rewind();
		while (keyIter.hasNext())
		{
			EdgeRealizer2 er = owner.getRealizer(keyIter.current());
			if (flagBefore)
			{
				return;
			}
			if (!flagBefore)
			{
				if (er.portCount() > 0)
				{
					bucketIter = er.getPorts();
					bucketIter.toLast();
					current = bucketIter.getPort();
					return;
				}
				keyIter.rewind();
			}
			if (!flagBefore)
			{
				continue;
			}
		}
		current = null;
	}

	public boolean hasNext()
	{
		return current != null;
	}

	public int size()
	{
		// The port count is not tracked, so callers walk with hasNext instead.
		throw new UnsupportedOperationException();
	}
}
