/*
 * Reads a Long version number; its three arguments carry no @Param names.
 */
package com.zalmevel.common.authority.mapper;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface AuthorityCommonMapper {

	public Long getVersionNumber(String customerCode, String detachModuleCode, Long tenantId);

}
