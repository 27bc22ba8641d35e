package com.zalmevel.common.hrm.service.validate;

/**
 * @description: 数据校验，并返回结果。
 **/
public abstract class HrmIntegrationCheckAndConver {

}
