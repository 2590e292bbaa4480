/*
 * Holds a label's owner, value, bounding box and text anchor as given to the constructor; only the
 * value can be replaced later.
 */
package app.layout;

import app.geometry.Box;
import app.table.Node2;

public class ViewItem implements Shape3 {
	private ForceAccumulator owner;
				private Object value;
				private Box node;
private Node2 anchor;
			
public static boolean enabled;

				public ViewItem(ForceAccumulator owner,Object value,Box cont, Node2 textAnchor ) {
					this.owner = owner;
					this.value = value;
					this.node = cont;
					this.anchor = textAnchor;
				}

				/**
				 * Returns the constructor's Box itself, so changes made to it elsewhere show up
				 * here.
				 */
				public Box getBounds() {					
					return node;
				}

				public ForceAccumulator getOwner() {
					return owner;
				}

				public void setValue(Object value) {
					this.value = value;

				}

				public Object getValue() {
					return value;
				}

				public Node2 getAnchor() {
					return this.anchor;
				}

}
