package com.zalmevel.common.hrm.service.validate;

/**
 * @description: 迭代时，校验规则，用于处理业务过程中的特殊规则
 **/
public class HrmIntegrationRule {
}
