package com.zalmevel.common.form.data.field;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.param.field.MobileMessageParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * @BelongsPackage: com.zalmevel.common.form.data.field
 * @Description:  消息发送服务接口
 */
public interface MobileMessageService {
    
    /**
     * 发送信息
     * @param messageParams
     * @param employee
     * @return
     */
    public WeaResult<Long> sendMessage(List<MobileMessageParam> messageParams, SimpleEmployee employee);

    /**
     * 检查验证码有效性
     * @param messageParams
     * @param employee
     * @return
     */
    public WeaResult<String> checkMobileVerifyCode(List<MobileMessageParam> messageParams, SimpleEmployee employee);
    
}
