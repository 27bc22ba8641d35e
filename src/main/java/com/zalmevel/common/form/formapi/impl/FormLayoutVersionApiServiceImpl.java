/*
 * Serves layout-version calls. Building a layout from view attributes is passed to the layout
 * version service. resetPageLayoutComps trims the component lists of page layouts directly in the
 * given objects.
 */
package com.zalmevel.common.form.formapi.impl;

import com.zalmevel.common.form.formapi.FormLayoutVersionApiService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Carries the AopClass annotation alongside Service, so the bean is registered under the name
 * formLayoutVersionApiService.
 */
@Service("formLayoutVersionApiService")
@AopClass
public class FormLayoutVersionApiServiceImpl implements FormLayoutVersionApiService {
    @Resource
    private FormLayoutVersionService formLayoutVersionService;

    @Override
    public FormLayoutVersion initLayoutByViewAttr(FormViewAttrParam params, SimpleEmployee simpleEmployee) {
        return formLayoutVersionService.initLayoutByViewAttr(params, simpleEmployee);
    }

    @Override
    public FormLayoutVersion initStyleLayoutByViewAttr(FormViewAttrParam params, SimpleEmployee simpleEmployee) {
        return null;
    }

    /**
     * Each page layout's component list is replaced with a filtered new list. The same entities
     * and the same outer list are returned, so callers see the change in the objects they passed
     * in.
     */
    @Override
    public List<PageLayoutEntity> resetPageLayoutComps(List<PageLayoutEntity> pageLayoutEntities, SimpleEmployee simpleEmployee) {
        for (PageLayoutEntity pageLayoutEntity : pageLayoutEntities) {
            List<LayoutComponentEntity> newComps = new ArrayList<>();
            List<LayoutComponentEntity> layoutComps = pageLayoutEntity.getComps();
            for (LayoutComponentEntity comp : layoutComps) {
                // A component is kept only if its config map is non-empty and has no "valueKey"
                // entry. Of components with configs {}, {a} and {valueKey}, only the one with {a}
                // remains.
                if (!comp.getConfigMap().isEmpty() && !comp.getConfigMap().containsKey("valueKey")) {
                    newComps.add(comp);
                }
            }
            pageLayoutEntity.setComps(newComps);
        }
        return pageLayoutEntities;
    }
}
