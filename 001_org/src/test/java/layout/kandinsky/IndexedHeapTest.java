package layout.kandinsky;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class IndexedHeapTest {
  /** The heap hands out the entry of smallest key, after key decreases and removals too. */
  @Test
  void smallestKeyFirst() {
    IndexedHeap heap = new IndexedHeap(4);
    QueueEntry[] e = new QueueEntry[4];
    int[] keys = {5, 3, 8, 6};
    for (int i = 0; i < 4; i++) {
      heap.insert(keys[i], e[i] = new QueueEntry(null, i));
    }
    heap.updateKey(e[2], 1);
    heap.remove(e[1]);
    StringBuilder order = new StringBuilder();
    while (!heap.isEmpty()) {
      QueueEntry min = heap.findMin();
      heap.remove(min);
      order.append(min.distance);
    }
    assertEquals("203", order.toString());
  }
}
