/*
 * Declares the service for HrmComConfigurationDimission records, adding two checks of whether an
 * employee may see dimission features: one returns a flag map, the other a response DTO.
 */
package com.zalmevel.common.hrm.service.dimissioncard;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.dto.dimission.DimissionAuthReqDto;
import com.zalmevel.common.hrm.dto.dimission.DimissionAuthResDto;
import com.zalmevel.common.hrm.entity.dimissioncard.HrmComConfigurationDimission;

import java.util.Map;

public interface HrmComConfigurationDimissionService extends IService<HrmComConfigurationDimission> {

    Map<String, Boolean> getDimissioncardAuth(String tk, Long id);

    DimissionAuthResDto getDimissionAuth(DimissionAuthReqDto dimissionAuthReqDto);
}
