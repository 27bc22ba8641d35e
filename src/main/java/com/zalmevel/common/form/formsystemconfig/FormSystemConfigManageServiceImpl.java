/*
 * Registered as the bean named formSystemConfigManageService; both lookups return null.
 */
package com.zalmevel.common.form.formsystemconfig;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import org.springframework.stereotype.Service;

@Service("formSystemConfigManageService")
public class FormSystemConfigManageServiceImpl implements FormSystemConfigManageService {

    @Override
    public FormSystemConfig getFormSystemConfig(FormSystemConfigParam param, SimpleEmployee employee) {
        // With this implementation, getFormConfigDto leaves its DTO untouched.
        return null;
    }

    @Override
    public SystemTypeConfig getSystemTypeConfig(FormSystemConfigParam param, SimpleEmployee employee) {
        return null;
    }

}
