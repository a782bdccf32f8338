/*
 * Callbacks that report mute, level and routing changes made through a DSP handler.
 */
package com.pelrarex.svdspmgr.dr8_5_70;

public interface IDSPListener
{
     void handleVolLvlChange(int inp, int value);
     void handleMuteState(int inp, boolean value);
     void handleCrosspointChange(int inp, int out);
}
