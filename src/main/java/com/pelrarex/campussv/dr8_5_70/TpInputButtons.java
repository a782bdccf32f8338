package com.pelrarex.campussv.dr8_5_70;

import com.pelrarex.util.Logger;

public class TpInputButtons 
{
	private static Logger logger = Logger.getLogger(TpInputButtons.class.getName());
	
	// One byte per configuration; each bit marks an active button:
	// b7, b6, b5, b4, b3, b2, b1, b0
	// NOTICE THAT THE LOWEST BIT IS ON THE RIGHT, THE HIGHEST BIT IS ON THE LEFT
	//
	private static final byte[] configs = {
			11,	 		// cfg 1
			15,	 		// cfg 2
			15,	 		// cfg 3
			9,	 		// cfg 4
			13, 		// cfg 5
			1, 			// cfg 6
			3,	 		// cfg 7
			8,	 		// cfg 8
			9,	 		// cfg 9
			0,	 		// cfg 10
			0,	 		// cfg 11
			7	 		// cfg 12
		};
	
	private class Button 
	{
		public Point pos = null;
		public Dimension size = null;
		public Button (Point pos, Dimension size) {
			this.pos = pos;
			this.size = size;
		}
	}
	
	private TeacherClient teacherClient;
	private Button[] buttons = null;
	
    private static final double INPUT_BOX_LEFT_PERCENTAGE = 0.225;      // input box left pos vs gui width
    private static final double INPUT_BOX_TOP_PERCENTAGE = 0.260;       // input box top pos vs gui height
    private static final double INPUT_BOX_WIDTH_PERCENTAGE = 0.550;     // input box width vs gui width
    private static final double INPUT_BOX_HEIGHT_PERCENTAGE = 0.580;    // input box height vs gui height
    
    private static final double BUTTON_WIDTH_PERCENTAGE = 0.208;         // button width vs gui width
    
    private static final double BUTTON_HEIGHT_PERCENTAGE = 0.155;         // button height vs gui height 
  
    public final int COLUMNS = 2; // #cols
    
    private int rowCount = 0;
    
    private Dimension boxPos    = null;		// representative of inbox (upper left corner pixel coordinates)
    private Dimension boxSize   = null;		// representative of inbox (underlying white box dimensions)
    private Dimension buttonDim = null;		// representative of buttons (size holding button icon/text)
    
    private Dimension panelResolution = null;
    
    private int panelHdwId = 0;
    
	public TpInputButtons(TeacherClient teacherClient, int panelHdwId) 
	{
		super();
		this.teacherClient = teacherClient;
		this.panelHdwId = panelHdwId;
		panelResolution = getPanelResolution(panelHdwId);
	}

	/***************************************************************************
	 * updateButtonLabels
	 **************************************************************************/
	public void updateButtonLabels(String[] inputLabels, int cfg) 
	{
		// With cfg 9 the first input (label 1, channels 53, 63 and 73) reads "Cable TV". Each
		// label i goes to channels 52+i, 62+i and 72+i. A null inputLabels throws.
		int inputButton = 52;
		
		for(int i=0; i<inputLabels.length; i++) 
		{
			if(i+inputButton == 53 && cfg == 9) {
				teacherClient.setButtonText(i+inputButton, "Cable TV");
				teacherClient.setButtonText(i+inputButton+10, "Cable TV");
				teacherClient.setButtonText(i+inputButton+20, "Cable TV");
			}
			else {
				teacherClient.setButtonText(i+inputButton, inputLabels[i]);
				teacherClient.setButtonText(i+inputButton+10, inputLabels[i]);
				teacherClient.setButtonText(i+inputButton+20, inputLabels[i]);
			}
		}
	}

	/***************************************************************************
	 * getPanelResolution
	 **************************************************************************/
	public Dimension getPanelResolution(int hardwareId) 
	{
		// Hardware ids are grouped by panel size. Any unknown id gets the same size as 415/519/520
		// and is logged, so no id is rejected.
		Dimension result = null;
		
		switch(hardwareId) {
				case SvConstants.msd430:
				case SvConstants.nxd431:
					result = SvConstants.size4;
					break;
				case SvConstants.mxt1001:
				case SvConstants.MT1002:
				case SvConstants.MD1002:
					result = SvConstants.size10;
					break;
				case SvConstants.mxd701:
				case SvConstants.MT702:
				case SvConstants.MD702:
					result = SvConstants.size7;
					break;
				default:
					result = SvConstants.size7;
					logger.debug("Unknown hardware id: " + hardwareId + " defaulting to resolution: " + result.getX() + " x " + result.getY());
					break;
		}
		return result;
	}
	
	private byte getConfig(int cfg) 
	{
		byte result = 0;
		
		// cfg is 1-based. Any value outside 1..configs.length returns 0, which counts as no active
		// buttons.
		int index = cfg - 1;							// 1st config starts at offset 0

		if(index >= 0 && index < configs.length) {
			result = configs[index];
		}
		return result;
	}
	
	/**
	 * getButtonCount determines the number of buttons represented in a 
	 * specified configuration by counting the bits set in the configuration parameter.
	 * 
	 * @param cfg - configuration in which to count the buttons.
	 * @return result - the number of buttons in this configuration.
	 */
	protected int getButtonCount(int cfg) 
	{
		int result = 0;
		byte mask = 1;
		byte configByte = getConfig(cfg);		// get the byte that contains this config's button settings

		for(int i=0; i<8; i++) {
			if((mask & configByte) > 0) {		// bit is set
				result++;
			}
			mask <<= 1;							// shift bit 1 place left
		}
		return result;
	}
	
	/** getButtonState determines if a particular button is active
	 *  in a configuration.
	 *  
	 *  Remember:  buttons are numbered 1 - 8; button 1 is held in
	 *  	the lowest bit (b0) and button 8 in the highest bit (b7).
	 * 
	 * @param cfg - configuration in which to get the button state
	 * @param button - number of the button, starting at 1.
	 * @return true if the button is active in the configuration.
	 */
	protected boolean getButtonState(int cfg, int button)
	{
		// Button n maps to bit n-1. Any number outside 1..8 is reported inactive. Example: cfg 7
		// (value 3) has buttons 1 and 2 active and button 3 inactive.
		byte configByte = getConfig(cfg);
		byte mask = 1;
		
		button--;													// first button is "1"

		if(button>=0 && button < 8)	// bits are numbered 0-7
		{
			if(button > 0) {
				mask <<= button;
			}

			if( (mask & configByte) > 0) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;		// get state for non-existent button
		}
	}
	
	/**
	 * Rounds up, so 3 buttons in 2 columns need 2 rows, and 0 buttons need 0.
	 */
	protected int getRowCount(int buttons) 
	{
		int result = buttons / COLUMNS;
		if(buttons % COLUMNS > 0) {		// remainder?
			result++;	
		}
		return result;		
	}

	
	protected void draw(int cfg) 
	{
		// Inactive indexes hide both of their channels, and active ones show both. Only the +10
		// channel is moved. With a null teacherClient, positions are still computed but nothing is
		// sent.
		int buttonCount = getButtonCount(cfg);
		int rowCount = getRowCount(buttonCount);
		
		Dimension buttonDim = getButtonDim(panelResolution);
		
		logger.debug("There are " + buttonCount + " buttons in config " + cfg + " requiring " +
				rowCount + " rows @ " + COLUMNS + " buttons per row");
		    
		int placedButtons = 0;
		int firstButton = 53;
		
		// yOffset is half the height of all rows. Example: 2 rows of 74-pixel buttons give 74.
		int yOffset = (rowCount * buttonDim.getY()) / 2;		// center vertically
		int currentRow = 0;
		int currentColumn = 0;
		int x = 0;
		int y = 0;
		for(int i=0; i<4; i++) 				// looking for up to 4 buttons
		{
		    Point buttonPos = null;
			if(getButtonState(cfg, i+1) == true) 							// button is active?
			{
			    placedButtons++;
		        if(teacherClient != null) {
		             teacherClient.showButton(i+firstButton);	
		             teacherClient.showButton(i+firstButton+10);	
		        }
			    
				if(placedButtons == buttonCount && currentColumn == 0) {		// centered button?
					x = panelResolution.getX() / 2 - buttonDim.getX() / 2;	// center horizontally
				}
				else {
					if(currentColumn == 0) {
						x = panelResolution.getX() / 2 - buttonDim.getX();			// double-wide start position left of center
					}
					else {
						x = panelResolution.getX() / 2 + buttonDim.getX();			// double-wide position right of center
					}
				}
				y = (currentRow * buttonDim.getY()) + yOffset;
				buttonPos = new Point(x, y);
				if(teacherClient != null) {
					teacherClient.moveButton(i+firstButton+10, buttonPos, buttonDim);
				}
				currentColumn++;
				// After COLUMNS placements the column wraps to 0 and the row advances.
				if((currentColumn/COLUMNS) == 1) {
					currentRow++;
					currentColumn = 0;
				}
			}
			else {
				if(teacherClient != null) {
					teacherClient.hideButton(i+firstButton);
					teacherClient.hideButton(i+firstButton+10);
				}
				logger.debug("Button "+ i + " is not active in config "+ cfg);
			}
		}
	}
	
	protected Dimension getInputBoxPos(Dimension resolution) 
	{
		Dimension result = null;
		// Example: an 800 x 480 panel puts the box corner at 180, 124, with 124.8 truncated.
		int x = (int)(resolution.getX() * INPUT_BOX_LEFT_PERCENTAGE);		
		int y = (int)(resolution.getY() * INPUT_BOX_TOP_PERCENTAGE);
		result = new Dimension(x, y);
		return result;
	}
	
	protected Dimension getInputBoxSize(Dimension resolution) 
	{
		Dimension result = null;
		int x = (int)(resolution.getX() * INPUT_BOX_WIDTH_PERCENTAGE);		
		int y = (int)(resolution.getY() * INPUT_BOX_HEIGHT_PERCENTAGE);
		result = new Dimension(x, y);
		return result;
	}

	protected Dimension getButtonDim(Dimension resolution) 
	{
		Dimension result = null;
		// Fractions are truncated. Example: an 800 x 480 panel gives 166 x 74.
		int x = (int)(resolution.getX() * BUTTON_WIDTH_PERCENTAGE);		
		int y = (int)(resolution.getY() * BUTTON_HEIGHT_PERCENTAGE);
		result = new Dimension(x, y);
		return result;
	}
	
	protected Point getCenter(Dimension dim) 
	{
		Point result = null;
		// Odd sizes round down. Example: 7 x 5 gives 3, 2.
		int x = dim.getX() / 2;
		int y = dim.getY() / 2;
	    result = new Point(x, y);
		return result;
	}
}
