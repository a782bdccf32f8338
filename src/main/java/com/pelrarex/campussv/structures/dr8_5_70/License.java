/*
 * Holds the MAC, key, name and IP given to the constructor. Key, IP and name can be replaced
 * later, while the MAC has no getter or setter here.
 */
package com.pelrarex.campussv.structures.dr8_5_70;

/**
 * The licence record of one Barix box, kept by its MAC address. A holder only: the box checks
 * the key itself.
 */
public class License {
    String mac;
    String key;
    String name;
    String ip;

    public License(String mac, String key, String name, String ip) {
        this.mac = mac;
        this.key = key;
        this.name = name;
        this.ip = ip;
    }

    /**
     * The body is empty, so calling this changes nothing.
     */
    public void dispose() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getIP() {
        return ip;
    }

    public void setIP(String ip) {
        this.ip = ip;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
