package com.pelrarex.svcdpmgr.dr8_5_70;

/**
 * The Class CDPPower
 */
public class CDPPower 
{
    public String name;
    int number;
    
    /**
     * Shared constants; name and number are per instance and start as null and 0.
     */
    public static final String on = "ON";
    public static final String off = "OFF";
    
    /**
     * Instantiates a new CDPPower object
     */
    public CDPPower()  {
    }   

};
