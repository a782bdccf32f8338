/*
 * Empty subclass of ModuleActivator, so all bundle start-up behaviour comes from that base class.
 */
package com.pelrarex.svdigsignage.dr8_5_70;

import com.amx.duet.devicesdk.base.ModuleActivator;

public class Activator extends ModuleActivator
{

}
