/*
 * Empty class with no fields or methods, so instances carry no state.
 */
package com.zalmevel.teams.base.hrm.util;

public class HrmCacheWrapper {
}
