package com.zalmevel.common.form.setting.fdlinkage.run.source.calc;

import com.zalmevel.common.form.setting.fdlinkage.dto.calc.FdLinkageCalcDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;

/**
 * <p>联动运行服务 -- 运算控件模式</p>
 *
 * @see com.zalmevel.common.form.setting.fdlinkage.run.source
 */
public interface FdLinkageRunSourceCalcService {
    /**
     * 运算控件模式
     *
     * @param calcDto
     * @param employee
     * @return
     */
    String runCalc(FdLinkageCalcDto calcDto, SimpleEmployee employee);
}
