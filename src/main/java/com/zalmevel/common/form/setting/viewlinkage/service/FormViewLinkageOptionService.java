package com.zalmevel.common.form.setting.viewlinkage.service;

import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkageOption;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * Service 视图联动选项设置
 *
 * @Description:
 * <pre></pre>
 */
public interface FormViewLinkageOptionService extends BaseDefaultInterface {

    /**
     * 根据 实体id 查询视图联动 选项设置
     *
     * @Description:
     * <pre></pre>
     * @Param: entityIds 实体id
     * @return: java.util.List<com.zalmevel.common.form.setting.viewlinkage.FormViewLinkageOption>
     */
    public List<FormViewLinkageOption> listOptionByEntityId(List<Long> entityIds, String module);

    /**
     * 保存选项设置
     *
     * @param optionList
     */
    public void saveOptions(List<FormViewLinkageOption> optionList, SimpleEmployee loginUser);

    /**
     * 根据 实体id 删除 视图联动 选项
     *
     * @Description:
     * <pre></pre>
     * @Param: entityIds 实体 id
     * @return: void
     */
    void deleteByEntityIds(List<Long> entityIds, String module);
}
