/*
 * Declares two constants, ALL and EM, with no fields or methods.
 */
package com.zalmevel.common.authority.enums.appdetach;

public enum  AppDetachModuleCode {

    ALL,

    EM;

}
