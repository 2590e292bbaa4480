/*
 * Draws a shape filled with one color and optionally outlined with another color and stroke, and
 * keeps a bounding rectangle that grows to cover the outline. setShape and setStroke recompute the
 * bounds through updateBounds, and paint puts back the paint, color and stroke of the Graphics2D
 * it is given once it is done.
 */
package app.diagram;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

public class ColoredPathRoute implements Paintable
{
    public ColoredPathRoute(Shape _p, Color _c)
    {
        this(_p, _c, null);
    }

    // Shape cannot be null of course
    public ColoredPathRoute(Shape _p, Color _c, Color _o)
    {
        // Passes a null paint and stroke, so the outline is drawn with the Graphics2D's current
        // stroke.
        this(_p,_c,null,_o,null);
    }
    
    public ColoredPathRoute(
        Shape _p, Color _c, Paint paint_, Color _o, Stroke st_
    )
    {
        // setShape runs before setStroke, so its bounds use the bare shape, and setStroke then
        // recomputes them with the stroke.
        this.setShape(_p); this.setFillColor(_c); this.setPaint(paint_);
        this.setOutlineColor(_o); this.setStroke(st_);
    }
    
    public Rectangle getBounds()
    {
        return bounds;
    }
    
    public void paint(Graphics2D g)
    {
        Paint oldPaint = g.getPaint();
        Color oldColor = g.getColor();
        Stroke oldStroke = g.getStroke();
        
        try
        {
            if( fillColor != null )
            {
                if( paint != oldPaint )
                {   g.setPaint(paint);    }
                // Graphics2D.setColor also replaces the current Paint, so when the fill color
                // differs from the current color the fill uses fillColor rather than paint.
                if( fillColor != oldColor )
                {   g.setColor(fillColor);    }
                
                g.fill(shape);
            }
            if( outlineColor != null )
            {
                g.setColor(outlineColor);
                if( stroke != oldStroke && stroke != null )
                {   g.setStroke(stroke);    }
            
                g.draw(shape);
            }
        }
        finally
        {
            // The finally block puts back the caller's state even if fill or draw throws.
            g.setPaint(oldPaint);
            g.setColor(oldColor);
            g.setStroke(oldStroke);
        }
    }
    
    public Shape getShape()
    {        return shape;        }
    
    public void setShape(Shape _p)
    {
        bounds = _p.getBounds();           // Precondition: _p != null
        shape = _p;
        updateBounds();
    }
        
    public void updateBounds()
    {
        // With a BasicStroke the shape bounds grow by the ceiling of the full line width on every
        // side: a width of 2.5 gives 3, so a 10x10 shape at 0,0 becomes 16x16 at -3,-3.
        if( stroke instanceof BasicStroke )
        {
            bounds = shape.getBounds();
            int half =
                (int)( Math.ceil( ((BasicStroke)stroke).getLineWidth() ) );
            
            bounds.x -= half;
            bounds.y -= half;
            bounds.width += (half*2);
            bounds.height += (half*2);
        }
        else if( stroke != null )
        {   bounds = stroke.createStrokedShape(shape).getBounds();
        }
        else
        {   bounds = shape.getBounds();
        }
    }

    public Color getFillColor()            {   return fillColor;    }
    public void setFillColor(Color _c)    {   fillColor = _c;    }
        
    public Color getOutlineColor()        {   return outlineColor;    }
    public void setOutlineColor(Color _c) {   outlineColor = _c;    }
        
    public Stroke getStroke()        {   return stroke;            }
    public void setStroke(Stroke _st)
    {   Stroke old = stroke;    stroke = _st;    updateBounds();    }
        
    public Paint getPaint()                {    return paint;        }
    public void setPaint(Paint _p)
    {
        paint = _p;
    }

    private Rectangle bounds;

    private Shape shape;
    private Color fillColor;
    private Stroke stroke;
    private Color outlineColor;
    private Paint paint;
    
    public static boolean cacheEnabled = false;
 }
