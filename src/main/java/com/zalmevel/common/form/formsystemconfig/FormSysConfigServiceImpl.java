/*
 * Resolves the module's FormSystemConfigManageService through getRealService, inherited from
 * BaseDefaultInterface, on every call and adapts what it returns. getFormConfigDto copies release
 * permissions, the permission field list and scene into a FormConfigDto. getSystemTypeConfig
 * passes the type config through unchanged. The layout check reduces that config to one boolean.
 */
package com.zalmevel.common.form.formsystemconfig;

import com.zalmevel.common.form.dto.form.FormConfigDto;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import org.springframework.stereotype.Service;

@Service
@AopClass
public class FormSysConfigServiceImpl implements FormSysConfigService {

    @Override
    public FormConfigDto getFormConfigDto(String module, FormConfigDto configDto, FormSystemConfigParam param, SimpleEmployee employee) {
        FormSystemConfigManageService manageService = getRealService(module, "FormSystemConfigManageService", FormSystemConfigManageService.class);
        FormSystemConfig formSystemConfig = manageService.getFormSystemConfig(param, employee);
        if (formSystemConfig != null) {
            // A null configDto is replaced only when a config exists; with no config, the caller's
            // argument is returned as given, which may be null.
            if (configDto == null) {
                configDto = new FormConfigDto();
            }
            configDto.setReleaseSystemPermissions(formSystemConfig.getReleaseSystemPermissions());
            configDto.setReleasePermissionFieldList(formSystemConfig.getReleasePermissionFieldList());
            configDto.setScene(formSystemConfig.getScene());
        }
        return configDto;
    }

    @Override
    public SystemTypeConfig getSystemTypeConfig(String module, FormSystemConfigParam param, SimpleEmployee employee) {
        FormSystemConfigManageService manageService = getRealService(module, "FormSystemConfigManageService", FormSystemConfigManageService.class);
        return manageService.getSystemTypeConfig(param, employee);
    }

    /**
     * Delegates to getSystemTypeConfig, so it resolves the same module service; true comes back
     * only when a config exists and its sysLayout is true.
     */
    @Override
    public boolean getSystemLayoutTypeConfig(String module, FormSystemConfigParam param, SimpleEmployee employee) {
        // 默认是新样式，即返回false
        SystemTypeConfig systemTypeConfig = getSystemTypeConfig(module, param, employee);

        // true：老样式，false：新样式
        return systemTypeConfig != null && systemTypeConfig.getSysLayout();
    }

}
