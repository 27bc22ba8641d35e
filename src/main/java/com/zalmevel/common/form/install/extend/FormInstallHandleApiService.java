package com.zalmevel.common.form.install.extend;

import com.zalmevel.common.ei.bean.IeLinkIdDTO;
import com.zalmevel.ebuilder.common.installer.dto.PostProcessContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPostInstallerServiceContext;
import com.zalmevel.ebuilder.common.packing.handle.context.EbPostPackingServiceContext;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * 表单安装部分处理类
 */
public interface FormInstallHandleApiService {

    /**
     * 前置校验
     * @param tenantKey  租户标识信息
     * @param param  参数
     */
    void checkPrivateEnvNotAllowedSharedTable(String tenantKey, Map<String, List<Map<String, Object>>> param);

    /**
     * 安装前置校验
     * @param tenantKey  租户标识信息
     * @param param  参数
     */
    void installPreHandleVerification(String tenantKey, Map<String, List<Map<String, Object>>> param);

    /**
     * 安装后置处理
     * @param tenantKey  租户标识信息
     * @param postProcessContext  导入上下文
     * @param employee 当前人
     */
    void updateNeedRestDataFormEbuilder(String tenantKey, PostProcessContext postProcessContext,SimpleEmployee employee);


    /**
     * 根据serviceName 获取对应的linkId 做导出
     */
    List<IeLinkIdDTO> listIeLinkIdDto(String serviceName, EbPostPackingServiceContext ebPostPackingServiceContext,SimpleEmployee employee, Map<String, Object> param);

    /**
     * 拓展方法
     * @param ebPostPackingServiceContext
     * @param param
     */
    void postHandleExtendHandle(EbPostInstallerServiceContext ebPostPackingServiceContext, Map<String, Object> param);

    /**
     * 根据表单id 查询 预览信息中的 额外数据
     * @param formId
     * @param employee
     * @param param
     * @return
     */
    List<String> findPageBlocksPageIds(Long formId, SimpleEmployee employee, Map<String, Object> param);



    /**
     * Exports index information for the given module code. The packing export hook calls it with
     * "workflow", a new empty param map, and an employee holding only id and tenant key.
     */
    void exportIndexInfo(EbPostPackingServiceContext ebPostPackingServiceContext,String moduleCode,SimpleEmployee employee, Map<String, Object> param);


}
