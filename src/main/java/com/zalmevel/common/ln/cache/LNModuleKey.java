/*
 * Holds the module key used for registering and reading license cache entries.
 */
package com.zalmevel.common.ln.cache;

public class LNModuleKey  {

    public static final String LN_MODULE = "LN_MODULE"; // license模块key
}
