// Stand-in for a sibling module not in this tree: prints what it is sent (see com.amx.duet.master.SiblingModules).
package com.pelrarex.svaminocomm.dr8_5_70;

public class SvAminoComm extends com.amx.duet.master.SiblingModules {
}
