// Stand-in for the Duet runtime tools: the short name of an object's class.
package com.amx.duet.tools.lang.dr8_5_70;

public class ClassName {
	public static String getClassName(Object o) {
		String name = o.getClass().getName();
		return name.substring(name.lastIndexOf('.') + 1);
	}
}
