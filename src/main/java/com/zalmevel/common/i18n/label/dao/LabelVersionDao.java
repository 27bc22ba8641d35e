/*
 * MyBatis mapper for label version rows. LabelVersionService reads the version list with a key of
 * "version" or "version_" plus the tenant, then inserts or updates one row.
 */
package com.zalmevel.common.i18n.label.dao;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

/**
 * @Description LabelVersionDAO
 */
@Mapper
public interface LabelVersionDao {
    Integer getLabelVersion(String tenant_key);

    List<Integer> getLabelVersionList(String tenant_key);

    void insertLabelVersion(Map<String, String> map);

    void updateLabelVersion(Map<String, String> map);
}
