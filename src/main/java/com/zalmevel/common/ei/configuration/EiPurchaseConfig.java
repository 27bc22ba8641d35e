/*
 * Holds the purchase enable flag and cache time injected from installer.purchase.*; each getter
 * replaces null with a default.
 */
package com.zalmevel.common.ei.configuration;

import com.zalmevel.common.ei.enums.ConstantEnum;
import com.zalmevel.common.ei.utils.ConstantUtil;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class EiPurchaseConfig {

    @Value("${installer.purchase.enable:true}")
    private Boolean enable;

    @Value("${installer.purchase.cacheTime:300}")
    private Integer cacheTime;

    /**
     * A null flag reads as true, the same as the annotation default.
     */
    public Boolean getEnable() {
        if(Objects.isNull(enable)){
            return true;
        }
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public Integer getCacheTime() {
        if(Objects.isNull(cacheTime)){
        //缓存秒数
            return ConstantUtil.getConstantValue(ConstantEnum.FIVE_MIN.getName());
        }
        return cacheTime;

    }

    public void setCacheTime(Integer cacheTime) {
        this.cacheTime = cacheTime;
    }
}
