/*
 * Declares an empty class with no fields, methods or annotations.
 */
package com.zalmevel.common.i18n.cache;

public class LabelVersionCache {
}
