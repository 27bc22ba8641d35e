package com.zalmevel.common.form.relate.format;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.dto.relate.FormDisplayFormatConfigProcessDto;
import com.zalmevel.common.form.param.form.format.FormDisplayFormatConfigParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

/**
 * @description: 显示格式配置Service层接口
 */
public interface FormDisplayFormatConfigProcessService {

    /**
     * 根据传入参数获取分页数据
     *
     * @param param
     * @param employee
     * @param page
     * @return
     */
    WeaResult<FormDisplayFormatConfigProcessDto> pageByParam(FormDisplayFormatConfigParam param,
                                                         SimpleEmployee employee,
                                                         Page<FormDisplayFormatConfig> page);

    /**
     * 保存或更新显示格式配置
     *
     * @param params
     * @param user
     * @return
     */
    WeaResult<FormDisplayFormatConfigProcessDto> batchSave(FormDisplayFormatConfigParam params, SimpleEmployee user);

    /**
     * 批量删除显示格式配置
     *
     * @param param
     * @param employee
     * @return
     */
    WeaResult<FormDisplayFormatConfigProcessDto> batchDelete(FormDisplayFormatConfigParam param, SimpleEmployee employee);


}
