/*
 * Converts an excel-formula function description (ExcelFunc) into the FunctionEntity used by this
 * module, and maps type names between the two systems. transferToFunc fills the entity from the
 * ExcelFunc, first letting handleParamSelect swap in preset parameter statuses for names listed in
 * paramSelectFuncMap, then turning each ParamStatus into a FunctionDetailEntity through
 * getParamDetail. Parameters with constant choices become drop-down parameters listed first under
 * a localized label; the rest are named by their position.
 */
package com.zalmevel.common.formula.util;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.formula.core.entity.FunctionDetailEntity;
import com.zalmevel.common.formula.core.entity.FunctionEntity;
import com.zalmevel.common.formula.core.entity.ParamSelectEntity;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.excel.formula.entity.parameter.ExcelFunc;
import com.zalmevel.excel.formula.entity.parameter.ParamStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 转换 ExcelFunc 到 Func
 * </p >
 *
 */
public class ExcelFuncUtil {

    /**
     * 需要构造参数下拉框的函数及其参数配置
     */
    private static Map<String, ParamStatus[]> paramSelectFuncMap = new HashMap<String, ParamStatus[]>() {
        {
        }
    };

    /**
     * 转换为esb类型
     */
    public static String toEsbFuncType(String type) {
        // A null type throws NullPointerException, since a switch on a String calls its hashCode;
        // array maps to json and any unlisted type falls back to string.
        switch (type) {
            case "string":
                return "string";
            case "number":
                return "int";
            case "boolean":
                return "boolean";
            case "array":
                return "json";
            default:
                return "string";
        }
    }

    /**
     * 转换至excel-formula类型
     */
    public static String toExcelFuncType(String type) {
        // Every listed type except int, double and boolean maps to String, as does any unknown
        // type; a null type throws here too.
        switch (type) {
            case "json":
                return "String";
            case "xml":
                return "String";
            case "int":
                return "Number";
            case "double":
                return "Number";
            case "string":
                return "String";
            case "date":
                return "String";
            case "boolean":
                return "Boolean";
            case "time":
                return "String";
            case "datetime":
                return "String";
            case "binary":
                return "String";
            case "password":
                return "String";
            default:
                return "String";
        }
    }

    /**
     * 转换为 functionEntity 对象
     */
    public static FunctionEntity transferToFunc(ExcelFunc excelFunc) {
        // A null or empty ExcelFunc, as judged by hutool's ObjectUtil, yields null.
        if (ObjectUtil.isEmpty(excelFunc)) {
            return null;
        }
        FunctionEntity functionEntity = new FunctionEntity();
        // A fresh id is generated on each call, so converting the same ExcelFunc twice gives two
        // entities with different ids.
        functionEntity.setId(IdGenerator.generate());
        functionEntity.setExcelFunc(excelFunc);
        functionEntity.setFunctionName(excelFunc.getName());
        functionEntity.setFunctionDesc(excelFunc.getDescription());
        functionEntity.setResultType(ExcelFuncUtil.toEsbFuncType(excelFunc.getReturnType()));
        functionEntity.setParamSize(Long.valueOf(excelFunc.getParamCount()));
        List<FunctionDetailEntity> detail = new ArrayList<>();

        // 处理特殊参数（分段读取 or 特定符号分割读取|正则分割读取）
        handleParamSelect(excelFunc);
        // handleParamSelect may replace the statuses on the passed ExcelFunc itself, so they must
        // be read after it runs; the caller's object stays changed.
        ParamStatus[] paramStatuses = excelFunc.getParamStatuses();
        // With no statuses the detail list is never set on the entity.
        if (ObjectUtil.isNotEmpty(paramStatuses)) {
            detail = getParamDetail(paramStatuses);
            functionEntity.setDetail(detail);
        }
        return functionEntity;
    }

    /**
     * 处理含有 分段读取 or 特定符号分割读取 or 分割读取的函数的参数 构造下拉框
     */
    private static void handleParamSelect(ExcelFunc excelFunc) {
        // Only names present as keys in paramSelectFuncMap are touched; the mapped array itself is
        // placed on the ExcelFunc, so every such function shares it.
        if (!paramSelectFuncMap.containsKey(excelFunc.getName())) {
            return;
        }
        excelFunc.setParamStatuses(paramSelectFuncMap.get(excelFunc.getName()));
    }


    /**
     * 输入的 paramStatuses 不能为空
     */
    public static List<FunctionDetailEntity> getParamDetail(ParamStatus[] paramStatuses){
        List<FunctionDetailEntity> detail = new ArrayList<>();

        for (int j = 0; j < paramStatuses.length; j++) {
            ParamStatus paramStatus = paramStatuses[j];

            FunctionDetailEntity functionDetailEntity = new FunctionDetailEntity();
            if (ObjectUtil.isNotEmpty(paramStatus.getConstType())) {
                String[] constTypes = paramStatus.getConstType();
                List<ParamSelectEntity> paramSelectDetail = new ArrayList<>();
                // Each constant becomes one option whose id is its index as text ("0", "1", ...)
                // and whose value and name are the constant itself.
                for (int i = 0; i < constTypes.length; i++) {
                    ParamSelectEntity paramSelectEntity = new ParamSelectEntity();
                    paramSelectEntity.setId(String.valueOf(i));
                    paramSelectEntity.setValue(constTypes[i]);
                    paramSelectEntity.setName(constTypes[i]);
                    paramSelectDetail.add(paramSelectEntity);
                }
                functionDetailEntity.setParamSelectDetail(paramSelectDetail);
            }
            // Names use the 1-based position in the input, so drop-down parameters, which are
            // renamed below, leave gaps in the numbering.
            functionDetailEntity.setParamName("param" + (j + 1));
            functionDetailEntity.setIsRequire(paramStatus.isMust() ? 1L : 0L);
            functionDetailEntity.setParamType(ExcelFuncUtil.toEsbFuncType(paramStatus.getDataType()));
            if (ObjectUtil.isNotEmpty(paramStatus.getConstType())) {
                // 下拉选择参数放在首位
                functionDetailEntity.setParamName(SystemEnv.getHtmlLabelName(131890L, "选择参数"));
                // Example: statuses [plain, choices x and y, plain] give [label with options 0:x
                // and 1:y, param1, param3]; with several drop-down parameters each goes to the
                // front in turn, so they end up in reverse input order.
                detail.add(0, functionDetailEntity);
            } else {
                detail.add(functionDetailEntity);
            }
        }
        return detail;
    }
}
