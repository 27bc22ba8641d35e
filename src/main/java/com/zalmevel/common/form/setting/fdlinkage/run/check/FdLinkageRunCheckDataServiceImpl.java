/*
 * Checks linkage settings before a run and drops linkages that cannot run. runSecondFilter calls
 * checkFilterParam on each linkage and removes those for which it returns true. checkFilterParam
 * does more than read its input: it also strips blank data mappings and template tables from the
 * linkage as it goes. The remaining methods give a non-null test for effect and a sub-form test
 * that reads the field through FormFieldService.
 */
package com.zalmevel.common.form.setting.fdlinkage.run.check;

import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageParam;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSource;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceConfig;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceConfigTable;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceEsb;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceExcel;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceMapping;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceSql;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FdLinkageRunCheckDataServiceImpl implements FdLinkageRunCheckDataService {

    @Autowired
    private FormFieldService formFieldService;

    /**
     * Changes the caller's list in place and returns the same reference, so the list must be
     * mutable. A null or empty list comes back unchanged.
     */
    @Override
    public List<FdLinkage> runSecondFilter(List<FdLinkage> fdLinkages, SimpleEmployee currentUser) {
        if (CollectionUtils.isEmpty(fdLinkages)) {
            return fdLinkages;
        }
        // A true result from checkFilterParam means required settings are missing, so that linkage
        // is removed.
        fdLinkages.removeIf(fdLinkage -> this.checkFilterParam(fdLinkage, currentUser));
        return fdLinkages;
    }


    /**
     * Returns true as soon as any data source lacks a required setting. It returns false only when
     * every source passes all the checks that apply to it. A linkage with no data sources at all
     * counts as missing settings.
     */
    @Override
    public boolean checkFilterParam(FdLinkage fdLinkage, SimpleEmployee currentUser) {
        if (CollectionUtils.isEmpty(fdLinkage.getDataSources())) {
            return true;
        }
        List<FdLinkageSource> fdlDataSources = fdLinkage.getDataSources();
        for (FdLinkageSource fdlDataSource : fdlDataSources) {
            // This branch is chosen by the source's own linkage type. The template, sql and excel
            // branches below test the parent linkage's type instead.
            if ("template".equals(fdlDataSource.getLinkageType()) || "sql".equals(fdlDataSource.getLinkageType())) {
                List<FdLinkageSourceMapping> dataMappings = fdlDataSource.getDataMappings();
                if (!CollectionUtils.isEmpty(dataMappings)) {
                    // Removes mappings with an empty source field from the source's own list. For
                    // example, a template source whose two mappings both have blank source fields
                    // ends up with an empty list and returns true.
                    dataMappings.removeIf(dataMapping -> StringUtils.isEmpty(dataMapping.getSourceField()));
                }
                if (CollectionUtils.isEmpty(dataMappings)) {
                    return true;
                }
            }
            //数据联动
            if ("template".equals(fdLinkage.getLinkageType())) {
                // A null template is not treated as missing. Only a present template whose tables
                // are all blank, or which has no tables, fails.
                if (fdlDataSource.getTemplate() != null) {
                    FdLinkageSourceConfig template = fdlDataSource.getTemplate();
                    List<FdLinkageSourceConfigTable> tables = template.getTables();
                    if (!CollectionUtils.isEmpty(tables)) {
                        tables.removeIf(table -> StringUtils.isEmpty(table.getSourceField()));
                    }
                    if (CollectionUtils.isEmpty(tables)) {
                        return true;
                    }
                }
            }
            //sql联动
            if ("sql".equals(fdLinkage.getLinkageType())) {
                if (fdlDataSource.getSourceSql() != null) {
                    FdLinkageSourceSql sourceSql = fdlDataSource.getSourceSql();
                    // Either a SQL script or a database SQL id is enough to keep the source. It
                    // fails only when both are absent.
                    if (StringUtils.isEmpty(sourceSql.getSqlScript()) && Objects.isNull(sourceSql.getDbSqlId())) {
                        return true;
                    }
                }
            }
            //excel联动
            if ("excel".equals(fdLinkage.getLinkageType())) {
                if (fdlDataSource.getSourceExcel() != null) {
                    FdLinkageSourceExcel sourceExcel = fdlDataSource.getSourceExcel();
                    // Fails only when an excel source object exists but has no excel id.
                    if (sourceExcel.getExcelId() == null) {
                        return true;
                    }
                }
            }
            if ("esb".equals(fdlDataSource.getLinkageType())) {
                FdLinkageSourceEsb sourceEsb = fdlDataSource.getSourceEsb();
                // An esb source needs both its esb configuration and a data source id. If either
                // is null, the linkage is rejected.
                if (sourceEsb == null || fdlDataSource.getDataSourceId() == null) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Ignores runParam and currentUser and accepts any non-null linkage.
     */
    @Override
    public boolean checkFilterEffect(FdLinkage fdLinkage, FdLinkageParam runParam, SimpleEmployee currentUser) {
        //此处不应该进行filterEffect的判断,也不应该改变linkage原有设置,类似区分无权限和已删除
        return fdLinkage != null;
    }

    @Override
    public boolean isSubField(String sourceFormField, SimpleEmployee employee) {
        // Long.valueOf throws NumberFormatException on a non-numeric id. The field counts as a
        // sub-form field only when it has a sub form that carries an id.
        FormField formField = (FormField) formFieldService.getById(Long.valueOf(sourceFormField), employee);
        return formField.getSubForm() != null && formField.getSubForm().getId() != null;
    }

}
