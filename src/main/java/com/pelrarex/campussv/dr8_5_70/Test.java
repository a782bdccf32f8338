/*
 * main prints the button-number-to-label lines for four sample input labels. Each private helper
 * builds TpInputButtons with a null first argument and the MT702 model code, then prints what one
 * of its methods returns. The geometry helpers call it once per panel size constant (480x272,
 * 1024x600, 1280x800). testCenter covers only the first two sizes.
 */
package com.pelrarex.campussv.dr8_5_70;

public class Test {
	
	public static void main(String[] args)
	{
		String inputLabels[] = {"Teacher's PC",  "Local PC", "Doc Cam", "Campus Video"};
		updateButtonLabels(inputLabels);
	}
	
	/**
	 * Each label is printed three times, at button numbers 53+i, 63+i and 73+i. For example, "Doc
	 * Cam" at i=2 gives 55, 65 and 75.
	 */
	public static void updateButtonLabels(String[] inputLabels)
	{
		int inputButton = 53;
		for (int i = 0; i < inputLabels.length; i++)
		{
			System.out.println((i+inputButton) + " = " + inputLabels[i]);
			System.out.println((i+inputButton+10) + " = " + inputLabels[i]);
			System.out.println((i+inputButton+20) + " = " + inputLabels[i]);
		}
	}
	
	private static void testCenter()
	{
		// size4 is the 480x272 dimension from SvConstants.
		Dimension d = SvConstants.size4;
				
		TpInputButtons a = new TpInputButtons(null,SvConstants.MT702);
		
		Dimension r = a.getCenter(d);
		System.out.println("4 inch center == " + r.getX() + "," + r.getY());
		
		d = SvConstants.size7;
		
		a = new TpInputButtons(null,SvConstants.MT702);
		
		r = a.getCenter(d);
		System.out.println("7 inch center= " + r.getX() + "," + r.getY());
	}
	
	private static void testButtonDims()
	{
		Dimension d = SvConstants.size4;
		
		TpInputButtons a = new TpInputButtons(null,SvConstants.MT702);
		
		Dimension r = a.getButtonDim(d);
		System.out.println("4 inch button size == " + r.getX() + "," + r.getY());
		
		d = SvConstants.size7;
		
		a = new TpInputButtons(null,SvConstants.MT702);
		
		r = a.getButtonDim(d);
		System.out.println("7 inch button size == " + r.getX() + "," + r.getY());
		
		d = SvConstants.size10;
		
		a = new TpInputButtons(null,SvConstants.MT702);
		
		r = a.getButtonDim(d);
		System.out.println("10 inch button size == " + r.getX() + "," + r.getY());
	}

	
	private static void testInputBoxDims()
	{
		Dimension d = SvConstants.size4;
		
		TpInputButtons a = new TpInputButtons(null,SvConstants.MT702);
		
		Dimension r = a.getInputBoxSize(d);
		System.out.println("4 inch size == " + r.getX() + "," + r.getY());
		
		d = SvConstants.size7;
		
		a = new TpInputButtons(null,SvConstants.MT702);
		
		r = a.getInputBoxSize(d);
		System.out.println("7 inch size == " + r.getX() + "," + r.getY());
		
		d = SvConstants.size10;
		
		a = new TpInputButtons(null,SvConstants.MT702);
		
		r = a.getInputBoxSize(d);
		System.out.println("10 inch size == " + r.getX() + "," + r.getY());
	}
	
	private static void testInputBoxPos()
	{
		Dimension d = SvConstants.size4;
		
		TpInputButtons a = new TpInputButtons(null,SvConstants.MT702);
		
		Dimension r = a.getInputBoxPos(d);
		System.out.println("4 inch pos == " + r.getX() + "," + r.getY());
		
		d = SvConstants.size7;
		
		a = new TpInputButtons(null,SvConstants.MT702);
		
		r = a.getInputBoxPos(d);
		System.out.println("7 inch pos == " + r.getX() + "," + r.getY());
		
		d = SvConstants.size10;
		
		a = new TpInputButtons(null,SvConstants.MT702);
		
		r = a.getInputBoxPos(d);
		System.out.println("10 inch pos == " + r.getX() + "," + r.getY());
	}
	
	/**
	 * Prints the state of buttons 1 through 7 for the given config on a single line. Entries are
	 * separated by commas, and the line ends with a final space-only println.
	 */
	private static void testButtonsInAConfig(int config)
	{
		TpInputButtons a = new TpInputButtons(null,SvConstants.MT702);
		
		System.out.println("Config " + config);
		for (int i = 1; i < 8; i++)
		{
			System.out.print(i + " = " + a.getButtonState(config,i) + ", ");
		}
		System.out.println(" ");
	}
	
	/**
	 * Asks for the button count of configs 0 through 19, one output line each.
	 */
	private static void testButtonCount()
	{
		TpInputButtons a = new TpInputButtons(null,SvConstants.MT702);
		
		for (int i = 0; i < 20; i++)
		{
			int result = a.getButtonCount(i);
			System.out.println("config " + i + " has " + result + " buttons");
		}
	}
	/**
	 * Both constructing TeacherClient and moving button 63 sit inside the try. Any exception is
	 * printed as a stack trace, and the method returns normally.
	 */
	private static void testMoveButton()
	{
		Point pos = new Point(100,120);
		Dimension size = new Dimension(50,60);
		
		try {
			TeacherClient tc = new TeacherClient();
			tc.moveButton(63, pos, size);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
