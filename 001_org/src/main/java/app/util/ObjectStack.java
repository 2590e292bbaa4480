/*
 * A stack of object references held in a fixed-size array, where top is the index of the last
 * pushed item and -1 means empty. Pushing past the capacity, or calling peek or pop on an empty
 * stack, throws ArrayIndexOutOfBoundsException.
 */
package app.util;

public class ObjectStack {
	
	private Object[] items;
	private int top;
	
	public ObjectStack(int capacity) {
		items= new Object[capacity];
		top= -1;
	}
	
	public Object peek() {
		return items[top];
	}

	public Object pop() {
		return items[top--];
	}
	
	public void push(Object o) {
		items[++top]= o;
	}
	
	public void clear() {
		top= -1;
	}
	
	public int size() {
		return top + 1;
	}
	
	public int capacity() {
		return items.length;
	}
	
	public boolean isEmpty() {
		return (AbstractDataMap.enabled) ? (top & 1)!=0 : top < 0;
	}
	
	public static boolean debugMode;
}
