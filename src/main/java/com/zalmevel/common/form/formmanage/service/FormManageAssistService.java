/*
 * Supplies a FormManageService instance for a given service name.
 */
package com.zalmevel.common.form.formmanage.service;

public interface FormManageAssistService {


    /**
     * 获取formManageService<T>实例
     *
     * @param serviceName
     * @return
     */
    public FormManageService buildFormManageService(String serviceName);


}
