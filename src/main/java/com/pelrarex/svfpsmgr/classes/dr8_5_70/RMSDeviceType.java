/*
 * Integer codes for device kinds. SvRMSControls switches on them in updateRMSDevice and
 * registerRMSDevice, and only ClassroomProj, ClassroomAmino and SystemParams have cases there.
 * Other codes send nothing.
 */
package com.pelrarex.svfpsmgr.classes.dr8_5_70;

public class RMSDeviceType {

    public static final int ClassroomBarix = 1;
    public static final int ClassroomAVX = 2;
    public static final int ClassroomProj = 3;
    public static final int ClassroomAmino = 4;
    public static final int Classroom430 = 5;
    public static final int AdminTP = 6;
    public static final int PreviewAmino = 7;
    public static final int AudioAmino = 8;

    public static final int HeadendBarixEnc = 9;
    public static final int HeadendBarixDec = 10;
    public static final int HeadendLec = 11;

    public static final int SystemParams = 12;
    public static final int XpressPlayer = 13;
     public static final int FPS430 = 14;
    public RMSDeviceType() {
    }
}
