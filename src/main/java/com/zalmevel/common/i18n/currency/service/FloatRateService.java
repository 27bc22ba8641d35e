package com.zalmevel.common.i18n.currency.service;

/**
 * Callers normally reach this through RateCache.selectFloatStauts, which caches the result per
 * tenant.
 */
public interface FloatRateService {


    /**
     * 获取当前接口状态
     *
     * @param tenantKey 团队唯一标识
     * @return 接口状态
     */
    Integer getStatus(String tenantKey);
}
