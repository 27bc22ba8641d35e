package com.zalmevel.common.form.install.extend;

import com.zalmevel.ebuilder.common.packing.common.bean.check.table.PackingPreTableCheckRpcDto;

import java.util.List;
import java.util.Map;

/**
 * Packing-side extension for forms. It resolves shared form ids and converts forms to physical
 * tables.
 */
public interface FormInstallPackingExtendService {


    /**
     * 根据导出id查询 child信息中对应的主表单id
     * @param exportMainFormId  导出主表单
     * @param subForm  导出子表单
     * @param tenantKey  租户
     * @param params  参数
     * @return
     */
    Map<Long,Long> listShareFormId(List<Long> exportMainFormId,List<Long> subForm,String tenantKey,Map<String,Object> params);


    /**
     * 将表单数据转换为物理表
     *
     * @param formIds
     * @param tenantKey
     * @param operatorId
     * @param taskId
     * @param packingPreTableCheckRpcDto
     * @return
     */
    Map<String, Object> transFormToPhysicalTable(List<Long> formIds, String tenantKey, Long operatorId, String taskId, PackingPreTableCheckRpcDto packingPreTableCheckRpcDto);
}
