/*
 * Turns employee records into the rows and titles that the people-picker and its tree view
 * display. It also loads and enriches those employees: it resolves ids (including part-time
 * records) into employees, adds avatar, grade, position, superior and office location, translates
 * names, and then decrypts, applies privacy settings and masks contact fields. The two row
 * builders, buildBrowserDataList and buildEbTreeBrowserData, run these steps in the same order,
 * and getEmpOrgInfoList supplies the department and subcompany names and full paths for each
 * employee. Lists of more than 2,000 employees are split into batches and built on a small thread
 * pool. The file also holds picker-setting checks, external-user paging and ordering helpers.
 */
package com.zalmevel.common.hrm.util.browser;

import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.ttl.threadpool.TtlExecutors;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmBrShowCfgCache;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmGradeComInfo;
import com.zalmevel.common.hrm.cache.HrmPositionComInfo;
import com.zalmevel.common.hrm.costant.HrmEncrypFieldConstants;
import com.zalmevel.common.hrm.costant.enums.FullPathOrderTypeEnum;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserResourceFieldEnums;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.domain.browsercondition.HrmOrgBrowserLevelConfig;
import com.zalmevel.common.hrm.domain.browsercondition.type.HrmOrgBrowserLevelType;
import com.zalmevel.common.hrm.domain.employee.HrmStatus;
import com.zalmevel.common.hrm.domain.hrmfield.HrmDataScopeType;
import com.zalmevel.common.hrm.domain.hrmfield.HrmField;
import com.zalmevel.common.hrm.domain.hrmfield.HrmFieldCondition;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganization;
import com.zalmevel.common.hrm.dto.browser.HrmBrShowCfgCacheDto;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserBuildDataDto;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserEmpOrgDto;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserExternalUserDto;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserResourceFormFilterDto;
import com.zalmevel.common.hrm.dto.browser.HrmCommonTabType;
import com.zalmevel.common.hrm.dto.browser.param.HrmEmployeeBrowserBuildTitleParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmRemoteBrffParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserEmpListParam;
import com.zalmevel.common.hrm.dto.enums.browser.HrmBrShowCfgSwitch;
import com.zalmevel.common.hrm.dto.enums.browser.resource.HrmBrowserResourceBusiSource;
import com.zalmevel.common.hrm.dto.offspace.HrmOffspaceParam;
import com.zalmevel.common.hrm.entity.BrowserData;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.entity.HrmCommonSearchConditions;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.TreeNode;
import com.zalmevel.common.hrm.entity.browser.custom.HrmBrowserField;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.remote.browser.HrmRemoteBrowserFormFilterService;
import com.zalmevel.common.hrm.remote.offspace.HrmOffspaceRemoteService;
import com.zalmevel.common.hrm.service.HrmCommonResourceBrowserNewService;
import com.zalmevel.common.hrm.service.HrmCommonResourceBrowserService;
import com.zalmevel.common.hrm.service.browser.custom.HrmBrowserFieldService;
import com.zalmevel.common.hrm.service.component.HrmCommonBrowsComponent;
import com.zalmevel.common.hrm.service.employee.HrmCommonHrmStatusService;
import com.zalmevel.common.hrm.service.external.HrmCommonExternalEmployeeService;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;
import com.zalmevel.common.hrm.service.hrmfield.HrmFieldService;
import com.zalmevel.common.hrm.service.multilang.HrmCommonOrgMultiLangNameService;
import com.zalmevel.common.hrm.service.seconddev.HrmBrowserWeaHook;
import com.zalmevel.common.hrm.service.seconddev.HrmWeaHookProcessor;
import com.zalmevel.common.hrm.service.seconddev.HrmWeaHookType;
import com.zalmevel.common.hrm.service.virtual.HrmCommonCompanyVirtualPlusService;
import com.zalmevel.common.hrm.transformation.HrmEmpConvertUtil;
import com.zalmevel.common.hrm.util.AvatarTransferUtil;
import com.zalmevel.common.hrm.util.HrmCommonBrowserUtil;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmDbUtils;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.hrm.util.JacksonUtils;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.browsercondition.HrmBrowserUtil;
import com.zalmevel.common.hrm.util.datasecurity.DsDecryptUtil;
import com.zalmevel.common.hrm.util.datasecurity.HrmEmployeeDecryptFieldUtil;
import com.zalmevel.common.hrm.util.datasecurity.TransDesensitizationUtil;
import com.zalmevel.common.hrm.util.dtomap.HrmDTOBeanMapTool;
import com.zalmevel.common.hrm.util.hook.HrmComHookUtil;
import com.zalmevel.common.hrm.util.privacy.HrmPrivacyUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.i18n.tool.util.I18nMultilangsetUtil;
import com.zalmevel.datasecurity.entity.EncryptFieldConfig;
import com.zalmevel.datasecurity.util.DateUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.api.remote.RemoteTenantService;
import com.zalmevel.teams.api.tenant.TenantImpl;
import com.zalmevel.teams.api.user.Sex;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.position.SimplePosition;
import com.zalmevel.teams.domain.user.Avatar;
import com.zalmevel.teams.domain.user.EmployeeType;
import com.zalmevel.teams.domain.user.Grade;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 人员组件辅助工具类
 */
@Component
public class HrmEmployeeBrowserUtil {

    private static final Logger log = LoggerFactory.getLogger(HrmEmployeeBrowserUtil.class);

    /** 人员状态相关服务接口 */
    @Autowired
    private HrmCommonHrmStatusService hrmCommonHrmStatusService;

    /** ComInfo缓存工具类 */
    @Autowired
    private ComInfoCache comInfoCache;

    /**
     * Tenant-level switches read by several methods: whether subcompany support is on, whether
     * virtual companies are open, and whether people without an account are shown by default.
     */
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    @Autowired
    private HrmCommonOrgMultiLangNameService hrmCommonOrgMultiLangNameService;

    /**
     * Its ifExtraOrgId check decides whether an id belongs to a part-time (extra organization)
     * record or to a main employee record. Id loading, sorting and privacy handling all branch on
     * it.
     */
    @Autowired
    private HrmCommonUtil hrmCommonUtil;

    /**
     * Looks up part-time records by id, both to build part-time employees and to map a part-time
     * id back to its owning employee during privacy handling.
     */
    @Autowired
    private HrmCommonExtraOrganizationService hrmCommonExtraOrganizationService;

    /**
     * Supplies the tenant's enabled resource-picker fields whenever the caller does not pass its
     * own field list.
     */
    @Autowired
    private HrmBrowserFieldService hrmBrowserFieldService;

    /** 浏览按钮对象自定义rpc接口 */
    @RpcReference(timeout = 3000)
    private HrmRemoteBrowserFormFilterService hrmRemoteBrowserFormFilterService;

    /**
     * Runs the paged query of external contacts in loadExternalUser.
     */
    @Autowired
    private HrmCommonExternalEmployeeService hrmCommonExternalEmployeeService;

    /**
     * Used only by loadExternalUser, to load several tenants in one call when external contacts
     * lack an IM company id.
     */
    @RpcReference
    private RemoteTenantService tenantHttpInvokerService;

    @Autowired
    private HrmCommonResourceBrowserService hrmCommonResourceBrowserService;

    /**
     * Every employee lookup by id in this class goes through this service's
     * listEmpByTenantKeyAndParam.
     */
    @Autowired
    private HrmCommonResourceBrowserNewService hrmCommonResourceBrowserNewService;

    /**
     * Used only by buildOuterBrowserDataList, to read one tenant's name for the outer-user title.
     */
    @RpcReference
    private RemoteTenantService remoteTenantService;

    /**
     * Defaults to 0 when the property is absent. Only the value 1 adds each employee's sysId to
     * the built rows.
     */
    @Value("${weaver.sys.cross:0}")
    private Integer cross;

    /**
     * Remote office-space lookup that turns location ids into display names; failures are caught
     * in loadLocation.
     */
    @RpcReference
    private HrmOffspaceRemoteService hrmOffspaceRemoteService;

    /**
     * Reads which fields the tree picker shows and which extra fields it needs from the request
     * parameters.
     */
    @Autowired
    private HrmCommonBrowsComponent hrmCommonBrowsComponent;

    /**
     * Lists the tenant's employee-scope field definitions, which buildEbTreeBrowserData filters
     * down to the requested ones.
     */
    @Autowired
    private HrmFieldService hrmFieldService;

    /**
     * Lists virtual companies so that getDefaultVirtual can check that a configured id still
     * exists.
     */
    @Autowired
    private HrmCommonCompanyVirtualPlusService hrmCommonCompanyVirtualPlusService;

    @Autowired
    private HrmBrShowCfgCache hrmBrShowCfgCache;

    /**
     * Runs the result hook at the end of getEmpOrgInfoList, which may overwrite fields of the
     * returned organization entries.
     */
    @Autowired
    private HrmWeaHookProcessor hookProcessor;

    /**
     * 构造BrowserData列表
     * 
     * @param lanId
     * @param tenantKey
     * @param employeeList
     * @param buildDataDto
     * @return
     */
    public List<BrowserData> loadBrowserDataList(int lanId, String tenantKey, SimpleEmployee curUser,
        List<SimpleEmployee> employeeList, HrmBrowserBuildDataDto buildDataDto) {
        // An empty or null list returns a new mutable list, so the caller may add to it.
        if (CollectionUtils.isEmpty(employeeList)) {
            return new ArrayList<>();
        }

        // Read once here and passed to every batch, so all batches agree on whether subcompany
        // columns are built.
        boolean subcompanySupport = hrmConfigSetCache.isSubcompanySupport(tenantKey);
        // Fields given by the caller win; only an empty or null list falls back to the tenant's
        // enabled resource fields.
        List<HrmBrowserField> enableFields = CollectionUtil.isNotEmpty(buildDataDto.getBrowserFieldList())
            ? buildDataDto.getBrowserFieldList()
            : hrmBrowserFieldService.getEnableFields(tenantKey, HrmBrowserTypeEnums.RESOURCE);
        // 最大分批值
        if (employeeList.size() <= 2_000) {
            // Up to 2,000 employees are built on the calling thread with no pool. For example,
            // 1,500 employees go straight to the single-batch builder.
            return buildBrowserDataList(lanId, tenantKey, curUser, employeeList, enableFields, subcompanySupport,
                buildDataDto);
        }
        // 按照2000人一组进行分组
        List<BrowserData> browserDataList = new ArrayList<>(employeeList.size());
        // Guava partition gives consecutive views of the same list. For example, 4,500 employees
        // become batches of 2,000, 2,000 and 500.
        List<List<SimpleEmployee>> empGroupList = Lists.partition(employeeList, 2000);
        // 同步器
        CountDownLatch countDownLatch = new CountDownLatch(empGroupList.size());
        // At most four threads, and never more than the batch count: 3 batches use 3 threads and
        // 10 batches use 4. The TTL wrapper passes thread-local context, such as the current user
        // and tenant, to the pool threads.
        ExecutorService executorService =
            TtlExecutors.getTtlExecutorService(Executors.newFixedThreadPool(Math.min(empGroupList.size(), 4)));
        try {
            // Built per tenant and user, then interned below, so concurrent calls for the same
            // user share one monitor when writing to the shared map.
            String lockKey = tenantKey + curUser.getEmployeeId() + "_resourceBrowserData";
            // Gives each batch a 1-based position: batches are numbered 1, 2, 3 in submit order,
            // whichever one finishes first.
            AtomicInteger idx = new AtomicInteger(0);
            // Batch results keyed by batch number. The map is a plain HashMap, so writes go
            // through the synchronized block and reads wait until the latch has opened.
            Map<Integer, List<BrowserData>> sortMap = new HashMap<>();
            List<Integer> sortIndex = new ArrayList<>();
            // Holds the first failure from any batch. submit() stores task exceptions in a Future
            // that is never read, so this is the only way an error reaches the caller.
            AtomicReference<Throwable> batchError = new AtomicReference<>(null);
            for (List<SimpleEmployee> empTmpList : empGroupList) {
                // Taken into a local before the lambda, because the lambda needs an effectively
                // final value and the counter keeps changing.
                Integer index = idx.incrementAndGet();
                sortIndex.add(index);
                // Each task builds its batch on its own sublist. All batches share the field list,
                // flags and buildDataDto, which the builder only reads.
                executorService.submit(() -> {
                    try {
                        List<BrowserData> browserDataTmpList = buildBrowserDataList(lanId, tenantKey, curUser, empTmpList,
                            enableFields, subcompanySupport, buildDataDto);
                        // Only the map write is locked; the costly build runs outside the lock, so
                        // batches run in parallel.
                        synchronized (lockKey.intern()) {
                            sortMap.put(index, browserDataTmpList);
                        }
                    } catch (Throwable e) {
                        // compareAndSet keeps only the first error. Later failures from other
                        // batches are dropped, though they still count down the latch.
                        batchError.compareAndSet(null, e);
                        // The rethrow only ends this task; the caller sees the failure through
                        // batchError after the latch opens.
                        throw e;
                    } finally {
                        // Counts down in finally, so a failed batch still releases the latch and
                        // await() cannot hang on an exception.
                        countDownLatch.countDown();
                    }
                });
            }
            // Blocks until every batch has either stored its result or recorded an error.
            try {
                // 汇总并发任务执行结果
                countDownLatch.await();
            } catch (InterruptedException e) {
                // On interrupt, logs the message and restores the interrupt flag before wrapping,
                // so callers higher up can still see the thread was interrupted.
                log.error("countDownLatch:{}", e.getMessage());
                // Resetting the flag matters because catching InterruptedException clears it.
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
            // One failed batch fails the whole call. Partial results are thrown away rather than
            // returning an incomplete list.
            if (batchError.get() != null) {
                throw new IllegalStateException("resource browser batch failed", batchError.get());
            }
            // 按添加任务顺序组装
            for (int i = 0; i < sortIndex.size(); i++) {
                // Walks the batch numbers in submit order, so the output keeps the input employee
                // order across batches. For example, batch 1's 2,000 rows come first, then batch
                // 2's, then batch 3's 500.
                browserDataList.addAll(sortMap.get(sortIndex.get(i)));
            }
        } finally {
            // Shutdown runs in finally, so the pool threads end even when waiting or a batch
            // fails. Each call creates and disposes of its own pool.
            executorService.shutdown();
        }
        // Holds one row per input employee, in input order.
        return browserDataList;
    }

    /**
     * 构造BrowserData列表，包含多语言处理
     * 
     * @param employeeList 用户列表
     * @return
     */
    public List<BrowserData> buildBrowserDataList(List<SimpleEmployee> employeeList, HrmBrowserBuildDataDto buildDataDto) {
        // Takes the user, language and tenant from the request context, so this overload works
        // only where a current user is set.
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        // The language id comes from the current user's id and drives every label and name
        // translation below.
        int langId = I18nLanguageUtil.getLangId(currentUser.getId());
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        // The context language and tenant go into the batching loader above, so large lists are
        // split here too.
        List<BrowserData> dataList = loadBrowserDataList(langId, tenantKey, currentUser, employeeList, buildDataDto);
        // Post-processing on the finished rows: every row is tagged as a resource, and a missing
        // department name is filled in.
        dataList.forEach(e -> {
            e.setType("resource");
            // Fills the department only when the builder left it blank but a department id exists.
            // This happens when the department column is not enabled, or when getEmpOrgInfoList
            // found no department entry.
            if (StringUtils.isBlank(e.getDepartment()) && e.getDepartmentId() != null) {
                HrmDepartmentComInfo comInfo =
                    comInfoCache.getCacheById(HrmDepartmentComInfo.class, e.getDepartmentId());
                if (comInfo != null) {
                    // The name is translated with the department name key of the multi-language
                    // store, for the context tenant and the department's id.
                    e.setDepartment(HrmI18nUtil.covertMultiLangData(comInfo.getName(), "department.name", tenantKey, comInfo.getId()));
                }
            }
        });
        return dataList;
    }

    /**
     * 进行用户账号名称多语言处理
     * 
     * @param curUser 当前用户
     * @param employeeList 用户列表
     */
    public void buildUsernameMultiLan(int lanId, String tenantKey, SimpleEmployee curUser, List<SimpleEmployee> employeeList) {
        // Builds an id-to-username map for the translation lookup. It is sized at twice the list
        // size, so the default load factor does not cause rehashing.
        Map<Long, String> usernameDataMap = new HashMap<>(employeeList.size() * 2);
        employeeList.forEach(emp -> {
            if (StringUtils.isNotBlank(emp.getUsername())) {
                // A record with a main id (for example, a secondary account) is translated under
                // that main id. For example, an employee with id 7 and main id 3 is looked up as
                // 3. Two records sharing a main id collapse into one key, and the later username
                // wins.
                if (emp.getMainId() != null) {
                    usernameDataMap.put(emp.getMainId(), emp.getUsername());
                } else {
                    usernameDataMap.put(emp.getId(), emp.getUsername());
                }
            }
        });
        // Skips the translation call when no employee has a non-blank username.
        if (usernameDataMap.size() > 0) {
            // Returns the translated names by the same ids. Ids with no translation may be missing
            // from the result, and those employees keep their original username.
            Map<Long, String> convertUsernameDataMap = I18nMultilangsetUtil.replaceMultilangsetData(usernameDataMap, "hrm",
                "employee.username", lanId, tenantKey);
            if (convertUsernameDataMap != null && convertUsernameDataMap.size() > 0) {
                // For each employee, takes the first translated entry whose key matches its main
                // id or, when there is none, its own id. The map is scanned linearly for each
                // employee, so the cost grows as employees times translated names.
                employeeList.forEach(emp -> convertUsernameDataMap.entrySet().stream().filter(entry -> {
                    if (emp.getMainId() != null) {
                        return emp.getMainId().equals(entry.getKey());
                    }
                    return emp.getId().equals(entry.getKey());
                }).findFirst().ifPresent(entry -> emp.setUsername(entry.getValue())));
            }
        }
    }

    /**
     * 进行组织多语言处理
     * 
     * @param curUser 当前用户
     * @param orgList 组织列表
     */
    public void buildOrgMultiLan(int lanId, String tenantKey, SimpleEmployee curUser, List<HrmDepartmentComInfo> orgList) {
        // Same pattern as the username translation, but keyed only by department id and using the
        // department name key. getEmpOrgInfoList uses it for departments and for subcompanies
        // alike.
        Map<Long, String> orgNameDataMap = new HashMap<>(orgList.size() * 2);
        orgList.forEach(org -> {
            if (StringUtils.isNotBlank(org.getName())) {
                orgNameDataMap.put(org.getId(), org.getName());
            }
        });
        // Returns early on an empty input or when no organization has a name, which avoids a
        // needless translation call.
        if (CollectionUtil.isEmpty(orgNameDataMap)) {
            return;
        }
        Map<Long, String> convertOrgNameDataMap =
            I18nMultilangsetUtil.replaceMultilangsetData(orgNameDataMap, "hrm", "department.name", lanId, tenantKey);
        // A null or empty translation result leaves every name unchanged.
        if (CollectionUtil.isEmpty(convertOrgNameDataMap)) {
            return;
        }

        // Names are replaced in place on the given objects, which are the ones getEmpOrgInfoList
        // later places into the organization entries.
        orgList.forEach((org) -> convertOrgNameDataMap.entrySet().stream().filter(entry -> org.getId().equals(entry.getKey()))
            .findFirst().ifPresent(entry -> org.setName(entry.getValue())));
    }

    /**
     * 进行职务级别多语言处理
     * 
     * @param curUser 当前用户
     * @param gradeList 职务级别列表
     */
    public void buildGradeMultiLan(int lanId, String tenantKey, SimpleEmployee curUser, List<HrmGradeComInfo> gradeList) {
        // Translates grade names in place by grade id. fillGradeInfo calls it before copying the
        // names onto the Grade objects that employees receive.
        Map<Long, String> gradeNameDataMap = new HashMap<>(gradeList.size() * 2);
        gradeList.forEach(grade -> {
            if (StringUtils.isNotBlank(grade.getName())) {
                gradeNameDataMap.put(grade.getId(), grade.getName());
            }
        });
        // Empty input, or grades that all have blank names, return at once.
        if (CollectionUtil.isEmpty(gradeNameDataMap)) {
            return;
        }
        Map<Long, String> convertGradeNameDataMap =
            I18nMultilangsetUtil.replaceMultilangsetData(gradeNameDataMap, "hrm", "grade.name", lanId, tenantKey);
        if (CollectionUtil.isEmpty(convertGradeNameDataMap)) {
            return;
        }

        // In-place update: each grade takes the first translated value whose key equals its id,
        // and grades without one keep their name.
        gradeList.forEach((grade) -> convertGradeNameDataMap.entrySet().stream()
            .filter(entry -> grade.getId().equals(entry.getKey())).findFirst()
            .ifPresent(entry -> grade.setName(entry.getValue())));
    }

    /**
     * 进行岗位多语言处理
     * 
     * @param curUser 当前用户
     * @param posiList 岗位列表
     */
    public void buildPositionMultiLan(int lanId, String tenantKey, SimpleEmployee curUser, List<HrmPositionComInfo> posiList) {
        // Translates position names in place by position id. The builders in this file use
        // HrmI18nUtil for positions instead, so this serves outside callers.
        Map<Long, String> posiNameDataMap = new HashMap<>(posiList.size() * 2);
        posiList.forEach((posi) -> {
            if (StringUtils.isNotBlank(posi.getName())) {
                posiNameDataMap.put(posi.getId(), posi.getName());
            }
        });
        // Empty input, or positions that all have blank names, return at once.
        if (CollectionUtil.isEmpty(posiNameDataMap)) {
            return;
        }
        Map<Long, String> convertPosiNameDataMap =
            I18nMultilangsetUtil.replaceMultilangsetData(posiNameDataMap, "hrm", "position.name", lanId, tenantKey);
        if (CollectionUtil.isEmpty(convertPosiNameDataMap)) {
            return;
        }

        // In-place update: each position takes the first translated value whose key equals its id.
        posiList.forEach(posi -> convertPosiNameDataMap.entrySet().stream().filter(entry -> posi.getId().equals(entry.getKey()))
            .findFirst().ifPresent(entry -> posi.setName(entry.getValue())));
    }

    /**
     * 获取浏览按钮用户列表
     * 
     * @param lanId 多语言id
     * @param tenantKey 租户key
     * @param curUser 当前用户
     * @param employeeList 用户列表
     * @param enableFields 用户字段集合
     * @param buildDataDto 主流程返回对象数据构造补充对象
     * @param subcompanySupport 是否开启分权
     * @return
     */
    public List<BrowserData> buildBrowserDataList(int lanId, String tenantKey, SimpleEmployee curUser,
        List<SimpleEmployee> employeeList, List<HrmBrowserField> enableFields, boolean subcompanySupport,
        HrmBrowserBuildDataDto buildDataDto) {
        // 是否获取用户邮箱
        String fromEmail = buildDataDto.getFromEmail();
        // A null field list becomes empty. Every column flag below is then false, and each row's
        // title comes out empty.
        if (enableFields == null) {
            // 默认用户选择框仅选择姓名
            enableFields = Collections.emptyList();
        }
        // 启用了部门字段
        HrmBrowserField departmentField = enableFields.stream()
            .filter(field -> HrmBrowserResourceFieldEnums.DEPARTMENT.name().equals(field.getFieldName())).findFirst()
            .orElse(null);
        // 启用了分部字段
        HrmBrowserField subcompanyField = subcompanySupport
            ? enableFields.stream()
                .filter(field -> HrmBrowserResourceFieldEnums.SUB_DEPARTMENT.name().equals(field.getFieldName()))
                .findFirst().orElse(null)
            : null;
        // 启用了归属别名字段
        HrmBrowserField orgField = enableFields.stream()
            .filter(field -> HrmBrowserResourceFieldEnums.ORGANIZATION.name().equals(field.getFieldName())).findFirst()
            .orElse(null);
        // 员工信息
        List<HrmBrowserEmpOrgDto> empOrgInfoList = Collections.emptyList();

        // 是否需要全路径
        boolean departmentFullPath = orgField != null
            || (departmentField != null && HrmDbUtils.getBooleanByIntegerField(departmentField.getFieldFullPath()));
        // Loading full paths and showing them are separate decisions. An enabled organization
        // field forces paths to load, because getEmpOrganization needs them, but the department
        // column shows the full path only when the department field itself asks for it. For
        // example, with the organization field on and the department path switch off, paths load
        // but the department shows its plain name.
        boolean showDepartmentFullPath =
            (departmentField != null && HrmDbUtils.getBooleanByIntegerField(departmentField.getFieldFullPath()));

        String departmentFullPathSplit = null;
        String departmentFullPathOrder = null;
        boolean subcompanyFullPath = false;
        boolean showSubcompanyFullPath = false;
        String subcompanyFullPathSplit = null;
        String subcompanyFullPathOrder = null;

        // A blank or missing delimiter falls back to "/".
        departmentFullPathSplit = departmentField != null && !StringUtils.isBlank(departmentField.getFullPathDelimiter())
            ? departmentField.getFullPathDelimiter()
            : "/";
        // Only an explicit ASC setting gives ascending order; anything else, including a missing
        // field, gives DESC. getEmpOrgInfoList reverses the path list only when the order is not
        // DESC.
        departmentFullPathOrder =
            departmentField != null && FullPathOrderTypeEnum.ASC.name().equals(departmentField.getFullPathOrderType()) ? "ASC"
                : "DESC";

        // Subcompany paths load only when subcompany support is on and either the organization
        // field is enabled or the subcompany field has its path switch set.
        subcompanyFullPath = subcompanySupport
            && ((orgField != null) || (subcompanyField != null && HrmDbUtils.getBooleanByIntegerField(subcompanyField.getFieldFullPath())));
        // The subcompany column shows its full path only when its own switch is set; the
        // organization field does not turn this on.
        showSubcompanyFullPath = subcompanySupport && (subcompanyField != null && HrmDbUtils.getBooleanByIntegerField(subcompanyField.getFieldFullPath()));

        subcompanyFullPathSplit = subcompanyField != null && !StringUtils.isBlank(subcompanyField.getFullPathDelimiter())
            ? subcompanyField.getFullPathDelimiter()
            : "/";
        subcompanyFullPathOrder =
            subcompanyField != null && FullPathOrderTypeEnum.ASC.name().equals(subcompanyField.getFullPathOrderType()) ? "ASC"
                : "DESC";

        // Organization data is loaded only when at least one of the three organization columns is
        // enabled. Otherwise empOrgInfoList stays empty, and every department, subcompany and
        // organization lookup later returns "".
        if (departmentField != null || subcompanyField != null || orgField != null) {
            // 加载分部信息需要包含分部部门id匹配问题处理
            boolean loadSubcompany = subcompanySupport && (subcompanyField != null || orgField != null);
            // 1.获取分部部门信息，2.拼接全路径
            EmpOrgInfoParam orgInfoParam = new EmpOrgInfoParam().setLoadSubcompany(loadSubcompany)
                .setDepartmentFullPath(departmentFullPath).setDepartmentSeparator(departmentFullPathSplit)
                .setDepartmentOrder(departmentFullPathOrder).setSubcompanyFullPath(subcompanyFullPath)
                .setSubcompanySeparator(subcompanyFullPathSplit).setSubcompanyOrder(subcompanyFullPathOrder);
            // Returns at most one entry per employee that has a cached department. Employees
            // without one have no entry, and their organization columns come out empty.
            empOrgInfoList = getEmpOrgInfoList(lanId, tenantKey, curUser, orgInfoParam, employeeList);
        }
        // 启用了状态字段
        boolean showStatusField = enableFields.stream()
            .anyMatch(field -> HrmBrowserResourceFieldEnums.STATUS.name().equals(field.getFieldName()));
        // 启用了性别字段
        boolean showSexField = enableFields.stream()
            .anyMatch(field -> HrmBrowserResourceFieldEnums.SEX.name().equals(field.getFieldName()));
        // 启用了职务级别字段
        boolean showGradeField = enableFields.stream()
            .anyMatch(field -> HrmBrowserResourceFieldEnums.GRADE.name().equals(field.getFieldName()));
        // 启用了岗位字段
        boolean showPositionField =
            buildDataDto.isLoadPosition() || enableFields.stream()
                .anyMatch(field -> HrmBrowserResourceFieldEnums.POSITION.name().equals(field.getFieldName()));
        // 启用了上级主管字段
        boolean showSuperiorField = enableFields.stream()
            .anyMatch(field -> HrmBrowserResourceFieldEnums.SUPERIOR.name().equals(field.getFieldName()));
        // 启用了办公地点字段
        boolean showLocation = enableFields.stream().anyMatch(field -> "LOCATION".equals(field.getFieldName()));
        // 启用了账号类型字段
        boolean showAccounttype = enableFields.stream()
            .anyMatch(field -> HrmBrowserResourceFieldEnums.ACCOUNTTYPE.name().equals(field.getFieldName()));
        // 填充头像信息
        fillAvatarInfo(lanId, tenantKey, curUser, employeeList);
        // 填充职务级别信息
        if (showGradeField) {
            // Each fill step only sets objects on the employees, and only when its column is
            // enabled, so disabled columns cost no cache lookups.
            fillGradeInfo(lanId, tenantKey, curUser, employeeList);
        }
        // 填充岗位信息
        if (showPositionField) {
            // Positions also load when buildDataDto asks for them, even if no position column is
            // enabled, because the caller may need the position name on the row.
            fillPositionInfo(lanId, tenantKey, curUser, employeeList);
        }
        // 填充上级主管信息
        if (showSuperiorField) {
            // The superior's name is translated by its own username translation inside
            // fillSuperiorInfo.
            fillSuperiorInfo(lanId, tenantKey, curUser, employeeList);
        }
        // 加载办公地点
        List<BrowserDataDto> locationList = showLocation
            ? loadLocation(tenantKey, curUser,
                HrmStreamsUtil.listToNonAndDictinct(employeeList, SimpleEmployee::getLocation))
            : Collections.emptyList();

        // 进行用户账号多语言处理
        buildUsernameMultiLan(lanId, tenantKey, curUser, employeeList);
        // 处理解密
        handleWithDecrypt(tenantKey, curUser, employeeList, enableFields);
        // 处理隐私设置
        handleWithPrivacy(tenantKey, curUser, employeeList, enableFields);
        // 处理脱敏
        handleWithDesensitization(tenantKey, curUser, employeeList, enableFields);

        // Empty holders that the status and sex lookups fill on first use, so each list is fetched
        // at most once per call and then shared by the title builder and the row loop.
        AtomicReference<List<HrmStatus>> statusListRefer = new AtomicReference<>(null);
        AtomicReference<Map<String, String>> sexMapRefer = new AtomicReference<>(null);
        List<BrowserData> browserDataList = new ArrayList<>(employeeList.size());
        // Carries the display full-path flags (not the load flags), the shared holders and the
        // resolved location names into buildBrowserTitle.
        HrmEmployeeBrowserBuildTitleParam param = new HrmEmployeeBrowserBuildTitleParam().setEnableFields(enableFields)
            .setDepartmentFullPath(showDepartmentFullPath).setSubcompanyFullPath(showSubcompanyFullPath)
            .setSubcompanySupport(subcompanySupport).setSexMapRefer(sexMapRefer).setStatusListRefer(statusListRefer)
            .setLocationList(locationList);

        // Stays empty unless outer keys are requested, so the get below returns null for every row
        // in that case.
        Map<Long, String> departmentOutKeyMap = Maps.newHashMap();
        if (buildDataDto.isNeedDepartmentOutKey()) {
            List<Long> departmentIds =
                employeeList.stream().map(SimpleEmployee::getDepartmentId).filter(Objects::nonNull).distinct().collect(Collectors.toList());

            // Uses the distinct, non-null department ids of this batch only.
            departmentOutKeyMap = getDepartmentOutKeyMap(departmentIds);
        }

        // 构造用户筛选数据
        for (SimpleEmployee employee : employeeList) {
            BrowserData browserData = new BrowserData();
            // The row is added before its fields are filled; it is the same object, so the result
            // order matches employeeList.
            browserDataList.add(browserData);
            // Linear scan over the organization entries for each employee. It gives null when the
            // employee had no department or the department was not in the cache, and the name
            // helpers turn that null into "".
            HrmBrowserEmpOrgDto empOrgDto = empOrgInfoList.stream()
                .filter(empOrgDtoTmp -> empOrgDtoTmp.getEmployeeId().equals(employee.getId())).findFirst().orElse(null);

            // With fromEmail set to "1", the row id becomes the email address. String.valueOf
            // turns a null email into the text "null".
            if ("1".equals(fromEmail)) {
                browserData.setId(String.valueOf(employee.getEmail()));
            } else {
                browserData.setId(String.valueOf(employee.getId()));
            }

            // The index letter is the first pinyin character in upper case, or "" when the pinyin
            // is blank. For example, "zhang" gives "Z".
            if (buildDataDto.isBuildIndexType()) {
                browserData.setIndexType(StringUtils.isBlank(employee.getPinyin()) ? ""
                    : employee.getPinyin().substring(0, 1).toUpperCase());
            }
            // The title joins the enabled columns in their configured order with "|". Encrypted
            // and masked values are left out.
            browserData.setTitle(buildBrowserTitle(tenantKey, curUser, lanId, employee, empOrgDto, param));
            // Concatenation turns a null cid or user id into the text "null", not an empty string.
            browserData.setCid("" + employee.getCid());
            browserData.setUserid("" + employee.getUserId());
            browserData.setName(employee.getUsername());
            browserData.setContent(employee.getUsername());
            browserData.setContentDesc(HrmCommonBrowserUtil.getContentDesc(employee, lanId, tenantKey));
            // Stores the status enum name, or "" when no status is set.
            browserData.setStatusCode(Optional.ofNullable(employee.getStatus()).map(Enum::name).orElse(""));
            browserData.setDepartmentId(employee.getDepartmentId());
            // Null unless outer keys were requested and the department was found in the cache.
            browserData.setDepartmentOutKey(departmentOutKeyMap.get(employee.getDepartmentId()));
            browserData.setMainId(employee.getMainId());
            browserData.setBelongto(employee.getBelongto());
            browserData.setOriginTargetType("user");

            // The position name was set, and translated, by fillPositionInfo. Without that step
            // getPosition() stays null and nothing is set.
            if (showPositionField && employee.getPosition() != null) {
                browserData.setPosition(employee.getPosition().getName());
            }

            browserData.setAvatar(AvatarTransferUtil.transferBySimpleEmployee(employee));
            browserData.setEmail(employee.getEmail());
            browserData.setMobile(employee.getMobile());
            browserData.setOfficePhone(employee.getTelephone());
            browserData.setNumber(employee.getJobNum());

            // Sets the index letter from the pinyin whenever it is non-blank, whatever the
            // buildIndexType flag says.
            if (StringUtils.isNotBlank(employee.getPinyin())) {
                browserData.setIndexType(employee.getPinyin().substring(0, 1).toUpperCase());
            }
            if (showSuperiorField && employee.getSuperior() != null) {
                browserData.setSuperior(employee.getSuperior().getName());
            }
            browserData.setAlias(employee.getAlias());
            // pid carries the superior id as text, or "" when there is none.
            browserData.setPid(employee.getSuperiorId() == null ? "" : employee.getSuperiorId().toString());
            if (showStatusField) {
                HrmStatus hrmStatus = null;
                if (employee.getPersonnelStatus() != null) {
                    // Personnel status is stored as a string code and compared with each status's
                    // codeId turned into text. For example, code "3" matches the status whose
                    // codeId is 3. The status list is fetched once per call through the holder.
                    hrmStatus =
                        getHrmStatusListWithCache(tenantKey, statusListRefer).stream().filter(status -> employee
                            .getPersonnelStatus().equals(Objects.toString(status.getCodeId(), ""))).findFirst().orElse(null);
                }
                // An unknown code or a missing status gives "", never null.
                browserData.setStatus(hrmStatus == null ? "" : hrmStatus.getName());
            }

            if (showSexField) {
                String sexName = "";
                if (employee.getSex() != null) {
                    // Looks up the translated label by the sex's name ("male" or "female"); any
                    // other name gives "".
                    sexName = Optional.ofNullable(getSexMapWithCache(lanId, tenantKey, sexMapRefer)
                        .get(employee.getSex().getName())).orElse("");
                }
                browserData.setSex(sexName);
            }

            if (showGradeField && employee.getGrade() != null) {
                browserData.setGrade(employee.getGrade().getName());
            }
            if (departmentField != null) {
                // The department is a plain name or a full path depending on the display flag, not
                // on whether paths were loaded.
                browserData.setDepartment(getEmpDepName(employee, empOrgDto, showDepartmentFullPath));
            }

            if (orgField != null) {
                // Joins the subcompany path and the department path with "|", each path joined by
                // "/". It ignores the configured separators.
                browserData.setOrganization(getEmpOrganization(employee, empOrgDto));
            }
            if (subcompanyField != null) {
                // subcompanyField is null whenever subcompany support is off, so this column is
                // never filled in that case.
                browserData.setSubDepartment(getEmpSubcompanyName(employee, empOrgDto, showSubcompanyFullPath));
            }
            if (showAccounttype) {
                // A null or 0 account type is treated as primary; any other value, such as 1 or 2,
                // gets the secondary label.
                if (employee.getAccounttype() != null && employee.getAccounttype() != 0) {
                    browserData.setAccounttype(SystemEnv.getHtmlLabelName(235851L, lanId, tenantKey, "次身份"));
                } else {
                    browserData.setAccounttype(SystemEnv.getHtmlLabelName(233477L, lanId, tenantKey, "主身份"));
                }
            }
            browserData.setTemplateType("default");
            // sysId is set only when the cross setting equals 1.
            if (cross != null && cross == 1) {// 兼容跨端需要返回跳转到主系统或者子系统
                browserData.setSysId(employee.getSysId());
            }
        }

        return browserDataList;
    }

    /**
     * 页面异步加载树， 构造规定的数据格式
     * 
     * @param params 查询参数
     * @param lanId 多语言id
     * @param tenantKey 租户
     * @param curUser 当前用户
     * @param employeeList 员工列表
     * @param buildDataDto 主流程返回对象数据构造补充对象
     * @return
     */
    public List<Map<String, Object>> buildEbTreeBrowserData(Map<String, Object> params, int lanId, String tenantKey,
        SimpleEmployee curUser, List<SimpleEmployee> employeeList, HrmBrowserBuildDataDto buildDataDto) {
        // 是否获取用户邮箱
        String fromEmail = buildDataDto.getFromEmail();
        // 此浏览按钮是否是上下级关系的几个浏览按钮,用于和自己的关联配置是否一致
        boolean isSubordinate = false;
        // Only the three subordinate tabs set isSubordinate, which later adds a marker after the
        // current user's own row.
        String cmd = (String)params.get("cmd");
        List<String> subordinates = Lists.newArrayList(HrmCommonTabType.directSubordinate.name(),
            HrmCommonTabType.indirectSubordinate.name(), HrmCommonTabType.allSubordinate.name());
        if (subordinates.contains(cmd)) {
            isSubordinate = true;
        }
        // 获取所有字段
        List<String> showFields = hrmCommonBrowsComponent.getShowFields(params);
        // 获取需要的字段
        List<String> extendFields = hrmCommonBrowsComponent.getExtendFields(params);
        // Adds every shown field to the list of needed fields, skipping duplicates. The list
        // returned by getExtendFields is changed in place, so it must be mutable.
        showFields.forEach(e -> {
            if (!extendFields.contains(e)) {
                extendFields.add(e);
            }
        });

        HrmFieldCondition build = HrmFieldCondition.builder().dataScopeTypes(Lists.newArrayList(HrmDataScopeType.employee))
            .build();
        // Reads all employee-scope field definitions for the tenant, then keeps only the needed
        // ones. From here on, records controls which columns are built.
        List<HrmField> records = hrmFieldService.queryByCondition(build, tenantKey, null);
        records = records.stream().filter(e -> extendFields.contains(e.getFieldname())).collect(Collectors.toList());
        // Subcompany support is read for the tenant in the request context, not for the tenantKey
        // argument.
        boolean subcompanySupport = hrmConfigSetCache.isSubcompanySupport(HrmContextUtil.getCurrentTenantKey());

        // 是否需要处理归属人
        boolean showBelongtoField = records.stream().anyMatch(field -> "belongto".equals(field.getFieldname()));
        // Collects the belongs-to ids of all employees. Duplicates are kept here and passed as
        // they are to the cache lookup.
        List<Long> belongTos = employeeList.stream().map(SimpleEmployee::getBelongto).filter(Objects::nonNull)
            .collect(Collectors.toList());
        Map<Long, String> convertUsernameDataMap = Maps.newHashMap();
        // The belongs-to names are looked up and translated only when the belongto field is
        // requested and at least one employee has a belongs-to id. Otherwise the map stays empty,
        // and every belongto lookup gives null.
        if (CollectionUtils.isNotEmpty(belongTos) && showBelongtoField) {
            List<HrmEmployeeComInfo> belongToInfoList = comInfoCache.getCacheList(HrmEmployeeComInfo.class, belongTos);
            Map<Long, String> usernameDataMap = new HashMap<>(employeeList.size() * 2);
            belongToInfoList.forEach(emp -> {
                if (StringUtils.isNotBlank(emp.getUsername())) {
                    usernameDataMap.put(emp.getId(), emp.getUsername());
                }
            });
            convertUsernameDataMap =
                I18nMultilangsetUtil.replaceMultilangsetData(usernameDataMap, "hrm", "employee.username", lanId, tenantKey);
        }

        // 启用了部门字段
        HrmField departmentField = records.stream().filter(
            field -> HrmBrowserResourceFieldEnums.DEPARTMENT.getName().equals(field.getFieldname()))
            .findFirst().orElse(null);
        // 启用了分部字段
        HrmField subcompanyField = subcompanySupport
            ? records.stream().filter(field -> "subcompany".equals(field.getFieldname())).findFirst().orElse(null)
            : null;
        // 启用了归属别名字段
        HrmField orgField = records.stream()
            .filter(field -> HrmBrowserResourceFieldEnums.ORGANIZATION.getName().equals(field.getFieldname())).findFirst()
            .orElse(null);
        // The picker's browser field config is loaded only to read full-path, delimiter and order
        // settings for the organization columns. It also becomes the title param's field list,
        // though the tree title itself is driven by showFields.
        List<HrmBrowserField> enableFields = Lists.newArrayList();
        if (departmentField != null || subcompanyField != null || orgField != null) {
            // 只要有部门分部或者归属别名字段的任何一个，就需要enableFields
            enableFields = hrmBrowserFieldService.getEnableFields(tenantKey, HrmBrowserTypeEnums.RESOURCE);
        }

        boolean departmentFullPath = false;
        boolean showDepartmentFullPath = false;
        boolean subcompanyFullPath = false;
        boolean showSubcompanyFullPath = false;

        String departmentFullPathSplit = null;
        String departmentFullPathOrder = null;
        String subcompanyFullPathSplit = null;
        String subcompanyFullPathOrder = null;
        // The department path settings come from the DEPARTMENT entry of the browser field config,
        // even when only the organization column is requested.
        if (departmentField != null || orgField != null) {
            HrmBrowserField departmentBrowserField =
                enableFields.stream().filter(field -> HrmBrowserResourceFieldEnums.DEPARTMENT.name().equals(field.getFieldName()))
                    .findFirst().orElse(null);
            departmentFullPathSplit = departmentBrowserField != null && !StringUtils.isBlank(departmentBrowserField.getFullPathDelimiter())
                ? departmentBrowserField.getFullPathDelimiter()
                : "/";
            departmentFullPathOrder =
                departmentBrowserField != null && FullPathOrderTypeEnum.ASC.name().equals(departmentBrowserField.getFullPathOrderType())
                    ? "ASC"
                    : "DESC";
            // 是否需要全路径
            departmentFullPath = departmentBrowserField != null
                && HrmDbUtils.getBooleanByIntegerField(departmentBrowserField.getFieldFullPath());
            showDepartmentFullPath = (departmentBrowserField != null
                && HrmDbUtils.getBooleanByIntegerField(departmentBrowserField.getFieldFullPath()));
        }
        // The subcompany settings stay at their defaults when subcompany support is off, because
        // subcompanyBrowserField is then null.
        if (subcompanyField != null || orgField != null) {
            HrmBrowserField subcompanyBrowserField =
                subcompanySupport ? enableFields.stream()
                    .filter(field -> HrmBrowserResourceFieldEnums.SUB_DEPARTMENT.name().equals(field.getFieldName()))
                    .findFirst().orElse(null) : null;
            subcompanyFullPath = subcompanySupport
                && (subcompanyBrowserField != null && HrmDbUtils.getBooleanByIntegerField(subcompanyBrowserField.getFieldFullPath()));
            showSubcompanyFullPath = subcompanySupport
                && (subcompanyBrowserField != null && HrmDbUtils.getBooleanByIntegerField(subcompanyBrowserField.getFieldFullPath()));

            subcompanyFullPathSplit = subcompanyBrowserField != null
                && !StringUtils.isBlank(subcompanyBrowserField.getFullPathDelimiter()) ? subcompanyBrowserField.getFullPathDelimiter()
                    : "/";
            subcompanyFullPathOrder =
                subcompanyBrowserField != null && FullPathOrderTypeEnum.ASC.name().equals(subcompanyBrowserField.getFullPathOrderType())
                    ? "ASC"
                    : "DESC";
        }

        // 有了归属别名字段，就默认显示部门以及分部全路径
        if (orgField != null) {
            // Forcing both load flags only affects path loading. The department and subcompany
            // columns still show full paths only by their own switches.
            departmentFullPath = true;
            // Subcompany paths still load only if loadSubcompany below is true, which also
            // requires subcompany support.
            subcompanyFullPath = true;
        }

        // 员工信息
        List<HrmBrowserEmpOrgDto> empOrgInfoList = Collections.emptyList();
        if (departmentField != null || subcompanyField != null || orgField != null) {
            // 加载分部信息需要包含分部部门id匹配问题处理
            boolean loadSubcompany = subcompanySupport && (subcompanyField != null || orgField != null);
            // 1.获取分部部门信息，2.拼接全路径
            EmpOrgInfoParam orgInfoParam = new EmpOrgInfoParam().setLoadSubcompany(loadSubcompany)
                .setDepartmentFullPath(departmentFullPath).setDepartmentSeparator(departmentFullPathSplit)
                .setDepartmentOrder(departmentFullPathOrder).setSubcompanyFullPath(subcompanyFullPath)
                .setSubcompanySeparator(subcompanyFullPathSplit).setSubcompanyOrder(subcompanyFullPathOrder);
            // Produces one organization entry per employee with a cached department, as in
            // buildBrowserDataList.
            empOrgInfoList = getEmpOrgInfoList(lanId, tenantKey, curUser, orgInfoParam, employeeList);
        }
        // 启用了职务级别字段
        boolean showGradeField = records.stream()
            .anyMatch(field -> HrmBrowserResourceFieldEnums.GRADE.getName().equals(field.getFieldname()));
        // 启用了岗位字段
        boolean showPositionField = buildDataDto.isLoadPosition() || records.stream().anyMatch(
            field -> HrmBrowserResourceFieldEnums.POSITION.getName().equals(field.getFieldname()));
        // 启用了上级主管字段
        boolean showSuperiorField =
            records.stream().anyMatch(field -> HrmBrowserResourceFieldEnums.SUPERIOR.getName().equals(field.getFieldname()));
        // 启用了办公地点字段
        boolean showLocation = records.stream().anyMatch(field -> "location".equals(field.getFieldname()));
        //启用头像字段
        boolean showAvatar = records.stream().anyMatch(field -> "avatar".equals(field.getFieldname()));

        // 填充头像信息
        if (showAvatar) {
            // Unlike buildBrowserDataList, avatars are filled only when the avatar field is
            // requested.
            fillAvatarInfo(lanId, tenantKey, curUser, employeeList);
        }
        // 填充职务级别信息
        if (showGradeField) {
            fillGradeInfo(lanId, tenantKey, curUser, employeeList);
        }
        // 填充岗位信息
        if (showPositionField) {
            fillPositionInfo(lanId, tenantKey, curUser, employeeList);
        }
        // 填充上级主管信息
        if (showSuperiorField) {
            fillSuperiorInfo(lanId, tenantKey, curUser, employeeList);
        }
        // 加载办公地点
        List<BrowserDataDto> locationList = showLocation
            ? loadLocation(tenantKey, curUser,
                HrmStreamsUtil.listToNonAndDictinct(employeeList, SimpleEmployee::getLocation))
            : Collections.emptyList();

        // 进行用户账号多语言处理
        buildUsernameMultiLan(lanId, tenantKey, curUser, employeeList);
        // 处理解密
        handleWithDecrypt(tenantKey, employeeList, records);
        // 处理隐私设置
        handleWithPrivacyField(tenantKey, curUser, employeeList, records);
        // 处理脱敏
        handleWithDesensitization(tenantKey, curUser.getEmployeeId(), employeeList, records);
        // Shared holders for the status list and sex labels: filled on first use, then reused for
        // every row.
        AtomicReference<List<HrmStatus>> statusListRefer = new AtomicReference<>(null);
        AtomicReference<Map<String, String>> sexMapRefer = new AtomicReference<>(null);
        List<Map<String, Object>> dataList = Lists.newArrayList();
        HrmEmployeeBrowserBuildTitleParam param = new HrmEmployeeBrowserBuildTitleParam().setEnableFields(enableFields)
            .setDepartmentFullPath(showDepartmentFullPath).setSubcompanyFullPath(showSubcompanyFullPath)
            .setSubcompanySupport(subcompanySupport).setSexMapRefer(sexMapRefer).setStatusListRefer(statusListRefer)
            .setLocationList(locationList);

        // 构造用户筛选数据
        for (SimpleEmployee employee : employeeList) {
            BrowserData browserData = new BrowserData();
            // Linear scan for this employee's organization entry; null when the employee had no
            // cached department.
            HrmBrowserEmpOrgDto empOrgDto = empOrgInfoList.stream()
                .filter(empOrgDtoTmp -> empOrgDtoTmp.getEmployeeId().equals(employee.getId())).findFirst().orElse(null);
            if ("1".equals(fromEmail)) {
                browserData.setId(String.valueOf(employee.getEmail()));
            } else {
                browserData.setId(String.valueOf(employee.getId()));
            }
            if (buildDataDto.isBuildIndexType()){
                browserData.setIndexType(StringUtils.isBlank(employee.getPinyin()) ? ""
                    : employee.getPinyin().substring(0, 1).toUpperCase());
            }

            // The tree title follows showFields, not the browser field config, and puts belongs-to
            // names from the translated map.
            browserData.setTitle(buildEbBrowserTitle(tenantKey, lanId, employee, empOrgDto, param, departmentField, subcompanyField, showFields, convertUsernameDataMap));
            browserData.setCid("" + employee.getCid());
            browserData.setUserid("" + employee.getUserId());
            browserData.setName(employee.getUsername());
            browserData.setContent(employee.getUsername());
            browserData.setContentDesc(HrmCommonBrowserUtil.getContentDesc(employee, lanId, tenantKey));
            browserData.setStatusCode(Optional.ofNullable(employee.getStatus()).map(Enum::name).orElse(""));
            browserData.setDepartmentId(employee.getDepartmentId());
            browserData.setMainId(employee.getMainId());
            // On subordinate tabs the current user's own row gets its username followed by a red,
            // HTML-formatted "self" label in the content description.
            if (isSubordinate && employee.getId().equals(HrmContextUtil.getCurrentEmployeeId())) {
                browserData.setContentDesc(employee.getUsername() + "<span style='color:red'>("
                    + SystemEnv.getHtmlLabelName(257118L, lanId, tenantKey, "本人") + ")</span>");
            }
            // The avatar is null unless the avatar field is requested, even though the object was
            // converted.
            browserData.setAvatar(showAvatar ? AvatarTransferUtil.transferBySimpleEmployee(employee) : null);

            // The row becomes a map here, so every field set on browserData after this line does
            // not reach the returned map.
            Map<String, Object> currentMap = HrmDTOBeanMapTool.beanToMap(browserData);

            //非公共字段
            if (extendFields.contains("pinyin")) {
                currentMap.put("pinyin", employee.getPinyin());
            }

            // Each requested field writes its value under its own name. Several fields also write
            // an "_id" key, built by concatenation, so a null id becomes the text "null". Field
            // names with no case are ignored.
            for (HrmField field : records) {
                switch (field.getFieldname()) {
                    case "username":
                        currentMap.put(field.getFieldname(), employee.getUsername());
                        break;
                    case "department":
                        currentMap.put(field.getFieldname(), getEmpDepName(employee, empOrgDto, showDepartmentFullPath));
                        currentMap.put(field.getFieldname() + "_id", employee.getDepartmentId() + "");
                        break;
                    case "position":
                        if (employee.getPosition() != null) {
                            currentMap.put(field.getFieldname(), employee.getPosition().getName());
                        }
                        currentMap.put(field.getFieldname() + "_id", employee.getPositionId() + "");
                        break;
                    case "job_num":
                        currentMap.put(field.getFieldname(), employee.getJobNum());
                        break;
                    case "organization":
                        currentMap.put(field.getFieldname(), getEmpOrganization(employee, empOrgDto));
                        break;
                    case "telephone":
                        currentMap.put(field.getFieldname(), employee.getTelephone());
                        break;
                    case "mobile":
                        currentMap.put(field.getFieldname(), employee.getMobile());
                        break;
                    case "email":
                        currentMap.put(field.getFieldname(), employee.getEmail());
                        break;
                    case "personnel_status":
                        HrmStatus hrmStatus = null;
                        if (employee.getPersonnelStatus() != null) {
                            hrmStatus =
                                getHrmStatusListWithCache(tenantKey, statusListRefer).stream().filter(status -> employee
                                    .getPersonnelStatus().equals(Objects.toString(status.getCodeId(), ""))).findFirst().orElse(null);
                        }
                        // The "_id" key holds the raw status code; the field key holds its
                        // translated name, or "" when no status matches.
                        currentMap.put(field.getFieldname() + "_id", employee.getPersonnelStatus() + "");
                        currentMap.put(field.getFieldname(), hrmStatus == null ? "" : hrmStatus.getName());
                        break;
                    case "alias":
                        currentMap.put(field.getFieldname(), employee.getAlias());
                        break;
                    case "superior":
                        if (employee.getSuperior() != null) {
                            currentMap.put(field.getFieldname(), employee.getSuperior().getName());
                        }
                        currentMap.put(field.getFieldname() + "_id", employee.getSuperiorId() + "");
                        break;
                    case "sex":
                        String sexName = "";
                        if (employee.getSex() != null) {
                            sexName = Optional
                                .ofNullable(getSexMapWithCache(lanId, tenantKey, sexMapRefer).get(employee.getSex().getName()))
                                .orElse("");
                            // sex_id is written only when a sex is set, while the sex key is
                            // always written, as "" when none is set.
                            currentMap.put(field.getFieldname() + "_id", employee.getSex().getName());
                        }
                        currentMap.put(field.getFieldname(), sexName);
                        break;
                    case "grade":
                        if (employee.getGrade() != null) {
                            currentMap.put(field.getFieldname(), employee.getGrade().getName());
                        }
                        currentMap.put(field.getFieldname() + "_id", employee.getGradeId() + "");
                        break;
                    case "subcompany":
                        // With subcompany support off, no subcompany key is written at all, rather
                        // than an empty value.
                        if (subcompanySupport) {
                            currentMap.put(field.getFieldname(), getEmpSubcompanyName(employee, empOrgDto, showSubcompanyFullPath));
                        }
                        break;
                    case "sec_level":
                        currentMap.put(field.getFieldname(), employee.getSecLevel());
                        break;
                    case "hiredate":
                        currentMap.put(field.getFieldname(),
                            employee.getHiredate() == null ? "" : DateUtil.getDate(employee.getHiredate()));
                        break;
                    case "classification":
                        currentMap.put(field.getFieldname(), employee.getClassification());
                        break;
                    case "assistant":
                        if (employee.getAssistant() != null) {
                            currentMap.put(field.getFieldname(), employee.getAssistant().getUsername());
                        }
                        break;
                    case "location":
                        // Locations come from the list loaded once above; a location id not found
                        // in it gives "".
                        if (employee.getLocation() != null) {
                            String locationIdStr = employee.getLocation().toString();
                            String locationStr = locationList.stream().filter(location -> locationIdStr.equals(location.getId()))
                                .findFirst().map(BrowserDataDto::getName).orElse("");
                            currentMap.put(field.getFieldname(), locationStr);
                        }
                        break;
                    case "job_call":
                        if (employee.getAssistant() != null) {
                            currentMap.put(field.getFieldname(), employee.getAssistant().getUsername());
                        }
                        break;
                    case "other_telephone":
                        currentMap.put(field.getFieldname(), employee.getOtherTelephone());
                        break;
                    case "fax":
                        currentMap.put(field.getFieldname(), employee.getFax());
                        break;
                    case "office":
                        currentMap.put(field.getFieldname(), employee.getOffice());
                        break;
                    case "resp_desc":
                        currentMap.put(field.getFieldname(), employee.getRespDesc());
                        break;
                    case "accounttype":
                        // Here only the value 1 gets the secondary label: 0, null or 2 all give
                        // primary. buildBrowserDataList labels any non-zero value as secondary.
                        int accountType = employee.getAccounttype() == null ? 0 : employee.getAccounttype();
                        String typeStr;
                        if (accountType == 1) {
                            typeStr = SystemEnv.getHtmlLabelName(235851L, lanId, tenantKey, "次身份");
                        } else {
                            typeStr = SystemEnv.getHtmlLabelName(233477L, lanId, tenantKey, "主身份");
                        }
                        currentMap.put(field.getFieldname(), typeStr);
                        break;
                    case "belongto":
                        if (employee.getBelongto() != null) {
                            // Null when the belongs-to employee was not cached or its name was not
                            // translated.
                            currentMap.put(field.getFieldname(), convertUsernameDataMap.get(employee.getBelongto()));
                        }
                        break;
                }
            }
            // Set in the map directly, because the bean was already converted above; the bean
            // setter on the next line does not reach the map.
            currentMap.put("templateType", "default");
            browserData.setTemplateType("default");
            // When cross equals 1, sysId goes only into the map; the bean is not returned from
            // this method.
            if (cross != null && cross == 1) {
                // 兼容跨端需要返回跳转到主系统或者子系统
                currentMap.put("sysId", employee.getSysId());
            }
            dataList.add(currentMap);
        }
        return dataList;
    }

    /**
     * 加载办公地点
     * 
     * @param tenantKey
     * @param curUser
     * @param locationIdList
     * @return
     */
    public List<BrowserDataDto> loadLocation(String tenantKey, SimpleEmployee curUser, List<Long> locationIdList) {
        // An empty or null id list skips the remote call.
        if (CollectionUtil.isEmpty(locationIdList)) {
            return Collections.emptyList();
        }
        try {
            HrmOffspaceParam param = new HrmOffspaceParam();
            param.setEmployeeId(curUser.getEmployeeId());
            param.setTenantKey(tenantKey);
            param.setIds(locationIdList);
            // The request carries the current user's employee id and the tenant along with the
            // location ids.
            return hrmOffspaceRemoteService.getOffspaceInfoByIds(param);
        } catch (Exception e) {
            // Any failure is logged and gives an empty list, so the location column shows ""
            // rather than failing the whole picker.
            log.error("加载办公地点失败：", e);
            return Collections.emptyList();
        }
    }

    /**
     * 外部用户
     *
     * @param langId
     * @param tenantKey
     * @param employeeList
     * @param buildDataDto
     * @return
     */
    public List<BrowserData> buildOuterBrowserDataList(int langId, String tenantKey, SimpleEmployee curUser,
        List<SimpleEmployee> employeeList, HrmBrowserBuildDataDto buildDataDto) {
        // 是否获取用户邮箱
        String fromEmail = buildDataDto.getFromEmail();
        // The outer picker shows the tenant name in a single column: the second configured field.
        // For example, fields [NAME, EMAIL] put the tenant name in the email column.
        List<HrmBrowserField> browserFieldList = buildDataDto.getBrowserFieldList();
        // The default "tenantName" matches none of the branches below. With fewer than two
        // configured fields, the tenant name appears only in the title and in tenantName.
        String firstFieldName = "tenantName";
        if (CollectionUtil.isNotEmpty(browserFieldList) && browserFieldList.size() > 1) {
            firstFieldName = browserFieldList.get(1).getFieldName();
        }
        // 填充头像信息
        fillAvatarInfo(langId, tenantKey, curUser, employeeList);
        // 进行用户账号多语言处理
        buildUsernameMultiLan(langId, tenantKey, curUser, employeeList);
        // 获取租户名称
        String tenantName = "";
        try {
            // A failed tenant lookup leaves tenantName as "", giving titles such as "Alice|".
            TenantImpl tenant = remoteTenantService.loadTenant(tenantKey);
            tenantName = tenant.getTenantName();

        } catch (Exception e) {
            log.error("获取租户信息失败：{}", e.getMessage());
        }

        List<BrowserData> browserDataList = new ArrayList<>(employeeList.size());
        for (SimpleEmployee employee : employeeList) {
            BrowserData browserData = new BrowserData();
            browserDataList.add(browserData);
            if ("1".equals(fromEmail)) {
                browserData.setId(String.valueOf(employee.getEmail()));
            } else {
                browserData.setId(String.valueOf(employee.getId()));
            }
            // The title uses getName() followed by "|" and the tenant name, while the other text
            // fields use the username.
            browserData.setTitle(employee.getName() + "|" + tenantName);
            browserData.setCid("" + employee.getCid());
            browserData.setUserid("" + employee.getUserId());
            browserData.setContentDesc(employee.getUsername());
            browserData.setName(employee.getUsername());
            browserData.setContent(employee.getUsername());
            browserData.setAvatar(AvatarTransferUtil.transferBySimpleEmployee(employee));
            browserData.setTenantName(tenantName);
            // Only the first branch that matches applies, so exactly one column gets the tenant
            // name, or none.
            if (HrmBrowserResourceFieldEnums.NUMBER.name().equals(firstFieldName)) {
                browserData.setNumber(tenantName);
            } else if (HrmBrowserResourceFieldEnums.ALIAS.name().equals(firstFieldName)) {
                browserData.setAlias(tenantName);
            } else if (HrmBrowserResourceFieldEnums.SEX.name().equals(firstFieldName)) {
                browserData.setSex(tenantName);
            } else if (HrmBrowserResourceFieldEnums.SUB_DEPARTMENT.name().equals(firstFieldName)) {
                browserData.setSubDepartment(tenantName);
            } else if (HrmBrowserResourceFieldEnums.DEPARTMENT.name().equals(firstFieldName)) {
                browserData.setDepartment(tenantName);
            } else if (HrmBrowserResourceFieldEnums.ORGANIZATION.name().equals(firstFieldName)) {
                browserData.setOrganization(tenantName);
            } else if (HrmBrowserResourceFieldEnums.POSITION.name().equals(firstFieldName)) {
                browserData.setPosition(tenantName);
            } else if (HrmBrowserResourceFieldEnums.GRADE.name().equals(firstFieldName)) {
                browserData.setGrade(tenantName);
            } else if (HrmBrowserResourceFieldEnums.STATUS.name().equals(firstFieldName)) {
                browserData.setStatus(tenantName);
            } else if (HrmBrowserResourceFieldEnums.MOBILE.name().equals(firstFieldName)) {
                browserData.setMobile(tenantName);
            } else if (HrmBrowserResourceFieldEnums.OFFICE_PHONE.name().equals(firstFieldName)) {
                browserData.setOfficePhone(tenantName);
            } else if (HrmBrowserResourceFieldEnums.EMAIL.name().equals(firstFieldName)) {
                browserData.setEmail(tenantName);
            } else if (HrmBrowserResourceFieldEnums.SUPERIOR.name().equals(firstFieldName)) {
                browserData.setSuperior(tenantName);
            } else if (HrmBrowserResourceFieldEnums.ASSISTANT.name().equals(firstFieldName)) {
                browserData.setAssistant(tenantName);
            }
        }
        return browserDataList;
    }

    /**
     * 处理解密问题
     *
     * @param tenantKey
     * @param curUser
     * @param employeeList
     * @param enableFields
     */
    public void handleWithDecrypt(String tenantKey, SimpleEmployee curUser, List<SimpleEmployee> employeeList,
        List<HrmBrowserField> enableFields) {
        // Any error is logged and swallowed, leaving the values as they were, so a decrypt failure
        // does not stop the picker.
        try {
            // With no enabled fields, no field is decrypted.
            if (CollectionUtils.isNotEmpty(enableFields)) {
                DsDecryptUtil.FormatParam formatParam = new DsDecryptUtil.FormatParam();
                // Only the six contact fields can be decrypted, each only when its column is
                // enabled. Every other sensitive field is set off on purpose, because the picker
                // never shows them.
                formatParam
                    .setFormatEmail(enableFields.stream()
                        .anyMatch(field -> HrmBrowserResourceFieldEnums.EMAIL.name().equals(field.getFieldName())))
                    .setFormatTelephone(
                        enableFields.stream()
                            .anyMatch(field -> HrmBrowserResourceFieldEnums.OFFICE_PHONE.name().equals(field.getFieldName())))
                    .setFormatMobile(enableFields.stream()
                        .anyMatch(field -> HrmBrowserResourceFieldEnums.MOBILE.name().equals(field.getFieldName())))
                    .setFormatOtherTelephone(
                        enableFields.stream()
                            .anyMatch(field -> HrmBrowserResourceFieldEnums.OTHER_PHONE.name().equals(field.getFieldName())))
                    .setFormatFax(enableFields.stream()
                        .anyMatch(field -> HrmBrowserResourceFieldEnums.FAX.name().equals(field.getFieldName())))
                    .setFormatOffice(enableFields.stream()
                        .anyMatch(field -> HrmBrowserResourceFieldEnums.OFFICE.name().equals(field.getFieldName())))
                    .setFormatIdNo(false).setFormatNativePlace(false).setFormatResidencePlace(false)
                    .setFormatFamilyContact(false).setFormatChildStatus(false).setFormatRespDesc(false)

                    .setFormatBankAccount(false).setFormatBankAccountname(false).setFormatAccumfundaccount(false);
                // The tenant's encryption config is loaded once per call and applied to the whole
                // list in one batch.
                Map<String, EncryptFieldConfig> encryptConfigMap = HrmEmployeeDecryptFieldUtil.loadEmployeeEncriptConfig(tenantKey);
                DsDecryptUtil.formatHrmDecryptBatch(employeeList, formatParam, encryptConfigMap);
            }
        } catch (Exception e) {
            log.error("处理解密失败：{}", e.getMessage());
        }
    }

    /**
     * Decrypts using lowercase field definitions, for the tree builder. The enum's getName values
     * are compared with each field's name, and errors are swallowed as in the other overload.
     */
    public void handleWithDecrypt(String tenantKey, List<SimpleEmployee> employeeList,
        List<HrmField> enableFields) {
        try {
            if (CollectionUtils.isNotEmpty(enableFields)) {
                DsDecryptUtil.FormatParam formatParam = new DsDecryptUtil.FormatParam();
                formatParam
                    .setFormatEmail(enableFields.stream()
                        .anyMatch(field -> HrmBrowserResourceFieldEnums.EMAIL.getName().equals(field.getFieldname())))
                    .setFormatTelephone(
                        enableFields.stream()
                            .anyMatch(field -> HrmBrowserResourceFieldEnums.OFFICE_PHONE.getName().equals(field.getFieldname())))
                    .setFormatMobile(enableFields.stream()
                        .anyMatch(field -> HrmBrowserResourceFieldEnums.MOBILE.getName().equals(field.getFieldname())))
                    .setFormatOtherTelephone(
                        enableFields.stream()
                            .anyMatch(field -> HrmBrowserResourceFieldEnums.OTHER_PHONE.getName().equals(field.getFieldname())))
                    .setFormatFax(enableFields.stream()
                        .anyMatch(field -> HrmBrowserResourceFieldEnums.FAX.getName().equals(field.getFieldname())))
                    .setFormatOffice(enableFields.stream()
                        .anyMatch(field -> HrmBrowserResourceFieldEnums.OFFICE.getName().equals(field.getFieldname())))
                    .setFormatIdNo(false).setFormatNativePlace(false).setFormatResidencePlace(false)
                    .setFormatFamilyContact(false).setFormatChildStatus(false).setFormatRespDesc(false)

                    .setFormatBankAccount(false).setFormatBankAccountname(false).setFormatAccumfundaccount(false);
                Map<String, EncryptFieldConfig> encryptConfigMap = HrmEmployeeDecryptFieldUtil.loadEmployeeEncriptConfig(tenantKey);
                DsDecryptUtil.formatHrmDecryptBatch(employeeList, formatParam, encryptConfigMap);
            }
        } catch (Exception e) {
            log.error("处理解密失败：{}", e.getMessage());
        }
    }

    /**
     * Masks only the six contact fields whose columns are enabled, starting from the default
     * employee settings, with the job description always off. Masking is applied for the current
     * user's employee id.
     */
    public void handleWithDesensitization(String tenantKey, SimpleEmployee curUser, List<SimpleEmployee> employeeList,
        List<HrmBrowserField> enableFields) {
        if (CollectionUtils.isNotEmpty(enableFields)) {
            TransDesensitizationUtil.DesensitizationParam param = TransDesensitizationUtil.getEmployeeDefaultParam()
                .setEmail(
                    enableFields.stream().anyMatch(field -> HrmBrowserResourceFieldEnums.EMAIL.name().equals(field.getFieldName())))
                .setTelephone(enableFields.stream()
                    .anyMatch(field -> HrmBrowserResourceFieldEnums.OFFICE_PHONE.name().equals(field.getFieldName())))
                .setMobile(
                    enableFields.stream()
                        .anyMatch(field -> HrmBrowserResourceFieldEnums.MOBILE.name().equals(field.getFieldName())))
                .setOther_telephone(enableFields.stream()
                    .anyMatch(field -> HrmBrowserResourceFieldEnums.OTHER_PHONE.name().equals(field.getFieldName())))
                .setFax(enableFields.stream()
                    .anyMatch(field -> HrmBrowserResourceFieldEnums.FAX.name().equals(field.getFieldName())))
                .setOffice(enableFields.stream()
                    .anyMatch(field -> HrmBrowserResourceFieldEnums.OFFICE.name().equals(field.getFieldName())))
                .setResp_desc(false);
            handleWithDesensitization(tenantKey, curUser.getEmployeeId(), employeeList, param);
        }
    }


    /**
     * Same masking rules for lowercase field definitions, matched against the field-name
     * constants. The caller passes the employee id directly.
     */
    public void handleWithDesensitization(String tenantKey,  Long employeeId, List<SimpleEmployee> employeeList,
                                          List<HrmField> enableFields) {
        if (CollectionUtils.isNotEmpty(enableFields)) {
            TransDesensitizationUtil.DesensitizationParam param = TransDesensitizationUtil.getEmployeeDefaultParam()
                .setEmail(
                    enableFields.stream().anyMatch(field -> StringUtils.equals(HrmEncrypFieldConstants.emailField,field.getFieldname())))
                .setTelephone(enableFields.stream()
                    .anyMatch(field -> StringUtils.equals(HrmEncrypFieldConstants.telephoneField,field.getFieldname())))
                .setMobile(
                    enableFields.stream()
                        .anyMatch(field -> StringUtils.equals(HrmEncrypFieldConstants.mobileField,field.getFieldname())))
                .setOther_telephone(enableFields.stream()
                    .anyMatch(field -> StringUtils.equals(HrmEncrypFieldConstants.otherTelephoneField,field.getFieldname())))
                .setFax(enableFields.stream()
                    .anyMatch(field -> StringUtils.equals(HrmEncrypFieldConstants.faxField,field.getFieldname())))
                .setOffice(enableFields.stream()
                    .anyMatch(field ->  StringUtils.equals(HrmEncrypFieldConstants.officeField,field.getFieldname())))
                .setResp_desc(false);
            handleWithDesensitization(tenantKey, employeeId, employeeList, param);
        }
    }

    /**
     * 兼容老方法，使用当前登录人处理脱敏
     */
    @Deprecated
    public void handleWithDesensitization(String tenantKey,  List<SimpleEmployee> employeeList,
                                          List<HrmField> enableFields) {
        // Kept for old callers: takes the employee id from the request context, so it needs a
        // current user.
        handleWithDesensitization(tenantKey,HrmContextUtil.getCurrentEmployeeId(),employeeList,enableFields);
    }

    /**
     * All masking overloads end here, so they share one masking call with the same list, param,
     * tenant and employee id.
     */
    private void handleWithDesensitization(String tenantKey, Long employeeId, List<SimpleEmployee> employeeList,
        TransDesensitizationUtil.DesensitizationParam param) {
        TransDesensitizationUtil.handleDesensitization(employeeList, param, tenantKey, employeeId);
    }

    /**
     * 获取部门名称
     *
     * @param employee 员工信息
     * @param empOrgDto 部门，分部信息
     * @param needFullPath 是否需要全路径
     * @return
     */
    public String getEmpDepName(SimpleEmployee employee, HrmBrowserEmpOrgDto empOrgDto, boolean needFullPath) {
        // 常规部门
        if (empOrgDto != null && empOrgDto.getDepartment() != null) {
            // Without the full-path flag, gives the department's plain, already translated name.
            if (!needFullPath) {
                return empOrgDto.getDepartment().getName();
            }
            // A full path that was never built (paths not loaded, or no path map entry) gives "",
            // not the plain name.
            return Optional.ofNullable(empOrgDto.getDepartmentFullName()).orElse("");
        }
        return "";
    }

    /**
     * 获取分部名称
     *
     * @param employee 员工信息
     * @param empOrgDto 部门，分部信息
     * @return
     */
    public String getEmpSubcompanyName(SimpleEmployee employee, HrmBrowserEmpOrgDto empOrgDto, boolean subcompanyFullPath) {
        // No entry, or an entry without a linked subcompany, gives "". This happens whenever
        // subcompanies were not loaded.
        if (empOrgDto != null && empOrgDto.getSubcompany() != null) {
            if (!subcompanyFullPath) {
                return empOrgDto.getSubcompany().getName();
            }
            // Like the department, a missing full name gives "" rather than falling back to the
            // plain name.
            return Optional.ofNullable(empOrgDto.getSubcompanyFullName()).orElse("");
        }
        return "";
    }

    /**
     * 组装归属别名（分部全路径|部门全路径）
     *
     * @param employee 员工信息
     * @param empOrgDto 部门，分部信息
     * @return
     */
    public String getEmpOrganization(SimpleEmployee employee, HrmBrowserEmpOrgDto empOrgDto) {
        if (empOrgDto == null) {
            return "";
        }
        // 获取分部全路径的描述内容
        StringBuilder organizationBuilder = new StringBuilder();
        // Uses the raw path lists, always joined by "/", so the configured separator and order do
        // not apply. For example, subcompany path [Root, East] and department path [Sales, Team A]
        // give "Root/East|Sales/Team A".
        if (CollectionUtil.isNotEmpty(empOrgDto.getFullSubcompanyNameDescList())) {
            organizationBuilder.append(String.join("/", empOrgDto.getFullSubcompanyNameDescList()));
        }

        // 获取部门全路径的描述内容
        if (CollectionUtil.isNotEmpty(empOrgDto.getFullDepartmentNameDescList())) {
            // The "|" is added only after a non-blank subcompany part, so an employee with only a
            // department path gets no leading bar.
            if (StringUtils.isNotBlank(organizationBuilder)) {
                organizationBuilder.append("|");
            }
            organizationBuilder.append(String.join("/", empOrgDto.getFullDepartmentNameDescList()));
        }

        return organizationBuilder.toString();
    }

    /**
     * 填充头像信息
     * 
     * @param lanId 多语言id
     * @param tenantKey 租户key
     * @param curUser 当前用户
     * @param employeeList 员工信息
     */
    public void fillAvatarInfo(int lanId, String tenantKey, SimpleEmployee curUser, List<SimpleEmployee> employeeList) {
        // Distinct, non-null avatar ids are loaded in one call; employees without an avatar id
        // keep a null avatar.
        List<Long> avatarIdList = employeeList.stream().map(SimpleEmployee::getAvatarId).filter(Objects::nonNull).distinct()
            .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(avatarIdList)) {
            return;
        }
        List<Avatar> avatarList = HrmEmpConvertUtil.getAvatarListByIdList(tenantKey, avatarIdList);
        Map<Long, Avatar> avatarMap = HrmStreamsUtil.listToMap(avatarList, IdEntity::getId);
        // Sets each employee's avatar from the map by avatar id. Ids that did not resolve leave
        // the avatar unset.
        HrmStreamsUtil.listToSetValueByMap(employeeList, avatarMap, SimpleEmployee::getAvatarId, SimpleEmployee::setAvatar);
    }

    /**
     * 填充职务级别信息
     * 
     * @param lanId 多语言id
     * @param tenantKey 租户key
     * @param curUser 当前用户
     * @param employeeList 员工信息
     */
    public void fillGradeInfo(int lanId, String tenantKey, SimpleEmployee curUser, List<SimpleEmployee> employeeList) {
        // Duplicates and nulls are removed first, so each grade is read from the cache once.
        List<Long> gradeIdList = employeeList.stream().map(SimpleEmployee::getGradeId).filter(Objects::nonNull).distinct()
            .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(gradeIdList)) {
            return;
        }
        List<HrmGradeComInfo> gradeList = new ArrayList<>(gradeIdList.size());
        // Ids are read from the cache in groups of 900. For example, 2,000 grade ids give groups
        // of 900, 900 and 200.
        List<List<Long>> gradeIdGroupList = Lists.partition(gradeIdList, 900);
        for (List<Long> gradeIdTmpList : gradeIdGroupList) {
            List<HrmGradeComInfo> gradeTmpList = comInfoCache.getCacheList(HrmGradeComInfo.class, gradeIdTmpList);
            if (CollectionUtils.isNotEmpty(gradeTmpList)) {
                gradeList.addAll(gradeTmpList);
            }
        }
        if (CollectionUtil.isEmpty(gradeList)) {
            return;
        }
        // 构建职务级别多语言
        buildGradeMultiLan(lanId, tenantKey, curUser, gradeList);

        List<Grade> gradeUseList = gradeList.stream().map(gradeTmp -> {
            Grade grade = new Grade();
            grade.setId(gradeTmp.getId());
            grade.setName(gradeTmp.getName());
            grade.setTenantKey(gradeTmp.getTenant_key());
            return grade;
        }).collect(Collectors.toList());
        for (SimpleEmployee emp : employeeList) {
            if (emp.getGradeId() == null) {
                continue;
            }
            // Each employee gets the first Grade with the same id. All employees with that grade
            // share one Grade object.
            gradeUseList.stream().filter(gradeTmp -> gradeTmp.getId().equals(emp.getGradeId())).findFirst()
                .ifPresent(emp::setGrade);
        }
    }

    /**
     * 填充岗位信息
     * 
     * @param lanId 多语言id
     * @param tenantKey 租户key
     * @param curUser 当前用户
     * @param employeeList 员工信息
     */
    public void fillPositionInfo(int lanId, String tenantKey, SimpleEmployee curUser, List<SimpleEmployee> employeeList) {
        List<Long> positionIdList = employeeList.stream().map(SimpleEmployee::getPositionId).filter(Objects::nonNull).distinct()
            .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(positionIdList)) {
            return;
        }
        List<HrmPositionComInfo> positionList = new ArrayList<>(positionIdList.size());
        // Same 900-per-group cache reads as grades.
        List<List<Long>> positionIdGroupList = Lists.partition(positionIdList, 900);
        for (List<Long> positionIdTmpList : positionIdGroupList) {
            List<HrmPositionComInfo> positionTmpList = comInfoCache.getCacheList(HrmPositionComInfo.class, positionIdTmpList);
            if (CollectionUtils.isNotEmpty(positionTmpList)) {
                positionList.addAll(positionTmpList);
            }
        }
        if (CollectionUtil.isEmpty(positionList)) {
            return;
        }
        List<SimplePosition> spList = positionList.stream().map(position -> {
            SimplePosition simplePosition = new SimplePosition();
            simplePosition.setId(position.getId());
            simplePosition.setName(position.getName());
            simplePosition.setTenantKey(position.getTenant_key());
            return simplePosition;
        }).collect(Collectors.toList());
        // 构建岗位多语言
        HrmI18nUtil.batchCovertCommonNameByTableName(spList, lanId, tenantKey, HrmMultiLangType.POSITION_NAME, IdEntity::getId,
            SimplePosition::getName, SimplePosition::setName);

        for (SimpleEmployee emp : employeeList) {
            if (emp.getPositionId() == null) {
                continue;
            }
            // Employees with a position id that is not cached keep a null position, and their
            // position column stays empty.
            spList.stream().filter(position -> position.getId().equals(emp.getPositionId())).findFirst()
                .ifPresent(emp::setPosition);
        }
    }

    /**
     * 填充上级主管信息
     * 
     * @param lanId 多语言id
     * @param tenantKey 租户key
     * @param curUser 当前用户
     * @param employeeList 员工信息
     */
    public void fillSuperiorInfo(int lanId, String tenantKey, SimpleEmployee curUser, List<SimpleEmployee> employeeList) {
        List<Long> superiorIdList = employeeList.stream().map(SimpleEmployee::getSuperiorId).filter(Objects::nonNull).distinct()
            .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(superiorIdList)) {
            return;
        }
        List<HrmEmployeeComInfo> superiorList = new ArrayList<>(superiorIdList.size());
        // Superiors are read from the employee cache in groups of 900 distinct ids.
        List<List<Long>> superiorIdGroupList = Lists.partition(superiorIdList, 900);
        for (List<Long> superiorIdTmpList : superiorIdGroupList) {
            List<HrmEmployeeComInfo> superiorTmpList = comInfoCache.getCacheList(HrmEmployeeComInfo.class, superiorIdTmpList);
            if (CollectionUtils.isNotEmpty(superiorTmpList)) {
                superiorList.addAll(superiorTmpList);
            }
        }
        if (CollectionUtil.isEmpty(superiorList)) {
            return;
        }
        List<SimpleEmployee> seList = superiorList.stream().map(superior -> {
            SimpleEmployee simpleEmployee = new SimpleEmployee();
            simpleEmployee.setId(superior.getId());
            simpleEmployee.setUsername(superior.getUsername());
            simpleEmployee.setTenantKey(superior.getTenant_key());
            return simpleEmployee;
        }).collect(Collectors.toList());
        // 构建上级主管账号多语言
        buildUsernameMultiLan(lanId, tenantKey, curUser, seList);
        for (SimpleEmployee emp : employeeList) {
            if (emp.getSuperiorId() == null) {
                continue;
            }
            // Employees with the same superior share one SimpleEmployee object holding only id,
            // username and tenant.
            seList.stream().filter(superior -> superior.getId().equals(emp.getSuperiorId())).findFirst()
                .ifPresent(emp::setSuperior);
        }
    }

    /**
     * 构造浏览按钮name
     *
     * @param tenantKey 租户key
     * @param curUser 当前用户
     * @param employee 员工信息
     * @param param 构造标题入参
     * @return
     */
    public String buildBrowserTitle(String tenantKey, SimpleEmployee curUser, int lanId, SimpleEmployee employee,
        HrmBrowserEmpOrgDto empOrgDto, HrmEmployeeBrowserBuildTitleParam param) {
        // Joins the enabled columns in their configured order with "|". For example, NAME "Li"
        // (part-time), DEPARTMENT "Sales" and a blank MOBILE give "Li(part-time label)|Sales".
        StringBuilder titleBuilder = new StringBuilder();
        boolean subcompanySupport = param.isSubcompanySupport();
        boolean departmentFullPath = param.isDepartmentFullPath();
        boolean subcompanyFullPath = param.isSubcompanyFullPath();
        // 是否兼职
        Boolean isPartTime = employee.getIsPartTime();
        for (HrmBrowserField enableField : param.getEnableFields()) {
            String fieldTitle = "";
            // LOCATION is matched by its text before the enum lookup, and resolved against the
            // location names loaded by the caller.
            if ("LOCATION".equals(enableField.getFieldName())) {
                if (employee.getLocation() != null && CollectionUtil.isNotEmpty(param.getLocationList())) {
                    String locationIdStr = employee.getLocation().toString();
                    fieldTitle = param.getLocationList().stream().filter(location -> locationIdStr.equals(location.getId()))
                        .findFirst().map(BrowserDataDto::getName).orElse("");
                }
            } else {
                HrmBrowserResourceFieldEnums hrmBrowserResourceFieldEnums =
                    org.apache.commons.lang3.EnumUtils.getEnum(HrmBrowserResourceFieldEnums.class, enableField.getFieldName());
                // A field name with no matching enum constant adds nothing to the title.
                if (hrmBrowserResourceFieldEnums == null) {
                    continue;
                }
                switch (hrmBrowserResourceFieldEnums) {
                    case NAME:
                        fieldTitle = employee.getUsername();
                        if (Boolean.TRUE.equals(isPartTime)) {
                            fieldTitle = fieldTitle + "("
                                + SystemEnv.getHtmlLabelName(34116L, lanId, tenantKey, "兼职") + ")";
                        }
                        break;
                    case NUMBER:
                        fieldTitle = Objects.toString(employee.getJobNum(), "");
                        break;
                    case ALIAS:
                        fieldTitle = Objects.toString(employee.getAlias(), "");
                        break;
                    case SEX:
                        String sexName = "";
                        if (employee.getSex() != null) {
                            sexName = Optional
                                .ofNullable(getSexMapWithCache(lanId, tenantKey, param.getSexMapRefer()).get(employee.getSex().getName()))
                                .orElse("");
                        }
                        fieldTitle = sexName;
                        break;
                    case SUB_DEPARTMENT:
                        // With subcompany support off, the subcompany part is left out.
                        if (subcompanySupport) {
                            fieldTitle = getEmpSubcompanyName(employee, empOrgDto, subcompanyFullPath);

                        }
                        break;
                    case DEPARTMENT:
                        fieldTitle = getEmpDepName(employee, empOrgDto, departmentFullPath);
                        break;
                    case POSITION:
                        if (employee.getPosition() != null) {
                            fieldTitle = employee.getPosition().getName();
                        }
                        break;
                    case STATUS:
                        HrmStatus hrmStatus = null;
                        if (employee.getPersonnelStatus() != null) {
                            hrmStatus = getHrmStatusListWithCache(tenantKey, param.getStatusListRefer()).stream()
                                .filter(status -> employee.getPersonnelStatus().equals(Objects.toString(status.getCodeId(), "")))
                                .findFirst().orElse(null);
                        }
                        fieldTitle = hrmStatus == null ? "" : hrmStatus.getName();
                        break;
                    case MOBILE:
                        fieldTitle = StringUtils.isBlank(employee.getMobile()) ? "" : employee.getMobile();
                        break;
                    case OFFICE_PHONE:
                        fieldTitle = StringUtils.isBlank(employee.getTelephone()) ? "" : employee.getTelephone();
                        break;
                    case EMAIL:
                        fieldTitle = StringUtils.isBlank(employee.getEmail()) ? "" : employee.getEmail();
                        break;
                    case SUPERIOR:
                        fieldTitle = (employee.getSuperior() == null ? "" : employee.getSuperior().getName());
                        break;
                    case GRADE:
                        if (null != employee.getGrade()) {
                            fieldTitle = employee.getGrade().getName();
                        }
                        break;
                    case ORGANIZATION:
                        fieldTitle = getEmpOrganization(employee, empOrgDto);
                        break;
                    case ACCOUNTTYPE:
                        if (employee.getAccounttype() != null && employee.getAccounttype() != 0) {
                            fieldTitle = SystemEnv.getHtmlLabelName(235851L, lanId, tenantKey, "次身份");

                        } else {
                            fieldTitle = SystemEnv.getHtmlLabelName(233477L, lanId, tenantKey, "主身份");
                        }
                        break;
                    default:
                        break;
                }
            }
            // Blank values are skipped, and so are values still carrying the encryption or masking
            // prefix, so those never show up in the title.
            if (StringUtils.isNotBlank(fieldTitle) && !fieldTitle.startsWith("encryption__")
                && !fieldTitle.startsWith("desensitization__")) {
                // The "|" goes before every part except the first non-blank one, so skipped fields
                // leave no empty segments.
                if (StringUtils.isNotBlank(titleBuilder)) {
                    titleBuilder.append("|");
                }
                titleBuilder.append(fieldTitle);
            }
        }
        return titleBuilder.toString();
    }

    /**
     * Tree-picker variant: walks showFields, which are lowercase names, instead of the browser
     * field config, and joins the non-blank values with "|" under the same prefix rules.
     */
    public String buildEbBrowserTitle(String tenantKey, int lanId, SimpleEmployee employee,
        HrmBrowserEmpOrgDto empOrgDto, HrmEmployeeBrowserBuildTitleParam param, HrmField departmentField,
        HrmField subcompanyField, List<String> showFields, Map<Long, String> convertUsernameDataMap) {
        StringBuilder titleBuilder = new StringBuilder();
        boolean subcompanySupport = param.isSubcompanySupport();
        boolean departmentFullPath = param.isDepartmentFullPath();
        boolean subcompanyFullPath = param.isSubcompanyFullPath();
        // 是否兼职
        Boolean isPartTime = employee.getIsPartTime();
        String fieldTitle;
        for (String field : showFields) {
            fieldTitle = "";
            switch (field) {
                // contentDesc stands for the username, with the part-time label added for
                // part-time records.
                case "contentDesc":
                    fieldTitle = employee.getUsername();
                    if (Boolean.TRUE.equals(isPartTime)) {
                        fieldTitle = fieldTitle + "("
                            + SystemEnv.getHtmlLabelName(34116L, lanId, tenantKey, "兼职") + ")";
                    }
                    break;
                case "location":
                    if (employee.getLocation() != null && CollectionUtil.isNotEmpty(param.getLocationList())) {
                        String locationIdStr = employee.getLocation().toString();
                        fieldTitle = param.getLocationList().stream().filter(location -> locationIdStr.equals(location.getId()))
                            .findFirst().map(BrowserDataDto::getName).orElse("");
                    }
                    break;
                case "email":
                    fieldTitle = StringUtils.isBlank(employee.getEmail()) ? "" : employee.getEmail();
                    break;
                case "mobile":
                    fieldTitle = StringUtils.isBlank(employee.getMobile()) ? "" : employee.getMobile();
                    break;
                case "telephone":
                    fieldTitle = StringUtils.isBlank(employee.getTelephone()) ? "" : employee.getTelephone();
                    break;
                case "sex":
                    String sexName = "";
                    if (employee.getSex() != null) {
                        sexName = Optional
                            .ofNullable(getSexMapWithCache(lanId, tenantKey, param.getSexMapRefer()).get(employee.getSex().getName()))
                            .orElse("");
                    }
                    fieldTitle = sexName;
                    break;
                case "personnel_status":
                    HrmStatus hrmStatus = null;
                    if (employee.getPersonnelStatus() != null) {
                        hrmStatus = getHrmStatusListWithCache(tenantKey, param.getStatusListRefer()).stream()
                            .filter(status -> employee.getPersonnelStatus().equals(Objects.toString(status.getCodeId(), "")))
                            .findFirst().orElse(null);
                    }
                    fieldTitle = hrmStatus == null ? "" : hrmStatus.getName();
                    break;
                case "department":
                    fieldTitle = getEmpDepName(employee, empOrgDto, departmentFullPath);
                    break;
                case "superior":
                    fieldTitle = (employee.getSuperior() == null ? "" : employee.getSuperior().getName());
                    break;
                case "position":
                    if (employee.getPosition() != null) {
                        fieldTitle = employee.getPosition().getName();
                    }
                    break;
                case "grade":
                    if (null != employee.getGrade()) {
                        fieldTitle = employee.getGrade().getName();
                    }
                    break;
                case "job_num":
                    fieldTitle = Objects.toString(employee.getJobNum(), "");
                    break;
                case "hiredate":
                    fieldTitle = employee.getHiredate() == null ? "" : DateUtil.getDate(employee.getHiredate());
                    break;
                case "alias":
                    fieldTitle = Objects.toString(employee.getAlias(), "");
                    break;
                case "organization":
                    fieldTitle = getEmpOrganization(employee, empOrgDto);
                    break;
                case "subcompany":
                    // Needs both subcompany support and a requested subcompany field; otherwise
                    // that part is left out.
                    if (subcompanySupport && subcompanyField != null) {
                        fieldTitle = getEmpSubcompanyName(employee, empOrgDto, subcompanyFullPath);
                    }
                    break;
                case "fax" :
                    fieldTitle = Objects.toString(employee.getFax(), "");
                    break;
                case "other_telephone" :
                    fieldTitle = Objects.toString(employee.getOtherTelephone(), "");
                    break;
                case "belongto":
                    // The map lookup may give null, for example when there is no belongs-to id or
                    // no translation. A null fails the blank check below and is skipped.
                    fieldTitle = convertUsernameDataMap.get(employee.getBelongto());
                    break;
                case "accounttype":
                    int accountType = employee.getAccounttype() == null ? 0 : employee.getAccounttype();
                    // Only 1 counts as secondary here, as in buildEbTreeBrowserData.
                    if (accountType == 1) {
                        fieldTitle = SystemEnv.getHtmlLabelName(235851L, lanId, tenantKey, "次身份");
                    } else {
                        fieldTitle = SystemEnv.getHtmlLabelName(233477L, lanId, tenantKey, "主身份");
                    }
                    break;
                case "sec_level":
                    fieldTitle = Objects.toString(employee.getSecLevel(), "");
                    break;
                case "classification":
                    fieldTitle = Objects.toString(employee.getClassification(), "");
                    break;
                default:
                    break;
            }
            if (StringUtils.isNotBlank(fieldTitle) && !fieldTitle.startsWith("encryption__")
                    && !fieldTitle.startsWith("desensitization__")) {
                if (StringUtils.isNotBlank(titleBuilder)) {
                    titleBuilder.append("|");
                }
                titleBuilder.append(fieldTitle);
            }
        }
        return titleBuilder.toString();
    }

    /**
     * 通过用户id列表获取用户数据
     * 
     * @param tenantKey 租户key
     * @param idList 用户id列表
     * @param sortById 是否按ID进行排序
     * @return
     */
    public List<SimpleEmployee> loadEmpListForBrowserByIdList(String tenantKey, List<Long> idList, boolean sortById) {
        // Wraps the sort flag in a parameter object; names-only loading stays off.
        LoadEmpParam param = new LoadEmpParam().setSortById(sortById);
        return loadEmpListForBrowserByIdList(tenantKey, idList, param);
    }

    /**
     * Options for loading employees by id: onlyName asks the service for a lighter name-only
     * record, and sortById makes the result follow the order of the input ids. Both default to
     * false.
     */
    @Data
    @ToString
    @EqualsAndHashCode
    @Accessors(chain = true)
    public static class LoadEmpParam {

        private boolean onlyName = false;

        private boolean sortById = false;

    }

    /**
     * 通过用户id列表获取用户数据
     * 
     * @param tenantKey 租户key
     * @param idList 用户id列表
     * @param param 参数
     * @return
     */
    public List<SimpleEmployee> loadEmpListForBrowserByIdList(String tenantKey, List<Long> idList, LoadEmpParam param) {
        // An empty or null id list gives a new mutable list.
        if (CollectionUtil.isEmpty(idList)) {
            return new ArrayList<>();
        }
        List<Long> partTimeIdList = new ArrayList<>(idList.size());
        List<Long> mainEmpIdList = new ArrayList<>(idList.size());
        // Splits the ids into part-time record ids and main employee ids. Each group is loaded
        // separately, and the results are joined in the order part-time first, then main.
        idList.forEach(idTmp -> {
            if (hrmCommonUtil.ifExtraOrgId(idTmp)) {
                partTimeIdList.add(idTmp);
            } else {
                mainEmpIdList.add(idTmp);
            }
        });
        List<SimpleEmployee> employeeList = new ArrayList<>(idList.size());

        // 先处理兼职
        if (CollectionUtils.isNotEmpty(partTimeIdList)) {
            // Part-time records are read 900 ids at a time; the owning employees are then loaded
            // in one call without batching.
            List<HrmExtraOrganization> organizationList = HrmCommonUtil.exeWithPartition(partTimeIdList, 900,
                dataIdList -> hrmCommonExtraOrganizationService.listByIds(dataIdList));
            if (CollectionUtils.isNotEmpty(organizationList)) {
                List<Long> empIdList = organizationList.stream().map(HrmExtraOrganization::getEmployeeId).distinct()
                    .collect(Collectors.toList());
                List<SimpleEmployee> partTimeEmpList = getSimpleEmpListForBrowserByEmpIdList(tenantKey, empIdList,
                    new QueryEmpParam().setOnlyName(param.isOnlyName()));
                if (CollectionUtils.isNotEmpty(partTimeEmpList)) {
                    for (HrmExtraOrganization organization : organizationList) {
                        partTimeEmpList.stream().filter(emp -> emp.getId().equals(organization.getEmployeeId())).findFirst()
                            .ifPresent(emp -> {
                                // A copy is needed because one employee can own several part-time
                                // records, and each record needs its own department, position and
                                // superior. Changing the shared object would overwrite them.
                                SimpleEmployee newEmp = copySimpleEmp(emp);
                                // 兼职
                                newEmp.setIsPartTime(true);
                                newEmp.setDepartmentId(organization.getDepartmentId());
                                newEmp.setPositionId(organization.getPositionId());
                                newEmp.setSuperiorId(organization.getSuperiorId());
                                newEmp.setCurrentExtraId(organization.getId());

                                // 这里也是和主表分开id的逻辑
                                newEmp.setId(organization.getId());

                                employeeList.add(newEmp);
                            });
                    }
                }
            }
        }

        // 再处理主表
        if (CollectionUtils.isNotEmpty(mainEmpIdList)) {
            // Main employees are loaded 800 ids at a time, including outer and unavailable ones.
            List<SimpleEmployee> mainEmpList = getSimpleEmpListForBrowserByEmpIdList(tenantKey, mainEmpIdList, 800,
                new QueryEmpParam().setOnlyName(param.isOnlyName()));
            if (CollectionUtils.isNotEmpty(mainEmpList)) {
                employeeList.addAll(mainEmpList);
            }
        }

        // Without sorting, part-time entries come first, each group in the order the service
        // returned it.
        if (!param.isSortById()) {
            return employeeList;
        }

        // 构造排好序的数据列表，按照idList入参进行排序
        List<SimpleEmployee> returnEmployeeList = new ArrayList<>(idList.size());
        // Two lookups: by id for main employees, and by currentExtraId for part-time copies, whose
        // currentExtraId equals their id.
        Map<Long, SimpleEmployee> employeeMap = HrmStreamsUtil.listToMap(employeeList, IdEntity::getId);
        Map<Long, SimpleEmployee> currentExtraMap = HrmStreamsUtil.listToMap(employeeList, SimpleEmployee::getCurrentExtraId);

        // Output follows idList. Ids that were not found are dropped, and a repeated id repeats
        // the same object. For example, [E5, 101] gives the part-time copy, then the main record.
        idList.forEach(idTmp -> {
            if (hrmCommonUtil.ifExtraOrgId(idTmp)) {
                SimpleEmployee simpleEmployee = currentExtraMap.get(idTmp);
                if (simpleEmployee != null) {
                    returnEmployeeList.add(simpleEmployee);
                }
            } else {
                SimpleEmployee simpleEmployee = employeeMap.get(idTmp);
                if (simpleEmployee != null) {
                    returnEmployeeList.add(simpleEmployee);
                }
            }
        });
        return returnEmployeeList;
    }

    /**
     * 通过用户id列表获取用户数据
     * 
     * @param tenantKey 租户key
     * @param idList 用户id列表
     * @return
     */
    public List<SimpleEmployee> loadEmpListForBrowserByIdList(String tenantKey, List<Long> idList) {
        // The short overload sorts by default, so callers get employees in the order of the ids
        // they passed.
        return loadEmpListForBrowserByIdList(tenantKey, idList, true);
    }

    /**
     * Options for the employee service query; onlyName defaults to false, giving full records.
     */
    @Data
    @Accessors(chain = true)
    public static class QueryEmpParam {

        private boolean onlyName = false;

    }

    /**
     * 通过用户id列表获取用户数据，携带分批条件
     * 
     * @param tenantKey 租户key
     * @param empIdList 用户id列表
     * @param partitionSize 分批条件
     * @return
     */
    public List<SimpleEmployee> getSimpleEmpListForBrowserByEmpIdList(String tenantKey, List<Long> empIdList, int partitionSize,
        QueryEmpParam param) {
        // Empty or null ids give a new mutable list without calling the service.
        if (CollectionUtils.isEmpty(empIdList)) {
            return new ArrayList<>();
        }
        List<SimpleEmployee> employeeList = new ArrayList<>(empIdList.size());
        List<List<Long>> empIdGroupList = Lists.partition(empIdList, partitionSize);
        empIdGroupList.forEach(empIdListTmp -> {
            // Every batch includes outer and unavailable employees, so ids of former staff or
            // outer users still resolve.
            HrmResourceBrowserEmpListParam listParam = new HrmResourceBrowserEmpListParam().setIdList(empIdListTmp)
                .setIncludeOuter(true).setIncludeUnavailable(true).setOnlyName(param.isOnlyName());
            List<SimpleEmployee> empListTmp =
                hrmCommonResourceBrowserNewService.listEmpByTenantKeyAndParam(tenantKey, listParam);
            // Empty batch results are skipped. The output keeps batch order, but within a batch it
            // keeps whatever order the service returns.
            if (CollectionUtil.isNotEmpty(empListTmp)) {
                employeeList.addAll(empListTmp);
            }
        });
        return employeeList;
    }

    /**
     * 通过用户id列表获取用户数据，携带分批条件
     * 
     * @param tenantKey 租户key
     * @param empIdList 用户id列表
     * @param partitionSize 分批条件
     * @return
     */
    public List<SimpleEmployee> getSimpleEmpListForBrowserByEmpIdList(String tenantKey, List<Long> empIdList, int partitionSize) {
        // Loads full records, not names only, using the given batch size.
        return getSimpleEmpListForBrowserByEmpIdList(tenantKey, empIdList, partitionSize, new QueryEmpParam());
    }

    /**
     * 通过用户id列表获取用户数据
     * 
     * @param tenantKey 租户key
     * @param empIdList 用户id列表
     * @return
     */
    public List<SimpleEmployee> getSimpleEmpListForBrowserByEmpIdList(String tenantKey, List<Long> empIdList, QueryEmpParam param) {
        if (CollectionUtils.isEmpty(empIdList)) {
            return new ArrayList<>();
        }
        // A single service call for all ids, with the same outer and unavailable flags as the
        // batched version.
        HrmResourceBrowserEmpListParam listParam = new HrmResourceBrowserEmpListParam().setIdList(empIdList).setIncludeOuter(true)
            .setIncludeUnavailable(true).setOnlyName(param.isOnlyName());
        return hrmCommonResourceBrowserNewService.listEmpByTenantKeyAndParam(tenantKey, listParam);
    }

    /**
     * 通过用户id列表获取用户数据
     *
     * @param tenantKey 租户key
     * @param empIdList 用户id列表
     * @return
     */
    public List<SimpleEmployee> getSimpleEmpListForBrowserByEmpIdList(String tenantKey, List<Long> empIdList) {
        // Full records, single call, no batching.
        return getSimpleEmpListForBrowserByEmpIdList(tenantKey, empIdList, new QueryEmpParam());
    }

    /**
     * 获取浏览按钮-性别类型转码map
     * 
     * @param lanId 多语言id
     * @param tenantKey 租户key
     * @param sexMapRefer 性别map引用对象
     * @return
     */
    public Map<String, String> getSexMapWithCache(int lanId, String tenantKey, AtomicReference<Map<String, String>> sexMapRefer) {
        // Fills the holder on first use with translated labels for "male" and "female", the names
        // matched against Sex.getName(). Later calls return the same map.
        if (sexMapRefer.get() == null) {
            Map<String, String> sexMap = new HashMap<>();
            sexMap.put("male", SystemEnv.getHtmlLabelName(63523L, lanId, tenantKey, "男"));
            sexMap.put("female", SystemEnv.getHtmlLabelName(63522L, lanId, tenantKey, "女"));
            sexMapRefer.set(sexMap);
        }
        return sexMapRefer.get();
    }

    /**
     * 基于缓存获取用户人员状态列表
     * 
     * @param tenantKey 租户key
     * @param statusListRefer 人员状态结果引用对象
     * @return
     */
    public List<HrmStatus> getHrmStatusListWithCache(String tenantKey, AtomicReference<List<HrmStatus>> statusListRefer) {
        // Loads the displayable statuses once per holder. If the service returns null, the holder
        // stays empty and the next call asks again.
        if (statusListRefer.get() == null) {
            statusListRefer.set(hrmCommonHrmStatusService.listDisplay(tenantKey));
        }
        return statusListRefer.get();
    }

    /**
     * Options for getEmpOrgInfoList: whether to load subcompanies, whether to build department and
     * subcompany paths, and the separator and order used to join each path. Defaults are "/" and
     * DESC with nothing loaded.
     */
    @Data
    @ToString
    @EqualsAndHashCode
    @Accessors(chain = true)
    public static class EmpOrgInfoParam {

        private Boolean loadSubcompany = false;

        private Boolean departmentFullPath = false;

        private String departmentSeparator = "/";

        private String departmentOrder = "DESC";

        private Boolean subcompanyFullPath = false;

        private String subcompanySeparator = "/";

        private String subcompanyOrder = "DESC";

    }

    /**
     * Per-subcompany result of getEmpOrgInfoList: the cached entry plus its path as raw parts,
     * joined with "/" and joined by the configured rule. Without a path, the names stay "" and the
     * list empty.
     */
    @Data
    @ToString
    @EqualsAndHashCode
    @Accessors(chain = true)
    public static class SubcompanyInfo {

        /** 分部信息 */
        private HrmDepartmentComInfo subcompany;

        /** 全路径的分部名字（按配置的分隔符及排序拼接） */
        private String subcompanyFullName = "";

        /** 全路径的分部名字列表 */
        private List<String> fullSubcompanyNameDescList = Collections.emptyList();

        /** 以"/"拼接的全路径分部名字 */
        private String defaultSubcompanyFullName = "";

    }

    /**
     * Per-department result of getEmpOrgInfoList, with the same path fields as the subcompany
     * holder, plus its linked subcompany. generateEmpOrgDto turns it into the entry attached to
     * each employee.
     */
    @Data
    @ToString
    @EqualsAndHashCode
    @Accessors(chain = true)
    public static class DepInfo {

        /** 部门信息 */
        private HrmDepartmentComInfo department;

        /** 全路径的部门名字（按配置的分隔符及排序拼接） */
        private String departmentFullName = "";

        /** 以"/"拼接的全路径部门名字 */
        private String defaultDepartmentFullName = "";

        /** 全路径的部门名字列表 */
        private List<String> fullDepartmentNameDescList = Collections.emptyList();

        /** 分部信息 */
        private SubcompanyInfo subcompanyInfo;

        /**
         * Builds a fresh entry for each call, so employees in the same department get separate
         * objects that the hook can change one by one.
         */
        public HrmBrowserEmpOrgDto generateEmpOrgDto() {
            // Department fields are copied only when the cached entry's type is "department",
            // ignoring case. Entries of other types leave the department unset, and getEmpDepName
            // then gives "".
            HrmBrowserEmpOrgDto empOrgDto = new HrmBrowserEmpOrgDto();
            // 设置部门信息
            if ("department".equalsIgnoreCase(department.getType())) {
                empOrgDto.setDepartment(department).setDepartmentFullName(departmentFullName)
                    .setDefaultDepartmentFullName(defaultDepartmentFullName)
                    .setFullDepartmentNameDescList(fullDepartmentNameDescList);
            }
            // 设置分部信息
            if (subcompanyInfo != null) {
                // Subcompany fields are copied only when the department was linked to a loaded
                // subcompany.
                empOrgDto.setSubcompany(subcompanyInfo.getSubcompany())
                    .setSubcompanyFullName(subcompanyInfo.getSubcompanyFullName())
                    .setFullSubcompanyNameDescList(subcompanyInfo.getFullSubcompanyNameDescList())
                    .setDefaultSubcompanyFullName(subcompanyInfo.getDefaultSubcompanyFullName());
            }

            return empOrgDto;
        }

    }

    /**
     * 获取员工部门
     * 
     * @param lanId 多语言id
     * @param tenantKey 租户key
     * @param curUser 当前用户
     * @param param 加载参数
     * @param employeeList 员工列表
     * @return
     */
    public List<HrmBrowserEmpOrgDto> getEmpOrgInfoList(int lanId, String tenantKey, SimpleEmployee curUser, EmpOrgInfoParam param,
        List<SimpleEmployee> employeeList) {
        // 获取部门id列表，最终都是构建员工部门关系
        List<Long> depIdList = new ArrayList<>(128);
        // Distinct department ids in first-seen order; employees without a department are left
        // out.
        for (SimpleEmployee employee : employeeList) {
            if (employee.getDepartmentId() != null && !depIdList.contains(employee.getDepartmentId())) {
                depIdList.add(employee.getDepartmentId());
            }
        }
        // With no department ids, no cache reads happen and the list comes back empty.
        if (CollectionUtil.isEmpty(depIdList)) {
            return Collections.emptyList();
        }
        // 员工部门信息
        List<HrmBrowserEmpOrgDto> empOrgDtoList = new ArrayList<>(depIdList.size());

        // 部门列表
        List<HrmDepartmentComInfo> depList = new ArrayList<>(depIdList.size());
        // 部门全路径
        Map<Long, List<String>> depFullPathMap = new HashMap<>(depIdList.size() * 2);

        // Departments are read from the cache 900 ids at a time; ids missing from the cache are
        // simply absent from depList.
        List<List<Long>> depIdGroupList = Lists.partition(depIdList, 900);
        for (List<Long> depIdTmpList : depIdGroupList) {
            List<HrmDepartmentComInfo> departmentComInfoList = comInfoCache.getCacheList(HrmDepartmentComInfo.class, depIdTmpList);
            if (CollectionUtils.isNotEmpty(departmentComInfoList)) {
                depList.addAll(departmentComInfoList);
                if (param.getDepartmentFullPath()) {
                    List<Long> comInfoDepIdList =
                        departmentComInfoList.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList());
                    // Paths are always built in DESC order here. Ascending order is made later by
                    // reversing a copy, so the raw list stays in DESC order for
                    // getEmpOrganization.
                    Map<Long, List<String>> depFullPathTmpMap = HrmBrowserUtil.buildOrgPathNameWithoutNameJoin(comInfoDepIdList,
                        tenantKey, new HrmOrgBrowserLevelConfig<>().setLevelType(HrmOrgBrowserLevelType.allDepartmentPath)
                            .setOrderType(FullPathOrderTypeEnum.DESC));
                    if (CollectionUtil.isNotEmpty(depFullPathTmpMap)) {
                        depFullPathMap.putAll(depFullPathTmpMap);
                    }
                }
            }
        }
        // When none of the departments are cached, no entries are built, and the hook does not
        // run.
        if (CollectionUtils.isEmpty(depList)) {
            return Collections.emptyList();
        }
        // 进行部门多语言处理
        buildOrgMultiLan(lanId, tenantKey, curUser, depList);

        // 分部列表
        List<HrmDepartmentComInfo> subcompanyList = Collections.emptyList();
        // 分部全路径
        Map<Long, List<String>> subcompanyFullPathMap = Collections.emptyMap();
        if (param.getLoadSubcompany()) {
            subcompanyList = new ArrayList<>(depIdList.size());
            // 分部全路径
            subcompanyFullPathMap = new HashMap<>(depIdList.size() * 2);
            // Subcompany ids come from the loaded departments' subcompanyid values, with
            // duplicates and nulls removed.
            List<Long> subcompanyIdList = depList.stream().map(HrmDepartmentComInfo::getSubcompanyid).filter(Objects::nonNull)
                .distinct().collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(subcompanyIdList)) {
                List<List<Long>> subcompanyIdGroupList = Lists.partition(subcompanyIdList, 900);
                for (List<Long> subcompanyIdTmpList : subcompanyIdGroupList) {
                    // Subcompanies are read from the same cache type as departments, 900 ids at a
                    // time.
                    List<HrmDepartmentComInfo> subcompanyComInfoList = comInfoCache.getCacheList(HrmDepartmentComInfo.class,
                        subcompanyIdTmpList);
                    if (CollectionUtils.isNotEmpty(subcompanyComInfoList)) {
                        subcompanyList.addAll(subcompanyComInfoList);
                        if (param.getSubcompanyFullPath()) {
                            List<Long> comInfoSubcompanyIdList =
                                subcompanyComInfoList.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList());
                            Map<Long, List<String>> subcompanyFullPathTmpMap = HrmBrowserUtil.buildOrgPathNameWithoutNameJoin(
                                comInfoSubcompanyIdList, tenantKey,
                                new HrmOrgBrowserLevelConfig<>().setLevelType(HrmOrgBrowserLevelType.allSubCompanyPath)
                                    .setOrderType(FullPathOrderTypeEnum.DESC));
                            if (CollectionUtil.isNotEmpty(subcompanyFullPathTmpMap)) {
                                subcompanyFullPathMap.putAll(subcompanyFullPathTmpMap);
                            }
                        }
                    }
                }
            }
        }
        // 构造分部多语言信息
        if (CollectionUtils.isNotEmpty(subcompanyList)) {
            buildOrgMultiLan(lanId, tenantKey, curUser, subcompanyList);
        }

        // 构造分部相关对象
        List<SubcompanyInfo> subcompanyInfoList = Collections.emptyList();
        if (CollectionUtils.isNotEmpty(subcompanyList)) {
            subcompanyInfoList = new ArrayList<>(subcompanyList.size());
            for (HrmDepartmentComInfo comInfo : subcompanyList) {
                SubcompanyInfo subcompanyInfo = new SubcompanyInfo().setSubcompany(comInfo);
                subcompanyInfoList.add(subcompanyInfo);

                // A subcompany with no path entry keeps the default empty full names, so full-path
                // display shows "" for it.
                if (CollectionUtil.isEmpty(subcompanyFullPathMap)) {
                    continue;
                }
                List<String> subcompanyFullNameList = subcompanyFullPathMap.get(comInfo.getId());
                if (CollectionUtil.isEmpty(subcompanyFullNameList)) {
                    continue;
                }
                subcompanyInfo.setFullSubcompanyNameDescList(subcompanyFullNameList)
                    .setDefaultSubcompanyFullName(String.join("/", subcompanyFullNameList));
                // Any order other than DESC (ignoring case) reverses a copy before joining. For
                // example, [A, B, C] with separator " > " and ASC order gives "C > B > A", while
                // the default name stays "A/B/C".
                if (!"DESC".equalsIgnoreCase(param.getSubcompanyOrder())) {
                    List<String> subcompanyFullNameListCopy = new ArrayList<>(subcompanyFullNameList);
                    Collections.reverse(subcompanyFullNameListCopy);
                    subcompanyInfo.setSubcompanyFullName(String.join(param.subcompanySeparator, subcompanyFullNameListCopy));
                } else {
                    subcompanyInfo.setSubcompanyFullName(String.join(param.subcompanySeparator, subcompanyFullNameList));
                }
            }
        }
        // 构造部门相关对象
        List<DepInfo> depInfoList = new ArrayList<>(depList.size());
        for (HrmDepartmentComInfo comInfo : depList) {
            DepInfo depInfo = new DepInfo().setDepartment(comInfo);
            depInfoList.add(depInfo);

            // 加载该部门对应分部对象
            if (comInfo.getSubcompanyid() != null && CollectionUtil.isNotEmpty(subcompanyInfoList)) {
                // Links each department to its subcompany by id. A department whose subcompany was
                // not loaded has no subcompany info.
                subcompanyInfoList.stream().filter(subcompanyInfoTmp -> comInfo.getSubcompanyid().equals(subcompanyInfoTmp.getSubcompany().getId()))
                    .findFirst().ifPresent(depInfo::setSubcompanyInfo);
            }
            if (CollectionUtil.isEmpty(depFullPathMap)) {
                continue;
            }
            List<String> depFullNameList = depFullPathMap.get(comInfo.getId());
            if (CollectionUtil.isEmpty(depFullNameList)) {
                continue;
            }
            depInfo.setFullDepartmentNameDescList(depFullNameList)
                .setDefaultDepartmentFullName(String.join("/", depFullNameList));
            // Same reversal rule for departments, using the department separator and order.
            if (!"DESC".equalsIgnoreCase(param.getDepartmentOrder())) {
                List<String> depFullNameListCopy = new ArrayList<>(depFullNameList);
                Collections.reverse(depFullNameListCopy);
                depInfo.setDepartmentFullName(String.join(param.departmentSeparator, depFullNameListCopy));
            } else {
                depInfo.setDepartmentFullName(String.join(param.departmentSeparator, depFullNameList));
            }
        }
        for (SimpleEmployee employee : employeeList) {
            if (employee.getDepartmentId() == null) {
                continue;
            }
            // Employees whose department was not cached get no entry; callers look entries up by
            // employee id and treat a missing one as empty.
            DepInfo depInfo = depInfoList.stream()
                .filter(depInfoTmp -> employee.getDepartmentId().equals(depInfoTmp.getDepartment().getId())).findFirst()
                .orElse(null);
            if (depInfo == null) {
                continue;
            }
            HrmBrowserEmpOrgDto empOrgDto = depInfo.generateEmpOrgDto();
            // The entry is tied to the employee's id, which for part-time copies is the part-time
            // record id.
            empOrgDto.setEmployeeId(employee.getId());
            empOrgDtoList.add(empOrgDto);
        }

        //返回组织信息Hook
        HrmWeaHookType hookType = HrmWeaHookType.resultRest;
        // The hook receives the entry list under the result-hook data key, wrapped as "data".
        Map<String, Object> secondParams = ImmutableMapUtil.of(hookType.getDataKey(), ImmutableMapUtil.of("data", empOrgDtoList));
        hookProcessor.excuteLocalAndSecond(secondParams,
            HrmStreamsUtil.ofNullValueWithDefValue(tenantKey, HrmContextUtil.getCurrentTenantKey()), hookType,
            curUser.getEmployeeId(), HrmBrowserWeaHook.HRM_EMPLOYEE_ORG_001, (result) -> {
                // Runs only on a successful hook result. Each returned map with a usable
                // employeeId has its properties merged into the entry with that id, so the hook
                // can change names or paths.
                if (HrmComHookUtil.hookSuccess(result)) {

                    // The hook returns a list of property maps under the same data key.
                    List<Map<String, Object>> hookParams = (List<Map<String, Object>>) result.get(hookType.getDataKey());
                    Map<Long, HrmBrowserEmpOrgDto> idInfo =
                        HrmStreamsUtil.listToMap(empOrgDtoList, HrmBrowserEmpOrgDto::getEmployeeId);
                    if (CollectionUtils.isNotEmpty(hookParams)) {
                        hookParams.forEach(map -> {
                            Long employeeId = Util.getLongValue(map.get("employeeId"));
                            if (employeeId == null) {
                                return;
                            }
                            HrmBrowserEmpOrgDto dto = idInfo.get(employeeId);
                            JacksonUtils.mergePropFormMap(map, dto);
                        });
                    }
                }
            });
        // Returns the same list the hook saw, with any merged changes.
        return empOrgDtoList;
    }

    /**
     * Maps stored employee records to the lighter SimpleEmployee. The department, superior, grade,
     * avatar and position ids come from fields of those names. An empty or null input gives an
     * immutable empty list.
     */
    public List<SimpleEmployee> convertHrmEmployeeToSimpleEmployee(String tenantKey, List<HrmEmployee> hrmEmployeeList) {
        if (CollectionUtil.isEmpty(hrmEmployeeList)){
            return Collections.emptyList();
        }
        return hrmEmployeeList.stream().map(info -> {
            SimpleEmployee simpleEmployee = new SimpleEmployee();
            simpleEmployee.setId(info.getId());
            simpleEmployee.setImUid(info.getImUid());
            simpleEmployee.setImCid(info.getImCid());
            simpleEmployee.setUsername(info.getUsername());
            if (info.getStatus() != null) {
                // Status and sex are matched to their enums by name. EnumUtils.getEnum gives null
                // for names it does not know, so those fields stay null.
                simpleEmployee.setStatus(EnumUtils.getEnum(UserStatus.class, info.getStatus()));
            }
            simpleEmployee.setUserId(info.getUserId());
            if (info.getSecLevel() != null) {
                simpleEmployee.setSecLevel(info.getSecLevel());
            }
            if (info.getSex() != null) {
                simpleEmployee.setSex(EnumUtils.getEnum(Sex.class, info.getSex()));
            }
            simpleEmployee.setEmail(info.getEmail());
            simpleEmployee.setMobile(info.getMobile());
            simpleEmployee.setJobNum(info.getJobNum());
            simpleEmployee.setPersonnelStatus(info.getPersonnelStatus());
            simpleEmployee.setStatusDate(info.getStatusDate());
            simpleEmployee.setPinyin(info.getPinyin());
            simpleEmployee.setTelephone(info.getTelephone());
            simpleEmployee.setLogogram(info.getLogogram());
            simpleEmployee.setTenantKey(info.getTenantKey());
            simpleEmployee.setHiredate(info.getHiredate());
            simpleEmployee.setExternalId(info.getExternalId());
            simpleEmployee.setAlias(info.getAlias());
            simpleEmployee.setClassification(info.getClassification());
            simpleEmployee.setLoginStatus(info.getLoginStatus());
            simpleEmployee.setLocation(info.getLocation());
            simpleEmployee.setOtherTelephone(info.getOtherTelephone());
            simpleEmployee.setFax(info.getFax());
            simpleEmployee.setOffice(info.getOffice());
            simpleEmployee.setRespDesc(info.getRespDesc());
            simpleEmployee.setFormdata(info.getFormdata());
            simpleEmployee.setDepartmentId(info.getDepartment());
            simpleEmployee.setSuperiorId(info.getSuperior());
            simpleEmployee.setGradeId(info.getGrade());
            simpleEmployee.setAvatarId(info.getAvatar());
            simpleEmployee.setPositionId(info.getPosition());
            return simpleEmployee;
        }).collect(Collectors.toList());
    }

    /**
     * 拷贝SimpleEmployee的基础字段
     * 
     * @param emp
     * @return
     */
    public SimpleEmployee copySimpleEmp(SimpleEmployee emp) {
        // Copies the plain and id fields only. The resolved avatar, grade, position and superior
        // objects, and the part-time markers, are not copied, so they must be filled again after
        // copying.
        SimpleEmployee newEmp = new SimpleEmployee();

        newEmp.setId(emp.getId());
        newEmp.setImUid(emp.getImUid());
        newEmp.setImCid(emp.getImCid());
        newEmp.setUsername(emp.getUsername());
        newEmp.setStatus(emp.getStatus());
        newEmp.setUserId(emp.getUserId());
        newEmp.setSecLevel(emp.getSecLevel());
        newEmp.setSex(emp.getSex());
        newEmp.setEmail(emp.getEmail());
        newEmp.setMobile(emp.getMobile());
        newEmp.setJobNum(emp.getJobNum());
        newEmp.setPersonnelStatus(emp.getPersonnelStatus());
        newEmp.setStatusDate(emp.getStatusDate());
        newEmp.setPinyin(emp.getPinyin());
        newEmp.setTelephone(emp.getTelephone());
        newEmp.setLogogram(emp.getLogogram());
        newEmp.setTenantKey(emp.getTenantKey());
        newEmp.setHiredate(emp.getHiredate());
        newEmp.setExternalId(emp.getExternalId());
        newEmp.setAlias(emp.getAlias());
        newEmp.setClassification(emp.getClassification());
        newEmp.setLoginStatus(emp.getLoginStatus());
        newEmp.setLocation(emp.getLocation());
        newEmp.setOtherTelephone(emp.getOtherTelephone());
        newEmp.setFax(emp.getFax());
        newEmp.setOffice(emp.getOffice());
        newEmp.setRespDesc(emp.getRespDesc());
        newEmp.setFormdata(emp.getFormdata());
        newEmp.setDepartmentId(emp.getDepartmentId());
        newEmp.setSuperiorId(emp.getSuperiorId());
        newEmp.setGradeId(emp.getGradeId());
        newEmp.setAvatarId(emp.getAvatarId());
        newEmp.setPositionId(emp.getPositionId());
        return newEmp;
    }

    /**
     * 处理隐私设置
     * 
     * @param tenantKey 租户key
     * @param curUser 操作人
     * @param employeeList 处理的用户数据列表
     * @param enableFields 启用的自定义字段
     */
    public void handleWithPrivacy(String tenantKey, SimpleEmployee curUser, List<SimpleEmployee> employeeList,
        List<HrmBrowserField> enableFields) {
        // Any error is logged and swallowed, so the privacy step never fails the row build.
        try {
            if (CollectionUtils.isNotEmpty(enableFields)) {

                boolean doPrivacyFormat = false;
                // 进行隐私设置配置
                HrmPrivacyUtil.FormatParam formatParam = new HrmPrivacyUtil.FormatParam();
                // Starts with every field off and turns on only those whose columns are enabled;
                // doPrivacyFormat records whether any was turned on.
                formatParam.setAllFormatFieldToFalse();
                for (HrmBrowserField enableField : enableFields) {
                    HrmBrowserResourceFieldEnums fieldEnums =
                        org.apache.commons.lang3.EnumUtils.getEnum(HrmBrowserResourceFieldEnums.class, enableField.getFieldName());
                    if (fieldEnums == null) {
                        continue;
                    }
                    if (HrmBrowserResourceFieldEnums.NUMBER.equals(fieldEnums)) {
                        formatParam.setFormatJobNum(true);
                        doPrivacyFormat = true;
                    } else if (HrmBrowserResourceFieldEnums.ALIAS.equals(fieldEnums)) {
                        formatParam.setFormatAlias(true);
                        doPrivacyFormat = true;
                    } else if (HrmBrowserResourceFieldEnums.MOBILE.equals(fieldEnums)) {
                        formatParam.setFormatMobile(true);
                        doPrivacyFormat = true;
                    } else if (HrmBrowserResourceFieldEnums.OFFICE_PHONE.equals(fieldEnums)) {
                        formatParam.setFormatTelephone(true);
                        doPrivacyFormat = true;
                    } else if (HrmBrowserResourceFieldEnums.OTHER_PHONE.equals(fieldEnums)) {
                        formatParam.setFormatOtherTelephone(true);
                        doPrivacyFormat = true;
                    } else if (HrmBrowserResourceFieldEnums.FAX.equals(fieldEnums)) {
                        formatParam.setFormatFax(true);
                        doPrivacyFormat = true;
                    } else if (HrmBrowserResourceFieldEnums.EMAIL.equals(fieldEnums)) {
                        formatParam.setFormatEmail(true);
                        doPrivacyFormat = true;
                    } else if (HrmBrowserResourceFieldEnums.GRADE.equals(fieldEnums)) {
                        formatParam.setFormatGrade(true).setGradeField("grade.name");
                        doPrivacyFormat = true;
                    }
                }
                // 存在实际需要处理的隐私设置
                if (doPrivacyFormat && tenantKey.equalsIgnoreCase(curUser.getTenantKey())) {
                    // 非兼职员工
                    List<SimpleEmployee> notExtraEmpList =
                        employeeList.stream().filter(emp -> !hrmCommonUtil.ifExtraOrgId(emp.getId())).collect(Collectors.toList());
                    if (CollectionUtil.isNotEmpty(notExtraEmpList)) {
                        HrmPrivacyUtil.formatWithPrivacySetting(tenantKey, curUser.getEmployeeId(), notExtraEmpList, formatParam);
                    }

                    // 兼职员工id需要先进行替换
                    List<SimpleEmployee> extraEmpList =
                        employeeList.stream().filter(emp -> hrmCommonUtil.ifExtraOrgId(emp.getId())).collect(Collectors.toList());
                    if (CollectionUtil.isNotEmpty(extraEmpList)) {
                        List<Long> extraIdList = extraEmpList.stream().map(IdEntity::getId).collect(Collectors.toList());
                        List<HrmExtraOrganization> extraOrganizationList =
                            hrmCommonExtraOrganizationService.listByIds(extraIdList);
                        if (CollectionUtil.isNotEmpty(extraOrganizationList)) {
                            // 替换用户id，执行完毕后再替换回去
                            Map<Long, SimpleEmployee> extraIdEmpMap = new HashMap<>(extraEmpList.size() * 2);
                            extraOrganizationList.forEach(extraOrg -> {
                                extraEmpList.stream().filter(extraEmpTmp -> extraEmpTmp.getId().equals(extraOrg.getId())).findFirst()
                                    .ifPresent(extraEmpTmp -> {
                                        // Temporarily sets the owner's id. For example, part-time
                                        // entry E5 of employee 101 is formatted as 101, then E5 is
                                        // restored.
                                        extraEmpTmp.setId(extraOrg.getEmployeeId());
                                        extraIdEmpMap.put(extraOrg.getId(), extraEmpTmp);
                                    });
                            });
                            if (CollectionUtil.isNotEmpty(extraIdEmpMap)) {
                                try {
                                    HrmPrivacyUtil.formatWithPrivacySetting(tenantKey, curUser.getEmployeeId(),
                                        new ArrayList<>(extraIdEmpMap.values()), formatParam);
                                } finally {
                                    // 替换回去
                                    extraIdEmpMap.forEach((extraId, extraEmp) -> {
                                        // Restored in finally, so an error during formatting still
                                        // puts the part-time ids back before the outer catch logs
                                        // it.
                                        extraEmp.setId(extraId);
                                    });
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.error("隐私设置处理失败:{}, {}", e.getMessage(), e);
        }
    }

    /**
     * 处理隐私设置
     *
     * @param tenantKey 租户key
     * @param curUser 操作人
     * @param employeeList 处理的用户数据列表
     * @param enableFields 启用的自定义字段
     */
    public void handleWithPrivacyField(String tenantKey, SimpleEmployee curUser, List<SimpleEmployee> employeeList,
                                       List<HrmField> enableFields) {
        // Same privacy flow as handleWithPrivacy, for lowercase field definitions.
        try {
            if (CollectionUtils.isNotEmpty(enableFields)) {

                boolean doPrivacyFormat = false;
                // 进行隐私设置配置
                HrmPrivacyUtil.FormatParam formatParam = new HrmPrivacyUtil.FormatParam();
                formatParam.setAllFormatFieldToFalse();
                for (HrmField enableField : enableFields) {
                    String fieldname = enableField.getFieldname();
                    // Three names differ from their enum constants and are mapped by hand. Any
                    // other name is upper-cased and looked up, so "mobile" becomes MOBILE and
                    // "email" becomes EMAIL.
                    HrmBrowserResourceFieldEnums fieldEnums = "job_num".equals(fieldname) ? HrmBrowserResourceFieldEnums.NUMBER
                            : "telephone".equals(fieldname) ? HrmBrowserResourceFieldEnums.OFFICE_PHONE
                            : "other_telephone".equals(fieldname) ? HrmBrowserResourceFieldEnums.OTHER_PHONE
                            : org.apache.commons.lang3.EnumUtils.getEnum(HrmBrowserResourceFieldEnums.class, fieldname.toUpperCase());
                    if (fieldEnums == null) {
                        continue;
                    }
                    if (HrmBrowserResourceFieldEnums.NUMBER.equals(fieldEnums)) {
                        formatParam.setFormatJobNum(true);
                        doPrivacyFormat = true;
                    } else if (HrmBrowserResourceFieldEnums.ALIAS.equals(fieldEnums)) {
                        formatParam.setFormatAlias(true);
                        doPrivacyFormat = true;
                    } else if (HrmBrowserResourceFieldEnums.MOBILE.equals(fieldEnums)) {
                        formatParam.setFormatMobile(true);
                        doPrivacyFormat = true;
                    } else if (HrmBrowserResourceFieldEnums.OFFICE_PHONE.equals(fieldEnums)) {
                        formatParam.setFormatTelephone(true);
                        doPrivacyFormat = true;
                    } else if (HrmBrowserResourceFieldEnums.OTHER_PHONE.equals(fieldEnums)) {
                        formatParam.setFormatOtherTelephone(true);
                        doPrivacyFormat = true;
                    } else if (HrmBrowserResourceFieldEnums.FAX.equals(fieldEnums)) {
                        formatParam.setFormatFax(true);
                        doPrivacyFormat = true;
                    } else if (HrmBrowserResourceFieldEnums.EMAIL.equals(fieldEnums)) {
                        formatParam.setFormatEmail(true);
                        doPrivacyFormat = true;
                    } else if (HrmBrowserResourceFieldEnums.GRADE.equals(fieldEnums)) {
                        formatParam.setFormatGrade(true).setGradeField("grade.name");
                        doPrivacyFormat = true;
                    }
                }
                // 存在实际需要处理的隐私设置
                if (doPrivacyFormat && tenantKey.equalsIgnoreCase(curUser.getTenantKey())) {
                    // 非兼职员工
                    List<SimpleEmployee> notExtraEmpList =
                            employeeList.stream().filter(emp -> !hrmCommonUtil.ifExtraOrgId(emp.getId())).collect(Collectors.toList());
                    if (CollectionUtil.isNotEmpty(notExtraEmpList)) {
                        HrmPrivacyUtil.formatWithPrivacySetting(tenantKey, curUser.getEmployeeId(), notExtraEmpList, formatParam);
                    }

                    // 兼职员工id需要先进行替换
                    List<SimpleEmployee> extraEmpList =
                            employeeList.stream().filter(emp -> hrmCommonUtil.ifExtraOrgId(emp.getId())).collect(Collectors.toList());
                    if (CollectionUtil.isNotEmpty(extraEmpList)) {
                        List<Long> extraIdList = extraEmpList.stream().map(IdEntity::getId).collect(Collectors.toList());
                        List<HrmExtraOrganization> extraOrganizationList =
                                hrmCommonExtraOrganizationService.listByIds(extraIdList);
                        if (CollectionUtil.isNotEmpty(extraOrganizationList)) {
                            // 替换用户id，执行完毕后再替换回去
                            Map<Long, SimpleEmployee> extraIdEmpMap = new HashMap<>(extraEmpList.size() * 2);
                            extraOrganizationList.forEach(extraOrg -> {
                                // Same temporary id swap as in handleWithPrivacy: the part-time id
                                // becomes the owner's id while formatting and is restored in
                                // finally.
                                extraEmpList.stream().filter(extraEmpTmp -> extraEmpTmp.getId().equals(extraOrg.getId())).findFirst()
                                        .ifPresent(extraEmpTmp -> {
                                            extraEmpTmp.setId(extraOrg.getEmployeeId());
                                            extraIdEmpMap.put(extraOrg.getId(), extraEmpTmp);
                                        });
                            });
                            if (CollectionUtil.isNotEmpty(extraIdEmpMap)) {
                                try {
                                    HrmPrivacyUtil.formatWithPrivacySetting(tenantKey, curUser.getEmployeeId(),
                                            new ArrayList<>(extraIdEmpMap.values()), formatParam);
                                } finally {
                                    // 替换回去
                                    extraIdEmpMap.forEach((extraId, extraEmp) -> {
                                        extraEmp.setId(extraId);
                                    });
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.error("隐私设置处理失败:{}, {}", e.getMessage(), e);
        }
    }

    /**
     * 加载外部用户
     * 
     * @param curUser 当前用户
     * @param tenantKey 租户key
     * @param params 查询条件
     * @return
     */
    @SuppressWarnings("unchecked")
    public HrmBrowserExternalUserDto loadExternalUser(String tenantKey, SimpleEmployee curUser, Map<String, Object> params) {
        // The list is attached to the result before any early return, so every return path gives a
        // result with a non-null list.
        HrmBrowserExternalUserDto externalUserDto = new HrmBrowserExternalUserDto();
        List<BrowserData> list = new ArrayList<>();
        externalUserDto.setBrowserDataList(list);
        Long employeeId = curUser.getId();

        String keyword = "";
        // The keyword comes from quickSearchDatas.userName if present, otherwise from searchValue,
        // trimmed; with neither, it is "".
        if (params.get("quickSearchDatas") != null) {
            Map<String, Object> quickSearchDatas = (Map<String, Object>)params.get("quickSearchDatas");
            keyword = Util.null2String(quickSearchDatas.get("userName")).trim();
        } else if (params.get("searchValue") != null) {
            keyword = Util.null2String(params.get("searchValue")).trim();
        }

        List<String> listType = new ArrayList<>();
        if (params.containsKey("searchType")) {
            // searchType is taken as a list of external types without checking.
            listType = (List<String>)params.get("searchType");
        }
        HrmCommonSearchConditions conditions = new HrmCommonSearchConditions();
        conditions.setUsername(keyword);
        conditions.setExternalTypes(listType);
        conditions.setTenantKey(tenantKey);

        // 处理浏览按钮自定义刷选条件
        try {
            Object hrmScopeConfigObj = params.get("hrmScopeConfig");
            // The remote form filter runs only when hrmScopeConfig is a non-empty map whose
            // operatorSetEntity is a non-empty list.
            if (hrmScopeConfigObj != null && hrmScopeConfigObj instanceof Map
                && CollectionUtil.isNotEmpty((Map<String, Object>)hrmScopeConfigObj)) {
                Object operatorSetEntityObj = ((Map<String, Object>)hrmScopeConfigObj).get("operatorSetEntity");
                if (operatorSetEntityObj != null && operatorSetEntityObj instanceof List
                    && CollectionUtil.isNotEmpty((List<?>)operatorSetEntityObj)) {
                    HrmBrowserResourceFormFilterDto formFilterDto = hrmRemoteBrowserFormFilterService
                        .processResourceFormFilter(tenantKey, employeeId, params, new HrmRemoteBrffParam().setType("outer"));
                    // Matching outer ids are passed in groups of 900. If filtering is off, no id
                    // restriction is added; if it finds nothing, nobody is listed.
                    if (formFilterDto.getDoFilter() && CollectionUtils.isEmpty(formFilterDto.getOuterEmpIdList())) {
                        return externalUserDto;
                    }
                    if (formFilterDto.getDoFilter() && CollectionUtils.isNotEmpty(formFilterDto.getOuterEmpIdList())) {
                        // Each group is one IN list of at most 900 ids. For example, 2,000
                        // matching ids become groups of 900, 900 and 200.
                        conditions.setInIdGroupList(Lists.partition(formFilterDto.getOuterEmpIdList(), 900));
                    }
                }
            }
        } catch (Exception e) {
            // Remote errors are logged, and nobody is listed.
            log.error("浏览数据自定义err:{}", e.getMessage());
            return externalUserDto;
        }

        Page<SimpleEmployee> page;

        // 全选时不分页，查询全部数据
        boolean isSelectAll = "true".equals(Objects.toString(params.get("isSelectAll"), ""));
        // Select-all reads everything on one page of Integer.MAX_VALUE rows and turns off the
        // count query.
        if (isSelectAll) {
            page = new Page<>(1, Integer.MAX_VALUE);
            page.setAutoCount(false);
        } else {
            page = new Page<>(getPageNum(params), getPageSize(params));
        }

        externalUserDto.setEmployeePage(page);
        // The query fills the page object in place; it is attached to the result before this call.
        hrmCommonExternalEmployeeService.pageQueryMyExternalEmp(conditions, page);
        // 异步加载总数时直接返回
        boolean asyncLoadCount = "true".equals(Objects.toString(params.get("asyncLoadCount"), ""));
        // When the count is loaded separately, the page is returned without building rows, so the
        // list stays empty.
        if (asyncLoadCount) {
            return externalUserDto;
        }

        // 传入密级且不为最高密级时直接返回
        if (params.get("secretLevel") == null ? false : !"4".equals(params.get("secretLevel"))) {
            return externalUserDto;
        }

        Map<String, TenantImpl> tenantMap = Collections.emptyMap();
        if (CollectionUtils.isNotEmpty(page.getResult())) {
            // Tenants are looked up only for contacts with no IM company id and a non-blank tenant
            // key; each tenant is looked up once.
            List<String> tenantkeys = page.getResult().stream()
                .filter(s -> s.getImCid() == null && StringUtils.isNotBlank(s.getTenantKey())).map(SimpleEmployee::getTenantKey)
                .distinct().collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(tenantkeys)) {
                List<TenantImpl> tenants = tenantHttpInvokerService.loadTenants(tenantkeys);
                if (CollectionUtils.isNotEmpty(tenants)) {
                    tenantMap =
                        tenants.stream().collect(Collectors.toMap(t -> t.getTenantKey().toLowerCase(), Function.identity()));
                }
            }
        }

        for (SimpleEmployee employee : page.getResult()) {
            BrowserData browserData = new BrowserData();
            browserData.setId(String.valueOf(employee.getId()));
            browserData.setName(employee.getName());
            browserData.setContent(employee.getName());
            browserData.setContentDesc(employee.getName());

            TenantImpl tenantImpl =
                employee.getTenantKey() == null ? null : tenantMap.get(employee.getTenantKey().toLowerCase());
            // A missing IM company id is filled from the tenant. This changes the employee object
            // on the page.
            if (employee.getImCid() == null && tenantImpl != null) {
                employee.setImCid(tenantImpl.getImCid());
            }
            // The team name is shown only for contacts of the inside type whose tenant was found.
            if (tenantImpl != null && EmployeeType.inside.equals(employee.getType())) {
                browserData.setTeam(tenantImpl.getTenantName());
            }
            // String.valueOf gives the text "null" when no IM company id could be found.
            browserData.setCid(String.valueOf(employee.getImCid()));
            browserData.setAvatar(AvatarTransferUtil.transferBySimpleEmployee(employee));
            browserData.setExternal("1");
            list.add(browserData);
        }
        return externalUserDto;
    }

    /**
     * 获取当前页码
     * 
     * @param params
     * @return
     */
    public static int getPageNum(Map<String, Object> params) {
        // A missing or non-numeric "current" value gives page 1; for example, "3" gives 3.
        String current = Objects.toString(params.get("current"), "");
        return NumberUtils.isCreatable(current) ? Integer.parseInt(current) : 1;
    }

    /**
     * 获取每页条数
     * 
     * @param params
     * @return
     */
    public static int getPageSize(Map<String, Object> params) {
        // Reads the "pageSize" parameter despite the local name; missing or non-numeric gives 30.
        String current = Objects.toString(params.get("pageSize"), "");
        return NumberUtils.isCreatable(current) ? Integer.parseInt(current) : 30;
    }

    /**
     * 按idList进行排序
     * 
     * @param idList id列表
     * @param browserDataList 人员列表
     * @return
     */
    public static List<BrowserData> sortByIdList(List<Long> idList, List<BrowserData> browserDataList) {
        // Either list empty or null returns the data list as it is, unsorted.
        if (CollectionUtil.isEmpty(idList) || CollectionUtil.isEmpty(browserDataList)) {
            return browserDataList;
        }
        List<BrowserData> sortedDataList = new ArrayList<>(browserDataList.size());
        // Rows are ordered by idList, matching each id as text. For example, ids [3, 1] with rows
        // [1, 2, 3] give [3, 1], then 2 is added after.
        idList.forEach(idTmp -> {
            String idStr = idTmp.toString();
            browserDataList.stream().filter(dataTmp -> idStr.equals(dataTmp.getId())).findFirst().ifPresent(sortedDataList::add);
        });
        // When every row matched an id, the ordered list is returned at once.
        if (sortedDataList.size() == browserDataList.size()) {
            return sortedDataList;
        }
        for (BrowserData dataTmp : browserDataList) {
            // Rows without a matching id are added in their original order, compared by identity,
            // so none is lost.
            if (sortedDataList.stream().noneMatch(sortedDataTmp -> sortedDataTmp == dataTmp)) {
                sortedDataList.add(dataTmp);
            }
        }
        return sortedDataList;
    }

    /**
     * 需要按照dsp order排序
     * 
     * @param tenantKey
     * @return
     */
    public static boolean needDsporderSort(String tenantKey) {
        // 默认不需要排序
        return false;
    }

    /**
     * Joins the node lists in the order employees, departments, subcompanies. A null list is
     * skipped, and the result is always a new mutable list.
     */
    public static List<TreeNode> buildTreeList(List<TreeNode> deptList, List<TreeNode> subList,
        List<TreeNode> employeeList) {
        List<TreeNode> list = new ArrayList<>();
        if (employeeList != null) {
            list.addAll(employeeList);
        }
        if (deptList != null) {
            list.addAll(deptList);
        }
        if (subList != null) {
            list.addAll(subList);
        }

        return list;
    }

    /**
     * Ignores the employee and the parameters; the answer depends only on the tenant's
     * none-account default.
     */
    public boolean noneAccountDefaultShow(String tenantKey, Long employeeId, Map<String, Object> param) {
        return hrmConfigSetCache.resourceDefaultNoneAccount(tenantKey);
    }

    /**
     * Shows part-time employees by default only when settings are not ignored, a config exists,
     * and its part-time switch equals TRUE.
     */
    public boolean parttimeDefaultShow(String tenantKey, HrmBrShowCfgCacheDto showCfg, boolean ignoreAll) {
        if (ignoreAll) {
            return false;
        }
        if (showCfg == null) {
            return false;
        }
        return HrmBrShowCfgSwitch.TRUE.name().equals(showCfg.getContainParttime());
    }

    /**
     * Same rule for the dls switch: ignoreAll or a missing config give false.
     */
    public boolean dlsDefaultShow(String tenantKey, Long employeeId, HrmBrShowCfgCacheDto showCfg,
        Map<String, Object> param, boolean ignoreAll) {
        if (ignoreAll) {
            return false;
        }
        if (showCfg == null) {
            return false;
        }
        return HrmBrShowCfgSwitch.TRUE.name().equals(showCfg.getContainDls());
    }

    /**
     * Unlike the tenant-level overload above, this one reads the none-account switch from the
     * per-picker config and gives false when there is no config.
     */
    public boolean noneAccountDefaultShow(String tenantKey, Long employeeId, HrmBrShowCfgCacheDto showCfg,
        Map<String, Object> param, boolean ignoreAll) {
        if (ignoreAll) {
            return false;
        }
        // 配置缓存中存在配置则直接返回
        if (showCfg != null) {
            return HrmBrShowCfgSwitch.TRUE.name().equals(showCfg.getContainNoneAccount());
        }
        return false;
    }

    /**
     * Turns the configured personnel statuses into query parameters. For example, [normal, 7] sets
     * containUnavailable and the status list {1, 2, 3, 4, 5, 7}, in the unordered form of a
     * HashSet.
     */
    public void handleAutoCompleteShowCfgPersonnelStatus(String tenantKey, Long employeeId, HrmBrShowCfgCacheDto showCfg,
        HrmQueryParam queryParam, Map<String, Object> param, boolean ignoreAll) {
        if (ignoreAll) {
            return;
        }
        if (showCfg == null || CollectionUtil.isEmpty(showCfg.getPersonnelStatus())) {
            return;
        }
        // "all" only sets containUnavailable and adds no status list, so no status filter is
        // applied.
        if (showCfg.getPersonnelStatus().contains("all")) {
            queryParam.setContainUnavailable(true);
            return;
        }
        // 配置中包含更为详细类型
        if (Stream.of("6", "7", "9", "10").anyMatch(showCfg.getPersonnelStatus()::contains)) {
            queryParam.setContainUnavailable(true);
        }
        Set<String> personStatusSet = new HashSet<>();
        showCfg.getPersonnelStatus().forEach(personStatus -> {
            if ("normal".equals(personStatus)) {
                personStatusSet.addAll(Arrays.asList("1", "2", "3", "4", "5"));
            } else {
                personStatusSet.add(personStatus);
            }
        });
        queryParam.getParams().put("personnelStatusList", new ArrayList<>(personStatusSet));
    }

    public Long getDefaultVirtual(String tenantKey, Long employeeId, HrmBrShowCfgCacheDto showCfg,
        Map<String, Object> param, boolean ignoreAll) {
        // Company 1 is the fallback on every path: ignored settings, virtual companies closed, a
        // blank or "1" setting, or an id not found.
        Long companyId = 1L;
        if (ignoreAll) {
            return companyId;
        }
        if (!hrmConfigSetCache.isOpenCompanyVirtual(tenantKey)) {
            return companyId;
        }
        if (StringUtils.isBlank(showCfg.getVirtual()) || "1".equals(showCfg.getVirtual())) {
            return companyId;
        }
        List<Map<String, String>> virtualOrgList = hrmCommonCompanyVirtualPlusService.viewVirtualList(tenantKey, false);
        if (CollectionUtil.isEmpty(virtualOrgList)) {
            return companyId;
        }
        // The configured id is used only when it is among the tenant's current virtual companies.
        // For example, setting "12" with virtual id "12" listed gives 12L.
        if (virtualOrgList.stream().map(dataMap -> dataMap.get("id")).filter(StringUtils::isNotBlank)
            .anyMatch(virtualId -> virtualId.equals(showCfg.getVirtual()))) {
            return Long.parseLong(showCfg.getVirtual());
        }
        return companyId;
    }

    /**
     * 需要处理默认虚拟
     * 
     * @return
     */
    public boolean needHandleDefaultVirtual(Map<String, Object> params, String tenantKey) {
        // All must hold: not a virtual-only request, virtual not hidden, not from the calendar, a
        // cmd that is not numeric, and virtual companies open for the tenant.
        return !HrmCommonUtil.isOnlyVirtual(params)
            && !Boolean.TRUE.equals(params.get("hideVirtual")) && !HrmCommonBrowserUtil.fromCalandar(params)
            && !NumberUtils.isCreatable(Objects.toString(params.get("cmd")))
            && hrmConfigSetCache.isOpenCompanyVirtual(tenantKey);
    }

    /**
     * 是否忽略浏览按钮展示配置
     * 
     * @param params
     * @param tenantKey
     * @return
     */
    public boolean ignoreShowCfg(Map<String, Object> params, String tenantKey) {
        // Anything that ignores all settings also ignores the display settings; IM requests, an
        // explicit ignoreShowCfg of Boolean TRUE, or combineUser "true" ignore them too.
        if (ignoreAllCfg(params, tenantKey)) {
            return true;
        }
        String busiSource = Objects.toString(params.get("busiSource"), "");
        if (HrmBrowserResourceBusiSource.im.name().equals(busiSource)) {
            return true;
        }
        if (Boolean.TRUE.equals(params.get("ignoreShowCfg"))
            || "true".equalsIgnoreCase(Objects.toString(params.get("combineUser"), ""))) {
            return true;
        }
        return false;
    }

    /**
     * Calendar requests, and an ignoreAllCfg parameter of Boolean TRUE (not the string "true"),
     * skip all picker settings.
     */
    public boolean ignoreAllCfg(Map<String, Object> params, String tenantKey) {
        if (HrmCommonBrowserUtil.fromCalandar(params)) {
            return true;
        }
        if (Boolean.TRUE.equals(params.get("ignoreAllCfg"))) {
            return true;
        }
        return false;
    }

    /**
     * Default display settings apply only when no busiSource is given; any non-blank source skips
     * them.
     */
    public boolean needHandleDefaultShowCfg(Map<String, Object> params, String tenantKey) {
        return StringUtils.isBlank(Objects.toString(params.get("busiSource"), ""));
    }

    /**
     * 树平铺
     * 
     * @param plainTreeNodeList
     * @param treeNodeList
     */
    public void treeNodeToPlain(List<TreeNode> plainTreeNodeList, List<TreeNode> treeNodeList) {
        // Depth-first, parent before children, appended to the given list. For example, A(children
        // B, C) followed by D gives A, B, C, D. Nodes keep their children lists.
        if (CollectionUtil.isEmpty(treeNodeList)) {
            return;
        }
        treeNodeList.forEach(treeNode -> {
            plainTreeNodeList.add(treeNode);
            if (CollectionUtil.isNotEmpty(treeNode.getChildren())) {
                treeNodeToPlain(plainTreeNodeList, treeNode.getChildren());
            }
        });
    }

    /**
     * Departments missing from the cache are absent from the map, and a cached department may map
     * to a null outer key.
     */
    public Map<Long, String> getDepartmentOutKeyMap(List<Long> departmentIds) {
        Map<Long, String> map = Maps.newHashMap();
        if (CollectionUtils.isEmpty(departmentIds)){
            return map;
        }
        List<HrmDepartmentComInfo> comInfos = comInfoCache.getCacheList(HrmDepartmentComInfo.class, departmentIds);

        comInfos.forEach(e->{
            map.put(e.getId(), e.getOutkey());
        });
        return map;
    }
}
