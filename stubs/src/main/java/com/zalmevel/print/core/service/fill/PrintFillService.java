// Stands in for com.zalmevel.print.core.service.fill.PrintFillService of the suite (outside code).
package com.zalmevel.print.core.service.fill;

import com.zalmevel.print.bean.dto.fill.PrintFillDto;
import com.zalmevel.print.bean.vo.fill.PrintFillVo;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import org.springframework.stereotype.Component;

@Component
public class PrintFillService {

    /** Fills print templates: there is no print service here, so no file is made. */
    public PrintFillVo batchFillFile(PrintFillDto fill, SimpleEmployee employee) {
        return new PrintFillVo();
    }
}
