package com.zalmevel.common.form.setting.fdlinkage.run.builder;

import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunFieldDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * <pre>
 * Description: 完善信息
 * </pre>
 */
public interface FdLinkagePerfectInfoService {

    /**
     * 获取浏览框信息详细信息
     *
     * @param runFieldDtoList 运行字段列表
     * @param businessFields 业务字段
     * @param module 模块
     * @param employee 雇员
     */
    void perfectFdLinkageBrowserDataDetail(List<FdLinkageRunFieldDto> runFieldDtoList, List<BusinessField> businessFields, String module, SimpleEmployee employee);
}
