/*
 * Serializable parameter table group that adds no fields to ParamTableGroupEntity. It is separate
 * from the generic ParamTableGroupBean in the parent package.
 */
package com.zalmevel.common.formula.core.bean.paramSetting;

import com.zalmevel.common.formula.core.bean.ParamTableGroupEntity;

import java.io.Serializable;

public class ParamTableGroupBean extends ParamTableGroupEntity implements Serializable {
    private static final long serialVersionUID = 8536502981260714222L;
}
