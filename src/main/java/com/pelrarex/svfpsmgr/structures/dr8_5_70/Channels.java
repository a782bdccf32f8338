/*
 * Plain holder for one channel entry (ID, name, URL, icon number, image file name), which
 * SvChannelMap indexes under two keys and disposes of when it clears.
 */
package com.pelrarex.svfpsmgr.structures.dr8_5_70;

public class Channels
{
    private String name = "";
    private int nID = Integer.MIN_VALUE;
    /**
     * Starts at Integer.MIN_VALUE, and nothing in this class assigns it, so getChannel returns
     * that value.
     */
    private int nCh = Integer.MIN_VALUE;
    private String sURL = "";
    private int nIconImg = 0;
    private String sImgFile = "";
// ------------------------------------------------------

	public  Channels(){
	}

	/**
	 * Leaves the channel number at its default.
	 */
	public Channels(int id, String nm, String url, int icon, String imgFile)
        {
            name = nm;
            nID = id;
            nIconImg = icon;
            sURL = url;
            sImgFile = imgFile;
	}

	/**
	 * Empty body; SvChannelMap.cleanDB calls it on every stored entry.
	 */
	public void dispose(){

	}
// -----------------------------------------------------
	public String getName() {
		return name;
        }
        public void setName(String name) {
		this.name = name;
	}
        public int getID() {
		return nID;
        }
        public void setID(int nid) {
		nID = nid;
        }
        public int getFavIcon(){
                return nIconImg;
        }
        public String getImageFile(){
                return sImgFile;
        }
	public void setFavIcon(int favIcon){
                nIconImg = favIcon;
        }
        public String getURL() {
                return sURL;
        }
        public void setURL(String surl) {
		sURL = surl;
	}
        public int getChannel() {
                return nCh;
        }

}
