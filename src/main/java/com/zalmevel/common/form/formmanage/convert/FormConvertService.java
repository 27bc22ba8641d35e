package com.zalmevel.common.form.formmanage.convert;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.dto.form.convert.FormConvertDto;
import com.zalmevel.common.form.param.form.convert.FormConvertParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

/**
 * @description 平台化转脚本
 */
public interface FormConvertService {


    /**
     * 平台化转脚本校验
     *
     * @param formConvertParam
     */
    WeaResult<FormConvertDto> check(FormConvertParam formConvertParam, SimpleEmployee user);

    /**
     * 平台化转脚本
     *
     * @param formConvertParam
     */
    WeaResult<FormConvertDto> convert(FormConvertParam formConvertParam, SimpleEmployee user);

    /**
     * 获取转脚本明细（待转脚本，不可转脚本）
     *
     * @param formConvertParam
     * @param user
     * @return
     */
    WeaResult<FormConvertDto> convertDetail(FormConvertParam formConvertParam, SimpleEmployee user);

    /**
     * 批量转脚本
     *
     * @param formConvertParam
     * @param user
     * @return
     */
    WeaResult<FormConvertDto> batchConvert(FormConvertParam formConvertParam, SimpleEmployee user);

    /**
     * 根据租户集团转脚本
     *
     * @param formConvertParam
     * @param user
     * @return
     */
    WeaResult<FormConvertDto> convertByTenantKey(FormConvertParam formConvertParam, SimpleEmployee user);

    /**
     * 撤销转脚本
     *
     * @param formConvertParam
     * @param user
     * @return
     */
    WeaResult<FormConvertDto> reset(FormConvertParam formConvertParam, SimpleEmployee user);
}
