// Stands in for the personnel host's remote HrmRemoteHrmFieldService (another service of the suite): a plain stand-in that lets the code run; queries find nothing (empty lists and maps, no record, false) and commands change nothing.
package com.zalmevel.common.hrm.remote.hrmfield;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.formdataimport.FormDataImportEntity;
import com.zalmevel.common.hrm.domain.hrmfield.HrmField;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.hrm.domain.card.HrmUserField;
import java.util.List;
import java.util.Map;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import com.zalmevel.common.base.entity.result.WeaResult;
import org.springframework.stereotype.Service;

@Service
public class HrmRemoteHrmFieldServiceStandIn implements HrmRemoteHrmFieldService {

    @Override
    public List<HrmUserField> getListByTenantAndGroup(String tenantKey, String scope) {
        return new ArrayList<>();
    }

    @Override
    public Long getForm(String tenantKey, String formKey) {
        return null;
    }

    @Override
    public List<EditableComponent> listImportComponentByFormId(FormDataImportEntity entity, SimpleEmployee simpleEmployee) {
        return new ArrayList<>();
    }

    @Override
    public List<BrowserDataDto> findDataList(Map<String, Object> condition,Boolean selectIgnoreSearch, Boolean needReturnSearch,HrmIntegrationDataType type, String lang,String paramString, List<String>keys,Page<HrmField> page) {
        return new ArrayList<>();
    }
}
