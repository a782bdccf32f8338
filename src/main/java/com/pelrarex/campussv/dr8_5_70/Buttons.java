/*
 * Holds two layouts of button geometry and fills in one of them at construction, based on the
 * panel width. Each SvButton receives two numbers that vary per button, followed by the shared
 * width and height fields, so each layout method sets those size fields before building the
 * buttons that use them. The six drop-down buttons share their first number and form one column,
 * stepping down by a fixed amount.
 */
package com.pelrarex.campussv.dr8_5_70;

/*
 * Buttons.java
 *
 */

public class Buttons {

	public int MAIN_BUTTON_WIDTH;
	public int MAIN_BUTTON_HEIGHT;

	//		FIRST ROW		//	
	public SvButton MIDDLE_CENTER;
	
	//		SECOND ROW		//
	public SvButton SECOND_ROW_CENTER;
	public SvButton TOP_LEFT;
	public SvButton TOP_RIGHT;
	public SvButton BOTTOM_LEFT;
	public SvButton BOTTOM_RIGHT;
	public SvButton BOTTOM_CENTER;
		
	public int DROP_DOWN_WIDTH;
	public int DROP_DOWN_HEIGHT;
	public SvButton BUTTON_1;
	public SvButton BUTTON_2;
	public SvButton BUTTON_3;
	public SvButton BUTTON_4;
	public SvButton BUTTON_5;
	public SvButton BUTTON_6;
	
	//constructors//
	public Buttons(Dimension resolution) {
		// Only an x of exactly 480 selects set4Inch; every other value gets set7Inch.
		if (resolution.getX() == 480) {
			set4Inch();
		} else {
			set7Inch();
		}
	}

	// ===============================================================================
	private void set7Inch() {
		//		Main 		//	
		MAIN_BUTTON_WIDTH = 250;
		MAIN_BUTTON_HEIGHT = 126;
		//		FIRST ROW		//	
		MIDDLE_CENTER = new SvButton( 505, 115, MAIN_BUTTON_WIDTH, MAIN_BUTTON_HEIGHT );	
		//		SECOND ROW		//
		SECOND_ROW_CENTER = new SvButton( 505, 426, MAIN_BUTTON_WIDTH, MAIN_BUTTON_HEIGHT );	
		// TOP_LEFT and TOP_RIGHT are 270 apart in their first number, which is the 250 width plus
		// 20.
		TOP_LEFT = new SvButton( 370, 300, MAIN_BUTTON_WIDTH, MAIN_BUTTON_HEIGHT );		
		TOP_RIGHT = new SvButton( 640, 300, MAIN_BUTTON_WIDTH, MAIN_BUTTON_HEIGHT );		
		BOTTOM_LEFT = new SvButton( 370, 426, MAIN_BUTTON_WIDTH, MAIN_BUTTON_HEIGHT );	
		BOTTOM_RIGHT = new SvButton( 640, 426, MAIN_BUTTON_WIDTH, MAIN_BUTTON_HEIGHT );
		BOTTOM_CENTER = new SvButton( 406, 426, MAIN_BUTTON_WIDTH, MAIN_BUTTON_HEIGHT );
		
		//		DROP DOWN BUTTONS		//
		DROP_DOWN_WIDTH = 228;
		DROP_DOWN_HEIGHT = 97;
		// The second number steps by 97, equal to DROP_DOWN_HEIGHT (108, 205, up to 593), so the
		// rows sit edge to edge.
		BUTTON_1 = new SvButton( 268, 108, DROP_DOWN_WIDTH, DROP_DOWN_HEIGHT );	
		BUTTON_2 = new SvButton( 268, 205, DROP_DOWN_WIDTH, DROP_DOWN_HEIGHT );	
		BUTTON_3 = new SvButton( 268, 302, DROP_DOWN_WIDTH, DROP_DOWN_HEIGHT );	
		BUTTON_4 = new SvButton( 268, 399, DROP_DOWN_WIDTH, DROP_DOWN_HEIGHT );	
		BUTTON_5 = new SvButton( 268, 496, DROP_DOWN_WIDTH, DROP_DOWN_HEIGHT );	
		BUTTON_6 = new SvButton( 268, 593, DROP_DOWN_WIDTH, DROP_DOWN_HEIGHT );	
	}
	
	
	private void set4Inch() {
		//		Main 		//	
		MAIN_BUTTON_WIDTH = 103;
		MAIN_BUTTON_HEIGHT = 43;
		//		FIRST ROW		//	
		MIDDLE_CENTER = new SvButton( 190, 115, MAIN_BUTTON_WIDTH, MAIN_BUTTON_HEIGHT );	
		//		SECOND ROW		//
		SECOND_ROW_CENTER = new SvButton( 190, 147, MAIN_BUTTON_WIDTH, MAIN_BUTTON_HEIGHT );	
		TOP_LEFT = new SvButton( 142, 104, MAIN_BUTTON_WIDTH, MAIN_BUTTON_HEIGHT );		
		TOP_RIGHT = new SvButton( 242, 104, MAIN_BUTTON_WIDTH, MAIN_BUTTON_HEIGHT );		
		BOTTOM_LEFT = new SvButton( 142, 147, MAIN_BUTTON_WIDTH, MAIN_BUTTON_HEIGHT );	
		BOTTOM_RIGHT = new SvButton( 242, 147, MAIN_BUTTON_WIDTH, MAIN_BUTTON_HEIGHT );
		// Here it gets the same numbers as SECOND_ROW_CENTER, whereas in set7Inch the two differ.
		BOTTOM_CENTER = new SvButton( 190, 147, MAIN_BUTTON_WIDTH, MAIN_BUTTON_HEIGHT );
		
		//		DROP DOWN BUTTONS		//
		DROP_DOWN_WIDTH = 90;
		DROP_DOWN_HEIGHT = 33;
		// Here the step is 34 against a height of 33, e.g. 38 to 72, leaving one unit between
		// rows.
		BUTTON_1 = new SvButton(  99,  38, DROP_DOWN_WIDTH, DROP_DOWN_HEIGHT );	
		BUTTON_2 = new SvButton(  99,  72, DROP_DOWN_WIDTH, DROP_DOWN_HEIGHT );	
		BUTTON_3 = new SvButton(  99, 106, DROP_DOWN_WIDTH, DROP_DOWN_HEIGHT );	
		BUTTON_4 = new SvButton(  99, 140, DROP_DOWN_WIDTH, DROP_DOWN_HEIGHT );	
		BUTTON_5 = new SvButton(  99, 174, DROP_DOWN_WIDTH, DROP_DOWN_HEIGHT );	
		BUTTON_6 = new SvButton(  99, 208, DROP_DOWN_WIDTH, DROP_DOWN_HEIGHT );	
	}
}
