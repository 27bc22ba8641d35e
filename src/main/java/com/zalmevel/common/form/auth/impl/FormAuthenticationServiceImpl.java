/*
 * Checks permissions for form configuration operations. The authentication method reads the module
 * and operation enum from the param, groups the enum values by configuration area, and looks up a
 * FormAuthenticationService bean for that module through SpringContext.getRealService. It then
 * calls the matching area method on that bean. Every area method in this class delegates to
 * authenticationCommon, which returns success with an empty FormAuthenticationDto. Operations not
 * listed in the switch also get that empty success.
 */
package com.zalmevel.common.form.auth.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.auth.FormAuthenticationService;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.dto.auth.FormAuthenticationDto;
import com.zalmevel.common.form.enums.auth.FormAuthenticationEnum;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.auth.FormAuthenticationParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import org.springframework.stereotype.Service;

/**
 * @Description 权限验证
 */
@Service("formAuthenticationService")
public class FormAuthenticationServiceImpl implements FormAuthenticationService {

    /**
     * Dispatcher: the module name picks which FormAuthenticationService bean does the check, and
     * the enum value picks which area method is called on it. The dispatcher itself makes no
     * decision except for unlisted operations.
     */
    @Override
    public WeaResult<FormAuthenticationDto> authentication(FormAuthenticationParam param, SimpleEmployee employee) {
        ModuleSource module = param.getModule();
        FormAuthenticationEnum formAuthenticationEnum = param.getFormAuthenticationEnum();
        // Both the enum and module must be non-null: switching on a null enum throws
        // NullPointerException, and so does module.name() in each lookup.
        switch (formAuthenticationEnum) {
            case FORM_MANAGE_CREATE:
            case FORM_MANAGE_UPDATE:
            case FORM_MANAGE_DELETE:
            case FORM_MANAGE_SELECT:
            case FORM_MANAGE_SELECT_LIST:
            case FORM_MANAGE_COPY:
                // The bean is looked up by module name, the interface's simple name
                // "FormAuthenticationService" and the interface type. The same lookup repeats in
                // every case below, and only the called method changes.
                return SpringContext.getRealService(module.name(), FormAuthenticationService.class.getSimpleName(), FormAuthenticationService.class).formManageAuthentication(param, employee);
            case FORM_BASE_SETTING_CREATE:
            case FORM_BASE_SETTING_SELECT:
            case FORM_BASE_SETTING_SELECT_LIST:
            case FORM_BASE_SETTING_UPDATE:
            case FORM_BASE_SETTING_DELETE:
                return SpringContext.getRealService(module.name(), FormAuthenticationService.class.getSimpleName(), FormAuthenticationService.class).formBaseSettingAuthentication(param, employee);
            case FORM_FIELD_MANAGE_CREATE:
            case FORM_FIELD_MANAGE_UPDATE:
            case FORM_FIELD_MANAGE_DELETE:
            case FORM_FIELD_MANAGE_SELECT:
            case FORM_FIELD_MANAGE_SELECT_LIST:
                return SpringContext.getRealService(module.name(), FormAuthenticationService.class.getSimpleName(), FormAuthenticationService.class).fieldManageAuthentication(param, employee);
            case FORM_LAYOUT_MANAGE_CREATE:
            case FORM_LAYOUT_MANAGE_UPDATE:
            case FORM_LAYOUT_MANAGE_DELETE:
            case FORM_LAYOUT_MANAGE_SELECT:
            case FORM_LAYOUT_MANAGE_SELECT_LIST:
                return SpringContext.getRealService(module.name(), FormAuthenticationService.class.getSimpleName(), FormAuthenticationService.class).formLayoutAuthentication(param, employee);
            case FORM_CHECK_UNIQUE_CREATE:
            case FORM_CHECK_UNIQUE_UPDATE:
            case FORM_CHECK_UNIQUE_DELETE:
            case FORM_CHECK_UNIQUE_SELECT:
            case FORM_CHECK_UNIQUE_SELECT_LIST:
                return SpringContext.getRealService(module.name(), FormAuthenticationService.class.getSimpleName(), FormAuthenticationService.class).checkUniqueAuthentication(param, employee);

            case FORM_ATTACH_CONFIG_CREATE:
            case FORM_ATTACH_CONFIG_UPDATE:
            case FORM_ATTACH_CONFIG_DELETE:
            case FORM_ATTACH_CONFIG_SELECT:
            case FORM_ATTACH_CONFIG_SELECT_LIST:
                return SpringContext.getRealService(module.name(), FormAuthenticationService.class.getSimpleName(), FormAuthenticationService.class).attachConfigAuthentication(param, employee);

            case FORM_DATA_LINKAGE_CREATE:
            case FORM_DATA_LINKAGE_UPDATE:
            case FORM_DATA_LINKAGE_DELETE:
            case FORM_DATA_LINKAGE_SELECT:
            case FORM_DATA_LINKAGE_SELECT_LIST:
                return SpringContext.getRealService(module.name(), FormAuthenticationService.class.getSimpleName(), FormAuthenticationService.class).dataLinkageAuthentication(param, employee);
            case FORM_EXCEL_LINKAGE_CREATE:
            case FORM_EXCEL_LINKAGE_UPDATE:
            case FORM_EXCEL_LINKAGE_DELETE:
            case FORM_EXCEL_LINKAGE_SELECT:
            case FORM_EXCEL_LINKAGE_SELECT_LIST:
                return SpringContext.getRealService(module.name(), FormAuthenticationService.class.getSimpleName(), FormAuthenticationService.class).excelLinkageAuthentication(param, employee);
            case FORM_BROWSER_CONFIG_SELECT:
            case FORM_BROWSER_CONFIG_SELECT_LIST:
                return SpringContext.getRealService(module.name(), FormAuthenticationService.class.getSimpleName(), FormAuthenticationService.class).browserConfigAuthentication(param, employee);
            case FORM_VIEW_LINKAGE_CREATE:
            case FORM_VIEW_LINKAGE_UPDATE:
            case FORM_VIEW_LINKAGE_DELETE:
            case FORM_VIEW_LINKAGE_SELECT:
            case FORM_VIEW_LINKAGE_SELECT_LIST:
                return SpringContext.getRealService(module.name(), FormAuthenticationService.class.getSimpleName(), FormAuthenticationService.class).viewLinkageAuthentication(param, employee);
            // Designer save, the three layout-init operations and the designer select and history
            // operations all fall through to the same designer check.
            case FORM_DESIGNER_SAVE:

            case FORM_LAYOUT_INIT_PREVIEW:
            case FORM_LAYOUT_INIT_CREATE:
            case FORM_LAYOUT_INIT_UPDATE:

            case FORM_DESIGNER_SELECT:
            case FORM_DESIGNER_EXIST_FIELD:
            case FORM_DESIGNER_HISTORY_LIST:
            case FORM_DESIGNER_HISTORY_ENABLE:
                return SpringContext.getRealService(module.name(), FormAuthenticationService.class.getSimpleName(), FormAuthenticationService.class).designerAuthentication(param, employee);
            case FORM_INDEX_MANAGE_CREATE:
            case FORM_INDEX_MANAGE_UPDATE:
            case FORM_INDEX_MANAGE_DELETE:
            case FORM_INDEX_MANAGE_SELECT:
            case FORM_INDEX_MANAGE_SELECT_LIST:
                return SpringContext.getRealService(module.name(), FormAuthenticationService.class.getSimpleName(), FormAuthenticationService.class).formIndexManageAuthentication(param, employee);
            // Copy data covers create, select and update only.
            case FORM_COPY_DATA_CREATE:
            case FORM_COPY_DATA_SELECT:
            case FORM_COPY_DATA_UPDATE:
                return SpringContext.getRealService(module.name(), FormAuthenticationService.class.getSimpleName(), FormAuthenticationService.class).formCopyDataAuthentication(param, employee);
        }
        // Any enum value without a case above skips the module lookup and gets a success result
        // with an empty DTO.
        return WeaResult.success(new FormAuthenticationDto());
    }

    /**
     * Each area method in this class calls authenticationCommon directly, so in this
     * implementation the area has no effect on the outcome.
     */
    @Override
    public WeaResult<FormAuthenticationDto> formManageAuthentication(FormAuthenticationParam param, SimpleEmployee employee) {
        return authenticationCommon(param, employee);
    }

    @Override
    public WeaResult<FormAuthenticationDto> formBaseSettingAuthentication(FormAuthenticationParam param, SimpleEmployee employee) {
        return authenticationCommon(param, employee);
    }

    @Override
    public WeaResult<FormAuthenticationDto> fieldManageAuthentication(FormAuthenticationParam param, SimpleEmployee employee) {
        return authenticationCommon(param, employee);
    }

    @Override
    public WeaResult<FormAuthenticationDto> formLayoutAuthentication(FormAuthenticationParam param, SimpleEmployee employee) {
        return authenticationCommon(param, employee);
    }

    @Override
    public WeaResult<FormAuthenticationDto> checkUniqueAuthentication(FormAuthenticationParam param, SimpleEmployee employee) {
        return authenticationCommon(param, employee);
    }

    @Override
    public WeaResult<FormAuthenticationDto> attachConfigAuthentication(FormAuthenticationParam param, SimpleEmployee employee) {
        return authenticationCommon(param, employee);
    }

    @Override
    public WeaResult<FormAuthenticationDto> dataLinkageAuthentication(FormAuthenticationParam param, SimpleEmployee employee) {
        return authenticationCommon(param, employee);
    }

    @Override
    public WeaResult<FormAuthenticationDto> excelLinkageAuthentication(FormAuthenticationParam param, SimpleEmployee employee) {
        return authenticationCommon(param, employee);
    }

    @Override
    public WeaResult<FormAuthenticationDto> browserConfigAuthentication(FormAuthenticationParam param, SimpleEmployee employee) {
        return authenticationCommon(param, employee);
    }

    @Override
    public WeaResult<FormAuthenticationDto> viewLinkageAuthentication(FormAuthenticationParam param, SimpleEmployee employee) {
        return authenticationCommon(param, employee);
    }

    @Override
    public WeaResult<FormAuthenticationDto> designerAuthentication(FormAuthenticationParam param, SimpleEmployee employee) {
        return authenticationCommon(param, employee);
    }

    @Override
    public WeaResult<FormAuthenticationDto> formIndexManageAuthentication(FormAuthenticationParam param, SimpleEmployee employee) {
        return authenticationCommon(param, employee);
    }

    @Override
    public WeaResult<FormAuthenticationDto> formCopyDataAuthentication(FormAuthenticationParam param, SimpleEmployee employee) {
        return authenticationCommon(param, employee);
    }

    /**
     * Ignores both the param and the employee and always returns WeaResult.success wrapping a new,
     * empty FormAuthenticationDto.
     */
    private WeaResult<FormAuthenticationDto> authenticationCommon(FormAuthenticationParam param, SimpleEmployee employee) {
        FormAuthenticationDto dto = new FormAuthenticationDto();

        return WeaResult.success(dto);
    }
}
