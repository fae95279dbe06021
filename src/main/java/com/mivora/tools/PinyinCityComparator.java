/*
 * Orders cities by their packet letter, placing "@" before everything and "#" after everything.
 */
package com.mivora.tools;

import com.mivora.bean.CitysBean;

import java.io.Serializable;
import java.util.Comparator;

public class PinyinCityComparator implements Comparator<CitysBean>,Serializable {
	// "@" 排在最前，"#" 排在最后
	@Override
	public int compare(CitysBean o1, CitysBean o2) {
		if(!o1.getCityPacket().equals("@") && !o2.getCityPacket().equals("#")){
			if (o1.getCityPacket().equals("#") || o2.getCityPacket().equals("@")) {  
				return 1;
			} else {  
				return o1.getCityPacket().compareTo(o2.getCityPacket());
			}
		}else{
			// Example: "@" vs "B" gives -1, and "B" vs "#" also gives -1.
			return o1.getCityPacket().equals(o2.getCityPacket()) ? 0 : -1;
		}
	}  
}
