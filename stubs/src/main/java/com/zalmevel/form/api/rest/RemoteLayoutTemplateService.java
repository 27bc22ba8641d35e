// Stands in for com.zalmevel.form.api.rest.RemoteLayoutTemplateService of the suite (outside code).
package com.zalmevel.form.api.rest;

import com.zalmevel.common.form.constant.layout.template.LayoutTemplateLogOperateType;
import com.zalmevel.common.form.dto.layout.template.TemplateAdvancedDto;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.form.param.layout.template.FormInitStyleParam;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class RemoteLayoutTemplateService {

    public void addTemplateOperateLog(LayoutTemplateLogOperateType operateType, FormInitStyleParam logParam, SimpleEmployee employee) {
    }

    public List<PageLayoutEntity> generateLayoutByTemplate(FormViewAttrParam viewAttrParam, SimpleEmployee employee) {
        return new ArrayList<>();
    }

    public TemplateAdvancedDto getTemplateAdvancedData(Long styleTemplateId, String module, SimpleEmployee employee) {
        return null;
    }
}
