/*
 * Holds a user's ID, name and stored password string, which checkPwd compares against; SvUserMap
 * indexes these objects and calls dispose when clearing.
 */
package com.pelrarex.svfpsmgr.structures.dr8_5_70;

public class Users
{
    private String name;
    private int nID;
    private String sPwd;
// ------------------------------------------------------

	public  Users(){
		name = "";
		nID = Integer.MIN_VALUE;
                sPwd = "";
	}

	public Users(int id, String nm, String pwd)
        {
            name = nm;
            nID = id;
            sPwd = pwd;
	}

	/**
	 * Empty body; SvUserMap.cleanDB calls it for each stored user.
	 */
	public void dispose(){

	}
// -----------------------------------------------------
	public boolean checkPwd( String pwd )
        {
            boolean pass = false;

            // Exact, case-sensitive comparison; a null argument gives false, while a null stored
            // password throws NullPointerException.
            if( sPwd.equals( pwd ) ) pass = true;

            return( pass );
        }

// -----------------------------------------------------
	public String getName() {
		return name;
        }
        public void setName(String name) {
		this.name = name;
	}
        public int getNID() {
		return nID;
        }
        public void setNID(int nid) {
		nID = nid;
        }
        public String getPassword(){
                return sPwd;
        }
        public void setPassword( String pwd){
                sPwd = pwd;
        }
}
