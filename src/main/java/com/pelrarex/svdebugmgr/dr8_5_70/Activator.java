package com.pelrarex.svdebugmgr.dr8_5_70;

import com.amx.duet.devicesdk.base.ModuleActivator;

/**
 * The class that implements the interface of the Bundle Activator.
 */
public class Activator extends ModuleActivator {

}
