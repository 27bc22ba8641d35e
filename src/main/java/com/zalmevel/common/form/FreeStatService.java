package com.zalmevel.common.form;

import com.zalmevel.common.form.stat.filter.FilterCustomerData;
import com.zalmevel.teams.domain.user.SimpleEmployee;

/** What a source module tells the statistics about its data rows. */
public interface FreeStatService {

    /** The target (such as the customer) and the creator of a data row of the module. */
    FilterCustomerData findFilterCustomerDataByDataId(Long dataId, String module, SimpleEmployee employee);
}
