/*
 * Holds a single dome IP string, logging it to standard output when set through the constructor.
 * dispose resets the value to what the no-argument constructor sets.
 */
package com.pelrarex.campussv.structures.dr8_5_70;

public class MS200Custom {

    String domeIP;

    public MS200Custom() {
        this.domeIP = "";
    }

    public MS200Custom(String ip) {
        System.out.println("MS200Custom: Add Dome IP: " + ip);
        this.domeIP = ip;
    }

    public void dispose() {
        this.domeIP = "";
    }

    public String getDomeIP() {
        return this.domeIP;
    }

}
