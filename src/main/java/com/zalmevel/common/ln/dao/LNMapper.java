/*
 * MyBatis mapper declaring queries for license codes, the latest license codes, and registered
 * external and PC user counts.
 */
package com.zalmevel.common.ln.dao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface LNMapper {

    public String getLicenseCode(String licenseCode);
    public String getLicenseCodeForMariadb();

    public Integer registerExternalUserCount();

    public Integer registerPcUserCount();

    public List<String> getLastLicenseCode();
}
