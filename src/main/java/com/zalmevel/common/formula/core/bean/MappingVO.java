/*
 * Deprecated alias of ParamBean that adds no fields or behaviour.
 */
package com.zalmevel.common.formula.core.bean;

import com.zalmevel.common.formula.core.bean.paramSetting.ParamBean;

@Deprecated
public class MappingVO extends ParamBean {
}
