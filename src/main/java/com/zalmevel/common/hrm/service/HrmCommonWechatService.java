/*
 * Declares one no-argument boolean check on users whose conversion did not succeed.
 */
package com.zalmevel.common.hrm.service;

public interface HrmCommonWechatService {

    /**
     * 校验企业微信用户是否未转换成功
     *
     * @return
     */
    boolean checkWxEmpNeedConvertFailure();
}
