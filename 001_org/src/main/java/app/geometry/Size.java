package app.geometry;

/**
 * Size is a simple class that defines an object's bounding area.
 */
public class Size implements Comparable {
    public final double width;

    public final double height;

    /**
     * Creates a <CODE>Size</CODE> with the given sizes for height
     * and width.
     */
    public Size(double w, double h) {
	width = w;
	height = h;
    }

    /**
     * Returns the width portion of this <CODE>Size</CODE> object.
     */
    public final double getWidth() {
	return width;
    }

    /**
     * Returns the height portion of this <CODE>Size</CODE> object.
     */
    public final double getHeight() {
	return height;
    }

    /**
     * Two <CODE>Size</CODE> objects are equal if and only if their
     * heights and widths are equal.
     */
    public boolean equals(Object obj) {
	if (this == obj) {
	    return true;
	}
	if (!(obj instanceof Size)) {
	    return false;
	}

	Size s = (Size)obj;

	return s.width == width && s.height == height;
    }

    public int hashCode() {
	// Shifting the width bits before the xor keeps swapped dimensions, such as (1,2) and (2,1),
	// from always colliding. The result folds the high and low 32 bits together.
	long l = Double.doubleToLongBits(width) << 1 ^ Double.doubleToLongBits(height);

	return (int)(l ^ (l >> 32));
    }

    public String toString() {
	return new String("W: "+ width +" H: "+ height);
    }

    /**
     * Orders by width, then height. A non-Size argument throws ClassCastException, and NaN fields
     * compare as 0.
     */
    public int compareTo(Object obj) {
	Size s = (Size)obj;

	if (equals(s)) {
	    return 0;
	} else if (s.width > width) {
	    return -1;
	} else if (s.width < width) {
	    return 1;
	} else if (s.height > height) {
	    return -1;
	} else if (s.height < height) {
	    return 1;
	}

	return 0;
    }

    public static boolean toggled;
}
