/*
 * Deprecated alias of ParamMappingBean that adds no fields or behaviour.
 */
package com.zalmevel.common.formula.core.bean;

import com.zalmevel.common.formula.core.bean.paramSetting.ParamMappingBean;

@Deprecated
public class ParamMappingVO extends ParamMappingBean {
}
