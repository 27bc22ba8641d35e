package com.zalmevel.common.form.relate.format;

import com.zalmevel.common.form.dto.relate.FormDisplayFormatConfigDto;
import com.zalmevel.common.form.param.form.format.FormDisplayFormatConfigParam;
import com.zalmevel.common.form.service.BaseService;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * @description: 显示格式配置Service接口
 */
public interface FormDisplayFormatConfigService extends BaseService<FormDisplayFormatConfig, Long> {

    /**
     * 查询表单全部配置 不分页
     *
     * @param param
     * @param employee
     * @return
     */
    List<FormDisplayFormatConfig> listConfigByParam(FormDisplayFormatConfigParam param,
                                                             SimpleEmployee employee);

    /**
     * 查询表单全部配置DTO 不分页
     *
     * @param param
     * @param employee
     * @return
     */
    List<FormDisplayFormatConfigDto> listConfigDtoByParam(FormDisplayFormatConfigParam param,
                                                                  SimpleEmployee employee);

    /**
     * 查询被配置的字段信息
     *
     * @param param
     * @param employee
     * @return
     */
    List<String> listFieldIdByParam(FormDisplayFormatConfigParam param,
                                        SimpleEmployee employee);

    /**
     * 查询分页数据
     *
     * @param param
     * @param employee
     * @param page
     */
    void pageByParam(FormDisplayFormatConfigParam param,
                                              SimpleEmployee employee,
                                               Page<FormDisplayFormatConfig> page);

    /**
     * 批量保存显示格式配置
     * @param params
     * @param user
     */
    void batchSave(FormDisplayFormatConfigParam params, SimpleEmployee user);

    /**
     * 批量删除显示格式配置
     * @param param
     * @param employee
     */
    void batchDelete(FormDisplayFormatConfigParam param, SimpleEmployee employee);

    /**
     * 校验字段类型
     *
     * @param params
     * @param employee
     * @return
     */
    Map<String, Object> checkFieldType(Map<String, Object> params, SimpleEmployee employee);
}
