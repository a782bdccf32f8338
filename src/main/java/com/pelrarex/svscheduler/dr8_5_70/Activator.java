/*
 * Bundle activator that adds nothing to the inherited ModuleActivator behavior.
 */
package com.pelrarex.svscheduler.dr8_5_70;

import com.amx.duet.devicesdk.base.ModuleActivator;

public class Activator extends ModuleActivator
{
}
