/*
 * Adds nothing to ModuleActivator, so bundle activation behavior is inherited unchanged.
 */
package com.pelrarex.svdspmgr.dr8_5_70;

import com.amx.duet.devicesdk.base.ModuleActivator;

public class Activator extends ModuleActivator
{
    public Activator()
    {
    }
}
