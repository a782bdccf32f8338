/*
 * Holds one projector model's settings: a name, power-on and power-off delays, file and
 * manufacturer tags, three mode numbers and a lamp-usage units flag. Only the name can change
 * after construction. The no-argument constructor leaves the strings empty, the modes at 0 and
 * both delays at Integer.MIN_VALUE. dispose does nothing.
 */
package com.pelrarex.campussv.dr8_5_70;

public class Projectors {

    private String name = "";
    private int nOnDly = Integer.MIN_VALUE;
    private int nOffDly = Integer.MIN_VALUE;
    private int adjMode = 0;
    private int frzMode = 0;
    private int vMuteMode = 0;
    private boolean bLampUsageUnits = false;
    private String fileTag = "";
    private String mfgTag = "";

    public Projectors() {
    }

    /**
     * The argument order differs from the field order: the three modes come after the tags, in the
     * order vmute, adj, frz, and then units.
     */
    public Projectors(String nm, int on, int off, String file, String mfg, int vmute, int adj, int frz, boolean units) {
        name = nm;
        nOnDly = on;
        nOffDly = off;
        fileTag = file;
        mfgTag = mfg;
        frzMode = frz;
        adjMode = adj;
        vMuteMode = vmute;
        bLampUsageUnits = units;
    }

    public void dispose() {
    }

    public String getName() {
        return name;
    }

    public String getFileTag() {
        return fileTag;
    }

    public String getMfgTag() {
        return mfgTag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOnDelay() {
        return nOnDly;
    }

    public int getOffDelay() {
        return nOffDly;
    }

    public int getAdjMode() {
        return adjMode;
    }

    public int getFrzMode() {
        return frzMode;
    }

    public int getVMuteMode() {
        return vMuteMode;
    }

    public boolean getUnits() {
        return bLampUsageUnits;
    }
}
