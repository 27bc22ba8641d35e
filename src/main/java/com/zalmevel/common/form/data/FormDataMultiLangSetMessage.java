package com.zalmevel.common.form.data;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Queued request to delete the multi-language values of form records: by record ids of a form,
 * or else by label ids; the user is the one the deletion is done for.
 */
@Data
public class FormDataMultiLangSetMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long formId;

    private List<Long> dataIds;

    private List<Long> labelIds;

    private SimpleEmployee user;
}
