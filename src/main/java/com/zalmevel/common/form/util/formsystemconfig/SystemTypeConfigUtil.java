/*
 * Null-tolerant accessor for a system type config's sysField flag: it returns null when the config
 * or its flag is null, otherwise the flag.
 */
package com.zalmevel.common.form.util.formsystemconfig;

import com.zalmevel.common.form.formsystemconfig.SystemTypeConfig;

import java.io.Serializable;

public class SystemTypeConfigUtil implements Serializable
{
    private static final long serialVersionUID = -2893299416767504070L;

    public static Boolean isSySField(SystemTypeConfig systemTypeConfig)
    {
        if (systemTypeConfig == null || systemTypeConfig.getSysField() == null)
        {
            return null;
        }
        return systemTypeConfig.getSysField();
    }
}
