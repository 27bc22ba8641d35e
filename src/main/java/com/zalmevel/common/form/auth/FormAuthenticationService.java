/*
 * Defines the permission-check contract for form configuration work. The main entry point is
 * authentication, and the other methods each check one configuration area, such as form
 * management, fields, layouts, linkages, browser config, designer, indexes or data copy. Each
 * method takes a FormAuthenticationParam and the acting employee, and returns a WeaResult wrapping
 * a FormAuthenticationDto.
 */
package com.zalmevel.common.form.auth;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.dto.auth.FormAuthenticationDto;
import com.zalmevel.common.form.param.auth.FormAuthenticationParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

/**
 * @Description 权限接口
 */
public interface FormAuthenticationService {

    /**
     * Entry point that takes the requested operation from the param. The implementation shown
     * routes it to one of the area-specific methods below.
     */
    WeaResult<FormAuthenticationDto> authentication(FormAuthenticationParam param, SimpleEmployee employee);

    /**
     * Checks one configuration area; the methods that follow share this signature and result type,
     * each for its own area.
     */
    WeaResult<FormAuthenticationDto> formManageAuthentication(FormAuthenticationParam param, SimpleEmployee employee);

    WeaResult<FormAuthenticationDto> formBaseSettingAuthentication(FormAuthenticationParam param, SimpleEmployee employee);

    WeaResult<FormAuthenticationDto> fieldManageAuthentication(FormAuthenticationParam param, SimpleEmployee employee);

    WeaResult<FormAuthenticationDto> formLayoutAuthentication(FormAuthenticationParam param, SimpleEmployee employee);

    WeaResult<FormAuthenticationDto> checkUniqueAuthentication(FormAuthenticationParam param, SimpleEmployee employee);

    WeaResult<FormAuthenticationDto> attachConfigAuthentication(FormAuthenticationParam param, SimpleEmployee employee);

    WeaResult<FormAuthenticationDto> dataLinkageAuthentication(FormAuthenticationParam param, SimpleEmployee employee);

    WeaResult<FormAuthenticationDto> excelLinkageAuthentication(FormAuthenticationParam param, SimpleEmployee employee);

    WeaResult<FormAuthenticationDto> browserConfigAuthentication(FormAuthenticationParam param, SimpleEmployee employee);

    WeaResult<FormAuthenticationDto> viewLinkageAuthentication(FormAuthenticationParam param, SimpleEmployee employee);

    WeaResult<FormAuthenticationDto> designerAuthentication(FormAuthenticationParam param, SimpleEmployee employee);

    WeaResult<FormAuthenticationDto> formIndexManageAuthentication(FormAuthenticationParam param, SimpleEmployee employee);

    WeaResult<FormAuthenticationDto> formCopyDataAuthentication(FormAuthenticationParam param, SimpleEmployee employee);

}
