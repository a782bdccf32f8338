/*
 * Module activator that adds nothing to ModuleActivator; all of its behaviour is inherited.
 */
package com.pelrarex.campussv.dr8_5_70;

import com.amx.duet.devicesdk.base.ModuleActivator;

public class Activator extends ModuleActivator {
}
