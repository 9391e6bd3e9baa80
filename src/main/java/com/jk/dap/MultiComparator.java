/*
 * Chains comparators: the first one giving a nonzero result decides, and objects equal under all
 * of them, or under an empty list, compare as 0.
 */
package com.jk.dap;

import java.util.Comparator;
import java.util.List;

public class MultiComparator<T> implements Comparator<T> {

	private List<Comparator<T>> _comparators = null;
	
	public MultiComparator(List<Comparator<T>> comparators){
		_comparators = comparators;
	}
	
	@Override
	public int compare(T object1, T object2) {
		for(Comparator<T> comparator : _comparators){
			int result = comparator.compare(object1, object2);
			if(result != 0)
				return result;
		}
		return 0;
	}

}
