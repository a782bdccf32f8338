/*
 * Integer IDs of device types, matched against an event's type to choose which room feedback
 * updates run; each name is a constant and no instance holds state.
 */
package com.pelrarex.campussv.classes.dr8_5_70;

/*
 * Device Type IDs
 */
public class RMSDeviceType
{
	public final static int ClassroomBarix = 1;
	public final static int ClassroomAVX = 2;
	public final static int ClassroomProj = 3;
	public final static int ClassroomAmino = 4;
	public final static int Classroom430 = 5;
	public final static int AdminTP = 6;
	public final static int PreviewAmino = 7;
	public final static int AudioAmino = 8;
	public final static int HeadendBarixEnc = 9;
	public final static int HeadendBarixDec = 10;
	public final static int HeadendLec = 11;
	public final static int SystemParams = 12;
	public final static int XpressPlayer = 13;
	public final static int FPS430 = 14;
	/**
	 * The IDs are not contiguous: after 14 the next value is 22.
	 */
	public final static int ClassroomTLD100 = 22;
}
