package app.avltree;

import static org.junit.jupiter.api.Assertions.*;

import app.table.Graph2;
import app.table.Node2;
import app.table.Storage2;
import app.table.Walker;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.junit.jupiter.api.Test;

class ContainersTest {
  private static List<Object> values(Walker w) {
    List<Object> l = new ArrayList<>();
    for (; w.hasCurrent(); w.advance()) {
      l.add(w.currentValue());
    }
    return l;
  }

  @Test
  void avlTreeKeepsItsValuesOrderedAndBalanced() {
    AvlTree t = new AvlTree(Comparator.naturalOrder());
    for (int i = 1; i <= 20; i++) {
      t.insertValue(i * 7 % 20);
    }
    t.insertValue(7);
    t.removeValue(0);
    t.removeValue(99);
    t.validate();
    assertEquals(19, t.size());
    assertEquals(1, t.pollFirst());
    assertEquals(List.of(2, 3, 4, 5), values(t.sortedValues()).subList(0, 4));
    assertTrue(t.contains(19) && !t.contains(1));
  }

  @Test
  void heapsGiveTheirMinimumFirst() {
    IntHeap h = new IntHeap(1);
    IntHeap.IntNode five = h.insert(5, "five");
    h.insert(3, "three");
    h.insert(8, "eight");
    assertEquals("three", h.peek().value);
    h.decreaseKey(five, 1);
    assertEquals("five", h.peek().value);
    h.remove(h.peek());
    assertEquals(3, h.peek().key);
    assertTrue(h.verifyHeap());

    DoubleHeap d = new DoubleHeap(4);
    d.insert(2.5, "a");
    DoubleHeap.DoubleNode b = d.insert(0.5, "b");
    d.increaseKey(b, 9);
    assertEquals("a", d.peek().value);
  }

  @Test
  void nodeQueuesOrderNodesByLevel() {
    Graph2 g = new Graph2();
    Node2 a = g.createNode(), b = g.createNode(), c = g.createNode();
    Storage2 levels = g.createNodeMap();
    levels.setInt(a, 3);
    levels.setInt(b, 1);
    levels.setInt(c, 2);
    for (BucketStructure q : List.of(new BucketOrder(g, levels, 1, 3), new KeyedHeapQueue(g, levels))) {
      q.decreaseLevel(a, 0);
      assertEquals(0, q.levelOf(a));
      assertSame(a, q.extractMin());
      q.remove(c);
      assertSame(b, q.peekMin());
      assertSame(b, q.extractMin());
      assertTrue(q.isEmpty());
      q.release();
    }
  }
}
