/*
 * Declares the form business service that returns the events a field linkage can be bound to, for
 * a request and the current employee.
 */
package com.zalmevel.common.form.setting.fdlinkage.event;

import com.zalmevel.common.form.base.service.FormBizService;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FdLinkageEventService  extends FormBizService {

    List<FdLinkageEvent> listFdLinkageEvents(FdLinkageDto requestParam, SimpleEmployee simpleEmployee);

}
