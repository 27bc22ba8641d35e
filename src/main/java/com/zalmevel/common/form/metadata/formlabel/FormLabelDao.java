/*
 * MyBatis mapper for form labels and the links between labels and forms. Each method maps to the
 * mapped statement with the same name, and @Param gives the names those statements use for their
 * arguments. Basic entity access comes from EntityDao. The methods here cover label trees by rank
 * and by parent id, code generation, tag lookups, Page-taking queries, and link insertion and
 * deletion. FormLabelServiceImpl combines them, for example calling findMaxCode and then
 * updateFormLabelCode when a label moves.
 */
package com.zalmevel.common.form.metadata.formlabel;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.teams.core.orm.mybatis.Page;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FormLabelDao extends EntityDao<FormLabel> {

  List<FormLabel> queryexistLink(FormLabelLink formLabelLink);

  List<FormLabel> queryMyFormTags(FormLabelLink formLabelLink);

  FormLabel queryById(@Param("id") Long id);

  void deleteAllLink(@Param("id") Long id);

  void updateTag(FormLabel formLabel);

  void unlink(FormLabelLink formLabelLink);

  List<FormLabel> queryExistTags(FormLabelLink formLabelLink);

  List<FormLabel> queryAllformTag(FormLabel formLabel, Page<FormLabel> page);

  List<FormLabel> queryMyFormTagsFilter(FormLabel formLabel, Page<FormLabel> page);

  FormLabel checkRepeatName(FormLabel formLabel);

  List<FormLabel> bgFindByRank(@Param("rank") Long rank);

  List<FormLabel> bgFindChild(@Param("id") Long id);

  FormLabel bgGetById(@Param("id") Long id);

  List<FormLabel> findAll(@Param("tenantKey") String tenantKey);

  List<FormLabel> suggestionQuery(@Param("tenantKey") String tenantKey, @Param("keywords") String keywords, @Param("page") Page<FormLabel> page);

  /**
   * Full filter overload used by the service, which supplies the tenant key itself, ignores the
   * returned list and hands back the Page it passed in.
   */
  List<Form> findFormByLabelId(@Param("tenantKey") String tenantKey, @Param("formLabel") FormLabel formLabel, @Param("page") Page<Form> page,
                               @Param("recommend") Integer recommend, @Param("dfaption") Integer dfaption, @Param("formlabeltype") String formlabeltype,
                               @Param("startTime") String startTime, @Param("endTime") String endTime);

  List<Form> findFormByLabelId(@Param("tenantKey") String tenantKey, @Param("formLabel") FormLabel formLabel, @Param("page") Page<Form> page);

  void updateFormLaber(@Param("params") Map<String, String> params);

  void saveFormLabel(FormLabel formLabel);

  void deleteFormLabel(Long id);

  void deleteLink(Long id);

  /**
   * Links are deleted by the label's code rather than its id, for the given id list.
   */
  void deleteFormLabelLink(@Param("code") String code, @Param("ids") List<Long> ids);

  /**
   * Returns the largest code under a parent as a string. The service prefixes the parent's code
   * when the result is "000", then adds one.
   */
  String findMaxCode(@Param("parentID") Long parentID);

  void updateFormLabelCode(@Param("params") Map<String, String> params);

  List<FormLabel> findIncreaseBrother(FormLabel formLabel);

  void insertFormLabelLink(FormLabelLink formLabelLink);

  void batchInsertLinks(@Param("links") List<FormLabelLink> links);

  List<Form> getCloudFormList(@Param("form") Form form, @Param("formlabelid") Long formlabelid);

  Long hasChildren(Long id);

  Long checkNameRepeat(FormLabel formLabel);

  List<Form> findFormLabel4Form(List<Long> formLabelIds);

  Long findFormCountByLabelId(@Param("formlabelId") Long id);

}
