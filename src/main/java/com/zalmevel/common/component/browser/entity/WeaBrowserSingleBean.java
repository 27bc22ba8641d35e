/*
 * Subclass with no fields, carrying only the inherited browser settings.
 */
package com.zalmevel.common.component.browser.entity;

public class WeaBrowserSingleBean extends WeaBrowserBaseBean {


    public WeaBrowserSingleBean() {
    }

}
