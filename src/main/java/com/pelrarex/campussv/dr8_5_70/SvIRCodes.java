/*
 * Three ordered maps filled by the add methods. irList and irLabels are public for readers, and a
 * second add for the same button replaces the first.
 */
package com.pelrarex.campussv.dr8_5_70;

import java.util.TreeMap;

/**
 * The IR map of one IR device from the irMapDB / irDevDB records: panel button to IR code, button
 * labels, and the button geometry per panel type and mode.
 */
public class SvIRCodes {

	public TreeMap irList = new TreeMap();		// Integer button -> Integer IR code
	public TreeMap irLabels = new TreeMap();	// Integer button -> String label
	TreeMap params = new TreeMap();				// "type,mode,button" -> int[] {left, top, width, height}

	public void addCode(int btn, int code) {
		irList.put(new Integer(btn), new Integer(code));
	}

	public void addLabel(int btn, String lbl) {
		irLabels.put(new Integer(btn), lbl);
	}

	public void addParams(int pnlType, int pnlMode, int btn, int left, int top, int width, int height) {
		// Example: panel type 2, mode 1, button 5 gives the key "2,1,5". A later call with the
		// same three values replaces the rectangle.
		params.put(pnlType + "," + pnlMode + "," + btn, new int[] {left, top, width, height});
	}

	public void dispose() {
	}
}
