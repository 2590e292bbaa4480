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
		keyIter = owner.edges();
		rewind();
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
	public void rewind()
	{
		// Positions at the first port of the first edge whose realizer has ports, skipping edges
		// without ports. With Shape3.guardFlag set, the loop ends at once and current stays
		// as it was.
		boolean flagBefore = Shape3.guardFlag;
		keyIter.rewind();
		while (keyIter.hasCurrent())
		{
			EdgeRealizer2 er = owner.getRealizer(keyIter.current());
			if (!flagBefore)
			{
				if (er.pointCount() > 0)
				{
					bucketIter = er.getLabelCursor();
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
		// Mirror of rewind from the end: it walks edges backward and starts at the last
		// port.
		while (keyIter.hasCurrent())
		{
			EdgeRealizer2 er = owner.getRealizer(keyIter.current());
			if (!flagBefore)
			{
				if (er.pointCount() > 0)
				{
					bucketIter = er.getLabelCursor();
					bucketIter.toLast();
					current = bucketIter.getPort();
					return;
				}
				current = null;
				keyIter.prev();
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
			if (bucketIter.hasCurrent())
			{
				current = bucketIter.getPort();
				if (!flagBefore)
				{
					return;
				}
			}
		}
		keyIter.advance();
		while (keyIter.hasCurrent())
		{
			EdgeRealizer2 er = owner.getRealizer(keyIter.current());
			if (flagBefore)
			{
				return;
			}
			if (!flagBefore)
			{
				if (er.pointCount() > 0)
				{
					bucketIter = er.getLabelCursor();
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
		// A null current marks the end, which hasCurrent reports.
		current = null;
	}

	public void prev()
	{
		boolean flagBefore = Shape3.guardFlag;
		bucketIter.prev();
		if (!flagBefore)
		{
			if (bucketIter.hasCurrent())
			{
				current = bucketIter.getPort();
				if (!flagBefore)
				{
					return;
				}
			}
		}
		// When stepping back to an earlier edge, the walk starts at that edge's last port.
		keyIter.prev();
		while (keyIter.hasCurrent())
		{
			EdgeRealizer2 er = owner.getRealizer(keyIter.current());
			if (flagBefore)
			{
				return;
			}
			if (!flagBefore)
			{
				if (er.pointCount() > 0)
				{
					bucketIter = er.getLabelCursor();
					bucketIter.toLast();
					current = bucketIter.getPort();
					return;
				}
				keyIter.prev();
			}
			if (!flagBefore)
			{
				continue;
			}
		}
		current = null;
	}

	public boolean hasCurrent()
	{
		return current != null;
	}

	public int size()
	{
		// The port count is not tracked, so callers walk with hasCurrent instead.
		throw new UnsupportedOperationException();
	}
}
