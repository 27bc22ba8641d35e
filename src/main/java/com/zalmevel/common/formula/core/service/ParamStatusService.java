/*
 * Service for ParamStatusEntity records that adds a list lookup by a Long id and a bulk save over
 * any Collection that reports a Boolean.
 */
package com.zalmevel.common.formula.core.service;

import com.zalmevel.common.formula.core.bean.paramSetting.ParamStatusEntity;

import java.util.Collection;
import java.util.List;

public interface ParamStatusService extends EsbService<ParamStatusEntity>{
    List<ParamStatusEntity> getStatusCodeByOutId(Long id);

    Boolean saveParamStatus(Collection<ParamStatusEntity> paramStatusBeanList);

}
