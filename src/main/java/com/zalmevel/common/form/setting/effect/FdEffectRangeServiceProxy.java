/*
 * Deprecated class with no members, holding no state and offering no behavior.
 */
package com.zalmevel.common.form.setting.effect;

@Deprecated
public class FdEffectRangeServiceProxy {
}
