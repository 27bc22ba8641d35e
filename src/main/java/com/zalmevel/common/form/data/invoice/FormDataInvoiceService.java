package com.zalmevel.common.form.data.invoice;

import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormDataInvoiceService {
    /**
     * 判断是否有电子发票
     * @param dataId
     * @param employee
     * @return
     */
    boolean isHasInvoice(Long dataId, SimpleEmployee employee);
}
