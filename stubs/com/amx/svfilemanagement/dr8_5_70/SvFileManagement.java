// Stand-in for a sibling module not in this tree: prints what it is sent (see com.amx.duet.master.SiblingModules).
package com.amx.svfilemanagement.dr8_5_70;

public class SvFileManagement extends com.amx.duet.master.SiblingModules {
}
