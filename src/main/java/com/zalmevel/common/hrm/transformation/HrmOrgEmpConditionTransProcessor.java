/*
 * Declares a MapStruct mapper, generated as a Spring bean, that copies an HrmOrgEmpCondition into
 * a new instance.
 */
package com.zalmevel.common.hrm.transformation;

import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;

import org.mapstruct.Mapper;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring")
public interface HrmOrgEmpConditionTransProcessor {
  /**
   * With no explicit mappings, properties are matched by name.
   */
  @Mappings({})
  HrmOrgEmpCondition copy(HrmOrgEmpCondition origin);
}
