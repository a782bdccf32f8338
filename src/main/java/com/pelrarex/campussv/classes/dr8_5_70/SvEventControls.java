/*
 * Applies one device event to the rooms behind a list of button numbers, using CampusSV's static
 * maps. Some device types set each room's event flag, then the room's teacher client gets volume
 * feedback and, for some types, a channel update.
 */
package com.pelrarex.campussv.classes.dr8_5_70;

import com.pelrarex.campussv.dr8_5_70.CampusSV;
import com.pelrarex.campussv.dr8_5_70.SvRooms;
import com.pelrarex.campussv.dr8_5_70.TeacherClient;

public class SvEventControls {
	/**
	 * Private constructor, so only the static method is used.
	 */
	private SvEventControls(){

	}

	/**
	 * updateClassroom
	 * Updates event state, volume and channel feedback for each room in the list.
	 */
	public static void updateClassroom(int evtType, int evtInp, int evtVol, int evtCh, int[] rmList, int tp, String msg){

		TeacherClient tc;

		for (int i = 0; i < rmList.length; i++){
			Integer btnKey = new Integer(rmList[i]);
			// Buttons missing from mapBtn, or rooms missing from mapRooms, are skipped without
			// output.
			if (CampusSV.mapBtn.containsKey(btnKey)) {
				int rm = CampusSV.getRmFromBtn(rmList[i]);
				Integer rmKey = new Integer(rm);
				if (CampusSV.mapRooms.containsKey(rmKey)) {
					SvRooms svRM = CampusSV.getRoom(rm);
					int rmID = svRM.getID();

					// Other types leave the event flag unchanged; any nonzero evtInp sets it.
					if ((evtType == RMSDeviceType.ClassroomBarix) || (evtType == RMSDeviceType.ClassroomProj) || (evtType == RMSDeviceType.ClassroomAVX) || (evtType == RMSDeviceType.SystemParams)){
						if (evtInp != 0){
							svRM.setEventState(true);
						}
						else{
							svRM.setEventState(false);
						}
					}
					
					tc = CampusSV.getTeacherClient(rmID);
					switch (evtType){
						case RMSDeviceType.ClassroomProj:
							tc.updateVolFeedback(tc.lastPwr, evtVol);
							break;
						case RMSDeviceType.ClassroomAmino:
							tc.updateVolFeedback(tc.lastPwr, evtVol);

							// With nChannelCnt 12, evtCh 0 or 13 leaves the current channel as is.
							if (evtCh > 0 && evtCh <= CampusSV.nChannelCnt){
								tc.v_nCurChnl = evtCh;
								CampusSV.sendCurCh(rmID, evtCh);
							}
							break;
						case RMSDeviceType.ClassroomAVX:
						case RMSDeviceType.SystemParams:
							// Passes a fixed power value of 1 instead of tc.lastPwr.
							tc.updateVolFeedback(1, evtVol);

							if (evtCh > 0 && evtCh <= CampusSV.nChannelCnt){
								tc.v_nCurChnl = evtCh;
								CampusSV.sendCurCh(rmID, evtCh);
							}
							break;
						case RMSDeviceType.ClassroomBarix:
							tc.updateVolFeedback(tc.lastPwr, evtVol);
							break;
						case RMSDeviceType.Classroom430:
							tc.updateVolFeedback(tc.lastPwr, evtVol);
							if (evtCh > 0 && evtCh <= CampusSV.nChannelCnt){
								tc.v_nCurChnl = evtCh;
								CampusSV.sendCurCh(rmID, evtCh);
							}
							break;
						default:
							break;
					}
				}
			}
		}
	}

}
