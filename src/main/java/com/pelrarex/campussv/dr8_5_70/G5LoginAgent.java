package com.pelrarex.campussv.dr8_5_70;

import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.core.master.netlinx.IButtonListener;
import com.amx.duet.core.master.netlinx.IDataListener;
import com.amx.duet.da.NetLinxDevice;
import com.pelrarex.util.Logger;

/**
 * Links panel keyboard and keypad input to a TeacherClient. Buttons open the entry dialogs, and
 * the tagged replies fill newUser and newPwd.
 */
public class G5LoginAgent implements IDataListener, IButtonListener {

	/**PUBLIC VARIABLES AND CONSTANTS**/
	public static final String USERNAME_RESPONSE_PREFIX = "USERNAME-";
	/**
	 * Both prefixes are embedded in the dialog commands and come back at the start of the panel
	 * reply, which is how processString tells the answers apart.
	 */
	public static final String PASSWORD_RESPONSE_PREFIX = "PASSWORD-";

	/**PRIVATE VARIABLES AND CONSTANTS**/
	private TeacherClient callback = null;
	private Logger logger = Logger.getLogger( this.getClass().getName() );
	
	
	/**
	 *  CONSTRUCTOR:  G5LoginAgent
	 *  
	 *  NOTES: Sets up the communication between the panel and the TeacherClient.
	 */
	public G5LoginAgent( TeacherClient teacherClient ) {
		this.callback = teacherClient;
		// The debug level is fixed at 3 for every instance.
		logger.setDebugLevel(3);
		logger.debug("G5 login agent created.");
	}
	
	
	private void sendCommand( NetLinxDevice nd, String cmd ) {
		logger.debug( "Sending: " + cmd );
		
		if ( nd != null ) {
			// The bytes use the platform default charset.
			nd.sendCommand( cmd.getBytes( ) );
		} else {
			logger.debug( "Could not send command to panel, because NetLinxDevice was null!" );
		}
	}
	
	private void changeText( NetLinxDevice nd, int button, String text ) {
		// For example, button 2 with text "***" sends "^TXT-2,0,***".
		String cmd = "^TXT-" + button + ",0," + text;
		sendCommand( nd, cmd );
	}
	
	/**
	 *  METHOD:  showKeyboardForUsername()
	 *  
	 *  NOTES: Shows the keyboard on the touch panel and configures it for
	 *  		entering the username.
	 */
	public void showKeyboardForUsername( NetLinxDevice nd ) {
		String cmd = "^AKB-;Enter your user name;;" + USERNAME_RESPONSE_PREFIX + ";";
		sendCommand( nd, cmd );
	} /* END showKeyboardForUsername() */

	/**
	 *  METHOD:  showKeypadForPassword()
	 *  
	 *  NOTES: Shows the keypad on the touch panel and configures it for
	 *  		entering the password.
	 */	
	public void showKeypadForPassword( NetLinxDevice nd ) {
		String cmd = "^PKP-;Enter your password;;" + PASSWORD_RESPONSE_PREFIX + ";";
		sendCommand( nd, cmd );
	}
	
	private String getProtectedPasswordString( String password ) {
		StringBuffer result = new StringBuffer( 50 );
		
		// Masks by length only: "abc" becomes "***", and an empty password gives an empty string.
		for ( int i=0; i<password.length(); i++ ) {
			result.append( "*" );
		}
		
		return result.toString();
	}
	
	protected void processString( String msg ) {
		logger.debug( "Panel said: " + ( msg.startsWith( PASSWORD_RESPONSE_PREFIX )
				? PASSWORD_RESPONSE_PREFIX + getProtectedPasswordString( msg.substring( PASSWORD_RESPONSE_PREFIX.length() ) )
				: msg ) );
		
		String value = "";
		// A reply matching neither prefix is ignored. The value is everything after the prefix and
		// may be empty.
		if ( msg.startsWith( USERNAME_RESPONSE_PREFIX ) ) {
			value = msg.substring( USERNAME_RESPONSE_PREFIX.length(), msg.length() );
			logger.debug( "Username == " + value );
			
			if ( callback != null ) {
				callback.newUser = value;
				// Button 1 echoes the username; button 2 shows the masked password.
				changeText( callback.myPanel, SvConstants.USER_NAME_BUTTON_FB, value );
			}
		} else if ( msg.startsWith( PASSWORD_RESPONSE_PREFIX ) ) {
			value = msg.substring( PASSWORD_RESPONSE_PREFIX.length(), msg.length() );
			logger.debug( "Password == " + getProtectedPasswordString( value ) );
			
			if ( callback != null ) {
				// The real password goes only to the client; the log and the panel see the mask.
				callback.newPwd = value;
				value = getProtectedPasswordString( value );
				changeText( callback.myPanel, SvConstants.PASSWORD_BUTTON_FB, value );
			}
		}
	}
	
	/**
	 *  FUNCTION:  handleDataEvent
	 *  
	 *  NOTES:  Handles data strings which come from the NetLinx device in the form
	 *  		of a string.  Here, we just check for string values which are
	 *  		coming back from the Username/Password
	 */
	public void handleDataEvent( Event evt ) {
		if ( evt.type == 32 ) {
			String msg = new String( (byte [ ]) evt.dataValue );
			processString( msg );
		}
	}
	
	public void handleButtonEvent( Event evt ) {
		// Only pushes on channels 1001 and 1002 act. callback must be non-null here, because it is
		// dereferenced without the check that processString makes.
		if ( evt.type == 1 ) {
			switch ( evt.getChannelID() ) {
			case SvConstants.USER_NAME_BUTTON:
				showKeyboardForUsername( callback.myPanel );
				break;
			case SvConstants.PASSWORD_BUTTON:
				showKeypadForPassword( callback.myPanel );
				break;
			}
		}
	}
	
}
