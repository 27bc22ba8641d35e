package com.zalmevel.common.hrm.service;

import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserAutoCompleteParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserEmpListParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserNormalParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserPageQueryParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserQueryParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserRecentParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserSuggestParam;
import com.zalmevel.common.hrm.dto.browser.result.HrmResourceBrowserQueryResult;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * 通用人员浏览按钮相关
 *
 */

@SuppressWarnings("all")
public interface HrmCommonResourceBrowserService {

    /**
     * 旧版-联想查询
     * <p>
     * 该方法废弃，请使用 {@link HrmCommonResourceBrowserService#autoCompleteQuery(String, SimpleEmployee, HrmQueryParam, HrmResourceBrowserAutoCompleteParam)}
     *
     * @param suggestParam 查询参数
     * @param queryParam   权限查询参数
     * @param onlyUser     是否包含渠道用户(是否渠道门户)
     * @return 查询结果
     */
    @Deprecated
    List<SimpleEmployee> suggestionQuery(HrmResourceBrowserSuggestParam suggestParam, HrmQueryParam queryParam, boolean onlyUser, String lineCode);

    /**
     * 旧版-完整查询
     * <p>
     * 该方法废弃，请使用 {@link HrmCommonResourceBrowserService#doQuery(String, SimpleEmployee, HrmResourceBrowserQueryParam, HrmQueryParam, Page)}
     *
     * @param tenantKey        租户
     * @param operator         操作人
     * @param normalQueryParam 完整查询参数
     * @param employeeQueryParam 权限查询参数
     * @param page             分页参数
     */
    @Deprecated
    void normalQuery(String tenantKey, SimpleEmployee operator, HrmResourceBrowserNormalParam normalQueryParam, HrmQueryParam employeeQueryParam, Page<SimpleEmployee> page);

    /**
     * 完整查询
     *
     * @param tenantKey        租户
     * @param operator         操作人
     * @param normalQueryParam 完整查询参数
     * @param employeeQueryParam 人员权限查询参数
     * @param page             分页参数
     */
    HrmResourceBrowserQueryResult doQuery(String tenantKey, SimpleEmployee operator, HrmResourceBrowserQueryParam normalQueryParam, HrmQueryParam employeeQueryParam, Page<SimpleEmployee> page);

    /**
     * 旧版-翻页查询
     *
     * @param tenantKey           租户key
     * @param operator            操作人
     * @param pageQueryParam      翻页查询参数
     * @param queryParam          查询参数
     * @param page                分页
     */
    @Deprecated
    Page<SimpleEmployee> pageQuery(String tenantKey, SimpleEmployee operator, HrmResourceBrowserPageQueryParam pageQueryParam, HrmQueryParam queryParam, Page<SimpleEmployee> page);

    /**
     * 获取用户列表
     *
     * @param tenantKey     租户
     * @param ids           id列表
     */
    List<SimpleEmployee> listEmpByTenantKeyAndIdIn(String tenantKey, List<Long> ids);

    /**
     * 外部用户查询
     *
     * @param queryParam 查询参数
     * @param tenantKey  租户
     * @param page       分页大小
     *
     */
    List<SimpleEmployee> queryOtherUsers(HrmQueryParam queryParam, String tenantKey, Page<SimpleEmployee> page);

    /**
     * 渠道用户浏览按钮查询
     * <p>
     * 该方法废弃，请使用 {@link HrmCommonResourceBrowserService#queryOtherUsers} 方法
     *
     * @param queryParam 查询参数
     * @param lineCode   租户
     * @param page       分页大小
     *
     */
    @Deprecated
    List<SimpleEmployee> queryChannelUsers(HrmQueryParam queryParam, String lineCode, Page<SimpleEmployee> page);

    /**
     * 新版-联想查询
     *
     * @param tenantKey             租户
     * @param currentEmployee       当前登录人
     * @param queryParam            人权查询参数
     * @param autoCompleteOnlyParam 联想参数
     * @return
     */
    List<SimpleEmployee> autoCompleteQuery(String tenantKey, SimpleEmployee currentEmployee, HrmQueryParam queryParam, HrmResourceBrowserAutoCompleteParam autoCompleteOnlyParam);


    /**
     * 最近所用用户列表查询
     *
     * @param tenantKey
     * @param operator          操作人
     * @param employeeQueryParam 人员权限查询参数
     * @param normalQueryParam  最近所用用户查询参数
     * @param pageSize
     *
     */
    List<SimpleEmployee> recentQuery(String tenantKey, SimpleEmployee operator, HrmQueryParam employeeQueryParam, HrmResourceBrowserRecentParam normalQueryParam, Page<SimpleEmployee> pageSize);

    /**
     * 获取员工信息列表(门户设计器-wcm用)
     *
     * @param tenantKey 租户
     * @param param          接口参数
     * @return
     */
    List<SimpleEmployee> listEmpByTenantKeyAndParam(String tenantKey, HrmResourceBrowserEmpListParam param);
}
