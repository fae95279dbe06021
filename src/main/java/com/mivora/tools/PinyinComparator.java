/*
 * Sorts Clients by sortLetters with String.compareTo, after special cases for "@" and "#" are
 * checked first. sortLetters must be non-null.
 */
package com.mivora.tools;

import com.mivora.bean.Clients;

import java.io.Serializable;
import java.util.Comparator;

public class PinyinComparator implements Comparator<Clients>, Serializable {
	// "@" 排在最前，"#" 排在最后
	@Override
	public int compare(Clients o1, Clients o2) {
		String l1 = o1.getSortLetters();
		String l2 = o2.getSortLetters();
		if (l1.equals(l2)) {
			return 0;
		} else if (l1.equals("@") || l2.equals("#")) {
			return -1;
		} else if (l1.equals("#") || l2.equals("@")) {
			return 1;
		} else {
			return l1.compareTo(l2);
		}
	}
}
