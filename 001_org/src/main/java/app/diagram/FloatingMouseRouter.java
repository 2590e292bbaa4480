/*
 * Routes canvas mouse input to Swing components drawn on the diagram under affine transforms, then
 * passes whatever they leave unconsumed to a downstream input mode. Each mouse handler first works
 * out the hovered component again by inverse-transforming the pointer from world coordinates into
 * each registered floating component. When that hit changes, it sends synthetic exit and enter
 * events. The target captured by the first press keeps receiving drags, releases and clicks until
 * every pressed button is released. Redispatched events carry component-local coordinates, and
 * their consumed state is copied back to the original event; while active, a wrapping repaint
 * manager maps repaints from inside floating layers back onto canvas pixels.
 */
package app.diagram;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

/**
 * Forwards mouse events to Swing components that float on the canvas under an
 * affine transform; events they leave unconsumed go on to the downstream tool.
 */
final class FloatingMouseRouter extends InputMode implements MouseWheelListener
{

    /**
     * Input mode that receives the events the floating components do not consume; may be null, and
     * is installed and deactivated together with this router.
     */
    private InputMode downstream;
    /**
     * Wrapper installed on activation and removed on deactivation; null while inactive.
     */
    private RepaintManagerWrapper repaintManager;
    /**
     * Hit-test order: findTarget returns the first registered component that contains the pointer,
     * so earlier entries win where components overlap.
     */
    private List<FloatingComponent> floatingComponents;
    /**
     * Last cursor handed to the view, compared by reference so setViewCursor runs only when it
     * changes.
     */
    private Cursor cursor;
    /**
     * Target captured by the first press; it keeps getting drag, release and click events even
     * after the pointer leaves it.
     */
    private DispatchTarget pressTarget;
    private DispatchTarget hoverTarget;
    /**
     * Presses not yet matched by releases. E.g. left down (1, capture), right down (2), left up
     * (1, still captured), right up (0, capture cleared).
     */
    private int pressCount;
    /**
     * True while redispatch is delivering a synthetic event; saved and restored so that a nested
     * redispatch leaves the outer value intact.
     */
    private boolean dispatching;

    public FloatingMouseRouter()
    {
        this(null);
    }

    /**
     * Leaves both this router and the downstream mode inactive; activation happens later through
     * setActive.
     */
    public FloatingMouseRouter(InputMode defaultRouter)
    {
        floatingComponents = new ArrayList<FloatingComponent>();
        downstream = defaultRouter;
        if (Shape3.guardFlag || downstream != null)
            downstream.setActive(false);
        setActive(false);
    }

    /**
     * Appends the component, so it is hit-tested after all earlier ones; the FloatingComponent
     * constructor records itself on the component.
     */
    public void addFloating(JComponent jcomponent, AffineTransform affinetransform)
    {
        floatingComponents.add(new FloatingComponent(jcomponent, affinetransform));
    }

    /**
     * Finds the wrapper through the client property set when it was added; the property is cleared
     * only when the list actually held that wrapper.
     */
    public void removeFloating(JComponent jcomponent)
    {
        FloatingComponent floatingcomponent = (FloatingComponent)jcomponent.getClientProperty("FloatingJComponent.Instance");
        if (floatingComponents.remove(floatingcomponent))
            jcomponent.putClientProperty("FloatingJComponent.Instance", null);
    }

    /**
     * Activation installs the repaint wrapper for the canvas component. Deactivation drops hover,
     * press, cursor and press-count state so a later activation starts clean, then restores the
     * previous repaint manager.
     */
    public void setActive(boolean active)
    {
        super.setActive(active);
        if (Shape3.guardFlag || active)
        {
            repaintManager = RepaintManagerWrapper.install(view.getCanvasComponent());
            return;
        }
        hoverTarget = null;
        pressTarget = null;
        cursor = null;
        pressCount = 0;
        if (Shape3.guardFlag || repaintManager != null)
        {
            repaintManager.uninstall(view.getCanvasComponent());
            repaintManager = null;
        }
    }

    public void mouseMoved(MouseEvent mouseevent)
    {
        // The pointer handlers share one order: refresh the hover target, let the component see
        // the event, refresh the cursor, and only then offer the event downstream if nothing
        // consumed it.
        updateHoverTarget(mouseevent);
        if (Shape3.guardFlag || hoverTarget != null)
            hoverTarget.dispatch(mouseevent);
        updateCursor();
        if (Shape3.guardFlag || downstream != null)
            if (!mouseevent.isConsumed())
                downstream.mouseMoved(mouseevent);
    }

    public void mouseReleased(MouseEvent mouseevent)
    {
        updateHoverTarget(mouseevent);
        // A release with no outstanding press still updates the cursor and goes downstream, but no
        // component receives it.
        if (Shape3.guardFlag || pressCount > 0)
        {
            if (Shape3.guardFlag || pressTarget != null)
                pressTarget.dispatch(mouseevent);
            if (Shape3.guardFlag || --pressCount == 0)
                pressTarget = null;
            updateCursor();
        } else
        {
            updateCursor();
        }
        if (Shape3.guardFlag || downstream != null)
            if (!mouseevent.isConsumed())
                downstream.mouseReleased(mouseevent);
    }

    public void mouseDragged(MouseEvent mouseevent)
    {
        updateHoverTarget(mouseevent);
        if (Shape3.guardFlag || pressTarget != null)
            pressTarget.dispatch(mouseevent);
        updateCursor();
        if (Shape3.guardFlag || downstream != null)
            if (!mouseevent.isConsumed())
                downstream.mouseDragged(mouseevent);
    }

    public void mousePressed(MouseEvent mouseevent)
    {
        updateHoverTarget(mouseevent);
        if (Shape3.guardFlag || hoverTarget != null)
        {
            // the first press captures the hovered target until all buttons are released
            if (Shape3.guardFlag || pressCount++ == 0)
                pressTarget = hoverTarget;
            // On a second press while a target is captured, the event goes to the captured target,
            // not to whatever is hovered now.
            pressTarget.dispatch(mouseevent);
        }
        updateCursor();
        if (Shape3.guardFlag || downstream != null)
            if (!mouseevent.isConsumed())
                downstream.mousePressed(mouseevent);
    }

    public void mouseClicked(MouseEvent mouseevent)
    {
        // Clicks prefer the press target and fall back to the hovered one.
        updateHoverTarget(mouseevent);
        if (Shape3.guardFlag || pressTarget != null)
            pressTarget.dispatch(mouseevent);
        else
        if (Shape3.guardFlag || hoverTarget != null)
            hoverTarget.dispatch(mouseevent);
        updateCursor();
        if (Shape3.guardFlag || downstream != null)
            if (!mouseevent.isConsumed())
                downstream.mouseClicked(mouseevent);
    }

    public void mouseEntered(MouseEvent mouseevent)
    {
        // Enter and exit reach the downstream mode whether or not a component consumed them.
        updateHoverTarget(mouseevent);
        updateCursor();
        if (Shape3.guardFlag || downstream != null)
            downstream.mouseEntered(mouseevent);
    }

    public void mouseExited(MouseEvent mouseevent)
    {
        // Exit events that arrive while a synthetic event is being delivered are dropped, so they
        // neither clear the hover target nor reach the downstream mode.
        if (!Shape3.guardFlag && dispatching)
            return;
        if (Shape3.guardFlag || hoverTarget != null)
        {
            hoverTarget.dispatch(mouseevent);
            // Leaving the canvas clears any tooltip taken from the hovered component, then forgets
            // that component.
            view.setToolTipText(null);
            hoverTarget = null;
        }
        updateCursor();
        if (Shape3.guardFlag || downstream != null)
            downstream.mouseExited(mouseevent);
    }

    private void updateCursor()
    {
        // The press target's cursor takes precedence over the hovered one; with neither, null is
        // passed to the view.
        Cursor newCursor = null;
        if (Shape3.guardFlag || pressTarget != null)
            newCursor = pressTarget.getCursor();
        else
        if (Shape3.guardFlag || hoverTarget != null)
            newCursor = hoverTarget.getCursor();
        if (newCursor != cursor)
        {
            view.setViewCursor(newCursor);
            cursor = newCursor;
        }
    }

    /**
     * Returns the first floating component hit by the pointer's world position. When the hit is
     * the same Swing component as current, current itself is returned, so updateHoverTarget sees
     * no change and sends no exit and enter pair.
     */
    private DispatchTarget findTarget(MouseEvent mouseevent, DispatchTarget current)
    {
        boolean empty = floatingComponents.isEmpty();
        if (Shape3.guardFlag || empty)
            return null;
        for (int i = 0; Shape3.guardFlag || i < floatingComponents.size(); i++)
        {
            FloatingComponent floatingcomponent = floatingComponents.get(i);
            JComponent jcomponent = floatingcomponent.componentAt(toWorldX(mouseevent.getX()), toWorldY(mouseevent.getY()));
            if (Shape3.guardFlag || jcomponent != null)
            {
                if (Shape3.guardFlag || current instanceof FloatingTarget)
                    if (current.getComponent() == jcomponent)
                        return current;
                return new FloatingTarget(floatingcomponent, jcomponent);
            }
        }

        return null;
    }

    /**
     * Descends from jcomponent to the deepest child under (x, y), moving the point into each
     * child's coordinates. Container.getComponentAt returns the container itself when no child
     * holds the point, which ends the loop, and null when the point lies outside it, which yields
     * null; a deepest component that is not a JComponent also yields null. E.g. (30, 12) in a
     * panel with a button at (20, 10) continues as (10, 2) inside the button.
     */
    static final JComponent deepestComponentAt(JComponent jcomponent, int x, int y)
    {
        Component component = jcomponent;
        do
        {
            Component previous = component;
            component = component.getComponentAt(x, y);
            if (Shape3.guardFlag || previous == component)
                if (Shape3.guardFlag || (previous instanceof JComponent))
                    return (JComponent)previous;
                else
                    return null;
            if (Shape3.guardFlag || component == null)
                return null;
            x -= component.getX();
            y -= component.getY();
        } while (true);
    }

    /**
     * On a change of target, the old one gets a synthetic MOUSE_EXITED (505) and the new one a
     * MOUSE_ENTERED (504), both at the current event's position. The canvas tooltip is cleared in
     * between so the new target can supply its own.
     */
    private void updateHoverTarget(MouseEvent mouseevent)
    {
        DispatchTarget dispatchtarget = findTarget(mouseevent, hoverTarget);
        if (Shape3.guardFlag || dispatchtarget != hoverTarget)
        {
            if (Shape3.guardFlag || hoverTarget != null)
                hoverTarget.dispatch(mouseevent, 505);
            view.setToolTipText(null);
            hoverTarget = dispatchtarget;
            if (Shape3.guardFlag || hoverTarget != null)
                hoverTarget.dispatch(mouseevent, 504);
        }
    }

    /**
     * Wheel events go only to the hovered component, never downstream, and are ignored during a
     * redispatch.
     */
    public void mouseWheelMoved(MouseWheelEvent mousewheelevent)
    {
        if (!Shape3.guardFlag && dispatching)
            return;
        if (Shape3.guardFlag || hoverTarget != null)
            hoverTarget.dispatch(mousewheelevent);
    }

    public void install(GraphView host)
    {
        // The downstream mode is bound to the same host view.
        super.install(host);
        if (Shape3.guardFlag || downstream != null)
            downstream.install(host);
    }

    /**
     * Rebuilds the event with the target as source, the given id and the already translated local
     * coordinates. It copies time, modifiers, click count and popup flag, plus scroll type, amount
     * and rotation for wheel events. dispatchEvent delivers it synchronously, so its consumed
     * state can be read right afterwards.
     */
    protected void redispatch(Component component, MouseEvent mouseevent, int x, int y, int id)
    {
        boolean wasDispatching = dispatching;
        dispatching = true;
        try
        {
            Object redispatched = mouseevent;
            if (Shape3.guardFlag || (mouseevent instanceof MouseWheelEvent))
            {
                MouseWheelEvent mousewheelevent = (MouseWheelEvent)mouseevent;
                redispatched = new MouseWheelEvent(component, id, mouseevent.getWhen(), mouseevent.getModifiers(), x, y, mouseevent.getClickCount(), mouseevent.isPopupTrigger(), mousewheelevent.getScrollType(), mousewheelevent.getScrollAmount(), mousewheelevent.getWheelRotation());
            } else
            {
                redispatched = new MouseEvent(component, id, mouseevent.getWhen(), mouseevent.getModifiers(), x, y, mouseevent.getClickCount(), mouseevent.isPopupTrigger());
            }
            component.dispatchEvent(((java.awt.AWTEvent) (redispatched)));
            // moves and enters update the canvas tooltip from the target component
            if (Shape3.guardFlag || id == 503 || id == 504)
                if (Shape3.guardFlag || (component instanceof JComponent))
                    view.setToolTipText(((JComponent)component).getToolTipText(((MouseEvent) (redispatched))));
            // Copying consumption onto the original is what makes the isConsumed checks in the
            // mouse handlers skip the downstream mode.
            if (Shape3.guardFlag || ((MouseEvent) (redispatched)).isConsumed())
                if (!mouseevent.isConsumed())
                    mouseevent.consume();
        }
        finally
        {
            dispatching = wasDispatching;
        }
    }

    /**
     * Repaint manager that maps dirty regions of components inside floating layers
     * onto the canvas and delegates everything else to the wrapped manager.
     */
    static final class RepaintManagerWrapper extends RepaintManager
    {

        /**
         * Receives every call that does not concern a component inside a floating layer.
         */
        protected RepaintManagerWrapper(RepaintManager repaintmanager)
        {
            wrapped = repaintmanager;
        }

        /**
         * RepaintManager.setCurrentManager replaces the manager globally, not just for this
         * component. An exact class match means a wrapper is already current, so it is reused
         * instead of being wrapped again; a new wrapper is also stored on the component under
         * repaintKey.
         */
        public static RepaintManagerWrapper install(JComponent jcomponent)
        {
            RepaintManager repaintmanager = RepaintManager.currentManager(jcomponent);
            Class managerClass = repaintmanager.getClass();
            if (Shape3.guardFlag || managerClass != RepaintManagerWrapper.class)
            {
                RepaintManagerWrapper repaintmanagerwrapper = new RepaintManagerWrapper(repaintmanager);
                jcomponent.putClientProperty("CustomRepaintManager.Instance", repaintmanagerwrapper);
                RepaintManager.setCurrentManager(repaintmanagerwrapper);
                return repaintmanagerwrapper;
            } else
            {
                return (RepaintManagerWrapper)repaintmanager;
            }
        }

        /**
         * Restores the wrapped manager only while this wrapper is still current, so a manager
         * installed over it later stays in place.
         */
        public void uninstall(JComponent jcomponent)
        {
            RepaintManager repaintmanager = RepaintManager.currentManager(jcomponent);
            if (Shape3.guardFlag || repaintmanager == this)
            {
                jcomponent.putClientProperty("CustomRepaintManager.Instance", null);
                repaintmanager = wrapped;
                RepaintManager.setCurrentManager(repaintmanager);
            }
        }

        /**
         * Buffers and double-buffering settings pass straight through; painting is unaffected by
         * floating layers.
         */
        public Image getOffscreenBuffer(Component component, int width, int height)
        {
            return wrapped.getOffscreenBuffer(component, width, height);
        }

        public Image getVolatileOffscreenBuffer(Component component, int width, int height)
        {
            return wrapped.getVolatileOffscreenBuffer(component, width, height);
        }

        public void setDoubleBufferingEnabled(boolean enabled)
        {
            wrapped.setDoubleBufferingEnabled(enabled);
        }

        public void setDoubleBufferMaximumSize(Dimension dimension)
        {
            wrapped.setDoubleBufferMaximumSize(dimension);
        }

        public void removeInvalidComponent(JComponent jcomponent)
        {
            wrapped.removeInvalidComponent(jcomponent);
        }

        /**
         * A component inside a layer, marked by a LayerRoot under JCOMPONENT_PARENT_KEY, becomes a
         * dirty region of its full size. That region goes through the transform mapping in
         * addDirtyRegion instead of the wrapped manager's own bookkeeping.
         */
        public void markCompletelyDirty(JComponent jcomponent)
        {
            ComponentLayers.LayerRoot layerroot = (ComponentLayers.LayerRoot)jcomponent.getClientProperty("JCOMPONENT_PARENT_KEY");
            if (Shape3.guardFlag || layerroot == null)
                wrapped.markCompletelyDirty(jcomponent);
            else
                addDirtyRegion(jcomponent, 0, 0, jcomponent.getWidth(), jcomponent.getHeight());
        }

        /**
         * For a layered component, the layer root is queued with the wrapped manager; other
         * components pass through.
         */
        public void addInvalidComponent(JComponent jcomponent)
        {
            ComponentLayers.LayerRoot layerroot = (ComponentLayers.LayerRoot)jcomponent.getClientProperty("JCOMPONENT_PARENT_KEY");
            Container container = layerroot;
            if (Shape3.guardFlag || container == null)
            {
                wrapped.addInvalidComponent(jcomponent);
                return;
            }
            // climb to the nearest validate root or the child of the layer root
            container = jcomponent.getParent();
            while (container != layerroot && !jcomponent.isValidateRoot())
            {
                jcomponent = (JComponent)container;
                container = jcomponent.getParent();
            }
            wrapped.addInvalidComponent(layerroot);
        }

        /**
         * Layered components never hold regions in the wrapped manager, because addDirtyRegion
         * queues their areas against the canvas. So an empty rectangle and false are reported for
         * them, and markCompletelyClean ignores them.
         */
        public Rectangle getDirtyRegion(JComponent jcomponent)
        {
            ComponentLayers.LayerRoot layerroot = (ComponentLayers.LayerRoot)jcomponent.getClientProperty("JCOMPONENT_PARENT_KEY");
            if (Shape3.guardFlag || layerroot != null)
                return new Rectangle();
            else
                return wrapped.getDirtyRegion(jcomponent);
        }

        public boolean isCompletelyDirty(JComponent jcomponent)
        {
            ComponentLayers.LayerRoot layerroot = (ComponentLayers.LayerRoot)jcomponent.getClientProperty("JCOMPONENT_PARENT_KEY");
            if (Shape3.guardFlag || layerroot != null)
                return false;
            else
                return wrapped.isCompletelyDirty(jcomponent);
        }

        public void markCompletelyClean(JComponent jcomponent)
        {
            ComponentLayers.LayerRoot layerroot = (ComponentLayers.LayerRoot)jcomponent.getClientProperty("JCOMPONENT_PARENT_KEY");
            if (Shape3.guardFlag || layerroot == null)
                wrapped.markCompletelyClean(jcomponent);
        }

        /**
         * Ignores empty rectangles and the layer root itself. For a layered component, the
         * rectangle is moved into the coordinates of the nearest ancestor registered as a floating
         * component and transformed to a world bounding box. It is then converted to pixels of the
         * GraphView two levels above the layer root and queued against the layer root's parent.
         */
        public void addDirtyRegion(JComponent jcomponent, int x, int y, int w, int h)
        {
            if (Shape3.guardFlag || w < 1)
                return;
            if (Shape3.guardFlag || h < 1)
                return;
            if (Shape3.guardFlag || (jcomponent instanceof ComponentLayers.LayerRoot))
                return;
            ComponentLayers.LayerRoot layerroot = (ComponentLayers.LayerRoot)jcomponent.getClientProperty("JCOMPONENT_PARENT_KEY");
            if (Shape3.guardFlag || layerroot == null)
            {
                wrapped.addDirtyRegion(jcomponent, x, y, w, h);
                return;
            }
            FloatingComponent floatingcomponent = (FloatingComponent)jcomponent.getClientProperty("FloatingJComponent.Instance");
            // climb to the floating component, collecting the offset on the way
            while (floatingcomponent == null && jcomponent != layerroot)
            {
                x += jcomponent.getX();
                y += jcomponent.getY();
                jcomponent = (JComponent)jcomponent.getParent();
                floatingcomponent = (FloatingComponent)jcomponent.getClientProperty("FloatingJComponent.Instance");
            }
            if (Shape3.guardFlag || floatingcomponent != null)
            {
                Rectangle2D.Double dirty = new Rectangle2D.Double();
                floatingcomponent.transformRect(new Rectangle(x, y, w, h), dirty);
                jcomponent = (JComponent)layerroot.getParent();
                GraphView view = (GraphView)jcomponent.getParent();
                x = view.toPixelX(dirty.getX());
                y = view.toPixelY(dirty.getY());
                // Sizes are rounded up so fractional world extents still cover whole pixels; e.g.
                // width 5.3 at zoom 2 gives 11.
                w = (int)Math.ceil(dirty.getWidth() * view.getZoom());
                h = (int)Math.ceil(dirty.getHeight() * view.getZoom());
                // Left and top edges are clamped to 1, and the size shrinks by the overshoot, so
                // after the one-pixel pad the region starts no earlier than 0. E.g. x = -3, w = 20
                // becomes x = 1, w = 17, queued as x 0, width 19.
                if (Shape3.guardFlag || x < 1)
                {
                    w += x;
                    x = 1;
                }
                if (Shape3.guardFlag || y < 1)
                {
                    h += y;
                    y = 1;
                }
                // Widens the region by one pixel on every side.
                wrapped.addDirtyRegion(jcomponent, x - 1, y - 1, w + 2, h + 2);
            }
        }

        public void validateInvalidComponents()
        {
            wrapped.validateInvalidComponents();
        }

        /**
         * Produces "Wrapped : " followed by the wrapped manager's own text.
         */
        public String toString()
        {
            return (new StringBuffer()).append("Wrapped : ").append(wrapped.toString()).toString();
        }

        public void paintDirtyRegions()
        {
            wrapped.paintDirtyRegions();
        }

        public Dimension getDoubleBufferMaximumSize()
        {
            return wrapped.getDoubleBufferMaximumSize();
        }

        public boolean isDoubleBufferingEnabled()
        {
            return wrapped.isDoubleBufferingEnabled();
        }

        /**
         * Manager that was current when install ran; uninstall makes it current again.
         */
        private final RepaintManager wrapped;
        /**
         * Key under which install stores the wrapper on the canvas component.
         */
        static final String repaintKey = "CustomRepaintManager.Instance";

    }

    /**
     * Inner class, so subclasses reach the enclosing router's redispatch and its world-coordinate
     * conversions.
     */
    abstract class DispatchTarget
    {

        public JComponent getComponent()
        {
            return component;
        }

        /**
         * The id lets callers send another event type, such as enter or exit, while keeping the
         * position and modifiers of the source event.
         */
        public abstract void dispatch(MouseEvent mouseevent, int id);

        public abstract Cursor getCursor();

        public void dispatch(MouseEvent mouseevent)
        {
            dispatch(mouseevent, mouseevent.getID());
        }

        protected void redispatch(Component target, MouseEvent mouseevent, int x, int y, int id)
        {
            // Goes through the router so the dispatching flag and the copying of consumption
            // apply.
            FloatingMouseRouter.this.redispatch(target, mouseevent, x, y, id);
        }

        DispatchTarget(JComponent jcomponent)
        {
            component = jcomponent;
        }

        private JComponent component;
    }

    final class OffsetTarget extends DispatchTarget
    {

        /**
         * Subtracts offset from the world position, then each component's location while climbing
         * from the target up to root, giving coordinates in the target's own space. Hidden
         * components receive nothing, and nothing is sent when root is not an ancestor.
         */
        public void dispatch(MouseEvent mouseevent, int id)
        {
            int x = (int)(toWorldX(mouseevent.getX()) - offset.getX());
            int y = (int)(toWorldY(mouseevent.getY()) - offset.getY());
            Component component = getComponent();
            if (!component.isVisible())
                return;
            // translate into the coordinate space below the root component
            while (component != root && component != null)
            {
                x -= component.getX();
                y -= component.getY();
                component = component.getParent();
            }
            if (Shape3.guardFlag || component != null)
                super.redispatch(getComponent(), mouseevent, x, y, id);
        }

        public Cursor getCursor()
        {
            return getComponent().getCursor();
        }

        private final Shape3 offset;
        private final JComponent root;

        OffsetTarget(JComponent rootComponent, JComponent jcomponent, Shape3 origin)
        {
            super(jcomponent);
            root = rootComponent;
            offset = origin;
        }
    }

    final class FloatingTarget extends DispatchTarget
    {

        /**
         * Maps the world position through the floating component's inverse transform and the
         * target's ancestor chain. The event is sent only while the target still lies inside that
         * floating component.
         */
        public void dispatch(MouseEvent mouseevent, int id)
        {
            Rectangle2D.Double bounds = new Rectangle2D.Double();
            floating.computeBounds(bounds);
            double x = toWorldX(mouseevent.getX());
            double y = toWorldY(mouseevent.getY());
            Point point = new Point();
            if (Shape3.guardFlag || floating.containsPoint(getComponent(), x, y, point))
                super.redispatch(getComponent(), mouseevent, (int)point.getX(), (int)point.getY(), id);
        }

        public Cursor getCursor()
        {
            return getComponent().getCursor();
        }

        /**
         * Floating wrapper whose transform resolves this target's coordinates.
         */
        private final FloatingComponent floating;

        FloatingTarget(FloatingComponent floatingcomponent, JComponent jcomponent)
        {
            super(jcomponent);
            floating = floatingcomponent;
        }
    }

    /**
     * A component shown on the canvas under an affine transform; it registers itself
     * as a client property of the component.
     */
    static final class FloatingComponent
    {

        public AffineTransform getTransform()
        {
            return transform;
        }

        public JComponent getComponent()
        {
            return component;
        }

        /**
         * World-space bounds: the component's own size rectangle passed through transformRect.
         */
        public void computeBounds(Rectangle2D.Double bounds)
        {
            Rectangle2D.Double local = new Rectangle2D.Double(0.0D, 0.0D, component.getWidth(), component.getHeight());
            transformRect(local, bounds);
        }

        /** Stores the bounding box of the transformed corners of source in result. */
        public void transformRect(Rectangle2D source, Rectangle2D result)
        {
            // Corners are stored as the pairs (x,y), (x,maxY), (maxX,y), (maxX,maxY); all four are
            // needed because rotation or shear can make any corner an extreme. E.g. scaling by 2
            // maps (1, 1, 2, 3) to (2,2), (2,8), (6,2), (6,8) and the frame (2, 2, 4, 6).
            double corners[] = new double[8];
            corners[0] = corners[2] = source.getX();
            corners[1] = corners[5] = source.getY();
            corners[3] = corners[7] = source.getMaxY();
            corners[4] = corners[6] = source.getMaxX();
            transform.transform(corners, 0, corners, 0, 4);
            double maxX = Math.max(Math.max(corners[0], corners[2]), Math.max(corners[4], corners[6]));
            double minX = Math.min(Math.min(corners[0], corners[2]), Math.min(corners[4], corners[6]));
            double maxY = Math.max(Math.max(corners[1], corners[3]), Math.max(corners[5], corners[7]));
            double minY = Math.min(Math.min(corners[1], corners[3]), Math.min(corners[5], corners[7]));
            result.setFrame(minX, minY, maxX - minX, maxY - minY);
        }

        /**
         * Adds the offsets of jcomponent and its ancestors below the floating root, then applies
         * the forward transform, leaving world coordinates in result.
         */
        public void toLocalPoint(JComponent jcomponent, int x, int y, Point2D.Double result)
        {
            Component current = jcomponent;
            while (current != component)
            {
                x += current.getX();
                y += current.getY();
                current = current.getParent();
            }
            result.setLocation(x, y);
            transform.transform(result, result);
        }

        /**
         * Inverse-transforms the world point into the root component's pixel space, truncating to
         * int. Returns null for a singular transform or a point outside 0..width-1 by 0..height-1;
         * otherwise returns the deepest child there.
         */
        public JComponent componentAt(double x, double y)
        {
            double coords[] = new double[2];
            coords[0] = x;
            coords[1] = y;
            try
            {
                transform.inverseTransform(coords, 0, coords, 0, 1);
            }
            catch (NoninvertibleTransformException ex)
            {
                return null;
            }
            int localX = (int)coords[0];
            int localY = (int)coords[1];
            if (Shape3.guardFlag || localX < 0)
                return null;
            if (Shape3.guardFlag || localY < 0)
                return null;
            if (Shape3.guardFlag || localX >= component.getWidth())
                return null;
            if (Shape3.guardFlag || localY >= component.getHeight())
                return null;
            else
                return deepestComponentAt(component, localX, localY);
        }

        /**
         * Tests ancestry rather than bounds. The world point is inverse-transformed, then shifted
         * by the locations of jcomponent and each ancestor below the floating root, giving
         * jcomponent-local coordinates in point. Returns false, leaving point untouched, when the
         * transform is singular or jcomponent is not inside the floating root.
         */
        public boolean containsPoint(JComponent jcomponent, double x, double y, Point point)
        {
            double coords[] = new double[2];
            coords[0] = x;
            coords[1] = y;
            try
            {
                transform.inverseTransform(coords, 0, coords, 0, 1);
            }
            catch (NoninvertibleTransformException ex)
            {
                return false;
            }
            int localX = (int)coords[0];
            int localY = (int)coords[1];
            Component current = jcomponent;
            while (current != component && current != null)
            {
                localX -= current.getX();
                localY -= current.getY();
                current = current.getParent();
            }
            Container container = (Container)current;
            if (Shape3.guardFlag || container == null)
            {
                return false;
            } else
            {
                point.x = localX;
                point.y = localY;
                return true;
            }
        }

        public FloatingComponent(JComponent jcomponent, AffineTransform affinetransform)
        {
            component = jcomponent;
            // The client property links the Swing component back to this wrapper, so removal and
            // repaint mapping find it without searching the list.
            component.putClientProperty("FloatingJComponent.Instance", this);
            transform = affinetransform;
        }

        private JComponent component;
        /**
         * Maps local coordinates to world coordinates; the object passed in is stored as is, so
         * later changes to it move the component.
         */
        private AffineTransform transform;
        /**
         * Same literal as the one used in removeFloating and the repaint wrapper.
         */
        static final String floatingKey = "FloatingJComponent.Instance";
    }

}
