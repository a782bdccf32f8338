/*
 * Listener contract with five room callbacks, each taking the room ID first: projector on/off,
 * alarms carrying an SvRooms, parameter errors, status changes and poll triggers.
 */
package com.pelrarex.campussv.dr8_5_70;

public interface IRoomStatusListener {
	public void handleProjStatusChange( int roomID, boolean On );
	public void handleRoomAlarm( int roomID, int type, SvRooms svRM );
	public void handleParameterError( int roomID, int parameter, int error );
	public void handleStatusChange( int roomID, int statusType, int Value );
	public void handlePollTrigger( int roomID );
}
