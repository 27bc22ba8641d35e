/*
 * Holds an empty deprecated class with no members or behaviour.
 */
package com.zalmevel.common.form.setting.fdlinkage.event;

@Deprecated
public class FdLinkageEventServiceProxy {
}
