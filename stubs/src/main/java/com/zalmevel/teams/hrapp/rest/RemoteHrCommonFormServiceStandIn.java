// Stands in for the personnel host's remote RemoteHrCommonFormService (another service of the suite): a plain stand-in that lets the code run; queries find nothing (empty lists and maps, no record, false) and commands change nothing.
package com.zalmevel.teams.hrapp.rest;

import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.formdataimport.FormDataImportEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.List;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import com.zalmevel.common.base.entity.result.WeaResult;
import org.springframework.stereotype.Service;

@Service
public class RemoteHrCommonFormServiceStandIn implements RemoteHrCommonFormService {

    @Override
    public List<EditableComponent> listImportComponentByFormId(FormDataImportEntity entity, SimpleEmployee operator) {
        return new ArrayList<>();
    }
}
