/*
 * Service contract for FdLinkageSourceEsb records; it does not extend IService, so batch save is
 * declared here with the acting employee.
 */
package com.zalmevel.common.form.setting.fdlinkage.service;

import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceEsb;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FdLinkageSourceEsbService {
    /**
     * 批量保存
     *
     * @param datas
     * @param employee
     */
    void saveBatch(List<FdLinkageSourceEsb> datas, SimpleEmployee employee);

    /**
     * 根据主线配置实体ID集合，查询webservice配置信息
     *
     * @param entityIds
     * @param employee
     * @return
     */
    List<FdLinkageSourceEsb> listQueryByEntityIds(List<Long> entityIds, SimpleEmployee employee);

    /**
     * Sibling of listQueryByEntityIds with the same arguments; callers choose between the two
     * lookups by entity id.
     */
    List<FdLinkageSourceEsb> fullQueryByEntityIds(List<Long> entityIds, SimpleEmployee simpleEmployee);

    /**
     * 根据联动ID，删除webservice配置
     *
     * @param linkageIds
     * @param employee
     */
    void deleteByEntityIds(List<Long> linkageIds, SimpleEmployee employee);
}
