/*
 * Plain holder for one channel's ID, name, URL, icon number and image file, filled by the
 * five-argument constructor; every field except the image file also has a setter.
 */
package com.pelrarex.campussv.dr8_5_70;

public class Channels {
	private String name = "";
	/**
	 * The no-argument constructor leaves the ID at Integer.MIN_VALUE, the icon at 0, and the name,
	 * URL and image file empty.
	 */
	private int 	 nID = Integer.MIN_VALUE ;
	private int    nIconImg = 0;
	private String sURL = "";
	private String sImgFile = "";
	
	// ===============================================================================
	public Channels() {
	}

	// ===============================================================================
	public Channels(int id, String nm, String url, int icon, String imgFile) {
		// The argument order differs from the field order: the id comes first, then name, URL,
		// icon number and image file.
		name = nm;
		nID = id;
		nIconImg = icon;
		sURL = url;
		sImgFile = imgFile;
	}
	
	// ===============================================================================
	public void dispose() {
	}
	
	// ===============================================================================
	public String getName() {
		return name;
	}

	// ===============================================================================
	public void setName( String name ) {
		this.name = name;
	}
	
	// ===============================================================================
	public int getID() {
		return nID;
	}

	// ===============================================================================
	public void setID( int nid ) {
		this.nID = nid;
	}

	// ===============================================================================
	public int getFavIcon() {
		return nIconImg;
	}

	// ===============================================================================
	public String getImageFile() {
		return sImgFile;
	}

	// ===============================================================================
	public void setFavIcon( int favIcon ) {
		nIconImg = favIcon;
	}
	
	// ===============================================================================
	public String getURL() {
		return sURL;
	}

	// ===============================================================================
	public void setURL( String surl ) {
		this.sURL = surl;
	}
}
