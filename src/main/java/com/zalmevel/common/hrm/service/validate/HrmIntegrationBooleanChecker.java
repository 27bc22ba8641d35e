package com.zalmevel.common.hrm.service.validate;

/**
 * @description: true/false校验
 **/
public class HrmIntegrationBooleanChecker extends HrmIntegrationCheckAndConver {
}
