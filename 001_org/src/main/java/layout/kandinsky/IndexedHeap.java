/*
 * Entries live in slots 1 to size, and the parent of slot k is k/2. The array has two spare slots:
 * slot 0 holds the sift-up sentinel and slot size+1 is written during sift-down. Every move writes
 * the entry's new slot back, so remove and updateKey start from the entry's current position
 * without searching.
 */
package layout.kandinsky;

// binary min-heap on QueueEntry.key; each entry keeps its slot in heapIndex
class IndexedHeap {

    private QueueEntry[] heap;
    private int size;

    public IndexedHeap(int size) {
        heap = new QueueEntry[size+2];
        this.size = 0;
    }

    public void insert(int key, QueueEntry value) {
        ++size;
        value.key = key;
        value.heapIndex = size;
        siftUp(size,value);
    }

    public void clear() {
        for (int i = 1; i <= size; i++)
            heap[i] = null; 
        size = 0;
    }

    public void siftUp(int k, QueueEntry nd) {
        // sentinel in slot 0 stops the loop at the root
        heap[0] = nd; 
        int parent = k/2;
        QueueEntry pnd = heap[parent];
        while (pnd.key > nd.key) {
            heap[k] = pnd;
            pnd.heapIndex = k;
            k = parent;
            parent /= 2;
            pnd = heap[parent];
        }
        heap[k] = nd;
        nd.heapIndex = k;
    }

    public void siftDown(int k, QueueEntry nd) {
        int tmp=k<<1;
        heap[size+1] = heap[size];
        while (tmp<=size) {  
            QueueEntry best = heap[tmp];  
            // The right child is read only when it exists, and nd is compared with the smaller of
            // the two children.
            if (tmp < size){
                int bestIdx=heap[tmp+1].key;
                int ndIdx = best.key;
                if (bestIdx < ndIdx) {
                    best = heap[++tmp];
                }
            }
            if (nd.key > best.key) {
                heap[k] = best;
                best.heapIndex = k;
                k = tmp;
                tmp=tmp<<1;
            }
            else break;
        }
        heap[k] = nd;
        nd.heapIndex = k;
    }

    public void remove(QueueEntry nd) {
        QueueEntry last = heap[size];
        heap[size] = null;
        size--;

        // The last entry fills the hole left by nd, moving down when its key is larger and up
        // otherwise. When nd was itself the last entry, dropping the slot is enough.
        if (nd != last) {
            if (last.key > nd.key) {
                siftDown(nd.heapIndex, last);
            }
            else {
                siftUp(nd.heapIndex, last);
            }
        }
    }
        

    public void updateKey(QueueEntry entry, int i) {
        // This only sifts upward, so it restores order for a lowered key but leaves a raised key
        // where it is.
        entry.key = i;
        siftUp(entry.heapIndex, entry);
    }

    public QueueEntry findMin() {
        // Returns null on an empty heap, because the constructor, clear and remove all leave
        // vacated slots null.
        return heap[1];
    }

    public boolean isEmpty() {
        return (size == 0);
    }

    public int getSize() {
        return (size);
    }
}
