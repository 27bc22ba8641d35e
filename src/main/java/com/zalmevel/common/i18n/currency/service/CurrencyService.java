package com.zalmevel.common.i18n.currency.service;

import com.zalmevel.common.i18n.currency.entity.Currency;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * @description: 团队币种接口层
 */
public interface CurrencyService {

    /**
     * 查询团队币种信息
     * @param tenantKey 团队唯一标识
     * @return 团队币种信息
     */
    List<Currency> selectCurrency(@Param("tenant_key") String tenantKey);
}
