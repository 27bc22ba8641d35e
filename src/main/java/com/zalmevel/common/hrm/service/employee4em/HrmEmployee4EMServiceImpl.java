/*
 * Pages through employee records for the given parameters. It takes a table page from
 * FormatManager, turns on its search count, lets the mapper fill that page in place, and returns
 * the same page object.
 */
package com.zalmevel.common.hrm.service.employee4em;

import com.zalmevel.common.authority.format.FormatManager;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.hrm.dao.employee4em.HrmEmployee4EMMapper;
import com.zalmevel.common.hrm.dto.employee4em.HrmEmployee4EMParms;
import com.zalmevel.common.hrm.service.HrmEmployee4EMService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HrmEmployee4EMServiceImpl implements HrmEmployee4EMService {

    @Autowired
    private HrmEmployee4EMMapper hrmEmployee4EMMapper;

    @Override
    public Page<SimpleEmployee> getHrmEmployeeInfo(HrmEmployee4EMParms hrmEmployee4EMParms) {
        Page<SimpleEmployee> page = FormatManager.getTablePage();
        page.setSearchCount(true);
        // The return value of selectPage is ignored: the rows land in the page object passed in,
        // and that object is what the method returns.
        hrmEmployee4EMMapper.selectPage(page,hrmEmployee4EMParms);
        return page;
    }
}
