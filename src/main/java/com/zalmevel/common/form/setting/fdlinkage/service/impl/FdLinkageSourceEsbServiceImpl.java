/*
 * Handles ESB rows of linkage sources by passing each request, together with the caller's
 * SimpleEmployee, to custom methods on FdLinkageSourceEsbMapper rather than to inherited
 * MyBatis-Plus CRUD. Saving goes through FormListTool with an insert callback that assigns fresh
 * ids and an update callback, while reads and deletes delegate directly to the mapper.
 */
package com.zalmevel.common.form.setting.fdlinkage.service.impl;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.setting.fdlinkage.mapper.FdLinkageSourceEsbMapper;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceEsb;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageSourceEsbService;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FdLinkageSourceEsbServiceImpl implements FdLinkageSourceEsbService {

    @Autowired
    private FdLinkageSourceEsbMapper fdLinkageSourceEsbMapper;

    /**
     * 保存并更新子组件数据
     *
     * @param entityList     entityList
     * @param simpleEmployee 租户信息
     */
    @Override
    public void saveBatch(List<FdLinkageSourceEsb> entityList, SimpleEmployee simpleEmployee) {
        // entityList is handed to FormListTool with no empty check here; rows in the insert
        // callback get ids from IdGenerator before the mapper inserts them, and the employee goes
        // to both mapper calls.
        FormListTool.saveOrUpdateBatch(
                entityList,
                FdLinkageSourceEsb::getId,
                (objs) -> {
                    return (List<?>) objs;
                },
                (list) -> {
                    // 设置主键
                    FormListTool.listForEach(list, (obj) -> obj.setId(IdGenerator.generate()));
                    fdLinkageSourceEsbMapper.saveBatch(list, simpleEmployee);
                },
                (list) -> {
                    fdLinkageSourceEsbMapper.updateBatch(list, simpleEmployee);
                }
        );
    }

    /**
     * 根据entityId获取子组件相关数据
     *
     * @param entityIds        父id
     * @param simpleEmployee 租户信息
     * @return 返回数据
     */
    @Override
    public List<FdLinkageSourceEsb> listQueryByEntityIds(List<Long> entityIds, SimpleEmployee simpleEmployee) {
        // No child rows are attached here; the result is exactly what the mapper query returns.
        return fdLinkageSourceEsbMapper.listQueryByEntityIds(entityIds, simpleEmployee);
    }

    /**
     * 简查所有子组件数据
     *
     * @param entityIds
     * @param simpleEmployee 租户信息
     * @return 返回子组件数据
     */
    @Override
    public List<FdLinkageSourceEsb> fullQueryByEntityIds(List<Long> entityIds, SimpleEmployee simpleEmployee) {
        // Returns the same result as listQueryByEntityIds, with no further rows loaded.
        return listQueryByEntityIds(entityIds, simpleEmployee);
    }

    /**
     * 删除
     *
     * @param entityIds
     * @param simpleEmployee 租户信息
     */
    @Override
    public void deleteByEntityIds(List<Long> entityIds, SimpleEmployee simpleEmployee) {
        // Whether rows are removed or flagged, and how the tenant is applied, is decided by the
        // mapper.
        fdLinkageSourceEsbMapper.deleteByEntityIds(entityIds, simpleEmployee);
    }

}
