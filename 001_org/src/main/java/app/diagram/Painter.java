/*
 * Callback that draws onto a Graphics2D given four int arguments.
 */
package app.diagram;

import java.awt.Graphics2D;

public abstract interface Painter
{
	public abstract void paint(Graphics2D graphics,int i, int j, int k, int l);
}
