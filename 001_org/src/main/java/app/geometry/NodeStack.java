/*
 * Linked last-in first-out stack of SweepNode values.
 */
package app.geometry;

class NodeStack {

    private int size = 0;
    private StackNode top = null;

    public NodeStack() {
    }

    public void push(SweepNode node) {
        StackNode stackNode = top;

        top = new StackNode(node);
        top.next = stackNode;
        size++;
    }

    public SweepNode pop() {
        StackNode stackNode = top;

        // There is no empty check: when the stack is empty, top is null and this throws
        // NullPointerException, so call isEmpty first.
        top = top.next;
        size--;

        return stackNode.item;
    }

    public boolean isEmpty() {
        if (!(size > 0))
            return true;
        else
            return false;
    }
}
