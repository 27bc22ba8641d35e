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

    public void addTemplateOperateLog(LayoutTemplateLogOperateType arg0, FormInitStyleParam arg1, SimpleEmployee arg2) {
    }

    public List<PageLayoutEntity> generateLayoutByTemplate(FormViewAttrParam arg0, SimpleEmployee arg1) {
        return new ArrayList<>();
    }

    public TemplateAdvancedDto getTemplateAdvancedData(Long arg0, String arg1, SimpleEmployee arg2) {
        return null;
    }
}
