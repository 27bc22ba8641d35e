package com.zalmevel.common.form.setting.api;

import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.setting.effect.po.FdEffectValue;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * 供其他业务域，调用获取表单相关设置的接口
 * 此处的功能是获取设置快速的判定接口，
 * 获取设置详情的接口在各自的服务里提供
 */
public interface FormSettingApiService {

    /**
     * 判定普通字段联动和sql联动，是否存在设置
     */
    boolean isExistFdLinkageSetting(FormBaseRefParam param, SimpleEmployee employee);

    /**
     * 判定excel导入联动，是否存在设置
     */
    boolean isExistExcelLinkageSetting(FormBaseRefParam param, SimpleEmployee employee);

    /**
     * 判定视图联动，是否存在设置
     */
    boolean isExistViewLinkageSetting(FormBaseRefParam param, SimpleEmployee employee);

    /**
     * 判定文件或附件设置，是否存在 或者 可编辑
     */
    boolean isExitFileSetting(FormBaseRefParam param, SimpleEmployee employee);

    /**
     * 根据字段联动的条件获取结果字段集合
     */
    List<String> getFdLinkageResultFields(FdLinkageDto param, SimpleEmployee employee);

    /**
     * 根据视图联动的条件获取结果字段集合
     */
    List<String> getViewLinkageResultFields(FdViewLinkageParam param, SimpleEmployee employee);

    /**
     * 保存联动勾选结果
     *
     * @param optionList 待保存勾选结果
     * @param employee   当前操作人
     * @return 保存结果
     */
    boolean saveEffectValues(List<FdEffectValue> optionList, SimpleEmployee employee);

    /**
     * 根据条件删除视图联动
     *
     * @param param      入参
     * @param deleteType 删除类型
     * @param employee   当前操作人
     * @return 删除数量
     */
    Integer deleteViewLinkageByParam(FdViewLinkageParam param, Integer deleteType, SimpleEmployee employee);
}
