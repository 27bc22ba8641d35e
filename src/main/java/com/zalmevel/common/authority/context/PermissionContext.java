/*
 * Keeps per-thread permission metadata for the current request. A setter stores it in a
 * ThreadLocal, readers fetch it through getCurrentPermissionMetadata, and remove clears it. Pooled
 * threads keep ThreadLocal values between tasks, so remove must run when a request ends, or the
 * next request on that thread sees stale metadata.
 */
package com.zalmevel.common.authority.context;

import com.zalmevel.common.authority.annotation.WeaPermissionMetadata;
import com.zalmevel.common.authority.service.MenuPermissionSetDTO;

import java.util.List;
import java.util.Optional;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class PermissionContext {

    private static final ThreadLocal<WeaPermissionMetadata> weaPermissionMetadataThreadLocal = new ThreadLocal<>();

    /**
     * 获取当前用户请求下的权限元数据
     */
    public static WeaPermissionMetadata getCurrentPermissionMetadata() {
        // When nothing is set, returns a fresh empty metadata object that is not stored, so
        // changes made to it are lost; the default is built on every call, even when a value
        // exists.
        return Optional.ofNullable(weaPermissionMetadataThreadLocal.get()).orElse(new WeaPermissionMetadata());
    }


    public static void setWeaPermissionMetadata(WeaPermissionMetadata weaPermissionMetadata) {
        weaPermissionMetadataThreadLocal.set(weaPermissionMetadata);
    }

    /**
     * 清除当前线程的权限元数据
     */
    public static void remove() {
        weaPermissionMetadataThreadLocal.remove();
    }

    /**
     * 校验当前请求是否有该权限
     */
    public static boolean checkPermissionSet(String permissionSetCode) {
        List<MenuPermissionSetDTO> menuPermissionSetDTOList = PermissionContext.getCurrentPermissionMetadata().getMenuPermissionSetDTOList();
        // A null or empty code, or no permission sets loaded for this request, means no
        // permission.
        if (StringUtils.isEmpty(permissionSetCode) || CollectionUtils.isEmpty(menuPermissionSetDTOList)) {
            return false;
        }
        // Exact, case-sensitive match on code; the first hit is enough, since only presence
        // decides the result.
        MenuPermissionSetDTO temp = menuPermissionSetDTOList.stream().filter(menuPermissionSetDTO ->
                menuPermissionSetDTO.getCode().equals(permissionSetCode)
        ).findFirst().orElse(null);
        return temp != null;
    }
}
