package com.zalmevel.common.form.setting.fdlinkage.run.permission;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageParam;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunResultDto;
import com.zalmevel.teams.client.doc.domain.share.DocFilePermission;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * <p>联动权限校验处理相关接口服务</p>
 *
 * @see com.zalmevel.common.form.setting.fdlinkage.run.permission
 */
public interface FdLinkagePermissionService {


    /**
     * 根据权限过滤明细表数据
     *
     * @param linkageParam
     * @param resultDto
     * @param employee
     */
    void filterDataAfterFilePermission(FdLinkageParam linkageParam, FdLinkageRunResultDto resultDto, SimpleEmployee employee);

    /**
     * 调用共享服务校验文档和文件权限
     *
     * @param docIdList 文档id集合
     * @param fileIdList 文件id集合
     * @param employeeId 当前操作人
     * @param tenantKey 租户id
     * @param otherParams 其余参数
     * @return
     */
    WeaResult<DocFilePermission> checkDocAndFilePermission(List<Long> docIdList, List<Long> fileIdList, Long employeeId, String tenantKey, Map<String, Object> otherParams);
}
