/*
 * Serves a tenant's measurement units and unit types from two caches, each read by the lowercased
 * tenant key on every call. A Measure is matched by its id, and its getUnit value is the id of the
 * MeasureUnit type it belongs to; that link drives filtering by type, finding a unit's type and
 * converting between two units. Cached results are cast from raw lists without checks.
 */
package com.zalmevel.common.i18n.tool.util;

import com.zalmevel.common.i18n.measure.cache.MeasureCache;
import com.zalmevel.common.i18n.measure.cache.MeasureUnitCache;
import com.zalmevel.common.i18n.measure.entity.Measure;
import com.zalmevel.common.i18n.measure.entity.MeasureUnit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 多语言外部接口，测量单位本地服务
 */
@Component
public class I18nMeasureUnit {

    @Autowired
    private MeasureCache measureCache;

    @Autowired
    private MeasureUnitCache measureUnitCache;


    public List<Measure> getUnitByTk(String tenantKey) {
        List<Measure> data = (List) measureCache.selectMeasureCache(tenantKey.toLowerCase());
        return data;
    }

    public List<MeasureUnit> getTypesByTk(String tenantKey) {
        List<MeasureUnit> data = (List) measureUnitCache.selectMeasureUnit(tenantKey.toLowerCase());
        return data;
    }


    /**
     * Keeps only the measures whose getUnit equals the given type id, in cache order; the result
     * is a new list, empty when nothing matches.
     */
    public List<Measure> getRateByTkAndType(String tenantKey, long type) {
        List<Measure> result = new ArrayList<>();
        List<Measure> measures = (List) measureCache.selectMeasureCache(tenantKey.toLowerCase());
        for (Measure measure : measures) {
            if (measure.getUnit() == type) {
                result.add(measure);
            }
        }
        return result;
    }


    /**
     * Finds the measure with the given id, then the first type whose id equals that measure's
     * getUnit. When either is not found it returns a new empty MeasureUnit rather than null.
     */
    public MeasureUnit getTypeByTkAndUnit(String tenantKey, long unit) {
        List<Measure> measures = (List) measureCache.selectMeasureCache(tenantKey.toLowerCase());
        List<MeasureUnit> measureUnits = (List) measureUnitCache.selectMeasureUnit(tenantKey.toLowerCase());
        for (Measure measure : measures) {
            if (measure.getId() == unit) {
                for (MeasureUnit measureUnit : measureUnits) {
                    if (measureUnit.getId() == measure.getUnit()) {
                        return measureUnit;
                    }
                }
            }
        }
        return new MeasureUnit();
    }

    /**
     * Returns the factor targetRate / sourceRate, rounded to decimalplaces. A factor of 1 is
     * returned when the tenant has no measures or the two units have different types.
     */
    public BigDecimal convert(long sourceUnit, long targetUnit, String tenantKey, int decimalplaces) {
        List<Measure> measures = (List) measureCache.selectMeasureCache(tenantKey.toLowerCase());
        if (measures == null || measures.size() == 0) {
            return new BigDecimal(1);
        }
        // The defaults -1 and 1 differ, so when neither id is found the type check below returns
        // 1.
        long sourceType = -1l;
        BigDecimal sourceRate = new BigDecimal(1);
        long targetType = 1;
        BigDecimal targetRate = new BigDecimal(1);
        // The loop does not stop at a match, so if ids repeat the last matching measure wins; one
        // measure can set both sides when sourceUnit equals targetUnit.
        for (Measure measure : measures) {
            if (measure.getId() == sourceUnit) {
                sourceType = measure.getUnit();
                sourceRate = measure.getRate();
            }
            if (measure.getId() == targetUnit) {
                targetType = measure.getUnit();
                targetRate = measure.getRate();
            }
        }
        if (sourceType != targetType) {
            return new BigDecimal(1);
        }
        // Rounding mode 4 is BigDecimal.ROUND_HALF_UP. For example, source rate 1000, target rate
        // 1 and 2 places gives 0.001, which rounds to 0.00. A zero source rate throws
        // ArithmeticException.
        BigDecimal exchange_rate = targetRate.divide(sourceRate, decimalplaces, 4);
        return exchange_rate.setScale(decimalplaces, 4);
    }
}
