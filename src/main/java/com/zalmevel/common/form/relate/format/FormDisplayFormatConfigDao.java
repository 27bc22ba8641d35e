package com.zalmevel.common.form.relate.format;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.param.form.format.FormDisplayFormatConfigParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @description: 显示格式配置Dao接口
 */
@Mapper
public interface FormDisplayFormatConfigDao extends EntityDao<FormDisplayFormatConfig> {

    /**
     * 根据参数获取配置集合
     * @param param
     * @param employee
     * @return
     */
    List<FormDisplayFormatConfig> listConfigByParam(@Param("param") FormDisplayFormatConfigParam param,
                                                    @Param("employee") SimpleEmployee employee);

    /**
     * 根据参数获取字段
     * @param param
     * @param employee
     * @return
     */
    List<Long> listFieldIdByParam(@Param("param") FormDisplayFormatConfigParam param,
                                  @Param("employee") SimpleEmployee employee);

    /**
     * 分页获取数据
     * @param param
     * @param employee
     * @param page
     * @return
     */
    List<FormDisplayFormatConfig> pageByParam(@Param("param") FormDisplayFormatConfigParam param,
                                              @Param("employee") SimpleEmployee employee,
                                              Page<FormDisplayFormatConfig> page);

    /**
     * 根据字段删除显示格式配置
     * @param formId
     * @param fieldIds
     * @param employee
     */
    void batchDelete(@Param("formId") Long formId, @Param("fieldIds") List<Long> fieldIds,
                               @Param("employee") SimpleEmployee employee);
}
