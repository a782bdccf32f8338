/*
 * Declares the module's activator, inheriting all behavior from ModuleActivator unchanged.
 */
package com.pelrarex.svvideosrcmgr.dr8_5_70;

import com.amx.duet.devicesdk.base.ModuleActivator;

public class Activator extends ModuleActivator {
}
