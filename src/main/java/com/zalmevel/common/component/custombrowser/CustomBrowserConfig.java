/*
 * Holds a custom browser configuration as a string-keyed map, reading referId through
 * Utils.null2String.
 */
package com.zalmevel.common.component.custombrowser;

import com.zalmevel.component.utils.base.Utils;

import java.util.HashMap;

public class CustomBrowserConfig extends HashMap<String,Object> {

    public String getReferId(){
        return Utils.null2String(get("referId"));
    }

    public void setReferId(String referId){
        put("referId",referId);
    }
}
