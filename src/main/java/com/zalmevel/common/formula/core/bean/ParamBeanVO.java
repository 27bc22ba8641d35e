package com.zalmevel.common.formula.core.bean;

import com.zalmevel.common.formula.core.bean.paramSetting.ParamBean;

/**
 * 引用参数的相关类
 */
@Deprecated
public class ParamBeanVO extends ParamBean {
}
