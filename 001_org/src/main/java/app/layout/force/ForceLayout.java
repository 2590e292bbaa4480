package app.layout.force;

import app.graph.layout2.GroupPathTracker;
import app.layout.GraphView;
import app.layout.force.LayoutContext.NodeInfo;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.Node2;
import app.table.ListCell;
import app.table.NodeList2;

/**
 * Force-directed layout with support for nested clusters.
 */
public class ForceLayout
		extends ForceLayoutBase
{
	@Override
	public void configure(LayoutEngine layout)
	{
		// Must run first so the settings below apply on top of those made by the base
		// configuration.
		super.configure(layout);

		layout.setRandomStart(false);

		// One shared ClusterSupport ties the three steps and the cluster force together. The pre
		// step builds the cluster graph, and the iteration step and the force do nothing while it
		// is null. The final step releases it.
		ClusterSupport context = new ClusterSupport();
		layout.addPreStep(context.getClusterBoundsUpdater());
		layout.addIterationStep(context.getClusterSizer());
		layout.addFinalStep(context.createGraphReleaser());

		// The range arguments match those of the cluster force below.
		layout.addForce(new RouterOptions(new CollisionForce(),RouterOptions.MODE_DEFAULT, 0.0, 200.0));
		layout.addForce(new RouterOptions(context.getClusterForce(), RouterOptions.MODE_DEFAULT, 0.0, 200.0));
	}

	Constraint createRepulsionForce()
	{
		return new RepulsionForce();
	}

	Constraint createSpringForce()
	{
		return new SpringForce();
	}

	public void setSpringExponent(int exp)
	{
		((SpringForce) springHolder.get()).setExponent(exp);
	}

	public void setRepulsionExponent(int exp)
	{
		((RepulsionForce) repulsionHolder.get()).setExponent(exp);
	}

	public int getSpringExponent()
	{
		return ((SpringForce) springHolder.get()).getExponent();
	}

	public int getRepulsionExponent()
	{
		return ((RepulsionForce) repulsionHolder.get()).getExponent();
	}

	public static int instanceCount;


	/**
	 * Force along the edges of a node. Edges between different clusters use
	 * their own exponent and a scaled edge length.
	 */
	static final class RepulsionForce
			implements Constraint
	{
		/** Default constructor */
		RepulsionForce()
		{
			// Nothing to do
		}

		/**
		 * @param exp New exponent for edges within a cluster
		 */
		public void setExponent(int exp)
		{
			this.exp = exp;
		}

		public int getExponent()
		{
			return exp;
		}

		public int getFarExponent()
		{
			return farExp;
		}

		/**
		 * @param expOut New exponent for edges between different clusters
		 */
		public void setFarExponent(int expOut)
		{
			this.farExp = expOut;
		}

		public double getStrength()
		{
			return strength;
		}

		public void setStrength(double strength)
		{
			this.strength = strength;
		}

		/**
		 * Calculates the force on a node caused by the nodes at the other ends of its edges.
		 * Edges between a cluster and one of its descendants are ignored.
		 *
		 * @param state Current node of which the force is calculated
		 * @param context Current routing context
		 * @param accumulator Accumulator receiving the force
		 * @return The accumulator
		 */
		public Vector3 apply(NodeState state, RoutingContext context, ForceAccumulator accumulator)
		{
			Node2 node = state.getNode();
			Vector3 d1 = state.getPosition();
			NodeState last = state.getNext();

			// The accumulator is cleared here, so any force already in it is discarded.
			accumulator.reset();

			// NB: Looks at all directly connected edges of n
			EdgeCursor2 cursor1 = node.edges();
			while (cursor1.hasCurrent())
			{
				Edge2 current = cursor1.current();
				Node2 other = current.opposite(node);
				// Self-loops have the node at both ends and contribute no force.
				if (other!=node)
				{
					LayoutStateView nodeStates = context.getLayoutState();
					NodeState otherState = nodeStates.getState(other);
					double length = nodeStates.getEdgeInfo(current).getLength();

					int e = exp;
					boolean nested = false;

					// The states differ in their getNext() link, so the edge joins nodes of
					// different clusters. It uses the far exponent and a length scaled by
					// strength.
					if (last!=otherState.getNext())
					{
						// edge between different clusters
						length *= strength;
						e = farExp;

						// ignore edges between a cluster and one of its descendants
						if (state.isFixed() || otherState.isFixed())
						{
							// Walks the getNext() chain of each end looking for the other end. A
							// match means one end encloses the other, and the edge is skipped.
							for (NodeState candidate = otherState.getNext(); (candidate!=null) && !nested; candidate = candidate.getNext())
								nested = (candidate==state);
							for (NodeState candidate = last; (candidate!=null) && !nested; candidate = candidate.getNext())
								nested = (candidate==otherState);
						}
					}

					if (!nested)
					{
						Vector3 d2 = otherState.getPosition();

						double x = d2.getX()-d1.getX();
						double y = d2.getY()-d1.getY();
						double z = d2.getZ()-d1.getZ();
						double d = Math.sqrt(x*x + y*y + z*z);
						// Ends closer than 0.001 give no usable direction and are skipped.
						if (d>=0.001)
						{
							// A zero edge length would divide by zero.
							if (length==0) length = 0.001;
							double val;
							// val is the magnitude divided by d, so (x,y,z)*val has that
							// magnitude. With exponent 2, d=10 and length=5: val=0.4, giving
							// magnitude 4 = (10/5)^2.
							switch(e)
							{
								case 1:
									val = 1/length;
									break;
								case 2:
									val = d/(length*length);
									break;
								default:
									val = Config.power(d/length, e)/d;
							}

							accumulator.add(x*val,y*val,z*val);
						}
					}
				}

				cursor1.advance();
			}

			return accumulator;
		}

		/** Current exponent for edges within a cluster */
		private int exp = 1;

		/** Current exponent for edges between clusters */
		private int farExp = 1;
		
		/** Factor for the length of edges between clusters */
		private double strength = 1.0;	
	}


	/**
	 * Force between all pairs of nodes, taking the node sizes into account.
	 */
	static final class SpringForce
			implements Constraint
	{
		/** Default constructor */
		SpringForce()
		{
			// Nothing to do
		}

		/**
		 * @param exp New exponent of the force
		 */
		public void setExponent(int exp)
		{
			this.exp = exp;
		}

		public int getExponent()
		{
			return exp;
		}

		/**
		 * Calculates the force of a node caused by all other nodes of the graph. Pinned nodes
		 * and pairs of a cluster and one of its descendants are ignored.
		 *
		 * @param state1 Node, for which the force is calculated
		 * @param context Current routing context
		 * @param accumulator Accumulator receiving the force
		 * @return The accumulator
		 */
		public Vector3 apply(NodeState state1, RoutingContext context, ForceAccumulator accumulator)
		{
			Node2 node1 = state1.getNode();
			Vector3 d1 = state1.getPosition();
			LayoutStateView nodeStates = context.getLayoutState();

			double radius1 = state1.getSize();

			// Every node of the graph is visited, so one call costs time linear in the node count.
			// The accumulator is not reset, and the forces add to what it already holds.
			Cursor2 cursor2 = nodeStates.getGraph().nodes();
			while (cursor2.hasCurrent())
			{
				Node2 node2 = cursor2.current();

				if (node2 !=node1 )
				{
					NodeState state2 = nodeStates.getState(node2);

					// Pinned nodes exert no force on others.
					if (!state2.isPinned())
					{
						// exclude a cluster and its descendants
						boolean nested = false;
						// The getNext() chain is searched only when a fixed state is involved, so
						// ordinary node pairs skip the walk.
						if (state1.isFixed())
						{
							for (NodeState candidate = state2.getNext(); (candidate!=null) && !nested; candidate = candidate.getNext())
								nested = (candidate==state1);
						}
						if (!nested && state2.isFixed())
						{
							for (NodeState candidate = state1.getNext(); (candidate!=null) && !nested; candidate = candidate.getNext())
								nested = (candidate==state2);
						}

						if (!nested)
						{
							Vector3 d2 = state2.getPosition();

							// Points from node2 to node1, so the force pushes node1 away.
							double x = d1.getX()-d2.getX();
							double y = d1.getY()-d2.getY();
							double z = d1.getZ()-d2.getZ();
							double r = Math.sqrt(x*x + y*y + z*z);
							if (r!=0)
							{
								// the radius of the nodes is considered
								double gap = Math.max(r - (radius1 + state2.getSize()), 0.001); // Min. radius

								double t = context.getTemperature();

								double val;

								// With r=10, sizes 3 and 2, t=1 and exponent 2: gap=5,
								// val=1/(25*10)=0.004, and the magnitude val*r=0.04 equals
								// (t/gap)^2.
								switch(exp)
								{
									case 1:
										val = t/(gap*r);
										break;
									case 2:
										val = (t*t)/(gap*gap*r);
										break;
									default:
										val = Config.power(t/gap, exp)/r;
								}

								accumulator.add(x*val,y*val,z*val);
							}
						}
					}
				}

				cursor2.advance();
			}

			return accumulator;
		}

		/** Current exponent of the force */
		private int exp = 2;
	}

	final static class CollisionForce
			implements Constraint
	{
		public CollisionForce()
		{

		}

		/**
		 * Pulls a node towards its enclosing cluster node when it lies outside of
		 * half of the cluster's mass value.
		 *
		 * @param n Current state of which the force is calculated
		 * @param context Current routing context
		 * @param accumulator Accumulator receiving the force
		 * @return The accumulator
		 */
		public Vector3 apply(NodeState n, RoutingContext context, ForceAccumulator accumulator)
		{
			// Only nodes with an enclosing cluster whose state is not pinned are pulled.
			NodeState state2 = n.getNext();
			if (state2 == null)
			{
				return accumulator;
			}

			if (state2.isPinned())
			{
				return accumulator;
			}

			Vector3 d1 = n.getPosition();
			Vector3 d2 = state2.getPosition();

			double x = d2.getX()-d1.getX();
			double y = d2.getY()-d1.getY();
			double z = d2.getZ()-d1.getZ();
			double dist = Math.sqrt(x*x + y*y + z*z);

			// No pull while the node is within half the cluster's mass of its center.
			double d = dist - state2.getMass()*0.5;
			if (d<0.001)
			{
				return accumulator;
			}

			// Half the mass is clamped away from zero to keep the division finite.
			double t = state2.getMass()*0.5;
			if (t==0) t = 0.001;

			switch(1)
			{
				case 1:
					// Magnitude is d/(mass/2). With dist=30 and mass=40: d=10 and t=10/(20*30), so
					// the magnitude t*dist is 0.5.
					t = d/(t*dist);
					break;
				case 2:
					t = (d*d)/(t*t*dist);
					break;
				default:
					t = Config.power(d/t, 1)/dist;
			}

			// A cluster larger than its mass pulls harder, by the square root of size/mass.
			if(state2.getSize()>state2.getMass())
				t *= Math.sqrt(state2.getSize()/state2.getMass());

			// Overwrites the accumulator rather than adding to it.
			accumulator.set(x*t,y*t,z*t);

			return accumulator;
		}
	}

	/**
	 * Shared cluster state of the cluster steps and the cluster force.
	 */
	static final class ClusterSupport
	{
		GroupPathTracker graph;
		NodeList2 clusters;

		LayoutStep clusterSizer;

		LayoutStep clusterBoundsUpdater;

		Constraint clusterForce;

		/** Default constructor */
		public ClusterSupport()
		{
			clusterSizer = new ClusterSizer();
			clusterBoundsUpdater = new ClusterBoundsUpdater();
			clusterForce = new ClusterAttraction();
		}

		public LayoutStep getClusterSizer()
		{
			return clusterSizer;
		}

		public LayoutStep getClusterBoundsUpdater()
		{
			return clusterBoundsUpdater;
		}

		public Constraint getClusterForce()
		{
			return clusterForce;
		}

		public LayoutStep createGraphReleaser()
		{
			return new LayoutStep()
			{
				@Override
				public void execute(RoutingContext context, app.layout.force.LayoutContext c)
				{
					if(graph!=null)
					{
						graph.dispose();
						graph = null;
					}
				}
			};
		}

		/**
		 * Updates cluster sizes based on current layout graph.
		 */
		final class ClusterSizer
				implements LayoutStep
		{
			public void execute(RoutingContext routingContext, app.layout.force.LayoutContext context)
			{
				if(graph!=null)
				{
					// Each member's extent includes its size as a radius.
					ListCell current = clusters.lastCell();
					while (current!=null)
					{
						Node2 n = (Node2) current.getValue();

						if(graph.isGroup(n))
						{
							NodeState state = context.stateOf(n);

							if (!state.isPinned())
							{
								double minX=Double.MAX_VALUE, minY=Double.MAX_VALUE, minZ=Double.MAX_VALUE;
								double maxX=-Double.MAX_VALUE, maxY=-Double.MAX_VALUE, maxZ=-Double.MAX_VALUE;

								NodeList2 members = graph.membersOf(n);

								ListCell next = members.firstCell();
								while (next!=null)
								{
									NodeState n2 = context.stateOf((Node2) next.getValue());

									double x = n2.getX();
									double y = n2.getY();
									double z = n2.getZ();
									double r = n2.getSize();
									minX = Math.min(minX, x-r);
									maxX = Math.max(maxX, x+r);
									minY = Math.min(minY, y-r);
									maxY = Math.max(maxY, y+r);
									minZ = Math.min(minZ, z-r);
									maxZ = Math.max(maxZ, z+r);

									next = next.getLeft();
								}


								double width = ((maxX-minX)/2);
								double height = ((maxY-minY)/2);
								double depth = ((maxZ-minZ)/2);

								// An empty cluster leaves min/max at their extremes. The half
								// extents then overflow to -Infinity, and the radius falls back to
								// the floor of 50.
								double targetRadius = Math.max(50, Math.max(Math.max(width, height), depth));
								NodeInfo nodeInfo = context.nodeInfo(n);
								double currentRadius = nodeInfo.getRadius();
								// Moves 60% toward the new radius each iteration. For example,
								// current 100 and target 50 give 70.
								nodeInfo.setRadius(targetRadius*0.6 + currentRadius*0.4);
							}
						}

						current = current.getRight();
					}
				}
			}
		}

		/**
		 * Builds the cluster graph and sets the initial cluster sizes.
		 */
		final class ClusterBoundsUpdater
				implements LayoutStep
		{
			@Override
			public void execute(RoutingContext routingContext, app.layout.force.LayoutContext context)
			{
				// Cleared first, so an unsupported view leaves every cluster step and the cluster
				// force inactive.
				graph = null;
				clusters = null;

				GraphView graphView = context.getGraphView();

				if(!GroupPathTracker.isGrouped(graphView))
				{
					return;
				}

				GroupPathTracker t = new GroupPathTracker(graphView);

				graph = t;

				Node2 p = null;

				Cursor2 cursor = graphView.nodes();
				while(cursor.hasCurrent())
				{
					p = cursor.current();

					NodeInfo info = context.nodeInfo(p);

					if(t.isGroup(p))
						info.setFixed(true);

					// Members start at their group's position.
					if(t.getParent(p)!=t.getRoot())
						info.setPosition(context.stateOf(t.getParent(p)));

					cursor.advance();
				}

				clusters = t.getDescendants(t.getRoot());

				double scale = (routingContext.getScale() * 0.5) +
						(routingContext.getTemperature() * 0.5);

				ListCell current = clusters.lastCell();
				while (current!=null)
				{
					p = (Node2) current.getValue();

					if (t.isGroup(p))
					{
						NodeState state = context.stateOf(p);

						if (!state.isPinned())
						{
							double sizeSum = 0;
							double minX=Double.MAX_VALUE, minY=Double.MAX_VALUE, minZ=Double.MAX_VALUE;
							double maxX=-Double.MAX_VALUE, maxY=-Double.MAX_VALUE, maxZ=-Double.MAX_VALUE;

							NodeList2 members = t.membersOf(p);

							ListCell next = members.firstCell();
							while (next!=null)
							{
								NodeState n2 = context.stateOf((Node2) next.getValue());

								// Collect bounds
								double sz = n2.getSize();
								// Accumulates 3*size^2 per member.
								sizeSum += 3*(sz*sz);

								double x = n2.getX();
								double y = n2.getY();
								double z = n2.getZ();
								double r = n2.getSize();
								minX = Math.min(minX, x-r);
								maxX = Math.max(maxX, x+r);
								minY = Math.min(minY, y-r);
								maxY = Math.max(maxY, y+r);
								minZ = Math.min(minZ, z-r);
								maxZ = Math.max(maxZ, z+r);

								next = next.getLeft();
							}

							// The +1 keeps the divisor nonzero for empty clusters, which then get
							// the size scale. For example, three members of size 2 with scale 10:
							// 36/4=9, (3+9)^2=144, sqrt(144*3)*0.5+10 is about 20.39, and the
							// cluster size is about 18.35.
							sizeSum /= members.size()+1;
							sizeSum = Math.sqrt(sizeSum)+ 0.9*scale;
							sizeSum *= sizeSum;
							sizeSum = Math.sqrt(sizeSum*members.size())*0.5 + scale;

							NodeInfo nodeInfo = context.nodeInfo(p);

							nodeInfo.setClusterSize(0.9*sizeSum);

							double width = ((maxX-minX)/2);
							double height = ((maxY-minY)/2);
							double depth = ((maxZ-minZ)/2);

							double targetRadius = Math.max(50, Math.max(Math.max(width, height), depth));
							// The initial radius is set directly, without the blending used on
							// later iterations.
							nodeInfo.setRadius(targetRadius);
						}
					}

					current = current.getRight();
				}

			}
		}

		final class ClusterAttraction
				implements Constraint
		{
			/** Default constructor */
			ClusterAttraction()
			{
				// Nothing to do
			}

			/**
			 * Pulls a cluster node towards each of its members.
			 *
			 * @param state1 Node, for which the force is calculated
			 * @param context Current routing context
			 * @param accumulator Accumulator receiving the force
			 * @return The accumulator
			 */
			public Vector3 apply(NodeState state1, RoutingContext context, ForceAccumulator accumulator)
			{
				if(graph==null)
					return accumulator;

				Node2 node1 = state1.getNode();
				if(graph.isGroup(node1))
				{
					Vector3 d1 = state1.getPosition();
					LayoutStateView nodeStates = context.getLayoutState();

					double radius1 = state1.getSize();

					ListCell current = graph.membersOf(node1).firstCell();
					while (current!=null)
					{
						Node2 node2 = (Node2) current.getValue();
						NodeState state2 = nodeStates.getState(node2);

						Vector3 d2 = state2.getPosition();

						double x = d2.getX()-d1.getX();
						double y = d2.getY()-d1.getY();
						double z = d2.getZ()-d1.getZ();
						double r = Math.sqrt(x*x + y*y + z*z);

						// Members closer than 0.001 to the cluster are skipped.
						if(r>=0.001)
						{
							// A zero size would divide by zero.
							if(radius1==0)
								radius1 = 0.001;

							double t = radius1;

							double val;

							int e = 1;

							switch(e)
							{
								case 1:
									// Each member adds a pull of magnitude r/size. For example, a
									// member 100 away from a cluster of size 50 adds 2.
									val = 1/t;
									break;
								case 2:
									val = r/(t*t);
									break;
								default:
									val = Config.power(r/t, e)/r;
							}

							accumulator.add(x*val,y*val,z*val);
						}

						current = current.getLeft();
					}
				}

				return accumulator;
			}
		}
	}
}
