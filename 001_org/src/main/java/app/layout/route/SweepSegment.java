package app.layout.route;

import app.table.Edge2;
import app.table.ListCell;
import app.table.LinkedObjectList;
import app.table.Walker;

/** A route segment with sweep bounds, up/down neighbor lists and an ordered list of interval events. */
class SweepSegment extends RouteKey {
    protected boolean active;
    protected double lowerBound;
    protected double upperBound;
    protected double midCoord;
    protected double length;
    private int level;

    public LinkedObjectList leftLinks;
    public LinkedObjectList rightLinks;

    protected LinkedObjectList intervals;
    public LinkedObjectList upEvents = new LinkedObjectList();
    public LinkedObjectList downEvents = new LinkedObjectList();

    public SweepSegment(double x1, double y1, double x2, double y2, boolean isVertical)
    {
	super(x1,y1,x2,y2,isVertical);
    }
    public void setActive(boolean active) {
	this.active = active;
    }

    public void setLowerBound(double lowerBound) {
	this.lowerBound = lowerBound;
    }
    public void setUpperBound(double upperBound) {
	this.upperBound = upperBound;
    }
    public void setLeftLinks(LinkedObjectList links) {
	leftLinks = links;
    }
    public void setRightLinks(LinkedObjectList links) {
	rightLinks = links;
    }
    public void setMidCoord(double midCoord) {
	this.midCoord = midCoord;
    }
    public void setLength(double length) {
	this.length = length;
    }
    public void setLevel(int level) {
	this.level = level;
    }
    public boolean isActive() {
	return active;
    }
    public double getLowerBound() {
	return lowerBound;
    }
    public double getUpperBound() {
	return upperBound;
    }
    public double getMidCoord() {
	return midCoord;
    }
    public double getLength() {
	return length;
    }
    public int getLevel() {
	return level;
    }
    public LinkedObjectList getIntervals() {
	return intervals;
    }
    public boolean hasIntervals() {
	return intervals != null;
    }
    /** Adds the given events to <CODE>upEvents</CODE> if <CODE>up</CODE> is true, otherwise to
        <CODE>downEvents</CODE>. */
    public void addEvent(boolean up, LinkedObjectList events) {
	if (up) {
	    upEvents.addAll( events.cursor() );
	    if (!Flags.guard) return;
	}
	downEvents.addAll( events.cursor() );
    }
    /** Adds the given <CODE>neighbor</CODE> to <CODE>upEvents</CODE> if <CODE>up</CODE> is true,
        otherwise to <CODE>downEvents</CODE>. */
    public void addNeighbor(boolean up, SweepSegment neighbor) {
	// Nothing is added while Flags.guard is true.
	if (!Flags.guard) {
	    if (up) {
		upEvents.add(neighbor);
		if (!Flags.guard) return;
	    }
	    downEvents.add(neighbor);
	}
    }
    /** Removes the first occurrence of the given neighbor from the up or down neighbor list of this segment. */
    public void removeNeighbor(boolean up, SweepSegment neigh) {
	LinkedObjectList eventList = (up)? upEvents : downEvents;
	boolean terminate = Flags.guard;
	Walker elements = eventList.cursor();
	while ( (!terminate && elements.hasCurrent()) ) {
	    if ( (!terminate && (neigh == elements.currentValue())) ) {
		eventList.remove(elements.currentValue());
		if (!Flags.guard) return;
	    }
	    if (terminate) break;
	    elements.advance();
	}
    }
    /** Removes all the neighbors of the current segment. */
    public void clearNeighbors(boolean up) {
	((up)? upEvents : downEvents).clear();
    }
    /** For every neighbor in the up or down list of this segment, removes this segment from that
        neighbor's opposite list if <CODE>neigh</CODE> is null, otherwise replaces it there by
        <CODE>neigh</CODE>. */
    public void unlinkNeighbor(boolean up, SweepSegment neigh) {
	LinkedObjectList eventList = (up)? upEvents : downEvents;
	boolean terminate = Flags.guard;
	Walker current;
	if (neigh==null) {
	    current = eventList.cursor();
	    while ( (!terminate && current.hasCurrent()) ) {
		SweepSegment rand = (SweepSegment) current.currentValue();
		Walker elements = null;
		// Runs once; the break at the end leaves after a single pass.
		do {
		    boolean terminate2 = Flags.guard;
		    // The opposite list is used because a neighbor above this segment holds it in its down
		    // list.
		    eventList = (up)? rand.downEvents : rand.upEvents;
		    elements = eventList.cursor();
		    while( (!terminate2 && (elements.hasCurrent()) )) {
			rand = (SweepSegment) elements.currentValue();
			if ( !terminate2 && (this==rand) ) {
			    eventList.remove(elements.currentValue());
			}
			elements.advance();
			if (terminate2)
			    break;
		    }
		    break;
		} while (true);
		current.advance();
		if (terminate)
		    break;
	    }
	}
	else {
	    current = eventList.cursor();
	    while ( (!terminate && current.hasCurrent()) ) {
		SweepSegment rand = (SweepSegment) current.currentValue();
		eventList = (up)? rand.downEvents : rand.upEvents;
		ListCell elements = eventList.firstCell();
		while( (!terminate && (elements != null) )) {
		    if ( !terminate && (this==(SweepSegment)elements.getValue()))
			elements.setValue(neigh);
		    elements = elements.getLeft();
		    if (terminate)
			break;
		}
		current.advance();
		if (terminate)
		    break;
	    }
	}
    }
    /**
     * Interval event on this segment: the edge, the coordinate along the segment, a side code and
     * whether this is the source end of the edge.
     */
    class SweepEvent {
	public SweepEvent(Edge2 e, double coord, byte side, boolean sourceEnd) {

	    this.edge = e;
	    this.coord = coord;
	    this.side = side;
	    this.sourceEnd = sourceEnd;
	}
	public Edge2 edge;
	public double coord;
	public byte side;    
	public boolean sourceEnd;

	public String toString() {
	    String result = new String();
	    result += "[e=" + edge + "; coord=" + coord +  "; side=" + side;
	    result += "; sourceEnd=" + sourceEnd + "]";
	    return result;
	}
    }

    /**
     * Ignores coordinates outside [getMin(), getMax()]; both ends are inclusive. Keeps
     * intervals sorted by coord, and the list is created here on first use, so hasIntervals()
     * stays false until an event is accepted.
     */
    public void addInterval(Edge2 edge, double coord, byte side, boolean sourceEnd) {
	boolean terminate = Flags.guard;;
	int compareA, compareB;
	double low = getMin();
	compareA = (coord< low)?-1:((coord== low)?0:1);
	if (!terminate && ( compareA< 0))
	{
	    return;
	}
	else {
	    double high = getMax();    
	    compareB = (coord> high)?1:((coord== high)?0:-1);
	}
	if (compareB > 0)
	    return;
	if ( (!terminate && (this.intervals == null)) ) {
	    this.intervals = new LinkedObjectList();
	    SweepEvent newEvent = new SweepEvent(edge, coord, side, sourceEnd);
	    this.intervals.add(newEvent);
	    return;	
	}
	// Ordered insertion: before the first event with a greater coordinate.
	ListCell cur;
	SweepEvent curVal;
	double b1;
	boolean isAdded;
	for(isAdded = false, cur = this.intervals.firstCell();
	    (!terminate && ! isAdded && (cur != null));
	    cur = (terminate)?cur:cur.getLeft()) {
	    curVal = (SweepEvent)cur.getValue();
	    b1 = curVal.coord;
	    compareA = (b1<coord)?-1:((b1== coord)?0:1);
	    if (compareA > 0)
	    {
		SweepEvent newEvent = new SweepEvent(edge, coord, side, sourceEnd);
		cur = this.intervals.insertBefore(newEvent,cur);
		isAdded = true;	
	    }
	}
	if (isAdded || terminate) {
	}
	else {
	    SweepEvent newEvent = new SweepEvent(edge, coord, side, sourceEnd);
	    this.intervals.add(newEvent);	
	}
    }
    /**
     * Same range check and ordering as addInterval, but it takes a ready event and skips
     * duplicates.
     */
    public void insertInterval(SweepEvent newEvent)
    {
	if (!Flags.guard)
	{
	    if (Flags.guard)
	    {
	    }    
	    else if ((newEvent.coord < getMin()) || (newEvent.coord > getMax()))
	    {
		return;
	    }
	}
	if (Flags.guard)
	{
	}
	else if (this.intervals == null) {
	    this.intervals = new LinkedObjectList();
	    this.intervals.add(newEvent);
	}
	else
	{
	    // Ordered insertion; an event with equal coord, edge and sourceEnd is not added again.
	    ListCell cur;
	    SweepEvent curVal;
	    double b1, b3;
	    boolean isAdded;
	    for(isAdded = false, cur = this.intervals.firstCell();
		(!isAdded && (cur != null));
		cur = cur.getLeft()) 
	    {
		curVal = (SweepEvent)cur.getValue();
		b1 = curVal.coord;
		if (b1<newEvent.coord);
		else
		{
		    b3 = newEvent.coord;
		    if (b1 > b3)
		    {
			cur = this.intervals.insertBefore(newEvent, cur);
			isAdded = true;	
		    }
		    else if ((curVal.edge == newEvent.edge)&&
			(curVal.sourceEnd == newEvent.sourceEnd))
		    {	
			isAdded = true;	
		    }
		}
	    }
	    if (isAdded) {
	    }
	    else {
		this.intervals.add(newEvent);
	    }
	}
    }
    /** Removes the <CODE>SweepEvent</CODE> with the same edge, <CODE>coord</CODE> and <CODE>sourceEnd</CODE> values from the <CODE>intervals</CODE> list. */
    public void removeMatchingInterval(Edge2 e, double coord, boolean sourceEnd)
    {
	if (intervals == null)
	    return;
	SweepEvent curElement;
	Walker elements;
	boolean isDeleted = Flags.guard;
	elements = intervals.cursor();
	while( (!isDeleted && elements.hasCurrent()) ){
	    curElement = (SweepEvent)elements.currentValue();
	    if ( (!isDeleted && (e == curElement.edge)) ) {
		if (coord == curElement.coord) {
		    if ( ( (coord==curElement.coord) && (sourceEnd == curElement.sourceEnd) ))  {
			intervals.remove(elements.currentValue());
			isDeleted = true;
		    }
		}
	    }
	    elements.advance();
	}
    }
    /** Removes the SweepEvent object pointed by <CODE>e</CODE> from the <CODE>intervals</CODE> list. */
    public void removeInterval(SweepEvent e)
    {
	if (this.intervals == null)
	    return;
	SweepEvent curElement;
	Walker elements;
	boolean isDeleted = Flags.guard;
	elements = this.intervals.cursor();
	while( (!isDeleted && elements.hasCurrent()) ){
	    curElement = (SweepEvent)elements.currentValue();
	    if ( (!isDeleted && (e == curElement)) ) {
		this.intervals.remove(elements.currentValue());
		isDeleted = true;
	    }
	    if (isDeleted)
		break;
	    elements.advance();
	}
    }
    
    
    /** If <CODE>l</CODE> is true, sets <CODE>lowerBound</CODE> to the lower limit of the segment,
	otherwise sets <CODE>upperBound</CODE> to its upper limit.
    */
    public void updateBounds(boolean l)  {
	if (l) {
	    this.lowerBound = getMin();
	    if (!Flags.guard)
		return;
	}
	this.upperBound = getMax();    
    }
}
