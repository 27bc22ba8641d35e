// Stands in for the personnel host's remote HrmRemoteHrCommonService (another service of the suite): a plain stand-in that lets the code run; queries find nothing (empty lists and maps, no record, false) and commands change nothing.
package com.zalmevel.common.hrm.remote.hr;

import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.formdataimport.FormDataImportEntity;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.teams.domain.hr.SimpleUserInfo;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.hrapp.domain.HrUserInfoCondition;
import java.util.List;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import com.zalmevel.common.base.entity.result.WeaResult;
import org.springframework.stereotype.Service;

@Service
public class HrmRemoteHrCommonServiceStandIn implements HrmRemoteHrCommonService {

}
