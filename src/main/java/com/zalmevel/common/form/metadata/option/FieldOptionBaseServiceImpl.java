/*
 * Serves the configured options of a form's fields, grouped by field id, through a Redis hash
 * cache. listFieldOptions builds a key from the class name, method name and arguments, and looks
 * it up in one hash per form. On a miss it queries the DAO, turns each entity into a DTO with
 * packageToFieldOption, groups the result and writes it back. getEntityDao hands the same DAO to
 * the inherited base-service operations.
 */
package com.zalmevel.common.form.metadata.option;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("fieldOptionBaseService")
public class FieldOptionBaseServiceImpl extends BaseOpenEntityService<FieldOption> implements FieldOptionBaseService {

    protected static final Logger logger = LoggerFactory.getLogger(FieldOptionBaseServiceImpl.class);

    /**
     * A fixed literal prefix for the cache keys built in listFieldOptions.
     */
    private static final String CURRENT_CLASS_SIMPLE_NAME = "FieldOptionBaseServiceImpl";

    @Autowired
    private FieldOptionDao fieldOptionDao;

    @Autowired
    private FormRedisGenericCacheManager formRedisGenericCacheManager;

    @Override
    public EntityDao<FieldOption> getEntityDao() {
        return fieldOptionDao;
    }

    /**
     * 查询表单字段配置的选项列表, 结果按表单缓存.
     *
     * @param formId 表单模板Id
     * @param fieldIds 字段id列表
     * @param employee 当前查询对应登录用户
     * @return 按字段id分组的选项列表
     */
    @Override
    public Map<String, List<FieldOptionDto>> listFieldOptions(Long formId, List<Long> fieldIds, SimpleEmployee employee) {
        try {
            long startTime = System.currentTimeMillis();
            // A null form id returns an empty map without touching Redis or the database, which
            // avoids a hash name ending in "null".
            if(formId == null){
                return new HashMap<>();
            }
            // Different fieldIds lists or employees give different keys, so each combination is
            // cached separately inside the same form hash.
            String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "listFieldOptions", new Object[]{formId, fieldIds, employee}).toString();
            Map<String, List<FieldOptionDto>> fieldOptionMap =  (Map<String, List<FieldOptionDto>>)formRedisGenericCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
            // A null from the hash is treated as a cache miss.
            if(fieldOptionMap == null){
                fieldOptionMap =  new HashMap<>();
                List<FieldOption> fieldOptionDtos = fieldOptionDao.listFieldOptionDtosByFormId(formId, fieldIds, employee);
                if(fieldOptionDtos != null && !fieldOptionDtos.isEmpty()){
                    List<FieldOptionDto> fieldOptionDtosList = packageToFieldOption(fieldOptionDtos);
                    // Keys are the field ids as strings, and option order within each list follows
                    // the DAO order; e.g. options for fields 7, 7, 9 become {"7":[a,b],"9":[c]}.
                    fieldOptionMap = fieldOptionDtosList.stream().collect(Collectors.groupingBy(field -> field.getFieldId().toString()));
                }
                // An empty map is stored as well, so a form without options does not query the
                // database again.
                formRedisGenericCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, fieldOptionMap);
            }
            logger.info("  listFieldOptions  耗时：{}", System.currentTimeMillis() - startTime);
            return fieldOptionMap;
        } catch (Exception e) {
            // Any cache, database or JSON failure is logged and yields an empty map, and nothing
            // is cached on this path.
            logger.error("  listFieldOptions  异常", e);
            return new HashMap<>();
        }
    }

    /**
     * Produces one DTO per entity in the same order. Values from the extra JSON overlay the
     * converted DTO, e.g. extra {"objId":"12","score":"3"} sets objId "12" and score "3".
     */
    private List<FieldOptionDto> packageToFieldOption(List<FieldOption> fieldOptions) {
        if (CollectionUtils.isEmpty(fieldOptions)) {
            return new ArrayList<>();
        }
        List<FieldOptionDto> list = new ArrayList<>(fieldOptions.size());
        for (FieldOption fieldOption : fieldOptions) {
            String extra = fieldOption.getExtra();
            FieldOptionDto fieldOptionDto = FieldOption.toFieldOptionDto(fieldOption);
            // Empty extra skips parsing; each key is copied only when present, so a missing one
            // keeps the value the conversion set.
            if (StringUtils.isNotEmpty(extra)) {
                JSONObject jsonObject = JSONObject.parseObject(extra);
                if (jsonObject.containsKey("objId")) {
                    fieldOptionDto.setObjId(jsonObject.getString("objId"));
                }
                if (jsonObject.containsKey("score")) {
                    fieldOptionDto.setScore(jsonObject.getString("score"));
                }
            }
            list.add(fieldOptionDto);
        }
        return list;
    }
}
