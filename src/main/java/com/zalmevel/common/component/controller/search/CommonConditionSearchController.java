/*
 * Serves the search-condition REST endpoints for shared conditions, personal match words, saved
 * filter snapshots, search history, and one restricted snapshot update. Every handler follows the
 * same path: it reads the tenant key and current employee id from the security contexts, gets that
 * employee's language id, calls CommonConditionSearchService, and wraps the outcome in a
 * WeaResult. Result messages come from SystemEnv.getHtmlLabelName, which is given a Chinese
 * fallback text. Exceptions from the service are logged and turned into failure results instead of
 * being thrown to the caller. Only snapshot deletion also calls the remote search service, and
 * only after the local delete reports success.
 */
package com.zalmevel.common.component.controller.search;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.entity.search.CommonCondition;
import com.zalmevel.common.component.entity.search.HistoryEntity;
import com.zalmevel.common.component.entity.search.SnapsEntity;
import com.zalmevel.common.component.service.search.CommonConditionSearchService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.cusapp.service.RemoteCommonSearchService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.security.context.TenantContext;
import com.zalmevel.teams.security.context.UserContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description: 通用搜索后台接口
 */
@RestController
@RequestMapping({
        "/api/{module}/search",
        "api/{module}/{childmodule}/search",
        "api/{module}/{childmodule}/{thirdmodule}/search",
        "/api/app/{module}/search",
        "/api/app/{module}/{childmodule}/search",
        "/api/app/{module}/{childmodule}/{thirdmodule}/search"
})
public class CommonConditionSearchController {

    private static final Logger logger = LoggerFactory.getLogger(CommonConditionSearchController.class);

    // The local service that every endpoint calls. Each handler passes it the tenant key and
    // creator as explicit arguments.
    @Autowired
    private CommonConditionSearchService commonConditionSearchService;

    // Proxy injected through the RPC reference annotation. Only deleteSnapName uses it, to send a
    // notice after a snapshot is removed locally.
    @RpcReference
    private RemoteCommonSearchService remoteCommonSearchService;

    /**
     * 更新查询条件，【目前公共】
     */
    @WeaPermission(publicPermission = true)
    @PostMapping("/updateCommonConditions")
    public WeaResult updateCommonConditions(@RequestBody List<CommonCondition> commonConditions) {
        // Stays 0 unless the service returns. It is shown only in the success message, as the
        // count of updated rows.
        int result = 0;
        String tenantKey = TenantContext.getCurrentTenantKey();
        // creator and employeeId read the same context value. creator goes to the service as the
        // data owner, and employeeId is used only for the language lookup.
        Long creator = UserContext.getCurrentEmployeeId();
        Long employeeId = UserContext.getCurrentEmployeeId();
        // The language id picks which translation of each message label is returned. The fourth
        // argument of getHtmlLabelName is the fallback text.
        int languageId = I18nLanguageUtil.getLangId(employeeId);
        try {
            result = commonConditionSearchService.updateCommonConditions(commonConditions, tenantKey, creator);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            // This failure passes true as its second argument, whereas most other handlers pass
            // the caught exception.
            return WeaResult.fail(SystemEnv.getHtmlLabelName(210283L, languageId, tenantKey, "更新失败"), true);
        }
        // The count is joined to the localized label as a string. A service result of 3 gives the
        // label text followed directly by "3".
        return WeaResult.success(SystemEnv.getHtmlLabelName(213262L, languageId, tenantKey, "更新数据成功，数据更新条数:") + result);
    }

    /**
     * 查询公共查询条件，【目前公共】
     */
    @WeaPermission(publicPermission = true)
    @GetMapping("/queryCommonConditions")
    public WeaResult<List<CommonCondition>> queryCommonConditions(@RequestParam("conditionId") String conditionId) {
        String tenantKey = TenantContext.getCurrentTenantKey();
        Long creator = UserContext.getCurrentEmployeeId();
        Long employeeId = UserContext.getCurrentEmployeeId();
        int languageId = I18nLanguageUtil.getLangId(employeeId);
        // Stays null only if the service throws. In that case the catch returns first, so a null
        // list reaches the success branch only when the service itself returns null.
        List<CommonCondition> commonConditions = null;
        try {
            commonConditions = commonConditionSearchService.queryCommonConditions(conditionId, tenantKey, creator);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            logger.info("查询失败");
            return WeaResult.fail(SystemEnv.getHtmlLabelName(184145L, languageId, tenantKey, "查询失败"), e);
        }
        return WeaResult.success(commonConditions, SystemEnv.getHtmlLabelName(200483L, languageId, tenantKey, "查询成功"));
    }

    /**
     * 个人匹配模式
     */
    @WeaPermission(publicPermission = true)
    @PostMapping("/updatePersonalMatchWords")
    public WeaResult updatePersonalMatchWords(@RequestBody List<CommonCondition> commonConditions) {
        int result = 0;
        String tenantKey = TenantContext.getCurrentTenantKey();
        Long creator = UserContext.getCurrentEmployeeId();
        Long employeeId = UserContext.getCurrentEmployeeId();
        int languageId = I18nLanguageUtil.getLangId(employeeId);
        try {
            // Same flow as updateCommonConditions. How personal match words differ from common
            // conditions is decided entirely inside the service.
            result = commonConditionSearchService.updatePersonalMatchWords(commonConditions, tenantKey, creator);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(210283L, languageId, tenantKey, "更新失败"), e);
        }
        return WeaResult.success(SystemEnv.getHtmlLabelName(213262L, languageId, tenantKey, "更新数据成功，数据更新条数:") + result);
    }

    /**
     * 查询个人匹配模式
     */
    @WeaPermission(publicPermission = true)
    @GetMapping("/queryPersonalMatchWords")
    public WeaResult<List<CommonCondition>> queryPersonalMatchWords(@RequestParam("conditionId") String conditionId) {
        String tenantKey = TenantContext.getCurrentTenantKey();
        Long creator = UserContext.getCurrentEmployeeId();
        Long employeeId = UserContext.getCurrentEmployeeId();
        int languageId = I18nLanguageUtil.getLangId(employeeId);
        List<CommonCondition> personalMatchWords = null;
        try {
            // The creator id lets the service scope the lookup to the current employee's own match
            // words.
            personalMatchWords = commonConditionSearchService.queryPersonalMatchWords(conditionId, tenantKey, creator);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            logger.info("查询失败");
            return WeaResult.fail(SystemEnv.getHtmlLabelName(184145L, languageId, tenantKey, "查询失败"), e);
        }
        return WeaResult.success(personalMatchWords, SystemEnv.getHtmlLabelName(200483L, languageId, tenantKey, "查询成功"));
    }

    /**
     * 保存常用条件
     */
    @WeaPermission(publicPermission = true)
    @PostMapping("/saveAsSnaps")
    public WeaResult saveAsSnap(@RequestBody SnapsEntity snaps) {
        String tenantKey = TenantContext.getCurrentTenantKey();
        Long creator = UserContext.getCurrentEmployeeId();
        Long employeeId = UserContext.getCurrentEmployeeId();
        int languageId = I18nLanguageUtil.getLangId(employeeId);
        try {
            // && binds tighter than ||, so this reads as snaps == null || (name non-null and
            // empty). A null name passes this check, and an empty string "" is rejected.
            if(snaps==null || snaps.getName() != null && snaps.getName().length() == 0){
                return WeaResult.fail(SystemEnv.getHtmlLabelName(124084L, languageId, tenantKey, "名称字段必填"),true);
            }
            // The limit counts UTF-16 chars. A 255-char name passes and a 256-char name is
            // rejected before any service call.
            if(snaps.getName()!=null && snaps.getName().length()>255){
                return WeaResult.fail(SystemEnv.getHtmlLabelName(77761L, languageId, tenantKey, "名称过长"),true);
            }
            // snaps is reassigned to the service's return value. The checks below look only at the
            // returned entity, which signals outcomes through its id.
            snaps = commonConditionSearchService.saveSnaps(snaps, tenantKey, creator, employeeId);
            // An id of -1 on the returned entity is how the service reports a duplicate name, so
            // no exception is involved.
            if(snaps!=null && snaps.getId()!=null && snaps.getId() == -1){
                return WeaResult.fail(SystemEnv.getHtmlLabelName(105482L, languageId, tenantKey, "名称已存在"),true);
            }
            else if (Objects.isNull(snaps) || Objects.isNull(snaps.getId())) {
                if(!Objects.isNull(snaps)){
                    throw new Exception();
                }
                return WeaResult.fail(SystemEnv.getHtmlLabelName(11369L, languageId, tenantKey, "没有权限"),true);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(210283L, languageId, tenantKey, "更新失败"), e);
        }
        // The saved entity, with its service-assigned id, is returned as the response data.
        return WeaResult.success(snaps, SystemEnv.getHtmlLabelName(210282L, languageId, tenantKey, "更新成功"));
    }


    /**
     * 常用条件保存
     */
    @WeaPermission(publicPermission = true)
    @PostMapping("/updateSnaps")
    public WeaResult updateSnaps(@RequestBody List<SnapsEntity> list) {
        String tenantKey = TenantContext.getCurrentTenantKey();
        Long creator = UserContext.getCurrentEmployeeId();
        Long employeeId = UserContext.getCurrentEmployeeId();
        int languageId = I18nLanguageUtil.getLangId(employeeId);
        int result = 0;
        try {
            // The whole list goes to the service in one call. The returned count is appended to
            // the success message the same way as in updateCommonConditions.
            result = commonConditionSearchService.updateSnaps(list, tenantKey, creator);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(210283L, languageId, tenantKey, "更新失败"), e);
        }
        return WeaResult.success(SystemEnv.getHtmlLabelName(213262L, languageId, tenantKey, "更新数据成功，数据更新条数:") + result);
    }


    /**
     * 获取常用搜索名称列表
     */
    @WeaPermission(publicPermission = true)
    @GetMapping("/querySnapsName")
    public WeaResult querySnapsName(@RequestParam("conditionId") String conditionId) {
        String tenantKey = TenantContext.getCurrentTenantKey();
        Long creator = UserContext.getCurrentEmployeeId();
        Long employeeId = UserContext.getCurrentEmployeeId();
        int languageId = I18nLanguageUtil.getLangId(employeeId);
        List<SnapsEntity> snapsEntities = null;
        // Capacity 2 fits the two keys put below. The client receives this map instead of the bare
        // list, with a fixed "version" of 1 beside it.
        Map<String, Object> map = new HashMap<>(2);
        try {
            // Both creator and employeeId are passed, although they hold the same context value.
            snapsEntities = commonConditionSearchService.querySnapsNames(conditionId, tenantKey, creator, employeeId);
            map.put("snapsEntities", snapsEntities);
            map.put("version", 1);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            logger.info("查询失败");
            return WeaResult.fail(SystemEnv.getHtmlLabelName(184145L, languageId, tenantKey, "查询失败"), e);
        }
        return WeaResult.success(map, SystemEnv.getHtmlLabelName(200483L, languageId, tenantKey, "查询成功"));
    }


    /**
     * 按id删除常用筛选
     */
    @WeaPermission(publicPermission = true)
    @PostMapping("/deleteSnap")
    public WeaResult deleteSnapName(@RequestParam("id") String id) {
        String tenantKey = TenantContext.getCurrentTenantKey();
        Long creator = UserContext.getCurrentEmployeeId();
        Long employeeId = UserContext.getCurrentEmployeeId();
        int languageId = I18nLanguageUtil.getLangId(employeeId);
        // The default true is always overwritten by the service result. If the service throws, the
        // method returns from the catch before flag is read.
        boolean flag = true;
        try {
            flag = commonConditionSearchService.deleteSnapsName(id, tenantKey, creator);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(188897L, languageId, tenantKey, "删除常用筛选失败"), e);
        }
        // The remote notice is sent only after a local delete that returned true. Its failure is
        // logged and does not change the success response.
        if (flag) {
            try {
                remoteCommonSearchService.delSnapShot(id, tenantKey);
            }catch (Exception e){
                logger.error(e.getMessage(), e);
                logger.error("开放平台发送通知失败", e);
            }
            return WeaResult.success(Collections.singletonMap("id", id), SystemEnv.getHtmlLabelName(208900L, languageId, tenantKey, "删除常用筛选成功"));
        } else {
            // A false service result is still returned through WeaResult.success with the id
            // echoed back. Only the message tells the client that nothing was deleted.
            return WeaResult.success(Collections.singletonMap("id", id), SystemEnv.getHtmlLabelName(210292L, languageId, tenantKey, "无删除权限"));
        }
    }


    /**
     * 获取常用筛选详情
     */
    @WeaPermission(publicPermission = true)
    @GetMapping("/querySnapsDetail")
    public WeaResult querySnaps(@RequestParam("id") Long id) {
        String tenantKey = TenantContext.getCurrentTenantKey();
        Long creator = UserContext.getCurrentEmployeeId();
        Long employeeId = UserContext.getCurrentEmployeeId();
        int languageId = I18nLanguageUtil.getLangId(employeeId);
        SnapsEntity snapsEntity = null;
        try {
            // If the service returns null, for example when no snapshot matches, the null is still
            // sent back as success data.
            snapsEntity = commonConditionSearchService.querySnapsDetail(id, tenantKey, creator);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            logger.info("查询失败");
            return WeaResult.fail(SystemEnv.getHtmlLabelName(184145L, languageId, tenantKey, "查询失败"), e);
        }

        return WeaResult.success(snapsEntity, SystemEnv.getHtmlLabelName(200483L, languageId, tenantKey, "查询成功"));

    }


    /**
     * 获取个人默认的常用筛选
     */
    @WeaPermission(publicPermission = true)
    @GetMapping("/queryDefaultSnaps")
    public WeaResult queryDefaultSnaps(@RequestParam("conditionId") String conditionId) {
        String tenantKey = TenantContext.getCurrentTenantKey();
        Long creator = UserContext.getCurrentEmployeeId();
        Long employeeId = UserContext.getCurrentEmployeeId();
        int languageId = I18nLanguageUtil.getLangId(employeeId);
        SnapsEntity snapsEntity = null;
        // The service takes a query entity instead of separate arguments, so conditionId, creator
        // and tenantKey are copied into a new SnapsEntity.
        SnapsEntity paramEntity = new SnapsEntity();
        paramEntity.setConditionId(conditionId);
        paramEntity.setCreator(creator);
        paramEntity.setTenantKey(tenantKey);
        try {
            snapsEntity = commonConditionSearchService.queryPersonalDefaultSnaps(paramEntity);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            logger.info("查询失败");
            return WeaResult.fail(SystemEnv.getHtmlLabelName(184145L, languageId, tenantKey, "查询失败"), e);
        }

        return WeaResult.success(snapsEntity, SystemEnv.getHtmlLabelName(200483L, languageId, tenantKey, "查询成功"));

    }


    /**
     *  保存搜索历史
     */
    @WeaPermission(publicPermission = true)
    @PostMapping("/addToHistory")
    public WeaResult addToHistory(@RequestBody HistoryEntity history) {
        String tenantKey = TenantContext.getCurrentTenantKey();
        Long creator = UserContext.getCurrentEmployeeId();
        Long employeeId = UserContext.getCurrentEmployeeId();
        int languageId = I18nLanguageUtil.getLangId(employeeId);
        // StringUtils.isBlank rejects null, "" and whitespace-only ids such as "  " before any
        // service call.
        if (StringUtils.isBlank(history.getConditionId())) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(213312L, languageId, tenantKey, "conditionId为空"), true);
        } else {
            history.setConditionId(history.getConditionId());
        }
        try {
            // The service's return value is not used. Success means only that no exception was
            // thrown.
            commonConditionSearchService.addToHistory(history, tenantKey, creator);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(210283L, languageId, tenantKey, "更新失败"), e);
        }
        return WeaResult.success(SystemEnv.getHtmlLabelName(210282L, languageId, tenantKey, "更新成功"));
    }


    /**
     * 删除指定历史记录
     */
    @WeaPermission(publicPermission = true)
    @PostMapping("/deleteHistory")
    public WeaResult deleteHistory(@RequestParam("id") Long id) {
        // Starts false. Success is returned only when the service returns true, so both a false
        // result and an exception fall through to the single failure return at the end.
        boolean results = false;
        String tenantKey = TenantContext.getCurrentTenantKey();
        Long creator = UserContext.getCurrentEmployeeId();
        Long employeeId = UserContext.getCurrentEmployeeId();
        int languageId = I18nLanguageUtil.getLangId(employeeId);
        try {
            results = commonConditionSearchService.deleteHistory(id, tenantKey, creator);
            if (results) {
                return WeaResult.success(SystemEnv.getHtmlLabelName(213285L, languageId, tenantKey, "清除搜索记录成功"));
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            logger.info("清除搜索记录失败");
        }
        // This failure is shared by the false-result path and the exception path, so the client
        // cannot tell them apart.
        return WeaResult.fail(SystemEnv.getHtmlLabelName(213286L, languageId, tenantKey, "清除搜索记录失败"), true);
    }


    /**
     * 查询历史记录
     */
    @WeaPermission(publicPermission = true)
    @GetMapping("/queryHistories")
    public WeaResult queryHistories(@RequestParam("conditionId") String conditionId) {
        List<HistoryEntity> commonConditions = null;
        String tenantKey = TenantContext.getCurrentTenantKey();
        Long creator = UserContext.getCurrentEmployeeId();
        Long employeeId = UserContext.getCurrentEmployeeId();
        int languageId = I18nLanguageUtil.getLangId(employeeId);
        try {
            // The list is scoped by conditionId and the current creator and is returned as-is,
            // even when it is empty.
            commonConditions = commonConditionSearchService.queryHistories(conditionId, tenantKey, creator);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            logger.info("查询失败");
            return WeaResult.fail(SystemEnv.getHtmlLabelName(184145L, languageId, tenantKey, "查询失败"), e);
        }
        return WeaResult.success(commonConditions, SystemEnv.getHtmlLabelName(200483L, languageId, tenantKey, "查询成功"));
    }


    /**
     * 清除搜索历史
     */
    @WeaPermission(publicPermission = true)
    @PostMapping("clearHistory")
    public WeaResult clearHistory(@RequestParam("conditionId") String conditionId) {
        String tenantKey = TenantContext.getCurrentTenantKey();
        Long creator = UserContext.getCurrentEmployeeId();
        Long employeeId = UserContext.getCurrentEmployeeId();
        int languageId = I18nLanguageUtil.getLangId(employeeId);
        try {
            // Success is returned inside the try right after the service returns. Any exception
            // from the service skips it and goes to the catch.
            commonConditionSearchService.clearHistories(conditionId, tenantKey, creator);
            return WeaResult.success(SystemEnv.getHtmlLabelName(213285L, languageId, tenantKey, "清除搜索记录成功"));
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            logger.info("清除搜索记录失败");
            return WeaResult.fail(SystemEnv.getHtmlLabelName(213286L, languageId, tenantKey, "清除搜索记录失败"), true);
        }
    }


    /**
     * 管理员更改快照
     */
    @WeaPermission(publicPermission = true)
    @PostMapping("/adminOperate")
    public WeaResult adminOperate(@RequestBody SnapsEntity snaps){
        String tenantKey = TenantContext.getCurrentTenantKey();
        Long employeeId = UserContext.getCurrentEmployeeId();
        int languageId = I18nLanguageUtil.getLangId(employeeId);
        try {
            // Only the two employee ids in this fixed list may go further. Any other caller gets a
            // failure result before the service is called.
            List<Long> ids = Arrays.asList(2323227788080598073L, 1362675344730606609L);
            if(!ids.contains(employeeId)){
                // This label lookup uses the two-argument overload, so neither the language id nor
                // the tenant key is passed.
                return WeaResult.fail(SystemEnv.getHtmlLabelName(124265L, "暂无权限"),true);
            }
            // Tenant key and creator come from the request body, not from the security contexts.
            // The single snapshot is wrapped in a one-element list to reuse updateSnaps.
            int i = commonConditionSearchService.updateSnaps(Arrays.asList(snaps), snaps.getTenantKey(), snaps.getCreator());
            // A count of 0 or less is turned into an exception so that it reaches the same catch
            // and update-failed result as a service error.
            if (i <= 0){
                throw new Exception();
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(210283L, languageId, tenantKey, "更新失败"), e);
        }
        // The request body entity is echoed back as the response data, not re-read from the
        // service.
        return WeaResult.success(snaps, SystemEnv.getHtmlLabelName(210282L, languageId, tenantKey, "更新成功"));
    }


}
