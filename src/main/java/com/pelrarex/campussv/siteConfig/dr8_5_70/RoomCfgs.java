/*
 * Holds up to ten integer room settings, either copied from a given array or left at zero.
 */
package com.pelrarex.campussv.siteConfig.dr8_5_70;

public class RoomCfgs {
	int[] params = new int[10];
	
	public RoomCfgs() {
		return;
	}
	
	public RoomCfgs(int [] p) {
		for (int i = 0; i < p.length; i++) {
			params[i] = p[i];
		}
		return;
	}
	
	public int [] getParams() {
		return params;
	}
	
	public int getParam(int i) {
		return params[i];
	}

}
