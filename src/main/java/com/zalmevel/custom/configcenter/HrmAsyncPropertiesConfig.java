/*
 * Empty deprecated class with no fields, methods or annotations besides Deprecated.
 */
package com.zalmevel.custom.configcenter;

@Deprecated
public class HrmAsyncPropertiesConfig {
}
