package com.zalmevel.common.form.searchentity;

import java.io.Serializable;
import java.util.List;

/**
 * Search of the details of data source templates: the templates, and whether deleted and archived
 * details are wanted (null: either).
 */
public class FormDataTemplateSearchEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Long> templateIds;

    private Boolean delete;

    private Boolean archive;

    public List<Long> getTemplateIds() {
        return templateIds;
    }

    public void setTemplateIds(List<Long> templateIds) {
        this.templateIds = templateIds;
    }

    public Boolean getDelete() {
        return delete;
    }

    public void setDelete(Boolean delete) {
        this.delete = delete;
    }

    public Boolean getArchive() {
        return archive;
    }

    public void setArchive(Boolean archive) {
        this.archive = archive;
    }
}
