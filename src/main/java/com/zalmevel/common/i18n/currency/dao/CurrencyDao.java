package com.zalmevel.common.i18n.currency.dao;

import com.zalmevel.common.i18n.currency.entity.Currency;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @description: 团队币种信息
 */
@Mapper
public interface CurrencyDao {

    /**
     * 查询团队币种信息
     * @param tenantKey 团队唯一标识
     * @return 团队币种信息
     */
    List<Currency> selectCurrency(@Param("tenantKey") String tenantKey);

}
