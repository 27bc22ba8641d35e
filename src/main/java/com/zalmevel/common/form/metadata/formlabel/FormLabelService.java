/*
 * Service contract for form labels that extends the generic BaseService for the label entity. It
 * adds tag queries, tree loading, tenant-scoped searches, code-aware moves and form-link
 * maintenance.
 */
package com.zalmevel.common.form.metadata.formlabel;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.service.BaseService;
import com.zalmevel.teams.core.orm.mybatis.Page;

import java.util.List;
import java.util.Map;

public interface FormLabelService extends BaseService<FormLabel, Long> {

  List<FormLabel> queryexistLink(FormLabelLink formLabelLink);

  void deleteAllLink(Long id);

  List<FormLabel> queryMyFormTags(FormLabelLink formLabelLink);

  FormLabel queryById(Long id);

  void updateTag(FormLabel formLabel);

  void unlink(FormLabelLink formLabelLink);

  List<FormLabel> queryExistTags(FormLabelLink formLabelLink);

  List<FormLabel> queryAllformTag(FormLabel formLabel, Page<FormLabel> page);

  List<FormLabel> queryMyFormTagsFilter(FormLabel formLabel, Page<FormLabel> page);

  FormLabel checkRepeatName(FormLabel formLabel);

  List<FormLabel> bgFindByRank(Long rank);

  /**
   * Returns one label with its direct children, plus its chain of ancestors attached through
   * parent references.
   */
  FormLabel bgFindCompleteLabel(Long id);

  /**
   * Takes no tenant argument; the implementation reads the current tenant key itself, as
   * suggestionQuery and findFormByLabelId do.
   */
  List<FormLabel> findAll();

  List<FormLabel> suggestionQuery(String keywords, Page<FormLabel> page);

  Page<Form> findFormByLabelId(FormLabel formLabel, Page<Form> page, Integer recommend, Integer dfaption, String formlabeltype,
                               String startTime, String endTime);

  void updateFormLaber(Map<String, String> params);

  void saveFormLabel(FormLabel formLabel);

  void deleteFormLabel(Long id);

  /**
   * Takes the label id, which the implementation resolves to the label's code before deleting
   * links.
   */
  void deleteFormLabelLink(Long formLabelId, List<Long> ids);

  void insertFormLabelLink(FormLabelLink formLabelLink);

  void batchInsertLinks(List<FormLabelLink> links);

  /**
   * Expects a "formids" entry with comma-separated ids and an optional "formlableid" entry, and
   * inserts one link per id.
   */
  void batchInsertFormLabelLink(Map<String, String> params);

  Long hasChildren(Long id);

  Long checkNameRepeat(FormLabel formLabel);

  List<Form> findFormLabel4Form(List<Long> ids);

  Long findFormCountByLabelId(Long id);
}
