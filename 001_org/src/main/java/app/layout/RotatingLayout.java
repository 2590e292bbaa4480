package app.layout;

import app.table.DataProvider2;
import app.graph.layout2.GroupPathTracker;
import app.graph.layout2.DataKeys;
import app.util.AbstractDataMap;
import app.geometry.Point2;
import app.table.Cursor2;
import app.table.EdgeCursor2;
import java.awt.Insets;

/**
 * Runs a core layouter in a rotated or mirrored space: node locations and sizes, edge points,
 * label anchors, label layouts and insets are mapped into the orientation, the core runs, and
 * everything is mapped back. Orientations 1 and 3 are opposite quarter turns, 2 negates y, and 0
 * or any other value leaves points unchanged.
 */
public class RotatingLayout extends LayoutAlgorithm implements Side
{
  /**
   * These hold the original providers between layoutAll and transformLayout, so one run must
   * finish before another starts on the same instance.
   */
  DataProvider2 sourceLabels;
  DataProvider2 targetLabels;
  DataProvider2 sourceLabelMap;
  DataProvider2 targetLabelMap;
  private byte orientation;
  public static int instanceCount = 0;

  /**
   * Constructs a new rotating layout with the specified coreLayouter.
   */
  public RotatingLayout( Layouter2 coreLayouter )
  {
    this();
    setCoreLayouter( coreLayouter );
    setOrientation( (byte) 0 );
  }
  
  /**
   * Initializes a new rotating layout.
   */
  public RotatingLayout()
  {
  }
  
  /**
   * Initializes a new rotating layout with the specified orientation.
   */
  public RotatingLayout( byte orientation )
  {
    this();
    setOrientation( orientation );
  }
  
  /**
   * Sets the orientation of the layout.
   * @param orientation the new orientation (0, 1, 2 or 3)
   **/
  public void setOrientation( byte orientation)
  {
    this.orientation = orientation;
  }
  
  /**
   * Returns the orientation of the mapping.
   * @return the orientation (0, 1, 2 or 3)
   **/
  public byte getOrientation( )
  {
    return orientation;
  }
  
  /**
   * Returns whether the orientation swaps width and height.
   */
  public boolean isVerticalAxis()
  {
    return orientation == 1 || orientation == 3;
  }
  
  /**
   * Checks whether this layout algorithm can be applied to the specified graph.
   * @param graph the graph to be layouted
   * @return whether this layout can be applied to the specified graph.
   * @see #layout
   */
  public boolean canLayout( GraphView graph )
  {
    return canLayoutCore( graph );
  }
  
  /**
   * Applies the layout algorithm. 
   * This implementation maps the graph into the space of the orientation,
   * calls the core layout algorithm, if one is set, and maps the graph back.
   * @see #canLayout
   */
  public void layout( GraphView graph )
  {
    // transformLayout runs even when the core is skipped, so whatever layoutAll changed is always
    // mapped back.
    layoutAll( graph );
    if ( !GraphView.tracingEnabled )
    {
      if( getCoreLayouter() != null )
        doLayoutCore( graph );
    }
    transformLayout( graph );
  }
  
  /**
   * Maps the graph into the space of the orientation before the core
   * layout algorithm runs.
   * @param graph the graph to be layouted
   **/
  protected void layoutAll( final GraphView graph )
  {
    mapPoints( graph );
    mapEdgePoints( graph );
    setupLabelMaps( graph );
    placeTargetLabels( graph );
    wrapLabelStyles( graph );
  }

  /**
   * Wraps the insets data of the specified graph so that the insets are
   * rotated according to the orientation.
   *
   * @param graph the graph to be wrapped.
   */
  private void wrapLabelStyles(final GraphView graph) {
    DataProvider2 styles = graph.getDataProvider(DataKeys.INSETS);
    // Wraps only when the graph is tracked and has insets; unwrapLabelStyles replaces only a
    // RotatedInsetsMap, so other insets data is left in place.
    if (GroupPathTracker.isGrouped(graph) && (styles != null)) {
      styles = new RotatedInsetsMap(styles);
      graph.addDataProvider(DataKeys.INSETS, styles);
    }
  }

  /**
   * Returns the insets data to its original state.
   */
  private void unwrapLabelStyles(final GraphView graph) {
    DataProvider2 styles = graph.getDataProvider(DataKeys.INSETS);
    if (GroupPathTracker.isGrouped(graph) && (styles instanceof RotatedInsetsMap))
    {
      styles = ((RotatedInsetsMap)styles).delegate;
      graph.addDataProvider(DataKeys.INSETS, styles);
    }
  }

  private void mapPoints(GraphView graph)
  {
    Cursor2 cx = graph.nodes();
    for (; cx.hasCurrent(); cx.advance())
    {
      Point2 p = graph.getNodeLocation(cx.current());
      // The location is read before the size swap and rotated as a point. The width and height
      // swap is its own inverse, so unmapPoints repeats it to restore the size.
      if(isVerticalAxis())
      {
        NodeBounds bbox = graph.getNodeBounds (cx.current());
        bbox.setSize(bbox.getHeight(), bbox.getWidth());
      }
      graph.setNodeLocation(cx.current(), rotatePoint(p));
    }
  }

  /**
   * Maps the graph back from the space of the orientation after the core
   * layout algorithm has run.
   * @param graph the graph to be layouted
   **/
  protected void transformLayout( final GraphView graph )
  {
    unmapPoints( graph );
    unmapEdgePoints( graph );
    restoreLabelMaps( graph );
    placeSourceLabels( graph );
    unwrapLabelStyles( graph );
  }

  private void unmapPoints(GraphView graph)
  {
    Cursor2 cx = graph.nodes();
    for (; cx.hasCurrent(); cx.advance())
    {
      Point2 p = graph.getNodeLocation(cx.current());
      if(isVerticalAxis())
      {
        NodeBounds bbox = graph.getNodeBounds (cx.current());
        bbox.setSize(bbox.getHeight(), bbox.getWidth());
      }
      graph.setNodeLocation(cx.current(), rotatePointInverse(p));
    }
  }

  private void unmapEdgePoints(GraphView graph)
  {
    EdgeCursor2 cb = graph.edges();
    for (; cb.hasCurrent();)
    {
      EdgeLayout info = graph.getEdgeRealizer(cb.current());
      info.setSourcePoint(rotatePointInverse(info.getSourcePoint()));
      info.setTargetPoint(rotatePointInverse(info.getTargetPoint()));
      for (int i = 0; i < info.bendCount(); ++i)
      {
        Point2 p = rotatePointInverse(info.getBend(i));
        info.setBend(i, p.getX(), p.getY());
        if (GraphView.tracingEnabled)
          break;
      }
      cb.advance();
      if (GraphView.tracingEnabled)
        break;
    }
  }

  private void mapEdgePoints(GraphView graph)
  {
    // With tracing enabled only the first bend of the first edge is mapped.
    EdgeCursor2 ce = graph.edges();
    for (; ce.hasCurrent();)
    {
      EdgeLayout info = graph.getEdgeRealizer(ce.current());
      info.setSourcePoint(rotatePoint(info.getSourcePoint()));
      info.setTargetPoint(rotatePoint(info.getTargetPoint()));
      for (int i = 0; i < info.bendCount(); ++i)
      {
        Point2 p = rotatePoint(info.getBend(i));
        info.setBend(i, p.getX(), p.getY());
        if (GraphView.tracingEnabled)
          break;
      }
      ce.advance();
      if (GraphView.tracingEnabled)
        break;
    }
  }

  protected Point2 transformPoint(Point2 p, boolean forward)
  {
    if (forward)
      return rotatePoint(p);
    else
      return rotatePointInverse(p);
  }

  /**
   * Example for orientation 1: (3, 5) becomes (-5, 3), and rotatePointInverse turns (-5, 3) back
   * into (3, 5). Orientation 2 is its own inverse.
   */
  protected Point2 rotatePoint(Point2 p)
  {
    switch (orientation)
    {
      case 0:
        return p;
      case 1:
        return new Point2(-p.getY(), p.getX());
      case 2:
        return new Point2(p.getX(), -p.getY());
      case 3:
        return new Point2(p.getY(), -p.getX());
      default:
        return p;
    }
  }

  protected Point2 rotatePointInverse(Point2 p)
  {
    switch (orientation)
    {
      case 0:
        return p;
      case 1:
        return new Point2(p.getY(), -p.getX());
      case 2:
        return new Point2(p.getX(), -p.getY());
      case 3:
        return new Point2(-p.getY(), p.getX());
      default:
        return p;
    }
  }

  /**
   * Puts back the providers saved by setupLabelMaps and forgets them; keys that had no provider
   * stay as they are.
   */
  private void restoreLabelMaps( final GraphView graph)
  {
    if (sourceLabels != null)
    {
      graph.addDataProvider(DataKeys.SOURCE_CONSTRAINT_KEY, sourceLabels);
      sourceLabels = null;
      sourceLabelMap = null;
    }
    if (targetLabels == null)
      return;
    graph.addDataProvider(DataKeys.TARGET_CONSTRAINT_KEY, targetLabels);
    targetLabels = null;
    targetLabelMap = null;
  }

  private void setupLabelMaps( final GraphView graph)
  {
    sourceLabels = graph.getDataProvider(DataKeys.SOURCE_CONSTRAINT_KEY);
    if (sourceLabels != null)
    {
      sourceLabelMap = new RotatedSideMap(sourceLabels);
      graph.addDataProvider(DataKeys.SOURCE_CONSTRAINT_KEY, sourceLabelMap);
    }
    targetLabels = graph.getDataProvider(DataKeys.TARGET_CONSTRAINT_KEY);
    if (targetLabels == null)
      return;
    targetLabelMap = new RotatedSideMap(targetLabels);
    graph.addDataProvider(DataKeys.TARGET_CONSTRAINT_KEY, targetLabelMap);
  }

  private void placeTargetLabels( final GraphView graph)
  {
    placeLabelsOf( graph, true);
  }

  private void placeSourceLabels( final GraphView graph)
  {
    placeLabelsOf( graph, false);
  }

  /**
   * true maps forward and is used before the core; false maps back. The node label layouts are
   * read per node and the edge label layouts per edge; null arrays are skipped.
   */
  private void placeLabelsOf( final GraphView graph, final boolean applyRotation)
  {
    DataProvider2 edgeLabelLayos =
      graph.getDataProvider(LabelLayoutKeys.NODE_LABEL);
    if (edgeLabelLayos != null)
    {
      Cursor2 nodeCursor = graph.nodes();
      for (; nodeCursor.hasCurrent();)
      {
        LabelInfo[] labels = (LabelInfo[])edgeLabelLayos.get(nodeCursor.current());
        if (labels != null && labels.length > 0)
          for (int i = 0; i < labels.length; ++i)
          {
            placeLabel(labels[i], applyRotation);
            if (GraphView.tracingEnabled)
              break;
          }
        nodeCursor.advance();
        if (GraphView.tracingEnabled)
          break;
      }
    }
    DataProvider2 nodeLabelLayos =
      graph.getDataProvider(LabelLayoutKeys.EDGE_LABELS);
    if (nodeLabelLayos != null)
    {
      EdgeCursor2 edgeCursor = graph.edges();
      for (; edgeCursor.hasCurrent();)
      {
        LabelInfo[] labels = (LabelInfo[])nodeLabelLayos.get(edgeCursor.current());
        if (labels != null)
          for (int i = 0; i < labels.length; ++i)
          {
            placeLabel(labels[i], applyRotation);
            if (GraphView.tracingEnabled)
              break;
          }
        edgeCursor.advance();
        if (GraphView.tracingEnabled)
          break;
      }
    }
  }

  private void placeLabel(LabelInfo label, boolean applyRotation)
  {
        // The centre is transformed rather than the corner, so the box keeps its centre. Example
        // for orientation 1 forward: a 10 x 4 label at (0, 0) has centre (5, 2), which maps to
        // (-2, 5); the size becomes 4 x 10, giving position (-4, 0).
        double labelX = label.getX() + label.getWidth() / 2.0;
        double labelY = label.getY() + label.getHeight() / 2.0;
        Point2 newLocation =
                transformPoint(new Point2(labelX, labelY), applyRotation);

        final boolean rotated = isVerticalAxis();

    if(rotated)
            label.setSize(label.getHeight(), label.getWidth());

    // Uses the already swapped size, so this must follow setSize.
    label.setPosition(newLocation.getX() - label.getWidth() / 2.0, 
            newLocation.getY() - label.getHeight() / 2.0);
        // Only orientation 2 rewrites flags: bits 0 to 3 keep their values, CENTER_X and CENTER_Y
        // trade places, and bits 6 and 7 are dropped.
        if (orientation != 2)
            return;
        // keep the low flags and swap the two center flags
        byte flags = (byte) (label.getFlags() & PositionFlags.SIDE_MASK);
        byte markedFlags = (byte) (label.getFlags() & PositionFlags.CENTER_MASK);
        if ((markedFlags & PositionFlags.POS_BOTTOM) != 0)
            flags |= PositionFlags.POS_BOTTOM;
        if ((markedFlags & PositionFlags.CENTER_X) != 0)
            flags |= PositionFlags.CENTER_Y;
        if ((markedFlags & PositionFlags.CENTER_Y) != 0)
            flags |= PositionFlags.CENTER_X;
        label.setFlags(flags);
    }

    /**
     * Rotates Insets by this rotatingLayout's orientation 
     * @param insets the insets to rotate
     * @return the rotated insets
     **/
    public Insets rotateInsets(Insets insets)
    {
      // Always returns a new Insets, even for orientation 0; insets must not be null. Example for
      // orientation 1: top 1, left 2, bottom 3, right 4 becomes top 2, left 3, bottom 4, right 1.
      Insets rotated = null;
      switch(orientation)
      {
        case 1:
        {
          rotated = new Insets(insets.left, insets.bottom,
            insets.right, insets.top);
        }; break;
        case 2:
        {
          rotated = new Insets(insets.bottom, insets.left,
            insets.top, insets.right);
        }; break;
        case 3:
        {
          rotated = new Insets(insets.right, insets.top,
                        insets.left, insets.bottom);
        }; break;
        default:
        {
          rotated = new Insets(insets.top, insets.left,
            insets.bottom, insets.right);
        }; break;
      }
      return rotated;
    }

    /**
     * Proxy of a DataProvider2 that rotates <code>Insets</code> values, so the
     * inset directions will be consistent to the orientation of the graph.
     */
    class RotatedInsetsMap extends AbstractDataMap {

        DataProvider2 delegate;

        RotatedInsetsMap(final DataProvider2 delegate) {
            super();
            this.delegate = delegate;
        }

        /**
         * Insets values are rotated each time they are read; other values, and all values during
         * tracing, pass through unchanged.
         */
        public Object get(final Object node) {
            Object returnValue = delegate.get(node);
            if (!GraphView.tracingEnabled && returnValue instanceof Insets)
                returnValue = rotateInsets((Insets)returnValue);
            return returnValue;
        }

    }

    /**
     * Reports anchors with their side turned to the orientation, keeping the strong flag.
     * Orientation 1 maps sides 1, 2, 4, 8 to 4, 8, 2, 1 and orientation 3 undoes that; orientation
     * 2 swaps 1 and 2 only. Null, unset and other masks come back unchanged.
     */
    private class RotatedSideMap extends AbstractDataMap
    {
        DataProvider2 dp;
        RotatedSideMap(DataProvider2 dp)
        {
            this.dp = dp;
        }

        public Object get(Object o)
        {
            Anchor anchor = (Anchor)dp.get(o);

            if(GraphView.tracingEnabled) return anchor;

            if(anchor != null && !anchor.isAnySide())
            {
                boolean inv = anchor.isFixed();
                switch(getOrientation())
                {
                    case 0 : break;
                    case 1 :
                    {
                        if(GraphView.tracingEnabled) return anchor;

                        switch(anchor.getSide())
                        {
                            case 1 : return Anchor.create((byte) 4,inv);
                            case 2 : return Anchor.create((byte) 8,inv);
                            case 4 : return Anchor.create((byte) 2,inv);
                            case 8 : return Anchor.create((byte) 1,inv);
                            default:
                        }
                    } break;

                    case 2 :
                    {
                        if(GraphView.tracingEnabled) return anchor;

                        switch(anchor.getSide())
                        {
                            case 1 : return Anchor.create((byte) 2,inv);
                            case 2 : return Anchor.create((byte) 1,inv);
                            default:
                        }
                    } break;

                    case 3 :
                    {
                        if(GraphView.tracingEnabled) return anchor;

                        switch(anchor.getSide())
                        {
                            case 1 : return Anchor.create((byte) 8,inv);
                            case 2 : return Anchor.create((byte) 4,inv);
                            case 4 : return Anchor.create((byte) 1,inv);
                            case 8 : return Anchor.create((byte) 2,inv);
                            default:
                        }
                    } break;

                    default:
                }
            }
            return anchor;
        }
    }
}
