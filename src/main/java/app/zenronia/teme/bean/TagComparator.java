package app.zenronia.teme.bean;

import java.util.Comparator;

/**
 * Orders tags by number, highest first.
 */
public class TagComparator implements Comparator<TeMeTag> {
	
	@Override
	public int compare(TeMeTag lhs, TeMeTag rhs) {
		// Comparing rhs to lhs gives descending order, for example 9, 4, 1.
		return Integer.valueOf(rhs.getNumber()).compareTo(Integer.valueOf(lhs.getNumber()));
	}
}
