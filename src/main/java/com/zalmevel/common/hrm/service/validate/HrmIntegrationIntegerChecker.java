package com.zalmevel.common.hrm.service.validate;

/**
 * @description: integer数字校验
 **/
public class HrmIntegrationIntegerChecker extends HrmIntegrationCheckAndConver {

}
