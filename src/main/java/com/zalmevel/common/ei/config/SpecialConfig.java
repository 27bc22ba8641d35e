/*
 * Serializable holder for one special-case flag applied after an ESB publish to version updates.
 */
package com.zalmevel.common.ei.config;

import java.io.Serializable;

public class SpecialConfig implements Serializable{

    private static final long serialVersionUID = 1086017430640649922L;

    private String esbAddVersionUpdate; //ESB发布后,服务注册表和接口注册表的版本问题,针对esb发布后版本更新进行特殊处理;

    /**
     * Returned as stored, possibly null; the containing config creates this object lazily, but not
     * this value.
     */
    public String getEsbAddVersionUpdate() {
        return esbAddVersionUpdate;
    }

    public void setEsbAddVersionUpdate(String esbAddVersionUpdate) {
        this.esbAddVersionUpdate = esbAddVersionUpdate;
    }

}
