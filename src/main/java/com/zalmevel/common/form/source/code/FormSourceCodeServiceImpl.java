/*
 * Implements the core API tab lookup by handing back newly created empty results.
 */
package com.zalmevel.common.form.source.code;

import com.zalmevel.ebuilder.common.module.designer.entity.FunctionTabEntity;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <p>@description : 源码查看相关实现</p >
 **/
@Service
public class FormSourceCodeServiceImpl implements FormSourceCodeService {
    @Override
    public FunctionTabEntity listSourceCoreApis() {
        // Returns a new FunctionTabEntity on each call, never null.
        return new FunctionTabEntity();
    }

    @Override
    public List<FunctionTabEntity> listSourceCoreApi() {
        // Returns a new empty list each call, so callers can iterate without a null check.
        return new ArrayList<>();
    }
}
