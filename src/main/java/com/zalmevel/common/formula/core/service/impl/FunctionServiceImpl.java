/*
 * Serves function definitions for a tenant. getFunctionList reads the matching functions, loads
 * each one's parameter details and fills in display text from the language pack, while
 * getFunctionBean returns one function with its details as stored. Dropdown options come from each
 * detail's JSON, except for the category parameter of Code, ID and THIRDCODE, whose options are
 * built from the tenant's code categories through CodeManageDao. Label ids are stored as strings
 * and parsed with Long.parseLong before each lookup.
 */
package com.zalmevel.common.formula.core.service.impl;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.zalmevel.common.formula.core.dao.CodeManageDao;
import com.zalmevel.common.formula.core.dao.FunctionDao;
import com.zalmevel.common.formula.core.entity.CodeCategory;
import com.zalmevel.common.formula.core.entity.FunctionDetailEntity;
import com.zalmevel.common.formula.core.entity.FunctionEntity;
import com.zalmevel.common.formula.core.entity.ParamSelectEntity;
import com.zalmevel.common.formula.core.service.FunctionService;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 函数服务接口实现类
 */
@Service
public class FunctionServiceImpl implements FunctionService {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    private FunctionDao functionDao;

    /**
     * Injected on the field, unlike functionDao, which uses a setter; only getFunctionList reads
     * it.
     */
    @Autowired
    private CodeManageDao codeManageDao;

    @Autowired
    public void setFunctionDao(FunctionDao functionDao) {
        this.functionDao = functionDao;
    }

    /**
     *
     * @param tenantKey 租户key
     * @param groupId 分组Id
     * @param searchCondition 搜索条件
     * @return List<FunctionEntity>
     *
     */
    @Override
    public List<FunctionEntity> getFunctionList(String tenantKey,
                                                Long groupId,
                                                String searchCondition) {
        List<FunctionEntity> functionList;
        // commons-lang isEmpty is true for null and "", so an empty search string reaches the DAO
        // as null, and any other value is passed on as given.
        if (StringUtils.isEmpty(searchCondition)) {
            functionList = functionDao.selectFunctionList(tenantKey, groupId, null);
        } else {
            functionList = functionDao.selectFunctionList(tenantKey, groupId, searchCondition);
        }
        for (FunctionEntity functionEntity : functionList) {
            // One detail query runs per function, so a list of n functions costs n + 1 DAO calls.
            List<FunctionDetailEntity> functionDetail = functionDao.selectFunctionDetail(tenantKey, functionEntity.getId());
            for (FunctionDetailEntity detail : functionDetail) {
                String paramSelect = detail.getParamSelect();
                String paramLabelId = detail.getParamLabelId();
                // 判断下拉框类型，没有的或无数据直接不自动赋值,name属性需要从语言包中获取
                if (ObjectUtil.isNotEmpty(paramSelect)) {
                    // paramSelect holds a JSON array of ParamSelectEntity. Each entry's labelId
                    // must be a decimal long string, or Long.parseLong throws and the whole list
                    // call fails.
                    List<ParamSelectEntity> paramSelectEntityList = JSONObject.parseObject(paramSelect, new TypeReference<List<ParamSelectEntity>>(){});
                    paramSelectEntityList = paramSelectEntityList.stream().peek(paramSelectEntity -> {
                        String name = paramSelectEntity.getName();
                        String labelId = paramSelectEntity.getLabelId();
                        paramSelectEntity.setName(SystemEnv.getHtmlLabelName(Long.parseLong(labelId), name));
                    }).collect(Collectors.toList());
                    detail.setParamSelectDetail(paramSelectEntityList);
                }
                // 判断code分组函数的category参数，如果是，则需要自动赋值选项
                if (("Code".equals(functionEntity.getFunctionName())
                        || "ID".equals(functionEntity.getFunctionName())
                        || "THIRDCODE".equals(functionEntity.getFunctionName()))
                        && ("category").equals(detail.getParamName())) {
                    // This runs after the JSON step, so its list replaces any options parsed from
                    // paramSelect. For example, a Code function whose category detail has JSON
                    // options ends up with one option per CodeCategory, named by getCategoryName
                    // and keyed by getId. The category query repeats for every matching detail.
                    List<CodeCategory> categoryList = codeManageDao.getAllCategory(tenantKey);
                    List<ParamSelectEntity> paramSelectDetail = new ArrayList<>();
                    for (CodeCategory category : categoryList) {
                        ParamSelectEntity paramSelectEntity = new ParamSelectEntity();
                        paramSelectEntity.setName(category.getCategoryName());
                        paramSelectEntity.setId(category.getId());
                        paramSelectDetail.add(paramSelectEntity);
                    }
                    detail.setParamSelectDetail(paramSelectDetail);
                }
                // 参数描述信息通过语言包id从语言包中获取
                if (ObjectUtil.isNotEmpty(paramLabelId)) {
                    // The parsed label id and the current comment are passed in, and the result
                    // overwrites paramComment.
                    detail.setParamComment(SystemEnv.getHtmlLabelName(Long.parseLong(paramLabelId), detail.getParamComment()));
                }
            }
            // 函数说明通过语言包id从语言包中获取
            if (ObjectUtil.isNotEmpty(functionEntity.getDescLabelId())) {
                functionEntity.setFunctionDesc(SystemEnv.getHtmlLabelName(Long.parseLong(functionEntity.getDescLabelId()), functionEntity.getFunctionDesc()));
            }
            functionEntity.setDetail(functionDetail);
        }
        return functionList;
    }

    /**
     * 获取详细函数值对象
     * @param tenantKey 租户key
     * @param functionId 函数Id
     * @return FunctionEntity
     */
    @Override
    public FunctionEntity getFunctionBean(String tenantKey, Long functionId) {
        // Null and negative ids log an error and return null; zero passes this check and goes to
        // the DAO.
        if (Objects.isNull(functionId) || functionId < 0) {
            logger.error("函数ID不能为空");
            return null;
        }
        FunctionEntity functionEntity = functionDao.selectFunctionBean(tenantKey, functionId);
        // An unknown function gives null, which callers report as a missing function.
        if (functionEntity == null) {
            return null;
        }
        // Details are attached as read, without the label rewriting that getFunctionList applies.
        List<FunctionDetailEntity> functionDetail = functionDao.selectFunctionDetail(tenantKey, functionId);
        functionEntity.setDetail(functionDetail);
        return functionEntity;
    }
}
