package com.pelrarex.svvideosrcmgr.dr8_5_70;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Class to map IR command names to their associated command codes
 *
 */


public class SvIRCodes {

	Map irList = new HashMap();
	TreeMap irLabels = new TreeMap(); //will order lexicographically

	/**
	 * A repeated name replaces the earlier code.
	 */
	public void addCode(String nm, int code) {
		try {
			irList.put(nm, new Integer(code));
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns Integer.MIN_VALUE for an unknown or null-keyed miss, the same unset marker SvSources
	 * uses.
	 */
	public int getCode(String nm) {
		try{
			if (irList.containsKey(nm))
				return ((Integer)irList.get(nm)).intValue();
			else
				return Integer.MIN_VALUE;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return Integer.MIN_VALUE;
		}
	}
}
