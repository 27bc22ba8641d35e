/*
 * Declares operations that read, save and copy parameter settings, each scoped by a tenant key and
 * an operator id, with save and copy returning a Long.
 */
package com.zalmevel.common.formula.core.service;

import com.zalmevel.common.formula.core.bean.paramSetting.ParamSettingBean;

public interface EsbParamSettingCommonService {


    ParamSettingBean getParamBeansByTableId(Long tableId, String tenantKey, Long oprater);

    Long saveParamsByTable(Long groupId, ParamSettingBean param, String tenantKey, Long operator);

    Long copyParamSetting(Long id, String tenantKey, Long operator);

    Long copyParamSetting(Long id, String tenantKey, Long operator, String tenantkey);

}
