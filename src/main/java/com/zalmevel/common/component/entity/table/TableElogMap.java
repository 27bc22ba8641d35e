/*
 * Key fields for the operation log. The class is tagged with a module and function, and each field
 * with its column type, default and comment. The constructors fill projectId alone or together
 * with pageUid.
 */
package com.zalmevel.common.component.entity.table;

import com.zalmevel.common.elog.annotation.ElogField;
import com.zalmevel.common.elog.annotation.ElogTable;
import com.zalmevel.common.elog.dto.DataTypeEnum;

@ElogTable(module = "wcw", function = "table")
public class TableElogMap {

    /**
     * BIGINT matches the Long type here, while TableRequestEntity carries projectId as a String.
     */
    @ElogField(dataType = DataTypeEnum.BIGINT, defaultValue = "", comment = "项目")
    private Long projectId;

    @ElogField(dataType = DataTypeEnum.VARCHAR, defaultValue = "", comment = "pageUid")
    private String pageUid;
    public TableElogMap() {
    }
    public TableElogMap(Long projectId){
        this.projectId = projectId;
    }
    public TableElogMap(Long projectId,String pageUid){
        this.projectId = projectId;
        this.pageUid =  pageUid;
    }
    public Long getProjectId() {
        return this.projectId;
    }

    public String getPageUid() {
        return this.pageUid;
    }

    public void setProjectId(final Long projectId) {
        this.projectId = projectId;
    }

    public void setPageUid(final String pageUid) {
        this.pageUid = pageUid;
    }
}
