/*
 * Groups Paintable children so they can be drawn and measured as one. paint passes the same
 * graphics context to each child in list order, so later children are painted after earlier ones.
 * getBounds merges every child's bounds into a single rectangle.
 */
package app.diagram;

import app.geometry.GeometryUtils;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class CompositeRoute implements Paintable
{
    public CompositeRoute()
    {    children = new ArrayList(5);    }
    
    public void add(Paintable d)
    {    children.add(d);    }
    
    /**
     * Returns whether the child was found; when a child was added twice, only its first occurrence
     * is removed.
     */
    public boolean remove(Paintable d)
    {    return children.remove(d);    }
    
    public Rectangle getBounds()
    {
        Rectangle r;
        
        // An empty composite reports width and height of -1 rather than a zero-size rectangle at
        // the origin.
        if( children.size() == 0 )
        {    return new Rectangle(0,0,-1,-1);
        }
        
        // A copy of the first child's bounds rectangle is passed as the union target, so each later child's
        // bounds are folded into it.
        r = new Rectangle(((Paintable)children.get(0)).getBounds());
        for(int z=1; z < children.size(); z++)
        {
            GeometryUtils.union( r,
                ((Paintable)children.get(z)).getBounds(),
                r );
        }
        return r;
    }
    
    public void paint(Graphics2D g)
    {
    
        for(int ch=0; ch < children.size(); ch++)
        {
            ((Paintable)children.get(ch)).paint(g);
        }
    }
    
    private List children;
    public static int instanceCount = 0;
}
