/*
 * Contract for a DSP driver: receiving data events, setting per-input mute and gain, routing
 * outputs, and reading that state back.
 */
package com.pelrarex.svdspmgr.dr8_5_70;

import com.amx.duet.core.master.netlinx.IDataListener;

public interface IDSPHandler extends IDataListener
{
    void setInputMute(int inp);
    void setInputUnMute(int inp);
    void setInputVolLvl(int inp, int lvl);
    void setCrosspoint(int inp, int out);
    int getVolLvl(int inp);
    boolean getMuteState(int inp);
    int getCrosspoint(int out);
}
