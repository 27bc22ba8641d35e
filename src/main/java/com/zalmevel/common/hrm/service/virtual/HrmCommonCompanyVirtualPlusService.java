package com.zalmevel.common.hrm.service.virtual;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.dto.virtual.HrmComVirtualCondition;
import com.zalmevel.common.hrm.entity.company.HrmCompanyVirtual;

import java.util.List;
import java.util.Map;

/**
 * @Description: HrmCommonCompanyVirtual Service
 */
public interface HrmCommonCompanyVirtualPlusService extends IService<HrmCompanyVirtual> {

    /**
     * 查询自定义虚拟组织
     *
     * @param currentTenantKey
     * @return List<Map < String, String>>
     */
    List<Map<String, String>> loadVirtualList(String currentTenantKey);

    /**
     * 通过远程调用获取有查看权限的虚拟组织
     *
     * @param currentTenantKey
     * @return List<Map < String, String>>
     */
    List<Map<String, String>> viewVirtualList(String currentTenantKey, boolean isVirtual);

    /**
     * 清除虚拟组织缓存
     *
     * @param currentTenantKey
     */
    void removeVirtualList(String currentTenantKey, boolean isVirtual);

    /**
     * 判断虚拟组织是否重复创建
     * @param tenantKey
     * @param dataType
     * @return
     */
    public boolean isRepeatByDataType(String tenantKey, String dataType);

    /**
     * 根据条件查询Virtual/Custom/Sso虚拟组织\外账号的信息
     *
     * @param condition      查询条件
     * @param currentTenantKey 租户key
     */
    List<HrmCompanyVirtual> listByCondition(HrmComVirtualCondition condition, String currentTenantKey);
}
