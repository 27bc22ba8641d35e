/*
 * Spring service registered under the bean name formLayoutDesignerService; both of its listing
 * methods ignore their arguments and return an empty list.
 */
package com.zalmevel.common.form.layout.designer;

import com.zalmevel.common.form.dto.layout.designer.FormLayoutDesignerEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * @description: 表单设计器跳转地址
 **/
@Service("formLayoutDesignerService")
public class FormLayoutDesignerServiceImpl implements FormLayoutDesignerService {

    @Deprecated
    @Override
    public List<FormLayoutDesignerEntity> listFormLayoutDesignerUrl(FormLayoutDesignerParam param) {
        // Each call builds a fresh mutable ArrayList, so a caller that adds to the result does not
        // affect later calls.
        return new ArrayList<>();
    }

    @Override
    public List<FormLayoutDesignerEntity> listFormLayoutDesignerUrl(FormLayoutDesignerParam param, SimpleEmployee employee) {
        return new ArrayList<>();
    }
}
