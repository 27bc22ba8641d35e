package com.zalmevel.common.elog.dao;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

/**
 * Runs a caller-built query of the label values that match a search (the i18n log search SQL).
 */
@Mapper
public interface QueryCommonTabeMapper {

    List<Map> queryLabelIds(String sql);
}
