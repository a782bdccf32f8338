package com.pelrarex.svfpsmgr.dr8_5_70;

import com.amx.duet.devicesdk.base.ModuleActivator;

// Bundle activator for this module; extends ModuleActivator provided by the
// Duet SDK.
public class Activator extends ModuleActivator {
}
