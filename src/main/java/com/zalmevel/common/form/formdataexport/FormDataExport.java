package com.zalmevel.common.form.formdataexport;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * The HTML export of form records: the HTML of each record by record id, the style sheet and
 * script the pages need, the attached files to bundle and the caller's extra parameters.
 */
@Data
public class FormDataExport implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Record id to its HTML. */
    private Map<Long, String> mapHtml;

    private String css;

    private String js;

    /** Ids of the files shown in the records. */
    private List<Long> fileIds;

    /** Ids of the exported files (attachments of the records). */
    private List<Long> exportFileIdList;

    private Map<String, Object> extParam;
}
