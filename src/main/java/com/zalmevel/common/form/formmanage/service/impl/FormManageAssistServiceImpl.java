/*
 * Resolves the FormManageService for a source module: every value, the three named cases included,
 * falls through to the default branch and returns the one injected formManageService bean.
 */
package com.zalmevel.common.form.formmanage.service.impl;

import com.zalmevel.common.form.formmanage.service.FormManageAssistService;
import com.zalmevel.common.form.formmanage.service.FormManageService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class FormManageAssistServiceImpl implements FormManageAssistService {

    /**
     * source默认值
     */
    @Autowired
    @Qualifier("formManageService")
    protected FormManageService formManageService;

    @Override
    public FormManageService buildFormManageService(String sourceModule) {
        // Switching on a String calls its hashCode, so a null sourceModule throws
        // NullPointerException here instead of reaching the default branch.
        switch (sourceModule) {
            case "biaoge":
            case "formdatareport":
            case "form":
            default:
                return formManageService;
        }
    }
}
