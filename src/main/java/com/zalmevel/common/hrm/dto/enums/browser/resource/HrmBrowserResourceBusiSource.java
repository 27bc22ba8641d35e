/*
 * Single-constant enum with no fields or methods; its only value is im.
 */
package com.zalmevel.common.hrm.dto.enums.browser.resource;

/**
 * 人员浏览按钮专用
 */
public enum HrmBrowserResourceBusiSource {
	im;
}
