// Stand-in for a sibling module not in this tree: prints what it is sent (see com.amx.duet.master.SiblingModules).
package com.amx.svclientmgr.dr8_5_70;

public class AmxSVClientMgr extends com.amx.duet.master.SiblingModules {
}
