/*
 * Reads and writes relevance item configs with plain named-parameter SQL. Saving sends one upsert
 * per config. Querying builds a WHERE clause from the condition's non-null fields and fills an
 * optional MyBatis-Plus page with the full result.
 */
package com.zalmevel.common.component.carddetailform.remote.impl;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.carddetailform.domain.RelevanceItemConfig;
import com.zalmevel.common.component.carddetailform.domain.RelevanceItemConfigCondition;
import com.zalmevel.common.component.carddetailform.remote.RemoteRelevanceItemConfigService;
import com.zalmevel.common.distribution.genid.IdGenerator;

import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * The relevance item config store over the table relevance_item_config.
 */
@Service
public class RemoteRelevanceItemConfigServiceImpl implements RemoteRelevanceItemConfigService {

    /**
     * Shared by the insert and the select. BeanPropertyRowMapper matches these snake_case columns
     * to the camelCase properties of RelevanceItemConfig.
     */
    private static final String COLUMNS = "id, create_time, update_time, creator, delete_type, tenant_key, item_id, item_name, is_show, is_required, custom_name, business_id, label_id, sort";

    private final NamedParameterJdbcTemplate jdbc;

    public RemoteRelevanceItemConfigServiceImpl(NamedParameterJdbcTemplate jdbc) {
        this.jdbc = jdbc;
    }

    /** Inserts each config, or updates the row of the same id; a config without id gets one. */
    @Override
    public void batchSave(List<RelevanceItemConfig> relevanceItemConfigs) {
        if (relevanceItemConfigs == null) {
            return;
        }
        for (RelevanceItemConfig config : relevanceItemConfigs) {
            // The generated id is set on the caller's object, so callers see it after the call.
            if (config.getId() == null) {
                config.setId(IdGenerator.generate());
            }
            // The upsert relies on MySQL ON DUPLICATE KEY UPDATE. When the key exists, id,
            // create_time, creator and tenant_key keep their stored values and the other columns
            // are overwritten. Parameters are read from the config's getters by property name.
            jdbc.update("INSERT INTO relevance_item_config (" + COLUMNS + ") VALUES (:id, :createTime, :updateTime, :creator, :deleteType, :tenantKey, :itemId, :itemName, :isShow, :isRequired, :customName, :businessId, :labelId, :sort)"
                    + " ON DUPLICATE KEY UPDATE update_time = :updateTime, delete_type = :deleteType, item_id = :itemId, item_name = :itemName, is_show = :isShow, is_required = :isRequired,"
                    + " custom_name = :customName, business_id = :businessId, label_id = :labelId, sort = :sort", new BeanPropertySqlParameterSource(config));
        }
    }

    /**
     * The configs matching every set field of the condition, by sort then id. All matches are
     * returned (callers read a business's whole set); the page receives them and their count.
     */
    @Override
    public List<RelevanceItemConfig> queryByPage(RelevanceItemConfigCondition condition, Page<RelevanceItemConfig> page) {
        // WHERE 1 = 1 lets every filter below start with AND.
        StringBuilder sql = new StringBuilder("SELECT " + COLUMNS + " FROM relevance_item_config WHERE 1 = 1");
        MapSqlParameterSource params = new MapSqlParameterSource();
        if (condition != null) {
            if (condition.getBusinessId() != null) {
                sql.append(" AND business_id = :businessId");
                params.addValue("businessId", condition.getBusinessId());
            }
            // A list that is set but empty returns an empty result before any SQL runs, since IN
            // () would not parse, and the page is left untouched. When both businessId and
            // businessIds are set, a row must match both.
            if (condition.getBusinessIds() != null) {
                if (condition.getBusinessIds().isEmpty()) {
                    return new ArrayList<>();
                }
                sql.append(" AND business_id IN (:businessIds)");
                params.addValue("businessIds", condition.getBusinessIds());
            }
            if (condition.getDeleteType() != null) {
                sql.append(" AND delete_type = :deleteType");
                params.addValue("deleteType", condition.getDeleteType());
            }
            if (condition.getTenantKey() != null) {
                sql.append(" AND tenant_key = :tenantKey");
                params.addValue("tenantKey", condition.getTenantKey());
            }
        }
        // Ordering by id after sort keeps rows with equal sort in a fixed order.
        sql.append(" ORDER BY sort, id");
        List<RelevanceItemConfig> rows = jdbc.query(sql.toString(), params, new BeanPropertyRowMapper<>(RelevanceItemConfig.class));
        // The page's size and current index are not applied. With 23 matches and a page size of
        // 10, records holds all 23 rows and total is 23.
        if (page != null) {
            page.setRecords(rows);
            page.setTotal(rows.size());
        }
        return rows;
    }
}
