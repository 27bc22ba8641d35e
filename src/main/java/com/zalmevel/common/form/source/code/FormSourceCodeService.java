/*
 * Declares the lookup of core API function tabs for source code viewing, in a deprecated
 * single-entity form and a list form.
 */
package com.zalmevel.common.form.source.code;

import com.zalmevel.ebuilder.common.module.designer.entity.FunctionTabEntity;

import java.util.List;

public interface FormSourceCodeService {
    /**
     * 获取核心API
     * @return
     */
    @Deprecated
    FunctionTabEntity listSourceCoreApis();

    /**
     * 获取核心API
     * @return
     */
    List<FunctionTabEntity> listSourceCoreApi();

}
