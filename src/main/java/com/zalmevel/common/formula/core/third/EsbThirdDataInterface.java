package com.zalmevel.common.formula.core.third;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.formula.core.bean.EsbThirdData;

/**
 * Esb 适配第三方接口
 *
 */
public interface EsbThirdDataInterface {
    /**
     * 执行方法
     */
    WeaResult runEsbThirdData(EsbThirdData esbThirdData);
}
