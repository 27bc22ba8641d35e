package com.zalmevel.common.form.core;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.core.dto.UniqueDataDto;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.param.FormCompParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * Queries that back individual form components: attachment data in details, uniqueness, and how
 * often options were selected or by whom. Every method takes the component parameters and the
 * acting employee, and returns its answer inside a WeaResult. checkUnique has the same signature
 * as the one on FormCoreService, whose comment requires the param to carry a built uniqueKey.
 */
public interface FormCompService {

    /**
     * 查询明细附件字段数据
     *
     * @param param
     * @param operator
     * @return
     */
    WeaResult<FormData> getFileWidgetData(FormCompParam param, SimpleEmployee operator);

    /**
     * 检查唯一
     *
     * @param param
     * @param operator
     * @return
     */
    WeaResult<UniqueDataDto> checkUnique(FormCompParam param, SimpleEmployee operator);

    /**
     * 根据条目id查询选中次数
     *
     * @param param
     * @param operator
     * @return
     */
    WeaResult<Integer> getSelectedTimesByOptionIdAndFieldIds(FormCompParam param, SimpleEmployee operator);


    /**
     * 根据多字段查询选中次数
     *
     * @param param
     * @param operator
     * @return
     */
     WeaResult<List<Map<String, Object>>> getSelectedTimesByFieldIds(FormCompParam param, SimpleEmployee operator);

    /**
     * 根据多字段查询选中人员
     * @param param
     * @param operator
     * @return
     */
     WeaResult<List<Map<String,Object>>> getSelectedEmployeesByFieldIds(FormCompParam param, SimpleEmployee operator);
    /**
     * 根据条目id查询选中次数
     *
     * @param param
     * @param operator
     * @return
     */
    WeaResult<Integer> getSelectedTimesByOptionId(FormCompParam param, SimpleEmployee operator);

    /**
     * 查询选中次数
     *
     * @param param
     * @param operator
     * @return
     */
    WeaResult<List<Map<String, Object>>> getSelectedTimesByFieldId(FormCompParam param, SimpleEmployee operator);

    /**
     *  查询组件关联的表单存储配置项
     *
     * @param param
     * @param operator
     * @return
     */
    WeaResult<List<String>> queryFormStorageSetting(FormCompParam param, SimpleEmployee operator);

}
