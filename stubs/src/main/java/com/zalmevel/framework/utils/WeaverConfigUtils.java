// Stands in for the suite framework's config-center reader; the config center is a host program, so nothing here reads it.
package com.zalmevel.framework.utils;

public class WeaverConfigUtils {
}
