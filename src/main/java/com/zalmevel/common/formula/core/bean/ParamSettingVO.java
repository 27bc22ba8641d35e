/*
 * Deprecated alias of ParamSettingBean that adds no fields or behaviour.
 */
package com.zalmevel.common.formula.core.bean;

import com.zalmevel.common.formula.core.bean.paramSetting.ParamSettingBean;

@Deprecated
public class ParamSettingVO extends ParamSettingBean {
}
