package com.zalmevel.common.form.calculate;

import com.zalmevel.common.form.calculate.param.FormCalculateParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

/**
 * @Description: 公式计算
 */
public interface FormCalculateService {

    /**
     * 联动计算
     *
     * @param calculateParam 公式参数
     * @param currentUser    当前登录用户
     * @return 计算结果
     */
    String runCalc(FormCalculateParam calculateParam, SimpleEmployee currentUser);

}
