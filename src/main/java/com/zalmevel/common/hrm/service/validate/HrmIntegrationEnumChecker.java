package com.zalmevel.common.hrm.service.validate;

/**
 * @description: 枚举校验
 **/
public class HrmIntegrationEnumChecker extends HrmIntegrationCheckAndConver {
}
