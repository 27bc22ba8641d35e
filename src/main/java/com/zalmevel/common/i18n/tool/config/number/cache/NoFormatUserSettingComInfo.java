/*
 * Declares an empty class holding no state and no methods.
 */
package com.zalmevel.common.i18n.tool.config.number.cache;

public class NoFormatUserSettingComInfo {
}
