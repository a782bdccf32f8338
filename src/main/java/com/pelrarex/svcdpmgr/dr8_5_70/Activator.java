package com.pelrarex.svcdpmgr.dr8_5_70;

import com.amx.duet.devicesdk.base.ModuleActivator;

/**
 * Activates the DUET module.  None of the methods of this class should be 
 * changed.
 */
public class Activator extends ModuleActivator 
{}
