/*
 * Exposes three eiMap settings injected from eiMap.sys.* properties: whether to use eiMap rather
 * than direct SQL, whether to add the full key, and the execution type. The getters repeat the
 * annotation defaults, so a null passed to a setter still reads back as true, false and "zip".
 */
package com.zalmevel.common.ei.configuration;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class EiMapSysConfig {

    /**
     * 控制使用eimap还是直接sql
     */
    @Value("${eiMap.sys.useEiMap:true}")
    private Boolean useEiMap;

    /**
     * 是否添加全key
     */
    @Value("${eiMap.sys.enableEiMapAllKey:false}")
    private Boolean enableEiMapAllKey;

    /**
     * eimap执行方式，zip:压缩map存储，batch:批处理方式
     */
    @Value("${eiMap.sys.eiMapExecuteType:zip}")
    private String eiMapExecuteType;

    public Boolean getUseEiMap() {
        // Null counts as true, matching the :true default; only an explicit false turns eiMap off.
        return useEiMap == null || useEiMap;
    }

    public void setUseEiMap(Boolean useEiMap) {
        this.useEiMap = useEiMap;
    }

    public Boolean getEnableEiMapAllKey() {
        // Null counts as false here, so only an explicit true enables the full key.
        return enableEiMapAllKey != null && enableEiMapAllKey;
    }

    public void setEnableEiMapAllKey(Boolean enableEiMapAllKey) {
        this.enableEiMapAllKey = enableEiMapAllKey;
    }

    public String getEiMapExecuteType() {
        return eiMapExecuteType == null ? "zip" : eiMapExecuteType;
    }

    public void setEiMapExecuteType(String eiMapExecuteType) {
        this.eiMapExecuteType = eiMapExecuteType;
    }
}
