/*
 * Stacks interval blocks along a sweep axis onto two skylines, so that each block clears whatever
 * lies under its span plus padding. Blocks are registered with addBlock, or with addGroupedBlock,
 * whose members sort merges into one block per group. layout sorts the blocks, builds both chains
 * from the optional profiles and limits, then places TYPE_NONE blocks on the left chain with
 * negated offsets and all other blocks on the right chain. Each chain is a linked list of Slot
 * entries ordered by position. Afterwards totalShift holds the needed move, shift moves the left
 * side, and the getters read block positions or chain fronts.
 */
package app.graph.layout.edges;

import app.geometry.Profile;
import app.table.ListCell;
import app.table.LinkedObjectList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Instances are reusable: clear empties every registry and resets totalShift, offset and extent,
 * but it keeps the limits, profiles, baseline and clamp settings.
 */
class SweepLayout {
    /**
     * Maps each item key, and each group list once computeGroups has run, to its Block; getBlock
     * and hasBlock read it.
     */
    private Map blocksByKey;

    // =====================================================================
    //  ATTRIBUTS STRUCTURELS — Blocs positionnés
    // =====================================================================
    private List fixedBlocks;

    /**
     * Holds every block whose type is not TYPE_NONE; TYPE_NONE blocks go to fixedBlocks instead.
     * sort copies this list into sortedRight, and layout places those blocks on rightChain.
     */
    private List movableBlocks;

    /**
     * Largest centre written by placeBlock. clear sets it to -1, so hasExtent stays false until
     * some placement lands above zero.
     */
    private double extent;

    // =====================================================================
    //  ATTRIBUTS DE CONFIGURATION — Paramètres globaux
    // =====================================================================
    private double lowerLimit = -Double.MAX_VALUE;

    /**
     * Offset floor for the left chain, used negated as -upperLimit in left sentinels and in place
     * of a Double.MAX_VALUE profile value; lowerLimit plays the same part on the right chain.
     */
    private double upperLimit = Double.MAX_VALUE;

    /**
     * Padding given to blocks created by addItem and addGroupedItem.
     */
    private double defaultSpacing = 10.0d;

    // =====================================================================
    //  ATTRIBUTS DE GROUPEMENT — Regroupement de blocs
    // =====================================================================
    private Map groups = new HashMap();

    /**
     * Group lists in creation order; computeGroups walks this list from the end to build the
     * merged blocks.
     */
    private List groupList = new ArrayList();

    /**
     * Maps each grouped item key to its group list, so getBlock can fall back to the group's
     * merged block.
     */
    private Map groupByItem = new HashMap();

    /**
     * Every key added by addBlock, plus every grouped item key once computeGroups has run;
     * iterateKeys and contains read it.
     */
    private Set keys = new HashSet();

    /**
     * Optional outline that seeds leftChain; its values are negated on entry, and shift moves it
     * together with the left blocks.
     */
    private Profile leftProfile;

    /**
     * Optional outline that seeds rightChain, with its values taken as they are.
     */
    private Profile rightProfile;

    /**
     * Position that getPosition reports for a block whose position is NaN.
     */
    private double baseline = 0.0d;

    private double gap = 10.0d;

    /**
     * When true, placeBlock skips any block shorter than threshold along the sweep axis.
     */
    private boolean clampEnabled = true;

    /**
     * Distance within which placeBlock takes a neighbouring slot with the opposite open flag into
     * account.
     */
    private double minGap = 1.0d;

    /**
     * Smallest high - low a block needs in order to be placed while clamping is on.
     */
    private double threshold = 0.5d;

    /**
     * Largest amount by which a placed centre exceeded its block's upperBound. After layout it is
     * raised to at least computeMinimumShift, and clear resets it to 0.
     */
    private double totalShift;

    /**
     * Becomes the margin of every sentinel and profile slot that buildChains creates, so blocks
     * keep at least this distance from the initial outline.
     */
    private double offset = 0.0d;

    /**
     * Orders the blocks inside each sorted array, and therefore the order in which they are
     * placed.
     */
    private final Comparator comparator = new BlockComparator();

    /**
     * TYPE_NONE blocks in comparator order, rebuilt by each sort and placed on leftChain.
     */
    private Block[] sortedLeft;

    private Block[] sortedRight;

    /**
     * Skyline of the left side. Its offsets are stored negated, so that placement on both chains
     * only ever raises values.
     */
    private LinkedObjectList leftChain;

    private LinkedObjectList rightChain;

    /**
     * Smallest low and largest high over all blocks, computed by sort. buildChains puts sentinel
     * slots at these positions, so every block lies between each chain's first and last slot.
     */
    private double minBound;

    private double maxBound;

    public SweepLayout() {
        this.blocksByKey = new HashMap(11);
        this.fixedBlocks = new ArrayList(62);
        this.movableBlocks = new ArrayList(62);
    }

    /**
     * Only buildChains reads this limit, so a new value takes effect at the next sort.
     */
    public void setLowerLimit(double limit) {
        this.lowerLimit = limit;
    }

    /**
     * The sorted arrays and chains from the last layout stay in place until the next sort rebuilds
     * them.
     */
    public void clear() {
        this.totalShift = 0.0d;
        this.keys.clear();
        this.groupByItem.clear();
        this.groupList.clear();
        this.groups.clear();
        this.blocksByKey.clear();
        this.fixedBlocks.clear();
        this.movableBlocks.clear();
        this.offset = 0.0d;
        this.extent = -1.0d;
    }

    public void setBaseline(double baseline) {
        this.baseline = baseline;
    }

    public double getBaseline() {
        return this.baseline;
    }

    /**
     * Read by buildChains as the sentinel and profile margin, so changing it after sort does not
     * alter the current chains.
     */
    public void setOffset(double offset) {
        this.offset = offset;
    }

    public double getOffset() {
        return this.offset;
    }

    /**
     * A null profile gives a flat chain at the limit offset between minBound and maxBound.
     */
    public void setLeftProfile(Profile profile) {
        this.leftProfile = profile;
    }

    public void setRightProfile(Profile profile) {
        this.rightProfile = profile;
    }

    public Profile getLeftProfile() {
        return this.leftProfile;
    }

    public Profile getRightProfile() {
        return this.rightProfile;
    }

    /**
     * Registers a zero-width block with defaultSpacing padding; position and size become its two
     * ends, each paired with the flag that follows it.
     */
    public void addItem(Object key, double position, boolean extendLeft, double size,
                        boolean extendRight) {
        this.addBlock(key, 0.0d, this.defaultSpacing, position, extendLeft, size, extendRight);
    }

    /**
     * Puts the smaller end first together with its own flag, so that flag decides the low-side
     * part of the type. Example: position 9 with extendLeft and size 4 without extendRight gives
     * low 4 and high 9, with only the high-side flag set, which is TYPE_LEFT. halfSize here is the
     * full width, because Block halves it. Only TYPE_NONE blocks go to fixedBlocks.
     */
    public Block addBlock(Object key, double halfSize, double padding, double position,
                          boolean extendLeft, double size, boolean extendRight) {
        Block block;
        if (position > size) {
            block = Block.create(key, halfSize, padding, size, extendRight, position, extendLeft);
        } else {
            block = Block.create(key, halfSize, padding, position, extendLeft, size, extendRight);
        }
        this.blocksByKey.put(key, block);
        byte type = block.type;
        if (type == Block.TYPE_NONE) {
            this.fixedBlocks.add(block);
        } else {
            this.movableBlocks.add(block);
        }
        this.keys.add(key);
        return block;
    }

    public Block addGroupedItem(Object key, Object groupKey, double position, boolean extendLeft,
                                double size, boolean extendRight) {
        return this.addGroupedBlock(
                key, groupKey, 0.0d, this.defaultSpacing, position, extendLeft, size, extendRight);
    }

    /**
     * Creates the group's list on first use, appends the new block to it and maps key to that
     * list. The block is not filed in blocksByKey, the block lists or keys until sort calls
     * computeGroups. The returned block itself is never placed; only the merged group block is.
     */
    public Block addGroupedBlock(Object key, Object groupKey, double halfSize, double padding,
                                 double position, boolean extendLeft, double size, boolean extendRight) {
        LinkedObjectList group = (LinkedObjectList) this.groups.get(groupKey);
        Object label = group;
        if (label == null) {
            group = new LinkedObjectList();
            this.groups.put(groupKey, group);
            this.groupList.add(group);
        }
        label = key;
        Block block = Block.create(label, halfSize, padding, position, extendLeft, size, extendRight);
        group.add(block);
        this.groupByItem.put(key, group);
        return block;
    }

    public Iterator iterateKeys() {
        return this.keys.iterator();
    }

    public boolean contains(Object key) {
        return this.keys.contains(key);
    }

    /**
     * True only when key names a group and sort has already built that group's merged block.
     */
    public boolean hasBlock(Object key) {
        Object group = this.groups.get(key);
        return group != null && this.blocksByKey.containsKey(group);
    }

    /**
     * computeGroups runs first so that merged group blocks join the lists before the bounds scan
     * and the sorting; buildChains comes last because it needs minBound and maxBound.
     */
    public void sort() {
        int groupCount = this.groups.size();
        if (groupCount > 0) {
            this.computeGroups();
        }
        this.sortedLeft = new Block[this.fixedBlocks.size()];
        this.sortedRight = new Block[this.movableBlocks.size()];
        // With no blocks at all, minBound stays at Double.MAX_VALUE and maxBound at
        // -Double.MAX_VALUE when the chains are built.
        this.maxBound = -Double.MAX_VALUE;
        this.minBound = Double.MAX_VALUE;
        for (int i = this.fixedBlocks.size() - 1; i >= 0; i--) {
            Block block = (Block) this.fixedBlocks.get(i);
            this.maxBound = Math.max(this.maxBound, block.high);
            this.minBound = Math.min(this.minBound, block.low);
            this.sortedLeft[i] = block;
        }
        for (int i = this.movableBlocks.size() - 1; i >= 0; i--) {
            Block block = (Block) this.movableBlocks.get(i);
            this.maxBound = Math.max(this.maxBound, block.high);
            this.minBound = Math.min(this.minBound, block.low);
            this.sortedRight[i] = block;
        }
        // The sorted order is the placement order: each placement raises the chain, so later
        // blocks stack on earlier ones.
        Arrays.sort(this.sortedLeft, this.comparator);
        Arrays.sort(this.sortedRight, this.comparator);
        this.buildChains();
    }

    /**
     * Each chain comes from its profile, or from two sentinels when there is none; every slot gets
     * zero size and this.offset as margin. A profile that starts after minBound or ends before
     * maxBound gets a sentinel at that end. Example: left points 2 (value 5) and 8 (value
     * Double.MAX_VALUE) with bounds 0 and 10 give slots 0:-upperLimit, 2:-5, 8:-upperLimit,
     * 10:-upperLimit.
     */
    private void buildChains() {
        this.leftChain = new LinkedObjectList();
        if (this.leftProfile == null) {
            this.leftChain.addFirst(new Slot(this.minBound, -this.upperLimit, 0.0d, this.offset, false));
            this.leftChain.add(new Slot(this.maxBound, -this.upperLimit, 0.0d, this.offset, false));
        } else {
            Profile.Cursor cursor = this.leftProfile.first();
            if (this.leftProfile.positionAt(cursor) > this.minBound) {
                this.leftChain.addFirst(new Slot(this.minBound, -this.upperLimit, 0.0d, this.offset, false));
            }
            for (cursor = this.leftProfile.first(); cursor != null; cursor = this.leftProfile.next(cursor)) {
                double value = this.leftProfile.valueAt(cursor);
                double position = this.leftProfile.positionAt(cursor);
                if (value == Double.MAX_VALUE) {
                    value = -this.upperLimit;
                } else {
                    value = -value;
                }
                this.leftChain.add(new Slot(position, value, 0.0d, this.offset, false));
            }
            cursor = this.leftProfile.last();
            if (this.leftProfile.positionAt(cursor) < this.maxBound) {
                this.leftChain.add(new Slot(this.maxBound, -this.upperLimit, 0.0d, this.offset, false));
            }
        }
        // The right chain takes profile values unchanged, except that -Double.MAX_VALUE becomes
        // lowerLimit.
        this.rightChain = new LinkedObjectList();
        if (this.rightProfile == null) {
            this.rightChain.addFirst(new Slot(this.minBound, this.lowerLimit, 0.0d, this.offset, true));
            this.rightChain.add(new Slot(this.maxBound, this.lowerLimit, 0.0d, this.offset, true));
        } else {
            Profile.Cursor cursor = this.rightProfile.first();
            if (this.rightProfile.positionAt(cursor) > this.minBound) {
                this.rightChain.addFirst(new Slot(this.minBound, this.lowerLimit, 0.0d, this.offset, false));
            }
            for (cursor = this.rightProfile.first(); cursor != null; cursor = this.rightProfile.next(cursor)) {
                double value = this.rightProfile.valueAt(cursor);
                double position = this.rightProfile.positionAt(cursor);
                if (value == -Double.MAX_VALUE) {
                    value = this.lowerLimit;
                }
                this.rightChain.add(new Slot(position, value, 0.0d, this.offset, false));
            }
            cursor = this.rightProfile.last();
            if (this.rightProfile.positionAt(cursor) < this.maxBound) {
                this.rightChain.add(new Slot(this.maxBound, this.lowerLimit, 0.0d, this.offset, true));
            }
        }
    }

    /**
     * For each pair of slots that meet along the axis, gap is the left front in real coordinates
     * minus the right front, and margin - gap is how far the left side must move toward larger
     * values to keep the larger margin. Example: left offset -12 with size 2 gives front 10, right
     * offset 3 with size 1 gives front 4, and margin 2 gives 2 - 6 = -4, which is 4 to spare. The
     * largest such value is returned negated.
     */
    private double computeOverlap() {
        ListCell rightNode = this.rightChain.firstCell();
        ListCell leftNode = this.leftChain.firstCell();
        double result = -Double.MAX_VALUE;
        while (rightNode != null && leftNode != null) {
            Slot rightSlot = (Slot) rightNode.getValue();
            Slot leftSlot = (Slot) leftNode.getValue();
            double gap = -(leftSlot.offset + leftSlot.size) - (rightSlot.offset + rightSlot.size);
            result = Math.max(result, Math.max(rightSlot.margin, leftSlot.margin) - gap);
            // avance dans la chaîne dont l'emplacement suivant commence le plus tôt
            if (rightNode.getLeft() != null && leftNode.getLeft() != null) {
                if (((Slot) rightNode.getLeft().getValue()).position < ((Slot) leftNode.getLeft().getValue()).position) {
                    rightNode = rightNode.getLeft();
                } else {
                    leftNode = leftNode.getLeft();
                }
            } else if (leftNode.getLeft() != null) {
                leftNode = leftNode.getLeft();
            } else if (rightNode.getLeft() != null) {
                rightNode = rightNode.getLeft();
            } else {
                break;
            }
        }
        return -result;
    }

    /**
     * The result is never below totalShift, and a value still at -Double.MAX_VALUE is reported as
     * 0.
     */
    public double computeMinimumShift() {
        double overlap = -this.computeOverlap();
        double shift = Math.max(this.totalShift, overlap);
        return shift == -Double.MAX_VALUE ? 0.0d : shift;
    }

    /**
     * Places blocks again on the current chains without re-sorting, so sort or layout must come
     * first. With a flag set, only sortedRight blocks of one type go onto rightChain: both flags
     * pick TYPE_BOTH, mirrorLeft alone picks TYPE_RIGHT, and mirrorMovable alone picks TYPE_LEFT.
     * With neither flag, all sortedLeft blocks are placed on leftChain in flipped coordinates, as
     * layout does.
     */
    public void mirror(boolean mirrorLeft, boolean mirrorMovable) {
        if (mirrorLeft || mirrorMovable) {
            int mode;
            if (mirrorLeft) {
                mode = mirrorMovable ? 0 : 2;
            } else {
                mode = mirrorMovable ? 1 : 3;
            }
            for (int index = 0; index < this.sortedRight.length; index++) {
                if (this.sortedRight[index].type == mode) {
                    this.placeBlock(this.rightChain, this.sortedRight[index]);
                }
            }
        } else {
            for (int index = 0; index < this.sortedLeft.length; index++) {
                Block block = this.sortedLeft[index];
                double lower = block.lowerBound;
                double upper = block.upperBound;
                block.upperBound = -lower;
                block.lowerBound = -upper;
                this.placeBlock(this.leftChain, block);
                block.position = -block.position;
                block.lowerBound = lower;
                block.upperBound = upper;
            }
        }
    }

    public void layout() {
        this.sort();
        // la chaîne gauche travaille en coordonnées inversées
        for (int index = 0; index < this.sortedLeft.length; index++) {
            Block block = this.sortedLeft[index];
            double lower = block.lowerBound;
            double upper = block.upperBound;
            // The bounds swap as well as change sign, so they keep their meaning in flipped
            // coordinates. Example: lowerBound 2 and upperBound 8 are used as -8 and -2, and a
            // placement at 11 comes back as position -11.
            block.upperBound = -lower;
            block.lowerBound = -upper;
            this.placeBlock(this.leftChain, block);
            block.position = -block.position;
            block.lowerBound = lower;
            block.upperBound = upper;
        }
        for (int index = 0; index < this.sortedRight.length; index++) {
            this.placeBlock(this.rightChain, this.sortedRight[index]);
        }
        // Runs after both sides are placed, because the overlap compares the finished chains.
        this.totalShift = Math.max(this.totalShift, this.computeMinimumShift());
    }

    public double getRightPosition(double ordinate) {
        return this.getRightPositionWithMargin(ordinate, 0.0d);
    }

    /**
     * Returns the covering slot's offset, without its size, plus the larger of its margin and the
     * given margin. The ordinate must lie between the chain's first and last positions, since
     * findBlockAt returns null outside them.
     */
    public double getRightPositionWithMargin(double ordinate, double margin) {
        Slot slot = this.findBlockAt(this.rightChain, ordinate);
        return slot.offset + Math.max(slot.margin, margin);
    }

    public double getLeftPosition(double ordinate) {
        return this.getLeftPositionWithMargin(ordinate, 0.0d);
    }

    /**
     * Same reading on the left chain, negated back into real coordinates.
     */
    public double getLeftPositionWithMargin(double ordinate, double margin) {
        Slot slot = this.findBlockAt(this.leftChain, ordinate);
        return -(slot.offset + Math.max(slot.margin, margin));
    }

    public double findRightBound(double start, double end, double margin) {
        return this.findBoundIn(this.rightChain, start, end, margin);
    }

    /**
     * The left chain's result is negated back into real coordinates; NaN stays NaN.
     */
    public double findLeftBound(double start, double end, double margin) {
        return -this.findBoundIn(this.leftChain, start, end, margin);
    }

    /**
     * Starts from the slot covering start and takes the largest offset plus margin over every slot
     * that begins before end. Example: slots 0 (offset 2), 5 (offset 7), 9 (offset 3) and 12, with
     * zero margins, start 3 and end 10: the slot at 0 gives 2, the slot at 5 gives 7, the slot at
     * 9 keeps 7, and the slot at 12 stops the walk, so the result is 7. NaN means no slot lies
     * after start.
     */
    private double findBoundIn(LinkedObjectList chain, double start, double end, double margin) {
        Slot slot = (Slot) chain.first();
        ListCell node = chain.firstCell().getLeft();
        while (node != null) {
            Slot current = (Slot) node.getValue();
            if (current.position > start) {
                double result = slot.offset + Math.max(slot.margin, margin);
                ListCell walkNode = node;
                while (walkNode != null) {
                    Slot walked = (Slot) walkNode.getValue();
                    if (walked.position >= end) {
                        return result;
                    }
                    result = Math.max(result, walked.offset + Math.max(walked.margin, margin));
                    walkNode = walkNode.getLeft();
                }
                return result;
            }
            slot = current;
            node = node.getLeft();
        }
        return Double.NaN;
    }

    /**
     * Returns the earlier slot of the first neighbouring pair that brackets the ordinate. Example:
     * with slots at 0, 5 and 9, ordinate 5 returns the slot at 0, and ordinate 12 returns null.
     */
    private Slot findBlockAt(LinkedObjectList chain, double ordinate) {
        Slot slot = (Slot) chain.first();
        ListCell node = chain.firstCell().getLeft();
        while (node != null) {
            Slot current = (Slot) node.getValue();
            if (slot.position <= ordinate && current.position >= ordinate) {
                return slot;
            }
            slot = current;
            node = node.getLeft();
        }
        return null;
    }

    /**
     * Moves the left side by delta toward larger values: the left profile, every placed TYPE_NONE
     * block, and each left-chain offset, which drops by delta because that chain is negated.
     * Blocks with a NaN position stay unplaced. The right side and totalShift are untouched.
     */
    public void shift(double delta) {
        if (delta == 0.0d) {
            return;
        }
        if (this.leftProfile != null) {
            this.leftProfile.shift(delta);
        }
        for (int index = this.fixedBlocks.size() - 1; index >= 0; index--) {
            Block block = (Block) this.fixedBlocks.get(index);
            if (!Double.isNaN(block.position)) {
                block.position += delta;
            }
        }
        ListCell node = this.leftChain.firstCell();
        while (node != null) {
            Slot slot = (Slot) node.getValue();
            slot.offset -= delta;
            node = node.getLeft();
        }
    }

    public double getTotalShift() {
        return this.totalShift;
    }

    /**
     * Builds one block per group that spans its members, from the smallest low to the largest
     * high. Example: members [2, 6] of TYPE_RIGHT and [4, 9] of TYPE_LEFT merge into [2, 9]; the
     * low-side flag comes from the first member and the high-side flag from the second, which
     * gives TYPE_BOTH.
     */
    private void computeGroups() {
        for (int index = this.groupList.size() - 1; index >= 0; index--) {
            double lowerMax = Double.MAX_VALUE;
            double lowerMin = -Double.MAX_VALUE;
            double upperMax = -Double.MAX_VALUE;
            double upperMin = Double.MAX_VALUE;
            boolean hasLeft = true;
            boolean hasRight = true;
            double maxHalfSize = 0.0d;
            double maxPadding = 0.0d;
            LinkedObjectList group = (LinkedObjectList) this.groupList.get(index);
            for (ListCell node = group.firstCell(); node != null; node = node.getLeft()) {
                Block block = (Block) node.getValue();
                // The merged block takes the tightest bounds: the largest lowerBound and the
                // smallest upperBound among its members.
                lowerMin = Math.max(lowerMin, block.lowerBound);
                upperMin = Math.min(upperMin, block.upperBound);
                maxHalfSize = Math.max(maxHalfSize, block.halfSize);
                maxPadding = Math.max(maxPadding, block.padding);
                // Each end's flag comes from the member reaching furthest on that end; on ties,
                // the first such member in list order wins.
                if (block.low < lowerMax) {
                    lowerMax = block.low;
                    hasLeft = block.getType() == 2 || block.getType() == 0;
                }
                if (block.high > upperMax) {
                    upperMax = block.high;
                    hasRight = block.getType() == 1 || block.getType() == 0;
                }
                this.keys.add(block.item);
            }
            // halfSize is doubled because the constructor halves it again, so the merged block
            // keeps the largest member's halfSize.
            Block block = Block.create(
                    group, maxHalfSize * 2.0d, maxPadding, lowerMax, hasLeft, upperMax, hasRight);
            block.lowerBound = lowerMin;
            block.upperBound = upperMin;
            this.blocksByKey.put(group, block);
            byte type = block.type;
            if (type == Block.TYPE_NONE) {
                this.fixedBlocks.add(block);
            } else {
                this.movableBlocks.add(block);
            }
        }
    }

    public boolean hasExtent() {
        return this.extent > 0.0d;
    }

    /**
     * A block never placed, or skipped by the clamp, still has a NaN position and reports baseline
     * instead.
     */
    public double getPosition(Object key) {
        double result = this.getBlock(key).position;
        return Double.isNaN(result) ? this.baseline : result;
    }

    public double getMinPosition(Object key) {
        return this.getBlock(key).low;
    }

    public double getMaxPosition(Object key) {
        return this.getBlock(key).high;
    }

    /**
     * groups is keyed by group key, so this returns a position only for a value that was passed as
     * groupKey, and only after sort has built the merged block.
     */
    public double getGroupPosition(Object item) {
        Object group = this.groups.get(item);
        return this.getPosition(group);
    }

    /**
     * Stacks the block onto the chain. The base is the largest offset + size + max(margin,
     * padding) among the slots under the block's span, widened by halfSize on each side, and never
     * below lowerBound. The centre goes halfSize above that base. The covered slots are replaced
     * by a slot at low that holds the block and a slot at high that restores the last covered
     * outline.
     */
    private void placeBlock(LinkedObjectList chain, Block block) {
        int effectiveType;
        if (this.clampEnabled) {
            // Example: with threshold 0.5, a block from 3 to 3.2 keeps a NaN position and leaves
            // the chain unchanged.
            if (Math.abs(block.high - block.low) < this.threshold) {
                block.position = Double.NaN;
                return;
            }
            effectiveType = block.getType();
        } else {
            effectiveType = block.getType();
        }
        // The sentinels carry each end's open flag: the low end is open for types 0 and 2, and the
        // high end for types 0 and 1. Later steps compare only these flags, and leftSentinel
        // briefly holds the cell that the block's slot takes over.
        Slot leftSentinel = new Slot(block.low, 0.0d, block.halfSize, block.padding,
                effectiveType == 0 || effectiveType == 2);
        Slot rightSentinel = new Slot(block.high, 0.0d, block.halfSize, block.padding,
                effectiveType == 1 || effectiveType == 0);
        // getLeft steps to the following slot and getRight back to the previous one; every walk
        // here starts at firstCell and moves by getLeft.
        ListCell insertionPoint = chain.firstCell();
        Slot current = (Slot) insertionPoint.getValue();
        double position = current.offset + current.size + Math.max(current.margin, block.padding);
        Slot lastPassed = current;
        // saute les emplacements situés entièrement avant le bloc
        while (block.low - block.halfSize > current.position + current.size) {
            // position is overwritten rather than maximised, so only the last slot passed
            // contributes.
            position = current.offset + current.size + Math.max(current.margin, block.padding);
            lastPassed = current;
            insertionPoint = insertionPoint.getLeft();
            current = (Slot) insertionPoint.getValue();
        }
        position = Math.max(position, block.lowerBound);
        // The chain's last slot lies at or after maxBound, which is at least this block's high, so
        // this walk stops on a slot.
        while (insertionPoint != null && block.low > current.position) {
            position = Math.max(position, current.offset + current.size + Math.max(current.margin, block.padding));
            lastPassed = current;
            insertionPoint = insertionPoint.getLeft();
            current = (Slot) insertionPoint.getValue();
        }
        // The sentinel goes just before the first slot at or after low.
        ListCell leftRef = chain.insertBefore(leftSentinel, insertionPoint);
        // retire les emplacements couverts par le bloc
        while (block.high >= current.position) {
            // lastPassed ends as the last removed slot, and its outline resumes after high.
            lastPassed = current;
            position = Math.max(current.offset + current.size + Math.max(current.margin, block.padding), position);
            chain.remove(insertionPoint);
            insertionPoint = insertionPoint.getLeft();
            if (insertionPoint == null) {
                break;
            }
            current = (Slot) insertionPoint.getValue();
        }
        // Slots past high that still lie within halfSize of the block raise the base but stay in
        // the chain.
        while (insertionPoint != null && block.high + block.halfSize > current.position - current.size) {
            position = Math.max(current.offset + current.size + Math.max(current.margin, block.padding), position);
            insertionPoint = insertionPoint.getLeft();
            if (insertionPoint == null) {
                break;
            }
            current = (Slot) insertionPoint.getValue();
        }
        // If the previous slot lies within minGap of low and its open flag differs from the low
        // end's, the slot before it also raises the base.
        if (leftRef.getRight() != null) {
            Slot rightNeighbor = (Slot) leftRef.getRight().getValue();
            if (rightNeighbor.position + this.minGap > block.low && rightNeighbor.open != leftSentinel.open) {
                if (leftRef.getRight().getRight() != null) {
                    Slot farRight = (Slot) leftRef.getRight().getRight().getValue();
                    position = Math.max(position, farRight.offset + farRight.size + Math.max(farRight.margin, block.padding));
                }
            }
        }
        // Likewise, the next remaining slot raises the base when it starts within minGap of high
        // with a flag opposite to the high end's.
        if (leftRef.getLeft() != null) {
            Slot leftNeighbor = (Slot) leftRef.getLeft().getValue();
            if (leftNeighbor.position - this.minGap < block.high && leftNeighbor.open != rightSentinel.open) {
                position = Math.max(position, leftNeighbor.offset + leftNeighbor.size + Math.max(leftNeighbor.margin, block.padding));
            }
        }
        // Example: on slots 0 and 20 with offset 0 and margin 0, a block from 5 to 8 created with
        // width 2 (halfSize 1) and padding 10 gets base 10 and position 11. The chain becomes 0,
        // then 5 (offset 11, size 2, margin 10), then 8 (offset 0 copied from the slot at 0), then
        // 20.
        position += block.halfSize;
        leftRef.setValue(new Slot(block.low, position, block.halfSize * 2.0d, block.padding,
                block.type == 2 || block.type == 0));
        chain.insertAfter(new Slot(block.high, lastPassed.offset, lastPassed.size, lastPassed.margin,
                block.type == 0 || block.type == 1), leftRef);
        block.position = position;
        // Example: position 12 against upperBound 8 raises totalShift to at least 4.
        if (position - block.upperBound > this.totalShift) {
            this.totalShift = Math.max(this.totalShift, position - block.upperBound);
        }
        this.extent = Math.max(this.extent, position);
    }

    /**
     * An item key falls back to its group's merged block, which is null until sort has built it.
     */
    private Block getBlock(Object key) {
        Block block = (Block) this.blocksByKey.get(key);
        if (block != null) {
            return block;
        }
        Object group = this.groupByItem.get(key);
        if (group == null) {
            throw new IllegalArgumentException("No such key registered!");
        }
        return (Block) this.blocksByKey.get(group);
    }

    public boolean isClampEnabled() {
        return this.clampEnabled;
    }

    public void setClampEnabled(boolean enabled) {
        this.clampEnabled = enabled;
    }

    public double getThreshold() {
        return this.threshold;
    }

    public void setThreshold(double value) {
        this.threshold = value;
    }

    /**
     * Représentation d'un bloc positionnable (item ou groupe).
     * <p>
     * Le type résume les deux indicateurs passés à la création :
     * <ul>
     *   <li>{@link #TYPE_BOTH} : les deux indicateurs sont vrais</li>
     *   <li>{@link #TYPE_RIGHT} : seul l'indicateur de la borne basse est vrai</li>
     *   <li>{@link #TYPE_LEFT} : seul l'indicateur de la borne haute est vrai</li>
     *   <li>{@link #TYPE_NONE} : aucun indicateur</li>
     * </ul>
     * </p>
     */
    public static class Block {
        /**
         * The numeric values also set the sort order: BlockComparator compares types first, so
         * TYPE_BOTH sorts before TYPE_LEFT, TYPE_RIGHT and TYPE_NONE.
         */
        public static final byte TYPE_BOTH = 0;

        public static final byte TYPE_RIGHT = 2;

        public static final byte TYPE_LEFT = 1;

        public static final byte TYPE_NONE = 3;

        /**
         * The key, or for a merged block the group list, that the block was created for.
         */
        public final Object item;

        /**
         * Bornes du bloc.
         */
        public final double low;

        public final double high;

        /**
         * NaN until placed; placeBlock writes the centre here, negated back for left-chain blocks.
         */
        public double position;

        /**
         * lowerBound floors the base during placement. upperBound is never enforced, but any
         * excess over it feeds totalShift. Both default to the full double range.
         */
        public double lowerBound;

        public double upperBound;

        // --- Propriétés de taille ---
        final double halfSize;

        /**
         * Minimum clearance kept above each slot the block rests on, unless that slot's own margin
         * is larger.
         */
        public final double padding;

        public final byte type;

        public static boolean verbose;

        /**
         * Stores half of the halfSize argument, so callers pass the full width.
         */
        private Block(Object item, double halfSize, double padding, double low, double high,
                      byte type, double lowerBound, double upperBound) {
            this.lowerBound = lowerBound;
            this.upperBound = upperBound;
            this.halfSize = halfSize * 0.5d;
            this.padding = padding;
            this.item = item;
            this.position = Double.NaN;
            this.type = type;
            this.low = low;
            this.high = high;
        }

        public byte getType() {
            return this.type;
        }

        /**
         * Accepts the two ends in either order and leaves lowerBound and upperBound unconstrained.
         */
        static Block create(Object item, double halfSize, double padding, double low,
                            boolean leftExtend, double high, boolean rightExtend) {
            return createBounded(
                    item, halfSize, padding, low, leftExtend, high, rightExtend,
                    -Double.MAX_VALUE, Double.MAX_VALUE);
        }

        /**
         * Reversed ends are swapped together with their flags, so the flag attached to the smaller
         * end always decides the low-side part of the type. Example: low 7 with leftExtend and
         * high 3 without rightExtend give low 3 and high 7 with only the high-side flag set, which
         * is TYPE_LEFT.
         */
        static Block createBounded(Object item, double halfSize, double padding, double low,
                                   boolean leftExtend, double high, boolean rightExtend, double lowerBound,
                                   double upperBound) {
            if (low > high) {
                return new Block(item, halfSize, padding, high, low,
                        rightExtend ? leftExtend ? TYPE_BOTH : TYPE_RIGHT : leftExtend ? TYPE_LEFT : TYPE_NONE,
                        lowerBound, upperBound);
            }
            return new Block(item, halfSize, padding, low, high,
                    leftExtend ? rightExtend ? TYPE_BOTH : TYPE_RIGHT : rightExtend ? TYPE_LEFT : TYPE_NONE,
                    lowerBound, upperBound);
        }
    }

    // =====================================================================
    //  CLASSE INTERNE : Slot
    //
    //  Un Slot représente un emplacement dans une chaîne (gauche ou droite).
    // =====================================================================
    private class Slot {
        /**
         * Compared by placeBlock against a block end's flag when a neighbouring slot lies within
         * minGap.
         */
        final boolean open;

        /**
         * Not final because shift rewrites it for every slot of the left chain.
         */
        double offset;

        final double position;

        /**
         * Added to offset to give the front that a later block stacks on.
         */
        final double size;

        /**
         * Clearance required above this slot; placement uses the larger of this and the block's
         * padding.
         */
        final double margin;

        Slot(double position, double offset) {
            this(position, offset, 0.0d, 0.0d, true);
        }

        Slot(double position, double offset, double size, double margin) {
            this(position, offset, size, margin, true);
        }

        Slot(double position, double offset, boolean open) {
            this(position, offset, 0.0d, 0.0d, open);
        }

        Slot(double position, double offset, double size, double margin, boolean open) {
            this.margin = margin;
            this.position = position;
            this.size = size;
            this.offset = offset;
            this.open = open;
        }
    }

    // =====================================================================
    //  CLASSE INTERNE : BlockComparator
    //
    //  Compare deux blocs d'abord par type, puis selon les positions
    //  de leurs bornes.
    // =====================================================================
    private class BlockComparator implements Comparator {
        /**
         * Blocks of different types sort by type number. Within a type the rules differ per case,
         * and the pairs a case does not settle fall through to plain (low, high) order.
         */
        @Override
        public int compare(Object a, Object b) {
            Block block1 = (Block) a;
            Block block2 = (Block) b;
            byte type1 = block1.getType();
            byte type2 = block2.getType();

            int comparison;
            if (type1 != type2) {
                return type1 - type2;
            } else {
                switch (type1) {
                    // TYPE_BOTH: a block strictly inside the other sorts first, and a block whose
                    // range includes the other sorts after it. Otherwise the result is -1 only
                    // when block1 ends before block2 begins. Example: [2, 5] against [1, 9] gives
                    // -1, and [1, 9] against [2, 5] gives 1.
                    case Block.TYPE_BOTH:
                        comparison = (block1.low > block2.low) ? 1 : ((block1.low == block2.low) ? 0 : -1);
                        if (comparison > 0) {
                            comparison = block1.high < block2.high ? -1 : (block1.high == block2.high ? 0 : 1);
                            if (comparison < 0) {
                                return -1;
                            }

                            comparison = block1.low < block2.low ? -1 : (block1.low == block2.low ? 0 : 1);
                        } else {
                            comparison = block1.low < block2.low ? -1 : (block1.low == block2.low ? 0 : 1);
                        }

                        if (comparison <= 0) {
                            comparison = block1.high > block2.high ? 1 : (block1.high == block2.high ? 0 : -1);
                            if (comparison >= 0) {
                                return 1;
                            }

                            comparison = block1.high < block2.low ? -1 : (block1.high == block2.low ? 0 : 1);
                        } else {
                            comparison = block1.high < block2.low ? -1 : (block1.high == block2.low ? 0 : 1);
                        }

                        if (comparison < 0) {
                            return -1;
                        }

                        comparison = block1.high > block2.low ? 1 : (block1.high == block2.low ? 0 : -1);
                        if (comparison >= 0) {
                            return 1;
                        }
                        break;
                    // TYPE_LEFT: the block that starts and ends earlier comes first. With equal
                    // lows the shorter block comes first, and with equal highs the one starting
                    // earlier. A block strictly inside the other comes first, and identical blocks
                    // give 1. Example: [1, 4] against [2, 6] gives -1.
                    case Block.TYPE_LEFT:
                        comparison = (block1.low < block2.low) ? -1 : ((block1.low == block2.low) ? 0 : 1);
                        if (comparison < 0) {
                            comparison = block1.high < block2.high ? -1 : (block1.high == block2.high ? 0 : 1);
                            if (comparison < 0) {
                                return -1;
                            }
                            comparison = block1.low > block2.low ? 1 : (block1.low == block2.low ? 0 : -1);
                        } else {
                            comparison = block1.low > block2.low ? 1 : (block1.low == block2.low ? 0 : -1);
                        }

                        if (comparison >= 0) {
                            comparison = block1.high > block2.high ? 1 : (block1.high == block2.high ? 0 : -1);
                            if (comparison >= 0) {
                                return 1;
                            }

                            comparison = block1.low > block2.low ? 1 : (block1.low == block2.low ? 0 : -1);
                        } else {
                            comparison = block1.low > block2.low ? 1 : (block1.low == block2.low ? 0 : -1);
                        }

                        if (comparison == 0) {
                            comparison = block1.high < block2.high ? -1 : (block1.high == block2.high ? 0 : 1);
                            return comparison < 0 ? -1 : 1;
                        }

                        comparison = block1.high > block2.high ? 1 : (block1.high == block2.high ? 0 : -1);
                        if (comparison == 0) {
                            comparison = block1.low < block2.low ? -1 : (block1.low == block2.low ? 0 : 1);
                            return comparison < 0 ? -1 : 1;
                        }

                        comparison = block1.low > block2.low ? 1 : (block1.low == block2.low ? 0 : -1);
                        return comparison >= 0 ? -1 : 1;
                    // TYPE_RIGHT mirrors the left case: the block that starts and ends later comes
                    // first. With equal lows the longer block comes first, and with equal highs
                    // the one starting later. A block strictly containing the other comes first,
                    // and identical blocks give 1.
                    case Block.TYPE_RIGHT:
                        comparison = (block1.low > block2.low) ? 1 : ((block1.low == block2.low) ? 0 : -1);
                        if (comparison > 0) {
                            comparison = block1.high > block2.high ? 1 : (block1.high == block2.high ? 0 : -1);
                            if (comparison > 0) {
                                return -1;
                            }

                            comparison = block1.low < block2.low ? -1 : (block1.low == block2.low ? 0 : 1);
                        } else {
                            comparison = block1.low < block2.low ? -1 : (block1.low == block2.low ? 0 : 1);
                        }

                        if (comparison <= 0) {
                            comparison = block1.high < block2.high ? -1 : (block1.high == block2.high ? 0 : 1);
                            if (comparison <= 0) {
                                return 1;
                            }

                            comparison = block1.low > block2.low ? 1 : (block1.low == block2.low ? 0 : -1);
                        } else {
                            comparison = block1.low > block2.low ? 1 : (block1.low == block2.low ? 0 : -1);
                        }

                        if (comparison == 0) {
                            comparison = block1.high > block2.high ? 1 : (block1.high == block2.high ? 0 : -1);
                            return comparison > 0 ? -1 : 1;
                        }

                        comparison = block1.high > block2.high ? 1 : (block1.high == block2.high ? 0 : -1);
                        if (comparison == 0) {
                            comparison = block1.low > block2.low ? 1 : (block1.low == block2.low ? 0 : -1);
                            return comparison > 0 ? -1 : 1;
                        }

                        comparison = block1.low < block2.low ? -1 : (block1.low == block2.low ? 0 : 1);
                        return comparison <= 0 ? -1 : 1;
                    // TYPE_NONE: a block strictly containing the other sorts after it, and a block
                    // strictly inside sorts before it. Blocks separated by a gap keep their order
                    // along the axis; the rest fall through to the order below.
                    case Block.TYPE_NONE:
                        comparison = (block1.low < block2.low) ? -1 : ((block1.low == block2.low) ? 0 : 1);
                        if (comparison < 0) {
                            comparison = block1.high > block2.high ? 1 : (block1.high == block2.high ? 0 : -1);
                            if (comparison > 0) {
                                return 1;
                            }

                            comparison = block1.low > block2.low ? 1 : (block1.low == block2.low ? 0 : -1);
                        } else {
                            comparison = block1.low > block2.low ? 1 : (block1.low == block2.low ? 0 : -1);
                        }

                        if (comparison > 0) {
                            comparison = block1.high < block2.high ? -1 : (block1.high == block2.high ? 0 : 1);
                            if (comparison < 0) {
                                return -1;
                            }

                            comparison = block1.high < block2.low ? -1 : (block1.high == block2.low ? 0 : 1);
                        } else {
                            comparison = block1.high < block2.low ? -1 : (block1.high == block2.low ? 0 : 1);
                        }

                        if (comparison < 0) {
                            return -1;
                        }

                        comparison = block2.high < block1.low ? -1 : (block2.high == block1.low ? 0 : 1);
                        if (comparison < 0) {
                            return 1;
                        }
                        break;
                    default:
                        break;
                }

                // Final order is by low, then by high, with 0 only when both ends are equal.
                // Example: [2, 5] against [2, 7] gives -1.
                comparison = block1.low - block2.low > 0.0d ? 1 : (block1.low - block2.low == 0.0d ? 0 : -1);
                if (comparison == 0) {
                    comparison = block1.high - block2.high > 0.0d ? 1 : (block1.high - block2.high == 0.0d ? 0 : -1);
                    if (comparison == 0) {
                        comparison = block1.low - block2.low > 0.0d ? 1 : (block1.low - block2.low == 0.0d ? 0 : -1);
                        if (comparison > 0) {
                            return -1;
                        }

                        comparison = block1.low - block2.low < 0.0d ? -1 : (block1.low - block2.low == 0.0d ? 0 : 1);
                        return comparison < 0 ? 1 : 0;
                    }

                    comparison = block1.high - block2.high > 0.0d ? 1 : (block1.high - block2.high == 0.0d ? 0 : -1);
                    return comparison > 0 ? 1 : -1;
                } else {
                    return comparison > 0 ? 1 : -1;
                }
            }
        }
    }
}
