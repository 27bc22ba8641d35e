/*
 * Declares an empty public class with no members or annotations.
 */
package com.zalmevel.common.config;

public class DemoConfig {
}
