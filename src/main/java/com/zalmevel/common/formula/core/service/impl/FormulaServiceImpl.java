/*
 * Saves, loads, converts and checks formula trees, where each FormulaBean node carries an
 * assignment type, a value, a config JSON and child nodes, and is stored as one detail row under a
 * formula master row. Saving walks the tree depth-first, giving each node a fractional sort weight
 * and its parent's id so the tree can be rebuilt in order, and builds a readable summary string
 * for the master row. Loading goes through the "ESB" cache and otherwise reads from the DAO, then
 * getConfig restores each node's config object and rebuilds function parameter lists. Cache writes
 * after a batch save or an uncached load run on a shared static thread pool, so they may finish
 * after the calling method has returned. The remaining methods convert between interface-side
 * DynamicTransferEntity or ParamBean objects and FormulaBean nodes, and resolve referenced
 * functions, constants and app variables to report errors and warnings per field.
 */
package com.zalmevel.common.formula.core.service.impl;

import cn.hutool.core.date.StopWatch;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.conditions.query.LambdaQueryChainWrapper;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.formula.core.Eval;
import com.zalmevel.common.formula.core.bean.FormulaBean;
import com.zalmevel.common.formula.core.bean.FormulaCacheConstant;
import com.zalmevel.common.formula.core.dao.AppVariableDao;
import com.zalmevel.common.formula.core.dao.FormulaConstantDao;
import com.zalmevel.common.formula.core.dao.FormulaDao;
import com.zalmevel.common.formula.core.dao.FormulaDetailDao;
import com.zalmevel.common.formula.core.dao.FormulaMainDao;
import com.zalmevel.common.formula.core.entity.CheckReport;
import com.zalmevel.common.formula.core.entity.CheckResult;
import com.zalmevel.common.formula.core.entity.ConstantEntity;
import com.zalmevel.common.formula.core.entity.EsbAppVariableEntity;
import com.zalmevel.common.formula.core.entity.FormulaDetailEntity;
import com.zalmevel.common.formula.core.entity.FormulaDetailTableEntity;
import com.zalmevel.common.formula.core.entity.FormulaEntity;
import com.zalmevel.common.formula.core.entity.FormulaMainEntity;
import com.zalmevel.common.formula.core.entity.FunctionDetailEntity;
import com.zalmevel.common.formula.core.entity.FunctionEntity;
import com.zalmevel.common.formula.core.entity.ParamSelectEntity;
import com.zalmevel.common.formula.core.enums.AssignType;
import com.zalmevel.common.formula.core.hander.TreeHander;
import com.zalmevel.common.formula.core.service.FormulaDetailService;
import com.zalmevel.common.formula.core.service.FormulaMainService;
import com.zalmevel.common.formula.core.service.FormulaService;
import com.zalmevel.common.formula.core.service.FunctionService;
import com.zalmevel.common.formula.util.ExcelFuncUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.RunModeConstant;
import com.zalmevel.esb.base.entity.formula.DynamicTransferEntity;
import com.zalmevel.esb.base.entity.formula.ParamBean;
import com.zalmevel.esb.base.enums.ContextKeyEnum;
import com.zalmevel.esb.base.enums.MultipleEnum;
import com.zalmevel.esb.base.enums.ParamType;
import com.zalmevel.esb.base.enums.ThreadPoolEnum;
import com.zalmevel.common.formula.util.EsbUtil;
import com.zalmevel.excel.formula.entity.parameter.ExcelFunc;
import com.zalmevel.excel.formula.entity.parameter.ParamStatus;
import com.zalmevel.framework.spring.annotation.AopClass;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.util.CollectionUtils;

@Service
@AopClass
public class FormulaServiceImpl implements FormulaService {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    private FormulaDao formulaDao;

    private FunctionService functionService;

    private FormulaConstantDao formulaConstantDao;

    private AppVariableDao appVariableDao;

    private FormulaMainService formulaMainService;

    private FormulaDetailService formulaDetailService;

    private FormulaMainDao formulaMainDao;

    private FormulaDetailDao formulaDetailDao;

    /**
     * Every cache access in this class uses the "ESB" region with a key from
     * FormulaCacheConstant.getCacheKey(formulaId, tenantKey), so the same formula id in two
     * tenants has separate entries.
     */
    private BaseCache baseCache;
    /**
     * 上下文对象描述到值的映射
     */
    static Map<String, String> CONTEXT_KEY_MAP = Arrays.stream(ContextKeyEnum.values()).collect(Collectors.toMap(ContextKeyEnum::getDesc, ContextKeyEnum::getValue));

    /**
     * Shared static pool for the asynchronous cache writes of saveFormulaBatch and
     * getFormulaDetail; it is given an AbortPolicy, so a task the pool refuses makes execute throw
     * in the calling thread.
     */
    private final static ExecutorService FORMULA_CACHE_EXECUTOR = ThreadPoolUtil.getPool(ThreadPoolEnum.FORMULA_CACHE.getName(), 100, 1000, 30, 2048, RunModeConstant.ABQUEUE, new ThreadPoolExecutor.AbortPolicy());

    /**
     * Dependencies arrive through these setters; none of the methods below checks them for null,
     * so all of them must be injected before any service method runs.
     */
    @Autowired
    public void setFormulaDetailDao(FormulaDetailDao formulaDetailDao) {
        this.formulaDetailDao = formulaDetailDao;
    }

    @Autowired
    public void setFormulaMainDao(FormulaMainDao formulaMainDao) {
        this.formulaMainDao = formulaMainDao;
    }

    @Autowired
    public void setFormulaMainService(FormulaMainService formulaMainService) {
        this.formulaMainService = formulaMainService;
    }

    @Autowired
    public void setFormulaDetailService(FormulaDetailService formulaDetailService) {
        this.formulaDetailService = formulaDetailService;
    }

    @Autowired
    public void setBaseCache(BaseCache baseCache) {
        this.baseCache = baseCache;
    }

    @Autowired
    public void setAppVariableDao(AppVariableDao appVariableDao) {
        this.appVariableDao = appVariableDao;
    }

    @Autowired
    public void setFormulaConstantDao(FormulaConstantDao formulaConstantDao) {
        this.formulaConstantDao = formulaConstantDao;
    }

    @Autowired
    public void setFormulaDao(FormulaDao formulaDao) {
        this.formulaDao = formulaDao;
    }

    @Autowired
    public void setFunctionService(FunctionService functionService) {
        this.functionService = functionService;
    }

    /**
     * Returns 0 for a blank tenant, a missing or non-positive user id, or null formula data;
     * otherwise returns the id of the saved formula, which is newly generated when formulaId is
     * null or not positive. Null data together with a positive formulaId deletes that formula's
     * master and detail rows instead of saving anything.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public Long saveFormula(Long formulaId, FormulaBean formulaData, String tenantKey, Long userId) {
        if (StringUtils.isEmpty(tenantKey)) {
            logger.error("租户KEY不能为空");
            return 0L;
        }
        if (userId == null || userId <= 0) {
            logger.error("用户ID:{}不合法", userId);
            return 0L;
        }
        if (formulaData == null) {
            if (formulaId != null && formulaId > 0) {
                logger.warn("公式:{},无内容,删除已有配置", formulaId);
                formulaDao.deleteFormula(formulaId, tenantKey);
                formulaDao.deleteFormulaDetail(formulaId, tenantKey);
            } else {
                logger.warn("公式无内容，不需处理");
            }
            return 0L;
        } else {
            // An existing formula is saved between addLock and deleteLock, and saveFormulaDetail
            // runs with isAdd false so nodes whose ids already exist under this formula are
            // updated rather than inserted again.
            if (formulaId != null && formulaId > 0) {
                formulaDao.addLock(tenantKey, formulaId);
                String contents = this.saveFormulaDetail(formulaId, 0L, formulaData, 1, 1, false, tenantKey, userId);
                formulaDao.deleteLock(tenantKey, formulaId);
                // The summary stored on the master row is capped: over 800 chars it keeps the
                // first 790 and gets "..." appended, so an 850-char summary is stored as 793
                // chars.
                if (contents.length() > 800) {
                    contents = contents.substring(0, 790) + "...";
                }
                FormulaEntity formulaEntity = new FormulaEntity();
                formulaEntity.setId(formulaId);
                formulaEntity.setUpdateTime(Timestamp.valueOf(LocalDateTime.now()));
                formulaEntity.setContents(contents);
                formulaEntity.setTenantKey(tenantKey);
                formulaEntity.setCreator(userId);
                formulaDao.updateFormula(formulaEntity);
                // An update puts the getNotSameVersion marker in the cache rather than the new
                // tree; getFormulaDetail uses a cached entry only if isSameVersion accepts it and
                // getFormulaByCache returns a bean, otherwise it rebuilds the tree from the DAO.
                baseCache.set("ESB", FormulaCacheConstant.getCacheKey(formulaId, tenantKey), FormulaCacheConstant.getNotSameVersion());
            } else {
                // A new formula gets a generated id and isAdd true, so every node is inserted
                // under a fresh id whatever ids the incoming beans carry.
                formulaId = IdGenerator.generate();
                String contents = this.saveFormulaDetail(formulaId, 0L, formulaData, 1, 1, true, tenantKey, userId);
                if (contents.length() > 800) {
                    contents = contents.substring(0, 790) + "...";
                }
                FormulaEntity formulaEntity = new FormulaEntity();
                formulaEntity.setId(formulaId);
                formulaEntity.setCreateTime(Timestamp.valueOf(LocalDateTime.now()));
                formulaEntity.setUpdateTime(Timestamp.valueOf(LocalDateTime.now()));
                formulaEntity.setTenantKey(tenantKey);
                formulaEntity.setCreator(userId);
                formulaEntity.setContents(contents);
                formulaDao.insertFormula(formulaEntity);
                // getSameVersion takes no bean, so this entry carries no tree; getFormulaDetail
                // still reads from the DAO when getFormulaByCache finds no bean in it.
                baseCache.set("ESB", FormulaCacheConstant.getCacheKey(formulaId, tenantKey), FormulaCacheConstant.getSameVersion());
            }
        }
        return formulaId;
    }

    /**
     * Replaces the detail rows of many formulas in one transaction: each root bean's own id is
     * used as its formula id, its whole tree is flattened, given new row ids and inserted, and the
     * formula's earlier detail rows are flagged deleted. Returns false for a blank tenant or
     * invalid user, true for a null or empty list, and false after marking the transaction
     * rollback-only when any step throws.
     */
    @Override
    @Transactional(rollbackFor = {Exception.class})
    public Boolean saveFormulaBatch(List<FormulaBean> formulaBeans, String tenantKey, Long userId) {
        logger.info("saveFormulaBatch入参{},{},{}", JSONObject.toJSONString(formulaBeans), tenantKey, userId);
        if (StringUtils.isEmpty(tenantKey) || userId == null || userId <= 0) {
            return false;
        }
        if (formulaBeans == null || formulaBeans.size() == 0) {
            return true;
        } else {
            StopWatch stopWatch = new StopWatch();
            stopWatch.start();
            logger.info("-----------------------批量保存动态赋值开始-----------------------");
            try {
                final Set<Long> formulaIds = new HashSet<>();
                Timestamp now = Timestamp.valueOf(LocalDateTime.now());
                List<FormulaBean> copyFormulaBeans = new ArrayList<>();
                // 修改组件的排序权重、父id 和 configObject
                for (FormulaBean formulaBean : formulaBeans) {
                    copyFormulaBeans.add(formulaBean);
                    // handleChildren stamps every node of this root's tree with the root id as
                    // tempFormulaId, a parent id and a sort weight, and appends the descendants;
                    // the root itself was added on the line above, so each node appears once.
                    handleChildren(formulaBean.getId(), copyFormulaBeans, formulaBean, 0L, 1.0, 1.0);
                }
                // 将所有需要修改的对象按照 权重 排序
                copyFormulaBeans = copyFormulaBeans.stream().sorted(Comparator.comparing(FormulaBean::getSortWeight)).collect(Collectors.toList());
                // 组件的源id 和 新id map
                final Map<Long, Long> parentIdMap = new HashMap<>();
                // 去掉所有ID 重新赋值 再插入
                List<FormulaDetailTableEntity> detailTableEntities = copyFormulaBeans.stream().map(formulaBean -> {
                    FormulaDetailTableEntity entity = new FormulaDetailTableEntity();
                    entity.setId(IdGenerator.generate());
                    // The assign type value must be a numeric string; anything else throws
                    // NumberFormatException, which reaches the catch below and rolls the whole
                    // batch back.
                    entity.setAssignType(Integer.parseInt(formulaBean.getType().getValue()));
                    JSON configObject = formulaBean.getConfigObject();
                    if (configObject != null) {
                        JSONObject jsonObject = configObject.toJavaObject(JSONObject.class);
                        // handleChildren stored tempFormulaId as a String, and fastjson's getLong
                        // converts it back, so every node of one tree gets its root's id as
                        // formula id and each root id lands in formulaIds once.
                        Long formulaId = jsonObject.getLong("tempFormulaId");
                        entity.setFormulaId(formulaId);
                        formulaIds.add(formulaId);
                    }
                    // Keys are the beans' incoming ids and values the newly generated row ids;
                    // handleChildren set each child's parentId to its parent's incoming id, and
                    // this map translates that to the new id.
                    parentIdMap.put(formulaBean.getId(), entity.getId());
                    entity.setDataSource(formulaBean.getSource());
                    entity.setPosition(formulaBean.getPosition());
                    if (StringUtils.isNotEmpty(formulaBean.getFrontId())) {
                        entity.setFrontId(Long.parseLong(formulaBean.getFrontId()));
                    }
                    entity.setDataValue(formulaBean.getValue());
                    // Roots were given parentId 0 by handleChildren, so they take the else branch
                    // and are stored with parent 0.
                    if (formulaBean.getParentId() != null && formulaBean.getParentId() != 0L) {
                        entity.setParentId(parentIdMap.get(formulaBean.getParentId()));
                    } else {
                        entity.setParentId(0L);
                    }
                    // 不加锁
                    entity.setDataLock(0);
                    entity.setDataName(formulaBean.getName());
                    entity.setSortWeight(formulaBean.getSortWeight());
                    entity.setFormulaType(formulaBean.getFormulaType());
                    entity.setConfigType(formulaBean.getConfigType());
                    entity.setConfig(formulaBean.getConfig());
                    entity.setCreator(userId);
                    entity.setTenantKey(tenantKey);
                    entity.setCreateTime(now);
                    entity.setUpdateTime(now);
                    entity.setDeleteType(0);
                    return entity;
                }).collect(Collectors.toList());


                // One master row per distinct formula id, written with saveOrUpdateBatch so a
                // formula whose master already exists is updated and a new one is inserted.
                List<FormulaMainEntity> mainEntities = formulaIds.stream().map(formulaId -> {
                    FormulaMainEntity mainEntity = new FormulaMainEntity();
                    mainEntity.setId(formulaId);
                    mainEntity.setTenantKey(tenantKey);
                    mainEntity.setCreateTime(now);
                    mainEntity.setUpdateTime(now);
                    mainEntity.setCreator(userId);
                    mainEntity.setDeleteType(0);
                    return mainEntity;
                }).collect(Collectors.toList());

                // 将公式子表置为不可用
                formulaDetailDao.update(null, new LambdaUpdateWrapper<FormulaDetailTableEntity>()
                        .in(FormulaDetailTableEntity::getFormulaId, formulaIds)
                        .set(FormulaDetailTableEntity::getDeleteType, "1"));

                // 保存新的
                formulaDetailService.saveBatch(detailTableEntities);
                formulaMainService.saveOrUpdateBatch(mainEntities);

                // 缓存更新放到线程池中执行
                Runnable runnable = () -> {
                    try {
                        // 删除缓存
                        for (Long formulaId : formulaIds) {
                            if (null != formulaId) {
                                baseCache.del("ESB", FormulaCacheConstant.getCacheKey(formulaId, tenantKey));
                            }
                        }
                        // 重新放入缓存
                        for (FormulaBean formulaBean : formulaBeans) {
                            if (null != formulaBean) {
                                baseCache.set("ESB", FormulaCacheConstant.getCacheKey(formulaBean.getId(), tenantKey),
                                        FormulaCacheConstant.getSameVersionAndData(formulaBean));
                            }
                        }
                    } catch (Exception e) {
                        logger.error("动态赋值置入缓存异常，formulaBeans = {}. tenantKey = {}", JSON.toJSONString(formulaBeans), tenantKey);
                        logger.error(EsbUtil.getStackMsg(e));
                    }

                };
                // If the pool rejects the task, execute throws inside this try block, so the batch
                // is rolled back and false is returned.
                FORMULA_CACHE_EXECUTOR.execute(runnable);


                stopWatch.stop();
                logger.info("-----------------------批量保存动态赋值结束，耗费时间：{} 毫秒-----------------------", stopWatch.getTotalTimeMillis());
            } catch (Exception e) {
                logger.error("批量保存动态赋值数据异常，tenantKey={}，userId={}， 异常信息: {}", tenantKey, userId, EsbUtil.getStackMsg(e));
                // The exception is caught here, so the rollbackFor rule on the annotation never
                // sees it; marking the status rollback-only is what undoes the update and inserts
                // above.
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                logger.info("-----------------------批量保存动态赋值异常，开始回滚-----------------------");
                return false;
            }
        }
        return true;
    }

    /**
     * 递归设置权重和父ID 和 configObject
     *
     * @param formulaId   公式ID
     * @param weight      权重
     */
    private void handleChildren(Long formulaId, List<FormulaBean> copyFormulaBeans, FormulaBean formulaBean, Long parentId, double weight, double level) {
        // 设置排序权重
        formulaBean.setSortWeight(weight);
        // 设置新ParentId
        formulaBean.setParentId(parentId);
        // configObject 中存放临时的formulaId
        JSON configObject = formulaBean.getConfigObject();
        // The root's formula id is written into each node's config as tempFormulaId, added to an
        // existing config object or to a new one; saveFormulaBatch reads it back to set the detail
        // row's formula id.
        if (configObject != null) {
            JSONObject jsonObject = configObject.toJavaObject(JSONObject.class);
            jsonObject.put("tempFormulaId", String.valueOf(formulaId));
            formulaBean.setConfigObject(jsonObject);
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tempFormulaId", String.valueOf(formulaId));
            formulaBean.setConfigObject(jsonObject);
        }
        // 递归设置子节点的权重和父ID
        List<FormulaBean> children = formulaBean.getChildren();
        if (children != null && children.size() > 0) {
            // 每一级的位数
            level = level * 10;
            for (int i = 0; i < children.size(); i++) {
                handleChildren(formulaId, copyFormulaBeans, children.get(i), formulaBean.getId(), formulaBean.getSortWeight() + (i + 1) / level, level);
                // 递归处理完后将父ID和权重设置给子节点 并统一加入总集合用于排序
                copyFormulaBeans.add(children.get(i));
            }
        }
    }

    /**
     * Returns null for a blank tenant, an empty string for a null or non-positive id, and
     * otherwise whatever selectFormula returns for that tenant and id.
     */
    @Override
    public String getFormulaName(Long formulaId, String tenantKey) {
        if (StringUtils.isEmpty(tenantKey)) {
            logger.error("租户KEY不能为空");
            return null;
        }
        if (formulaId != null && formulaId > 0) {
            return formulaDao.selectFormula(tenantKey, formulaId);
        }
        logger.error("公式ID（{}）不合法", formulaId);
        return "";
    }

    /**
     * Returns the formula tree for an id, or null for a blank tenant or an invalid id. A cached
     * tree is returned only when the entry passes isSameVersion and yields a bean; otherwise a
     * TreeHander is fed by selectFormulaDetail, each node's config is restored by getConfig, and
     * the tree is cached asynchronously.
     */
    @Override
    public FormulaBean getFormulaDetail(Long formulaId, String tenantKey) {
        if (StringUtils.isEmpty(tenantKey)) {
            logger.error("租户KEY不能为空");
            return null;
        }
        if (formulaId != null && formulaId > 0) {
            Object cacheData = baseCache.get("ESB", FormulaCacheConstant.getCacheKey(formulaId, tenantKey));
            if (FormulaCacheConstant.isSameVersion(cacheData)) {
                FormulaBean cacheFormula = FormulaCacheConstant.getFormulaByCache(cacheData);
                if (cacheFormula != null) {
                    return cacheFormula;
                }
            }
            TreeHander<FormulaBean> hander = new TreeHander<>();
            formulaDao.selectFormulaDetail(tenantKey, formulaId, hander);
            FormulaBean result = hander.getRootResult();
            // getConfig changes the beans in place, so the tree cached below already carries
            // configObject and rebuilt function detail lists.
            this.getConfig(tenantKey, result);
            // Nothing is cached when the handler yields no root; null is then returned and the
            // cache keeps its earlier entry.
            Runnable runnable = () -> {
                try {
                    if (null != result) {
                        baseCache.set("ESB", FormulaCacheConstant.getCacheKey(formulaId, tenantKey),
                                FormulaCacheConstant.getSameVersionAndData(result));
                    }
                } catch (Exception e) {
                    logger.error("动态赋值置入缓存异常，formulaId = {}. tenantKey = {}", formulaId, tenantKey);
                    logger.error(EsbUtil.getStackMsg(e));
                }
            };
            FORMULA_CACHE_EXECUTOR.execute(runnable);
            return result;
        }
        logger.error("公式ID（{}）不合法", formulaId);
        return null;
    }

    /**
     * 迭代获取配置内容
     *
     * @param tenantKey
     * @param result
     */
    private void getConfig(String tenantKey, FormulaBean result) {
        // Walks the tree recursively, turning each node's config string into configObject and, for
        // FUNCTION nodes, rebuilding the parameter detail list; a null node ends the branch.
        if (result == null) {
            return;
        }
        String config = result.getConfig();
        Object o = null;
        if (StringUtils.isNotBlank(config)) {
            // 处理JSONArray的情况
            try {
                // parseObject throws when the config text is a JSON array, so the catch parses it
                // as an array; text that is neither throws out of getConfig.
                o = JSON.parseObject(config);
            } catch (Exception e) {
                o = JSON.parseArray(config);
            }
            // 手动赋值 configObject
            result.setConfigObject((JSON) o);
        }
        // Function nodes hold their value as functionId#param1#param2..., and each segment after
        // the first is matched by position to the function's parameter definitions; such a node
        // must have a non-null value.
        if (AssignType.FUNCTION == result.getType()) {
            // ExcelFuncUtil方法解析Excel函数参数
            ExcelFunc excelFunc = null;
            if (ObjectUtil.isNotEmpty(o)) {
                JSONObject configData = JSONObject.parseObject(((JSON) o).toJSONString());
                excelFunc = JSONObject.parseObject(JSON.toJSONString(configData.get("excelFunc")), ExcelFunc.class);
            }
            String value = result.getValue();
            // 值去末尾#防止出现空值参数
            if (value.endsWith("#")) {
                value = value.substring(0, value.length() - 1);
            }
            String[] ary = value.split("#");
            FunctionEntity functionBean = new FunctionEntity();
            List<FunctionDetailEntity> detail = new ArrayList<>();
            // Without an excelFunc in the config, the first segment is parsed as a function id and
            // that function's stored parameter list is reused; when no function is found, the node
            // gets an empty detail list.
            if (ObjectUtil.isEmpty(excelFunc)) {
                Long functionId = Long.valueOf(ary[0]);
                functionBean = this.functionService.getFunctionBean(tenantKey, functionId);
                // ESB函数解析初始化参数结构
                if (!ObjectUtil.isEmpty(functionBean)) {
                    if (!ObjectUtil.isEmpty(functionBean.getDetail())) {
                        detail = functionBean.getDetail();
                        // The function must define at least ary.length - 1 parameters, or
                        // detail.get(i - 1) throws; parameters beyond the supplied segments are
                        // left without a position set here, and a parameter's paramSelect JSON is
                        // expanded into paramSelectDetail only when it is present.
                        for (int i = 1; i < ary.length; i++) {
                            FunctionDetailEntity functionDetailEntity = detail.get(i - 1);
                            if (ObjectUtil.isNotEmpty(functionDetailEntity.getParamSelect())) {
                                List<ParamSelectEntity> selectEntityList = JSONObject.parseObject(functionDetailEntity.getParamSelect(), new TypeReference<List<ParamSelectEntity>>() {
                                });
                                functionDetailEntity.setParamSelectDetail(selectEntityList);
                            }
                            functionDetailEntity.setPosition(ary[i]);
                        }
                    }
                }
                result.setDetail(detail);
            } else {
                ParamStatus[] paramStatuses = excelFunc.getParamStatuses();
                // Excel函数解析组装参数结构
                if (ObjectUtil.isNotEmpty(paramStatuses) && excelFunc.getParamCount() != -1) {
                    detail = ExcelFuncUtil.getParamDetail(paramStatuses);
                    for (int i = 1; i < ary.length; i++) {
                        FunctionDetailEntity entity = detail.get(i - 1);
                        entity.setPosition(ary[i]);
                    }
                    result.setDetail(detail);
                }
            }
        }
        // Children are handled after the node itself, so a whole subtree is restored by one call
        // on its root.
        List<FormulaBean> children = result.getChildren();
        if (children != null && children.size() > 0) {
            for (FormulaBean child : children) {
                this.getConfig(tenantKey, child);
            }
        }
    }

    /**
     * Deletes a formula's master and detail rows through the DAO and puts the getNotSameVersion
     * marker in its cache entry; a blank tenant or a null or non-positive id only logs.
     */
    @Override
    @Transactional(rollbackFor = {Exception.class})
    public void deleteFormula(Long formulaId, String tenantKey) {
        if (StringUtils.isEmpty(tenantKey)) {
            logger.error("租户KEY不能为空");
            return;
        }
        if (formulaId != null && formulaId > 0) {
            formulaDao.deleteFormula(formulaId, tenantKey);
            formulaDao.deleteFormulaDetail(formulaId, tenantKey);
            baseCache.set("ESB", FormulaCacheConstant.getCacheKey(formulaId, tenantKey), FormulaCacheConstant.getNotSameVersion());
        } else {
            logger.error("公式ID（{}）不合法", formulaId);
        }
    }

    /**
     * 保存详细数据
     */
    protected String saveFormulaDetail(Long formulaId, Long parentId, FormulaBean formulaData, double level, double sort, boolean isAdd, String tenantKey, Long userId) {
        // Saves one node, then its children depth-first, and returns a summary of the subtree: the
        // node's name, or its value when the name is null or empty, followed by the children's
        // summaries in parentheses separated by commas. A node named "SUM" with children "a" and
        // "b" returns "SUM(a,b)".
        FormulaDetailEntity detail = formulaData.toFormulaDetailEntity();
        detail.setSortWeight(sort);
        detail.setDeleteType(0);
        detail.setFormulaId(formulaId);
        detail.setParentId(parentId);
        detail.setTenantKey(tenantKey);
        detail.setCreator(userId);
        int num;
        // A row is updated only when isAdd is false, the bean already has a positive id and that
        // id is counted under this formula and tenant; otherwise the node is inserted under a new
        // generated id, which is the parent id then passed to its children.
        if (!isAdd && detail.getId() != null && detail.getId() > 0 && this.detailExist(tenantKey, formulaId, detail.getId())) {
            detail.setUpdateTime(Timestamp.valueOf(LocalDateTime.now()));
            num = formulaDao.updateFormulaDetail(detail);
        } else {
            detail.setCreateTime(Timestamp.valueOf(LocalDateTime.now()));
            detail.setUpdateTime(Timestamp.valueOf(LocalDateTime.now()));
            detail.setId(IdGenerator.generate());
            num = formulaDao.insertFormulaDetail(detail);
        }
        // A write that affects no rows is only logged; the children are still saved and no
        // exception is raised.
        if (num <= 0) {
            logger.error("公式保存失败: {}", detail.toString());
        }
        List<FormulaBean> children = formulaData.getChildren();
        StringBuilder contents = new StringBuilder();
        if (detail.getDataName() != null && detail.getDataName().isEmpty() == false) {
            contents.append(detail.getDataName());
        } else {
            contents.append(detail.getDataValue());
        }
        if (children != null && children.isEmpty() == false) {
            // Sort weights follow the scheme of handleChildren: saveFormula starts with sort 1 and
            // level 1, so children get 1.1, 1.2 and the first child's children get 1.11, 1.12.
            level = level * 10;
            contents.append("(");
            for (int i = 0; i < children.size(); i++) {
                String childContents = this.saveFormulaDetail(formulaId, detail.getId(), children.get(i), level, detail.getSortWeight() + (i + 1) / level, isAdd, tenantKey, userId);
                if (i > 0) {
                    contents.append(",");
                }
                contents.append(childContents);
            }
            contents.append(")");
        }
        return contents.toString();
    }

    /**
     * True only when the DAO counts at least one detail row with this id under the given formula
     * and tenant; a null count is treated as absent.
     */
    protected boolean detailExist(String tenantKey, Long formulaId, Long formulaDetailId) {
        Integer num = formulaDao.selectFormulaDetailCount(tenantKey, formulaId, formulaDetailId);
        if (num != null && num > 0) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }

    /**
     * 根据formulaId修改tenant_key
     *
     * @param tenantKey
     * @param formulaIds
     */
    @Override
    public void updateTenantKeyByIds(String tenantKey, List<Long> formulaIds) {
        // Moves both the master rows and the detail rows of the given formulas to the tenant key;
        // a null or empty list does nothing.
        if (null != formulaIds && formulaIds.size() > 0) {
            formulaDao.updateTenantKeyByIds(tenantKey, formulaIds);
            formulaDao.updateDetailsTenantKeyByIds(tenantKey, formulaIds);
        }
    }

    /**
     * Builds one FormulaBean from interface-side transfer entities, returning null when the list
     * or the type is empty.
     */
    @Override
    public FormulaBean transferDynamicConstruction(MultipleEnum multipleType, List<DynamicTransferEntity> dynamicTransferEntities) {
        if (ObjectUtil.isEmpty(dynamicTransferEntities) || ObjectUtil.isEmpty(multipleType)) {
            return null;
        }
        FormulaBean formulaBean = new FormulaBean();
        // 多选数据处理
        switch (multipleType) {
            case SINGLE:
                // SINGLE converts only the first entity; further entries are ignored.
                DynamicTransferEntity dynamicTransferEntity = dynamicTransferEntities.get(0);
                formulaBean = getSingleFormulaBean(dynamicTransferEntity);
                break;
            case MULTIPLE:
                getMultipleFormulaBean(MultipleEnum.MULTIPLE, dynamicTransferEntities, formulaBean);
                break;
            case TEXTAREA:
                getMultipleFormulaBean(MultipleEnum.TEXTAREA, dynamicTransferEntities, formulaBean);
                break;
            // Any other type logs and returns the blank bean created above, not null.
            default:
                logger.error("接口创建动作流：不支持的赋值类型！");
                break;
        }
        return formulaBean;
    }

    /**
     * 将对象中多选字段转换为ESB组件结构
     *
     * @param multipleType
     * @param dynamicTransferEntities
     * @param formulaBean
     */
    private void getMultipleFormulaBean(MultipleEnum multipleType, List<DynamicTransferEntity> dynamicTransferEntities, FormulaBean formulaBean) {
        // Wraps each entity as a child bean tagged with a generated position and lists the
        // positions in the parent's value with a trailing #, so two children at positions p1 and
        // p2 give "multipleSelect#p1#p2#"; checkFormulaDetail later uses these positions to find
        // the children. MULTIPLE uses the JSON formula type and "multipleSelect", TEXTAREA uses
        // STRING and "textarea".
        List<FormulaBean> multipleChildren = new ArrayList<>(dynamicTransferEntities.size());
        StringBuilder multiplePosition = new StringBuilder();
        for (DynamicTransferEntity transferEntity : dynamicTransferEntities) {
            String tempPos = String.valueOf(IdGenerator.generate());
            FormulaBean singleFormulaBean = getSingleFormulaBean(transferEntity);
            singleFormulaBean.setPosition(tempPos);
            multiplePosition.append(tempPos).append("#");
            multipleChildren.add(singleFormulaBean);
        }
        formulaBean.setType(AssignType.MULTIPLE);
        formulaBean.setName("");
        if (MultipleEnum.MULTIPLE == multipleType) {
            formulaBean.setFormulaType(ParamType.JSON.getValue());
            formulaBean.setValue("multipleSelect" + "#" + multiplePosition);
        } else {
            formulaBean.setFormulaType(ParamType.STRING.getValue());
            formulaBean.setValue("textarea" + "#" + multiplePosition);
        }
        // 用户字段适配
        JSONObject multipleConfig = new JSONObject();
        multipleConfig.put("switchType", "assign");
        // The parent's config is kept both as a JSONObject and as its string form, the same pair
        // getConfig produces when a tree is loaded.
        formulaBean.setConfigObject(multipleConfig);
        formulaBean.setConfig(JSON.toJSONString(multipleConfig));
        formulaBean.setChildren(multipleChildren);
    }

    /**
     * 将单个对象转换为ESB赋值组件
     *
     * @param dynamicTransferEntity
     * @return
     */
    private FormulaBean getSingleFormulaBean(DynamicTransferEntity dynamicTransferEntity) {
        // Only FIXED and CONTEXT assign types are converted; any other value returns a bean with
        // no type set, and the assign type must be non-null because it is trimmed. A FIXED
        // entity's value serves as both name and value.
        FormulaBean formulaBean = new FormulaBean();
        String assignType = dynamicTransferEntity.getAssignType();
        if (AssignType.FIXED.getValue().equals(assignType.trim())) {
            formulaBean.setType(AssignType.FIXED);
            formulaBean.setName(dynamicTransferEntity.getValue());
            formulaBean.setValue(dynamicTransferEntity.getValue());
            formulaBean.setFormulaType(dynamicTransferEntity.getFieldType());
        }
        if (AssignType.CONTEXT.getValue().equals(assignType.trim())) {
            // For CONTEXT the bean built above is replaced, and transferToContextFormulaBean
            // returns null when the param bean or source is empty.
            formulaBean = transferToContextFormulaBean(dynamicTransferEntity.getParamBean(), dynamicTransferEntity.getSourceId());
        }
        return formulaBean;
    }

    /**
     * 将接口字段转换为ESB赋值组件的上下文对象
     * @param paramBean 必须配置好paramKey，paramName，paramId，paramType
     * @param source    必须配置上下文对应的组件（箭头之前的组件）
     * @return
     */
    @Override
    public FormulaBean transferToContextFormulaBean(ParamBean paramBean, String source) {
        // Returns null when the param bean or source is empty; the param bean must also carry a
        // non-null value, which is split below.
        if (ObjectUtil.isEmpty(paramBean) || ObjectUtil.isEmpty(source)) {
            return null;
        }
        FormulaBean formulaBean = new FormulaBean();
        formulaBean.setType(AssignType.CONTEXT);
        formulaBean.setName(paramBean.getShowName());
        // 判断是否转换上下文
        String value = paramBean.getValue();
        // The first dot-separated segment is looked up among ContextKeyEnum descriptions and, if
        // found, replaced with the enum's value, so "D.field" becomes "V.field" when D maps to V;
        // String.replace changes every occurrence of D in the value, not only the leading one.
        String[] split = value.split("\\.");
        if (ObjectUtil.isNotEmpty(split)) {
            String key = split[0];
            if (CONTEXT_KEY_MAP.containsKey(key)) {
                value = value.replace(key, CONTEXT_KEY_MAP.get(key));
            }
        }
        formulaBean.setValue(value);
        //接口字符串值的转化
        if (ObjectUtil.isNotEmpty(paramBean.getParamType())) {
            formulaBean.setFormulaType(paramBean.getParamType().getValue());
        } else {
            formulaBean.setFormulaType(paramBean.getParamTypeString());
        }
        // frontId is the param id as text, which transferToParamBean parses back with
        // Long.valueOf; a null id becomes the text "null".
        formulaBean.setFrontId(String.valueOf(paramBean.getId()));
        formulaBean.setSource(source);
        // 用户字段适配
        JSONObject config = new JSONObject();
        config.put("paramKey", paramBean.getParamKey());
        config.put("isMultCom", Boolean.FALSE);
        config.put("parentName", paramBean.getParamName());
        config.put("multName", "");
        config.put("multKey", "");
        config.put("comId", source);
        formulaBean.setConfig(JSON.toJSONString(config));
        formulaBean.setConfigObject(config);
        return formulaBean;
    }

    /**
     * Applies the same context-key mapping as transferToContextFormulaBean to a CONTEXT bean in
     * place and returns that same instance; other types, and values whose first segment has no
     * non-empty mapping, come back unchanged.
     */
    @Override
    public FormulaBean cleanFormulaBean(FormulaBean formulaBean) {
        if (ObjectUtil.isEmpty(formulaBean)) {
            return null;
        }
        if (formulaBean.getType() == AssignType.CONTEXT) {
            String value = formulaBean.getValue();
            if (ObjectUtil.isNotEmpty(value)) {
                String[] split = value.split("\\.");
                if (ObjectUtil.isNotEmpty(split)) {
                    String key = split[0];
                    if (StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(CONTEXT_KEY_MAP.get(key))) {
                        value = value.replace(key, CONTEXT_KEY_MAP.get(key));
                        formulaBean.setValue(value);
                    }
                }
            }

        }
        return formulaBean;
    }

    /**
     * Reverses the context conversion for CONTEXT beans only, returning null for every other type;
     * frontId must hold a number, and the value becomes paramKey as it stands, without mapping
     * context keys back.
     */
    @Override
    public ParamBean transferToParamBean(FormulaBean formulaBean) {
        if (ObjectUtil.isEmpty(formulaBean)) {
            return null;
        }
        if (AssignType.CONTEXT == formulaBean.getType()) {
            ParamBean paramBean = new ParamBean();
            paramBean.setParamKey(formulaBean.getValue());
            paramBean.setParamName(formulaBean.getName());
            paramBean.setParamType(ParamType.getParamType(formulaBean.getFormulaType()));
            paramBean.setId(Long.valueOf(formulaBean.getFrontId()));
            return paramBean;
        }
        return null;
    }

    /**
     * An empty tenant or empty data gives a report with no error or warning maps set; otherwise
     * every entry whose value is a FormulaBean is checked and its messages filed under the entry's
     * key, while other values are skipped. A MIX result can place messages in both maps.
     */
    @Override
    public CheckReport checkFormula(String tenantKey, Map<String, Object> checkData) {
        CheckReport checkReport = new CheckReport();
        // 检测条件判空
        if (!ObjectUtil.isAllNotEmpty(tenantKey, checkData)) {
            return checkReport;
        }
        Map<String, Object> errors = new HashMap<>();
        Map<String, Object> warnings = new HashMap<>();
        for (Map.Entry<String, Object> entry : checkData.entrySet()) {
            String fieldKey = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof FormulaBean) {
                FormulaBean formulaBean = (FormulaBean) value;
                CheckResult checkResult = checkFormulaDetail(fieldKey, tenantKey, formulaBean);
                if (CheckResult.CheckEnum.WARN == checkResult.getResult()) {
                    warnings.put(fieldKey, checkResult.getWarnMag());
                } else if (CheckResult.CheckEnum.ERROR == checkResult.getResult()) {
                    errors.put(fieldKey, checkResult.getErrorMag());
                } else if (CheckResult.CheckEnum.MIX == checkResult.getResult()) {
                    if (ObjectUtil.isNotEmpty(checkResult.getErrorMag())) {
                        errors.put(fieldKey, checkResult.getErrorMag());
                    }
                    if (ObjectUtil.isNotEmpty(checkResult.getWarnMag())) {
                        warnings.put(fieldKey, checkResult.getWarnMag());
                    }
                }
            }
        }
        checkReport.setErrors(errors);
        checkReport.setWarnings(warnings);
        return checkReport;
    }

    /**
     * 检测单个赋值数据，可复用检测多选参数
     *
     * @param fieldKey   字段名 用于提示的组件名
     * @param tenantKey  租户key
     * @param formulaBean 检测主体
     * @return 检测结果
     */
    private CheckResult checkFormulaDetail(String fieldKey, String tenantKey, FormulaBean formulaBean) {
        // Checks that whatever the bean refers to exists for the tenant. Any exception during the
        // check, such as a value that is not a number, a null type in the switch or two children
        // sharing a position, is caught and reported as a warning rather than an error.
        if (ObjectUtil.isEmpty(formulaBean)) {
            return CheckResult.error(Arrays.asList("[" + fieldKey + "]" + SystemEnv.getHtmlLabelName(12737L, "不能为空")));
        }
        AssignType type = formulaBean.getType();
        String name = formulaBean.getName();
        try {
            switch (type) {
                case FUNCTION:
                    // The function value is parsed like in getConfig: a trailing # is dropped and
                    // the first segment must be a function id; only the function's existence is
                    // checked, not its parameters.
                    String functionValue = formulaBean.getValue().trim();
                    if (functionValue.endsWith("#")) {
                        functionValue = functionValue.substring(0, functionValue.length() - 1);
                    }
                    String[] ary = functionValue.split("#");
                    // 第一位为函数ID
                    Long functionId = Long.valueOf(ary[0]);
                    FunctionEntity functionBean = functionService.getFunctionBean(tenantKey, functionId);
                    if (ObjectUtil.isEmpty(functionBean)) {
                        return CheckResult.error(Arrays.asList("[" + name + "]" + SystemEnv.getHtmlLabelName(131888L, "引用的函数不存在")));
                    }
                    break;
                case CONST:
                    Long constantId = Long.valueOf(formulaBean.getValue());
                    // A constant must exist for this tenant with deleteType 0; one with status 1
                    // still passes but as a warning.
                    ConstantEntity constantEntity = new LambdaQueryChainWrapper<>(formulaConstantDao).eq(ConstantEntity::getId, constantId).eq(ConstantEntity::getDeleteType, 0).eq(ConstantEntity::getTenantKey, tenantKey).one();
                    if (ObjectUtil.isEmpty(constantEntity)) {
                        return CheckResult.error(Arrays.asList("[" + name + "]" + SystemEnv.getHtmlLabelName(131885L, "引用的常量不存在")));
                    } else if (constantEntity.getStatus() == 1) {
                        return CheckResult.warn(Arrays.asList("[" + name + "]" + SystemEnv.getHtmlLabelName(131886L, "引用的常量已封存")));
                    }
                    break;
                case APPVARIABLE:
                    Long appVariableId = Long.valueOf(formulaBean.getValue());
                    EsbAppVariableEntity appVariableEntity = new LambdaQueryChainWrapper<>(appVariableDao).eq(EsbAppVariableEntity::getId, appVariableId).eq(EsbAppVariableEntity::getTenantKey, tenantKey).eq(EsbAppVariableEntity::getDeleteType, 0).one();
                    if (ObjectUtil.isEmpty(appVariableEntity)) {
                        return CheckResult.error(Arrays.asList("[" + name + "]" + SystemEnv.getHtmlLabelName(131887L, "引用的应用变量不存在")));
                    }
                    break;
                case MULTIPLE:
                    String dataValue = formulaBean.getValue();
                    List<FormulaBean> children = formulaBean.getChildren();
                    // For MULTIPLE the first segment names the kind and the rest are child
                    // positions; both kinds are checked the same way, and a missing value or an
                    // empty child list means success.
                    if (ObjectUtil.isNotEmpty(dataValue)) {
                        String[] index = dataValue.trim().split("#");
                        String multiType = index[0];
                        if (ObjectUtil.isNotEmpty(children)) {
                            // Children are keyed by position so the positions in the value can
                            // find them; Collectors.toMap throws on a repeated position, which the
                            // catch below turns into a warning.
                            Map<String, FormulaBean> formulaBeanMap = children.stream().collect(
                                    Collectors.toMap(FormulaBean::getPosition, formulaEntity -> formulaEntity));
                            if ("multipleSelect".equalsIgnoreCase(multiType)) {
                                return getCheckResult(tenantKey, fieldKey, index, formulaBeanMap);
                            } else if ("textarea".equalsIgnoreCase(multiType)) {
                                return getCheckResult(tenantKey, fieldKey, index, formulaBeanMap);

                            }
                        }
                    }
                    break;
                default:
                    // Types without a case, such as FIXED, pass without any lookup.
                    CheckResult result = CheckResult.success();
                    return result;
            }
        } catch (Exception e) {
            logger.error("检测动态赋值发生异常：", e);
            return CheckResult.warn(Arrays.asList("检测[" + name + "]" + SystemEnv.getHtmlLabelName(131889L, "发生异常")));
        }
        return CheckResult.success();
    }

    /**
     * 组装多选检测结果  支持多选、多行文本
     *
     * @param tenantKey
     * @param fieldKey
     * @param index
     * @param formulaBeanMap
     * @return
     */
    private CheckResult getCheckResult(String tenantKey, String fieldKey, String[] index, Map<String, FormulaBean> formulaBeanMap) {
        // Checks the children named by index[1..], skipping positions with no child, and collects
        // only ERROR and WARN messages, so a nested child returning MIX adds nothing. With no
        // messages the result is success; otherwise it is MIX carrying both lists, one of which
        // may be empty.
        List<String> errorMsg = new LinkedList<>();
        List<String> warnMsg = new LinkedList<>();
        // 由于引用组件第一位为类型
        for (int i = 1; i < index.length; i++) {
            FormulaBean child = formulaBeanMap.get(index[i]);
            Optional.ofNullable(child).ifPresent(bean -> {
                CheckResult checkResult = this.checkFormulaDetail(child.getName(), tenantKey, child);
                if (CheckResult.CheckEnum.ERROR == checkResult.getResult()) {
                    errorMsg.addAll(checkResult.getErrorMag());
                }
                if (CheckResult.CheckEnum.WARN == checkResult.getResult()) {
                    warnMsg.addAll(checkResult.getWarnMag());
                }
            });

        }
        if (ObjectUtil.isAllEmpty(errorMsg, warnMsg)) {
            return CheckResult.success();
        }
        CheckResult checkResult = new CheckResult();
        if (ObjectUtil.isNotEmpty(errorMsg) || ObjectUtil.isNotEmpty(warnMsg)) {
            checkResult.setResult(CheckResult.CheckEnum.MIX);
            checkResult.setErrorMag(errorMsg);
            checkResult.setWarnMag(warnMsg);
        }
        return checkResult;
    }

    /**
     * Returns null for an empty list; each non-null, non-zero id is loaded through
     * getFormulaDetail one after another, so each may hit the cache or queue its own cache write.
     * Values are null where getFormulaDetail returns null, and a repeated id is loaded again and
     * overwrites its entry.
     */
    @Override
    public Map<Long, FormulaBean> getBatchFormula(List<Long> formulaIdList, String tenantKey) {
        if (ObjectUtil.isEmpty(formulaIdList)) {
            return null;
        }
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        logger.info("-----------------------批量获取动态赋值开始-----------------------");
        Map<Long, FormulaBean> formulaBeanMap = new HashMap<>();
        for (Long formulaId : formulaIdList) {
            if (null != formulaId && formulaId != 0) {
                FormulaBean formulaBean = this.getFormulaDetail(formulaId, tenantKey);
                formulaBeanMap.put(formulaId, formulaBean);
            }
        }
        stopWatch.stop();
        logger.info("-----------------------批量获取动态赋值结束，耗时:{}毫秒-----------------------",stopWatch.getTotalTimeMillis());
        return formulaBeanMap;
    }

    @Override
    public Map<Long, Object> getBatchFormulaValue(List<Long> formulaIdList, Eval eval) {
        // Returns null when either the list or eval is null. An empty list gives an empty map.
        if (formulaIdList == null || eval == null) {
            return null;
        }
        // Each id is evaluated by eval.getObject in list order; a repeated id is evaluated again
        // and the later value overwrites, and null ids are passed to eval unchanged.
        Map<Long, Object> formulaValueMap = new HashMap<>();
        for (Long formulaId : formulaIdList) {
            Object value = eval.getObject(formulaId);
            formulaValueMap.put(formulaId, value);
        }
        return formulaValueMap;
    }

    @Override
    public List<HashMap<String, Object>> selectFormulaAllFieldsByIds(List<Long> formulaIds) {
        // A null or empty list returns a new empty list without querying, so this method never
        // returns null.
        if (CollectionUtils.isEmpty(formulaIds)){
            return new ArrayList<>();
        }
        return formulaDao.selectFormulaAllFieldsByIds(formulaIds);
    }

    @Override
    public List<HashMap<String, Object>> selectFormulaDetailAllFieldsByIds(List<Long> formulaIds) {
        // Same guard as above: a null or empty id list yields a new empty list and the DAO is not
        // called.
        if (CollectionUtils.isEmpty(formulaIds)){
            return new ArrayList<>();
        }
        return formulaDao.selectFormulaDetailAllFieldsByIds(formulaIds);
    }
}
