/*
 * Single-constant enum whose only value is CONTACT.
 */
package com.zalmevel.common.hrm.dto.appdetach;

public enum HrmAppDetachFormType {

    CONTACT;

}
