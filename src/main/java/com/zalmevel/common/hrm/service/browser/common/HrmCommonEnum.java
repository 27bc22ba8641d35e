/*
 * Lets a browser render any constant as a localized title plus its constant name.
 */
package com.zalmevel.common.hrm.service.browser.common;

public interface HrmCommonEnum {

    String getTitle(int langId);

    String name();

}
