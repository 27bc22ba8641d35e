/*
 * Holds one watch setting for an internal hook; Lombok generates the accessors, and its chained
 * setters return this. needWatch filters hook calls by name, operation id and expiry time, and
 * checkOverExc compares elapsed time with a limit.
 */
package com.zalmevel.common.hrm.dto.seconddev;

import com.zalmevel.common.hrm.util.StringUtils;

import java.io.Serializable;
import java.util.Objects;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 人力内部监听hook配置
 */
@Data
@Accessors(chain = true)
public class HrmHookConfig implements Serializable{

    private String watchHook;

    // hook超时强制结束解除 单位毫秒
    private Long hookEndTimeMillis;

    // 执行一次hook超过多长时间没结束则直接结束  单位毫秒
    private Long overExcTimeMillis;

    private Boolean hookForbidden;

    private Long hookOptId;
    private Long taskId;

    /**
     * Returns false for an empty name, a name other than watchHook, or an optId that differs from
     * hookOptId when one is set. It also returns false once the end time has passed: with an end
     * time of 1000 it returns true at time 1000 and false at 1001. A null currentTimeMillis throws
     * when an end time is set.
     */
    public boolean needWatch(String hookName, Long optId, Long currentTimeMillis){
        if(StringUtils.isEmpty(hookName)){
            return false;
        }
        if(!Objects.equals(watchHook, hookName)){
            return false;
        }
        if(hookOptId != null){
            if(!Objects.equals(optId, hookOptId)){
                return false;
            }
        }
        if(hookEndTimeMillis != null){
            if(hookEndTimeMillis.compareTo(currentTimeMillis) < 0){
                return false;
            }
        }
        return true;
    }

    /**
     * With no limit set it always returns true; with a limit of 500, a total of 500 gives true and
     * a total of 499 gives false.
     */
    public boolean checkOverExc(Long totalTimeMillis){
        if(overExcTimeMillis == null){
            return true;
        }
        if(overExcTimeMillis.compareTo(totalTimeMillis) > 0){
            return false;
        }
        return true;
    }

}
