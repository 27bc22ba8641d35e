/*
 * Declares the copy operations for data-linkage configurations, each taking the acting
 * SimpleEmployee and returning the resulting FdLinkage list. The variants driven by an
 * FdLinkageDto are deprecated, leaving copyDataList and copyDataListByMultipleLayout as the entry
 * points that take FdLinkageCopyDto input.
 */
package com.zalmevel.common.form.setting.fdlinkage.service;

import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageCopyDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FdLinkageCopyService {
    /**
     * 删除数据联动配置id（copy id）
     *
     * @param fdLinkage
     * @param employee
     * @return
     */
    @Deprecated
    FdLinkage getFdLinkageClearKeyById(FdLinkageDto fdLinkage, SimpleEmployee employee);

    /**
     * 复制数据联动配置
     * @param fdLinkage
     * @param employee
     * @return
     */
    @Deprecated
    List<FdLinkage> copyFormDataLinkageByIds(FdLinkageDto fdLinkage, SimpleEmployee employee);

    /**
     * Deprecated; has the same FdLinkageDto-plus-employee signature as copyFormDataLinkageByIds.
     */
    @Deprecated
    List<FdLinkage> copyFormDataLinkageByFormId(FdLinkageDto fdLinkage, SimpleEmployee employee);

    /**
     * Deprecated; unlike the overloads above, it receives the FdLinkage list to copy directly.
     */
    @Deprecated
    List<FdLinkage> copyFormDataLinkage(List<FdLinkage> fdLinkageList, FdLinkageDto fdLinkage, SimpleEmployee employee);

    /**
     * 复制数据联动配置
     * @param copy
     * @param employee
     * @return
     */
    List<FdLinkage> copyDataList(FdLinkageCopyDto copy, SimpleEmployee employee);

    /**
     * Batch form of copyDataList that takes an explicit FdLinkage list and a list of copy DTOs
     * instead of a single one.
     */
    List<FdLinkage> copyDataListByMultipleLayout(List<FdLinkage> fdLinkageList, List<FdLinkageCopyDto> copyListDto, SimpleEmployee employee);

    /**
     * 递归移除主id
     * @param cur
     */
    void removeId(FdLinkage cur);

    /**
     * 递归修改子集id
     * @param linkage
     */
    void remoteChildId(FdLinkage linkage);
}
