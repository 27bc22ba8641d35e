/*
 * Declares a service contract for applying a batch of serial-number operations on behalf of a
 * user, and for clearing locks given a Long time value.
 */
package com.zalmevel.common.form.data.serial;

import com.zalmevel.common.form.dto.data.serial.SerialNumberBatchOperateDto;
import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormDataSerialService extends BaseDefaultInterface {

    public void batchOperateSerialNumber(SerialNumberBatchOperateDto operateDto, SimpleEmployee user);

    public void cleanLock(Long time);
}
