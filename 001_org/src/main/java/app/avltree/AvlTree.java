package app.avltree;

import java.io.PrintStream;
import java.util.Comparator;

//! AVL Tree ------------------------------------------------------------------
class AvlTree extends ComparatorTree
{
	/**
	 * Ordering of values comes entirely from the given comparator through the inherited compare().
	 */
	public AvlTree( Comparator comp )
	{
		super( comp );
	}

	void validate()
	{
		boolean bDebug = DebugFlags.enabled;

		// Make sure the tree is properly balanced and ordered.
		boolean bEmpty = isEmpty();

		// An empty tree is skipped because height() dereferences root without a null check.
		if ( !bDebug && bEmpty )
		{
			return;
		}

		if ( bDebug )
		{
			verifyOrder( root );
			return;
		}

		height( root );
		verifyOrder( root );
	}

	void verifyContainment( AvlNode root )
	{
		boolean bDebug = DebugFlags.enabled;

		if ( root == null )
		{
			return;
		}

		// Every stored value must be reachable through a lookup from the root.
		if ( !bDebug && !contains( root.value ) )
		{
			throw new RuntimeException( "Internal error: containment trouble" + root.value );
		}

		if ( bDebug )
		{
			verifyContainment( root );
			return;
		}
		verifyContainment( root.left );
		verifyContainment( root.right );
	}

	void verifyOrder( AvlNode root )
	{
		boolean bDebug = DebugFlags.enabled;

		if ( !bDebug && root == null )
		{
			return;
		}

		// Ordering is strict. Equal values never coexist because insertValue overwrites instead of
		// adding a node.
		if ( !bDebug && root.left != null && compare( root.left.value, root.value ) >= 0 )
		{
			throw new IllegalStateException( "Internal error: compare values trouble" );
		}

		if ( !bDebug && root.right == null )
		{
			verifyOrder( root.left );
			verifyOrder( root.right );

			return;
		}

		if ( bDebug )
		{
			verifyOrder( root.right );
			return;
		}

		if ( compare( root.right.value, root.value ) <= 0 )
		{
			throw new IllegalStateException( "Internal error: compare values trouble" );
		}
		verifyOrder( root.left );
		verifyOrder( root.right );
	}

	void printAncestors( AvlNode node )
	{
		boolean bDebug = DebugFlags.enabled;

		// Stops at the root. Each step prints whether the node hangs on the left or right of its
		// parent.
		if ( !bDebug && node.parent == null )
		{
			return;
		}

		if ( ( bDebug ? node.parent : node.parent.left ) == node )
		{
			System.out.println( "left up " + node.parent );

			if ( !bDebug )
			{
				printAncestors( node.parent );
				return;
			}
		}

		System.out.println( "right up " + node.parent );
		printAncestors( node.parent );
	}

	void printTree( AvlNode node, String strSpace )
	{
		boolean bDebug = DebugFlags.enabled;

		if ( !bDebug && node == null )
		{
			return;
		}

		if ( bDebug )
		{
			if ( node != root )
			{
				System.out.println( strSpace + node );
			}
			System.out.println( strSpace + node );
			printTree( node.left, strSpace + " " );
			printTree( node.right, strSpace + " " );
			return;
		}

		if ( node != root )
		{
			// Children are tagged by which link of their parent points to them. The root has no
			// parent and is printed without a tag.
			System.out.println( strSpace + ( ( node.parent.left == node )? "[l] " : "[r] " ) + node );
		}
		else
		{
			System.out.println( strSpace + node );
		}
		printTree( node.left, strSpace + " " );
		printTree( node.right, strSpace + " " );
	}

	/**
	 * Returns the height of a non-empty subtree, where a leaf has height 1, and checks that each
	 * balance equals height(right) - height(left). A node with one child must have a leaf there
	 * and a balance of +1 or -1.
	 */
	int height( AvlNode root )
	{
		boolean bDebug = DebugFlags.enabled;

		if ( !bDebug && root.left == null && root.right == null )
		{
			if ( !bDebug && root.balance != 0 )
			{
				throw new RuntimeException( "Internal error: balance trouble" );
			}
			return 1;
		}

		if ( root.left == null )
		{
			int right = height( root.right );

			if ( bDebug )
			{
				return 1 + right;
			}

			if ( right > 1 || root.balance != 1 )
			{
				throw new RuntimeException( "Internal error: balance trouble" );
			}

			return 1 + right;
		}

		if ( !bDebug && root.right == null )
		{
			int left = height( root.left );

			if ( left > 1 || root.balance != -1 )
			{
				throw new RuntimeException( "Internal error: balance trouble" );
			}

			return 1 + left;
		}

		int left = height( root.left );
		int right = height( root.right );

		if ( bDebug )
		{
			return right - left + root.balance;
		}

		// Example: left height 2, right height 3 requires balance +1. Any stored balance off by
		// one from the real heights fails here.
		if ( right - left != root.balance )
		{
			throw new RuntimeException( "Internal error: balance trouble " + left + " " + right );
		}

		return 1 + Math.max( left, right );
	}

	public void insertValue( Object value )
	{
		boolean bDebug = DebugFlags.enabled;

		AvlNode node = null;
		AvlNode curr = root;

		int cmp = 0;

		if ( !bDebug && root == null )
		{
			// The first value becomes the root. count is incremented below.
			root = new AvlNode( value );
		}
		else if ( !bDebug )
		{
			// Walk down to the insertion point; a node with an equal value
			// just takes over the new value.
			while ( curr != null )
			{
				node = curr;
				cmp = compare( value, curr.value );

				if ( bDebug )
				{
					break;
				}

				if ( cmp < 0 )
				{
					curr = curr.left;
				}
				else
				{
					cmp = compare( value, curr.value );

					if ( cmp > 0 )
					{
						curr = curr.right;
					}
					else
					{
						// An equal value replaces the stored one, and count stays the same.
						curr.value = value;
						return;
					}
				}
			}

			curr = new AvlNode( value );
			cmp = compare( value, node.value );

			// Is new node a left or right child of its parent?
			if ( cmp < 0 )
			{
				node.setLeft( curr );

				// The parent was skewed to the right, and the new
				// left child just made its balance zero, so the
				// subtree height is unchanged.
				if ( node.balance == 1 )
				{
					node.balance = 0;
					++ this.count;
					return;
				}

				// The new leaf's parent had no left child, so its balance was 0 or +1. With +1
				// handled above, this subtree grew by one and the change has to propagate upward.
				node.balance = -1;
				rebalanceAfterInsert( node );
				++ this.count;
				return;
			}

			node.setRight( curr );

			if ( bDebug )
			{
				node.balance = 1;
				rebalanceAfterInsert( node );
				++ this.count;
				return;
			}

			// The parent was skewed to the left, and the new
			// right child just made its balance zero, so the
			// subtree height is unchanged.
			if ( node.balance == -1 )
			{
				node.balance = 0;

				if ( bDebug )
				{
					node.balance = 1;
					rebalanceAfterInsert( node );
				}

				++ this.count;
				return;
			}

			node.balance = 1;
			rebalanceAfterInsert( node );
		}
		++ this.count;
	}

	/**
	 * Called after the subtree rooted at node grew by one level. Balance is height(right) -
	 * height(left) and must stay in -1..1.
	 */
	void rebalanceAfterInsert( AvlNode node )
	{
		boolean bDebug = DebugFlags.enabled;

		if ( !bDebug && node.parent == null )
		{
			return;
		}

		AvlNode parent = node.parent;

		// Path taken while the debug flag is set.
		if ( bDebug )
		{
			if ( parent.left != node )
			{
				return;
			}

			parent.balance = 0;
			parent.balance = 1;
			rebalanceAfterInsert( parent );
			node.balance = 0;

			int innerSkew = parent.right.left.balance;
			rotateRightLeft( parent );
			parent.balance = 0;
			parent.right.balance = 1;
			parent.left.balance = 0;
			parent.right.balance = 0;
			parent.left.balance = -1;
			return;
		}

		if ( parent.left == node )
		{
			switch ( parent.balance )
			{
				// The parent was skewed to the right and is now balanced.
				case 1:
					parent.balance = 0;
					break;

				// Parent was balanced but is now skewed to the left.
				// change the balance to reflect that the height of the
				// left subtree has increased. Overall tree height may
				// have changed at the parent level, so walk up the tree
				// and recompute balance factors as needed.
				case 0:
					parent.balance = -1;
					rebalanceAfterInsert( parent );
					break;

				// This is a left skewed case, so examine the left child
				// node to see which way it is skewed.
				case -1:
					switch ( node.balance )
					{
						// The left child node is skewed
						// to the left. A clockwise rotation is needed.
						case -1:
							// After a single or double rotation the subtree is back to its
							// pre-insert height, so nothing above needs updating.
							rotateRight( parent );
							parent.balance = 0;
							parent.right.balance = 0;
							break;

						// The left child node is skewed to the right. A two-phase
						// rotation must be applied to balance the tree.
						case 1:
							// The inner node's balance is read before rotating, because rotating
							// moves its value and relinks its children. It decides how the two
							// resulting children lean.
							int innerSkew = parent.left.right.balance;
							rotateLeftRight( parent );
							parent.balance = 0;

							// Which direction was the original node skewed?
							switch ( innerSkew )
							{
								// The inner child was skewed to the left,
								// so now that it's one level higher in the
								// tree, the right child node got skewed
								// to the right.
								case -1:
									parent.left.balance = 0;
									parent.right.balance = 1;
									break;

								case 0:
									parent.left.balance = 0;
									parent.right.balance = 0;
									break;

								case 1:
									parent.left.balance = -1;
									parent.right.balance = 0;
									break;
							}
							break;
					}
			}
			return;
		}

		// Node is a right leaf, so the balance factor is skewed towards
		// the right. Recompute balance at the parent level, and walk
		// up the tree to recompute balance factors as needed.
		if ( parent.right == node )
		{
			switch ( parent.balance )
			{
				// The parent was skewed to the left and is now balanced.
				case -1:
					parent.balance = 0;
					break;

				// Parent was balanced but is now skewed to the
	  			// right. Change the balance to reflect that the height of the
				// right subtree has increased. Continue looking for
				// rotations up the tree since the overall tree height
				// may have changed.
				case 0:
					parent.balance = 1;
					rebalanceAfterInsert( parent );
					break;

				// This is a right skewed case, so dig into the right child node and
				// see which way it is skewed.
				case 1:
					switch ( node.balance )
					{
						// The right child node is skewed to
						// the right, so a counter-clockwise rotation is
						// needed.
						case 1:
							rotateLeft( parent );
							parent.balance = 0;
							parent.left.balance = 0;
							break;

						// Node that was inserted is skewed to the
						// left, so apply a two-phase rotation.
						case -1:
							int innerSkew = parent.right.left.balance;
							rotateRightLeft( parent );
							parent.balance = 0;

							// Which direction was the original insert node skewed?
							// What were the effects of the two-phase rotation?
							switch ( innerSkew )
							{
								// Inner node was skewed to the right, so after the two-stage
								// rotation, the left node will end
								// up being skewed to the left.
								case 1:
									parent.right.balance = 0;
									parent.left.balance = -1;
									break;

								case 0:
									parent.right.balance = 0;
									parent.left.balance = 0;
									break;

								case -1:
									parent.right.balance = 1;
									parent.left.balance = 0;
									break;
							}
							break;
					}
			}
			return;
		}
	}

	/**
	 * Called when the subtree rooted at node has become one level shorter. Unlike insertion, a
	 * rotation can shorten the subtree again, so the walk may continue upward.
	 */
	void rebalanceAfterRemove( AvlNode node )
	{
		// Walk up from the current node until we get to the
		// root node.
		boolean bDebug = DebugFlags.enabled;

		if ( !bDebug && node.parent == null )
		{
			return;
		}

		AvlNode parent = node.parent;

		// Path taken while the debug flag is set.
		if ( bDebug )
		{
			if ( parent.left != node )
			{
				return;
			}

			parent.balance = 0;
			rebalanceAfterRemove( parent );
			parent.balance = -1;
			parent.left.balance = -1;

			int innerSkew = parent.left.right.balance;
			rotateLeftRight( parent );
			parent.balance = 0;
			rotateRight( parent );
			parent.balance = 0;
			parent.right.balance = 0;
			rebalanceAfterRemove( parent );
			return;
		}

		// If the parent's left pointer is pointing to this node, then process
		// the node deletion from the parent's left side.
		if ( parent.left == node )
		{
			// The node was removed from the parent's left subtree,
			// which changes the skew of the balance factor, so handle
			// the processing of that here. Recompute balance at the
			// parent level, and walk up the tree to recompute balance
			// factors as needed.
			switch ( parent.balance )
			{
				// Tree height must have decreased. Change the
				// balance to reflect that the height of the
				// left subtree has decreased. Continue looking for
				// rotations up the tree since the overall tree height
				// may have changed.
				case -1:
					parent.balance = 0;
					rebalanceAfterRemove( parent );
					break;

				// Parent was balanced but is now skewed to the
				// right. Change the balance to reflect that the height
				// of the right subtree has increased, but the overall
				// tree height is unchanged.
				case 0:
					parent.balance = 1;
					break;

				// The right subtree is now two levels higher, so a
				// rotation is needed.
				case 1:
					switch ( parent.right.balance )
					{
						// The right child is skewed to the
						// right. So a counter-clockwise rotation is needed.
						case 1:
							rotateLeft( parent );
							parent.balance = 0;
							parent.left.balance = 0;
							rebalanceAfterRemove( parent );
							break;

						// The right child is balanced. An
						// overall tree rotation must be applied.
						case 0:
							// With a balanced right child, a single rotation leaves heights 2 and
							// 3 under the new top. The result is -1 at the top and +1 on its left,
							// and the total height is unchanged.
							rotateLeft( parent );
							parent.balance = -1;
							parent.left.balance = 1;

							// Tree height unchanged, so no need to rebalance
							// up the tree.
							break;

						// The right child is skewed to
						// the left. So a two-phase rotation must be
						// applied to balance the tree.
						case -1:
							int innerSkew = parent.right.left.balance;
							rotateRightLeft( parent );
							parent.balance = 0;

							// Which direction was the right child's inner node skewed?
							switch ( innerSkew )
							{
								case -1:
									parent.left.balance = 0;
									parent.right.balance = 1;
									break;

								case 0:
									parent.right.balance = 0;
									break;

								case 1:
									parent.left.balance = -1;
									parent.right.balance = 0;
									break;
							}
							rebalanceAfterRemove( parent );
					}
			}
			return;
		}

		// The node is the parent's right child, so the parent's right
		// subtree got shorter.
		if ( parent.right == node )
		{
			switch ( parent.balance )
			{
				// Tree height must have decreased. Change the
				// skew to reflect that the height of the right
				// subtree has decreased. Continue looking for
				// rotations up the tree since the overall tree height
				// may have changed.
				case 1:
					parent.balance = 0;
					rebalanceAfterRemove( parent );
					break;

				// Parent was balanced but is now skewed to the
				// left. Reset the skew to reflect that the height
				// of the left subtree has increased, but the overall
				// tree height is unchanged.
				case 0:
					parent.balance = -1;
					break;

				case -1:
					switch ( parent.left.balance )
					{
						// The left child is skewed to the left, so a clockwise rotation is
						// needed. Tree height was changed, so walk up
						// the tree and recompute balance factors as needed.
						case -1:
							rotateRight( parent );
							parent.balance = 0;
							parent.right.balance = 0;
							rebalanceAfterRemove( parent );
							break;

						// The left child is balanced. An
						// overall tree rotation must be applied.
						case 0:
							rotateRight( parent );
							parent.balance = 1;
							parent.right.balance = -1;

							// Tree height unchanged, so no need to rebalance
							// up the tree.
							break;

						// The left child is skewed to
						// the right. So a two-phase rotation must be
						// applied to balance the tree.
						case 1:
							int innerSkew = parent.left.right.balance;
							rotateLeftRight( parent );
							parent.balance = 0;

							// Which direction was the original node skewed?
							// What were the effects of the two-phase rotation?
							switch ( innerSkew )
							{
								// The inner child was skewed to the left, so
								// now that it's one level higher in the
								// tree, the right child got skewed
								// to the right.
								case -1:
									parent.right.balance = 1;
									parent.left.balance = 0;
									break;

								case 0:
									parent.left.balance = 0;
									break;

								case 1:
									parent.right.balance = 0;
									parent.left.balance = -1;
									break;
							}
							rebalanceAfterRemove( parent );
					}
			}
			return ;
		}
	}

	// Single left rotation at n. The nodes keep their places and the
	// values of n and its old right child are swapped, so n stays at
	// the top of the subtree.
	void rotateLeft( AvlNode n )
	{
		AvlNode p = n.right;

		n.setRight( p.right );
		p.setRight( p.left );
		p.setLeft( n.left );
		n.setLeft( p );

		// Example: n holds A and its right child p holds B. After relinking, p sits on the left
		// with A's left subtree and B's old left subtree. The swap then leaves B at n and A at p.
		// References to n stay valid as the top of the subtree.
		swapValues( n, p );
	}

	// Single right rotation at n. The nodes keep their places and the
	// values of n and its old left child are swapped, so n stays at
	// the top of the subtree.
	void rotateRight( AvlNode n )
	{
		AvlNode p = n.left;

		n.setLeft( p.left );
		p.setLeft( p.right );
		p.setRight( n.right );
		n.setRight( p );

		swapValues( n, p );
	}

	// Double rotation for a right child that leans to the left: the
	// value of the right child's left child moves up to n.
	void rotateRightLeft( AvlNode n )
	{
		AvlNode p = n.right;
		AvlNode r = p.left;

		p.setLeft( r.right );
		r.setRight( r.left );
		r.setLeft( n.left );
		n.setLeft( r );

		// n keeps p as its right child, and p keeps its right subtree. Only r moves, from under p
		// to n's left, before the value swap brings r's value up to n.
		swapValues( n, r );
	}

	// Double rotation for a left child that leans to the right: the
	// value of the left child's right child moves up to n.
	void rotateLeftRight( AvlNode n )
	{
		AvlNode p = n.left;
		AvlNode r = p.right;

		p.setRight( r.left );
		r.setLeft( r.right );
		r.setRight( n.right );
		n.setRight( r );

		// Mirror of rotateRightLeft: p stays n's left child, and r moves to n's right.
		swapValues( n, r );
	}

	// Removes the given node from the tree and rebalances it.
	void removeNode( AvlNode node )
	{
		boolean bDebug = DebugFlags.enabled;

		AvlNode parent = node.parent;
		AvlNode child = node.left;

		// Path taken while the debug flag is set.
		if ( bDebug )
		{
			child.value = node.right.value;

			node.right = null;
			node.left = null;
			node.balance = 0;

			rebalanceAfterRemove( node );

			AvlNode victim = minimum( node.right );
			swapValues( node, victim );
			removeNode( victim );
			return;
		}

		if ( child == null && node.right == null )
		{
			if ( parent == null )
			{
				this.root = null;
				return;
			}

			// Rebalancing runs while the leaf is still linked, since rebalanceAfterRemove finds
			// the side through parent.left == node. Unlinking first would make both tests fail and
			// skip rebalancing.
			rebalanceAfterRemove( node );

			// If the node was the left node
			// of its parent, then make sure to
			// get the parent re-wired properly.
			if ( node.parent.left == node )
			{
				node.parent.left = null;
				return;
			}

			node.parent.right = null;
			return;
		}

		// A node with two children trades values with its in-order
		// successor, which is then removed instead.
		if ( child != null && node.right != null )
		{
			// The in-order successor has no left child, so the recursive call ends in the leaf or
			// single-child case. Swapping keeps the order, because no value lies between the two.
			AvlNode victim = minimum( node.right );
			swapValues( node, victim );
			removeNode( victim );
			return;
		}

		// A node with a single child takes over the child's value.
		if ( child != null )
		{
			node.value = node.left.value;
		}
		else
		{
			node.value = node.right.value;
		}

		node.right = null;
		node.left = null;
		node.balance = 0;

		// In a valid AVL tree the single child is a leaf. So after taking its value this node
		// becomes a leaf, and its subtree height drops from 2 to 1.
		rebalanceAfterRemove( node );
	}

	// Public removal interface -- identifies the node to remove
	// and removes it from the tree.
	public void removeValue( Object value )
	{
		// Locate the node to remove.
		boolean bDebug = DebugFlags.enabled;

		AvlNode val = find( value );

		// An absent value is ignored, and count changes only when a node is removed.
		if ( !bDebug && val != null )
		{
			removeNode( val );
			-- this.count;
		}
	}
}
