package com.zalmevel.common.form.metadata.setting;

/**
 * @Description 数据填充数据来源枚举
 */
public enum  DataSourceEnum {


    //数据源
    dataSources,

    //默认值
    defaultValue,

    //禁用
    none;
}
