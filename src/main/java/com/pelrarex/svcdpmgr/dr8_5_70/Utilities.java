/*
 * Prints debug lines to standard output, with the class name first when one is given.
 */
package com.pelrarex.svcdpmgr.dr8_5_70;

public class Utilities {

	public static void debug(String className, String msg){
		if(className!=null)
			System.out.println(className + " " + msg);
		else
			System.out.println(msg);
	}

	public static void debug(String msg){
		System.out.println(msg);
	}
}
