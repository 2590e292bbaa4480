/*
 * Builds untyped Comparators that order objects by an int or double value read through a
 * DataProvider2. The primary and secondary variants cast both arguments to Edge2 and look up the
 * source node or the target node respectively. intComparator and doubleComparator look up the
 * arguments themselves, and naturalOrder defers to Comparable. Each comparator queries the
 * provider on every compare call rather than storing values.
 */
package app.util;

import app.table.DataProvider2;
import app.table.Edge2;
import app.table.Node2;
import java.util.Comparator;

/**
 * Several comparators.
 */
public class Comparators {
	public static int enabled;

	/**
	 * primary int comparator
	 */
	public static Comparator primaryIntComparator(DataProvider2 p) {
		return new PrimaryIntComparator(p);
	}

	/**
	 *  secondary int comparator
	 */
	public static Comparator secondaryIntComparator(DataProvider2 p) {
		return new SecondaryIntComparator(p);
	}

	/**
	 * primary double comparator
	 */
	public static Comparator primaryDoubleComparator(DataProvider2 p) {
		return new PrimaryDoubleComparator(p);
	}

	/**
	 * secondary double comparator
	 */
	public static Comparator secondaryDoubleComparator(DataProvider2 p) {
		return new SecondaryDoubleComparator(p);
	}

	private static class PrimaryIntComparator implements Comparator {
		DataProvider2 accessor;

		public PrimaryIntComparator(DataProvider2 p) {
			accessor = p;
		}

		public int compare(Object a, Object b) {
			Node2 na = ((Edge2)a).source();
			Node2 nb = ((Edge2)b).source();

			// The sign of the difference is the result: for example, 3 and 7 give -4, so a sorts
			// first. Values more than Integer.MAX_VALUE apart wrap around and flip the sign.
			int r = accessor.getInt(na) - accessor.getInt(nb);

			return r;
		}
	}

	private static class SecondaryIntComparator implements Comparator {
		DataProvider2 accessor;

		public SecondaryIntComparator(DataProvider2 p) {
			accessor = p;
		}

		public int compare(Object a, Object b) {
			// Same rule as the primary form, applied to the target nodes instead of the sources.
			Node2 na = ((Edge2)a).target();
			Node2 nb = ((Edge2)b).target();

			int r = accessor.getInt(na) - accessor.getInt(nb);

			return r;
		}
	}

	private static class PrimaryDoubleComparator implements Comparator {
		DataProvider2 accessor;

		public PrimaryDoubleComparator(DataProvider2 p) {
			accessor = p;
		}

		public int compare(Object a, Object b) {
			boolean I = Flags.enabled;
			Node2 na = ((Edge2)a).source();
			Node2 nb = ((Edge2)b).source();

			double d = accessor.getDouble(na) - accessor.getDouble(nb);
			int r = d > 0.0 ? 1 
				  : d == 0.0 ? 0 : -1;

			// With Flags.enabled false, a NaN difference matches none of the tests and yields 0,
			// so the pair counts as equal. The first expression would give -1 for it.
			if (!I) {
				r = d > 0.0 ? 1 
					: d == 0.0 ? 0 
					: d < 0.0 ? -1 : 0;
			}

			return r;
		}
	}

	private static class SecondaryDoubleComparator implements Comparator {
		DataProvider2 accessor;

		public SecondaryDoubleComparator(DataProvider2 p) {
			accessor = p;
		}

		public int compare(Object a, Object b) {
			boolean I = Flags.enabled;
			Node2 na = ((Edge2)a).target();
			Node2 nb = ((Edge2)b).target();

			double d = accessor.getDouble(na) - accessor.getDouble(nb);
			int r = d > 0.0 ? 1
				  : d == 0.0 ? 0 : -1;

			if (!I) {
				r = d > 0.0 ? 1
					: d == 0.0 ? 0                             
					: d < 0.0 ? -1 : 0;                        
			} 

			return r;
		}
	}

	/**
	 * generic/naive int comparator
	 */
	public static Comparator intComparator(DataProvider2 p) {
		return new IntComparator(p);
	}

	/**
	 * generic/naive double comparator
	 */
	public static Comparator doubleComparator(DataProvider2 p) {
		return new DoubleComparator(p);
	}

	private static class IntComparator implements Comparator {
		DataProvider2 accessor;
		
		public IntComparator(DataProvider2 p) {
			accessor = p;
		}
		
		public int compare(Object a, Object b) {
			// Raw subtraction of the provider's int values, with the same wrap-around as the edge
			// variants when values lie more than Integer.MAX_VALUE apart.
			int r = accessor.getInt(a) - accessor.getInt(b);
			
			return r;
		}
	}
	
	private static class DoubleComparator implements Comparator {
		DataProvider2 accessor;
		
		public DoubleComparator(DataProvider2 p) {
			accessor = p;
		}
		
		public int compare(Object a, Object b) {
			boolean I = Flags.enabled;
			// Values 2.5 and 1.0 give a difference of 1.5 and so a result of 1; only the sign is
			// kept.
			double av = accessor.getDouble(a) - accessor.getDouble(b);
			int r = av > 0.0 ? 1
				    : av == 0.0 ? 0 
				    : -1;
			
			if (!I) {
				r = av > 0.0 ? 1
					: av == 0.0 ? 0
					: av < 0.0 ? -1
					: 0;				
			}
			
			return r;
		}
	}

	public static Comparator naturalOrder() {
		return new Comparator() {
			@SuppressWarnings("unchecked")
			@Override
			public int compare(Object o1, Object o2) {
				// Throws ClassCastException when o1 is not Comparable; the ordering comes entirely
				// from o1's compareTo.
				return ((Comparable) o1).compareTo(o2);
			}
		};
	}
}
