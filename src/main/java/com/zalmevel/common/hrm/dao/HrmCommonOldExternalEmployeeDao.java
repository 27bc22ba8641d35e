/*
 * MyBatis mapper over ExternalEmployee records. It provides paged and counted listings per user,
 * pinyin index lookups, top-ten and suggestion searches that return ExternalShareEmployee, and id
 * and open-id lookups. It also bulk-deletes by tenant. Type filters here are plain Strings, and
 * paging uses either a Page object or an explicit offset and limit.
 */
package com.zalmevel.common.hrm.dao;

import com.zalmevel.common.hrm.entity.ExternalEmployee;
import com.zalmevel.common.hrm.entity.ExternalShareEmployee;
import com.zalmevel.teams.core.orm.mybatis.Page;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface HrmCommonOldExternalEmployeeDao {

    /**
     * The query object is bound as emp, while findPinyinByTypeIndexs binds the same type as user,
     * so the two statements read its fields under different prefixes.
     */
    public List<ExternalEmployee> pageQuery(@Param("userId") Long userId,@Param("emp") ExternalEmployee query, Page<ExternalEmployee> page);

    /**
     * Returns a boxed Integer, so callers that unbox must handle null.
     */
    public Integer countExternalUsers(@Param("tenantKey") String tenantKey,
                                      @Param("userId") Long userId,
                                      @Param("type") String type);

    List<String> findPinyinByTypeIndexs(@Param("user") ExternalEmployee query,
                                        @Param("userId") Long userId,
                                        @Param("type") String type);

    public List<ExternalShareEmployee> queryTopTen(@Param("userId") Long userId,@Param("invIds") List<Long> invIds,@Param("tenantKey") String tenantKey, Page<ExternalShareEmployee> page);

    /**
     * Takes the same inputs as queryTopTen plus the keywords string.
     */
    public List<ExternalShareEmployee> suggestionQuery(@Param("userId") Long userId,@Param("keywords") String keywords,
                                                       @Param("invIds") List<Long> invIds,
                                                       @Param("tenantKey") String tenantKey, Page<ExternalShareEmployee> page);

    List<ExternalEmployee> queryWithIds(@Param("ids") List<Long> ids, @Param("tenantKey")String tenantKey);

    /**
     * Both open-id lookups are single-result methods, returning null when nothing matches and
     * throwing TooManyResultsException on several rows.
     */
    ExternalEmployee findByOpenIDAndKey(@Param("openId") String openId, @Param("tenantKey") String tenantKey);

    ExternalEmployee queryByOpenID(@Param("openId") String openId, @Param("tenantKey") String tenantKey);

    /**
     * The Java argument userIds is bound as ids, and each result row comes back as a map keyed by
     * column label.
     */
    List<Map<String, String>> queryExternalNameByIds(@Param("ids") List<Long> userIds, @Param("tenantKey")  String tenantKey);

    void deleteExternalEmployeeData(@Param("tenantKeys") List<String> tenantKeys);

    /**
     * Pages by explicit offset and limit rather than a Page object, and takes no tenantKey.
     */
    List<ExternalEmployee> selectAll(@Param("offset") Integer offset, @Param("limit") Integer limit);
}
