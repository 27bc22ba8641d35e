/*
 * Manages a hierarchy of form labels whose position is encoded in a code string: a first child's
 * code is its parent's code followed by a fixed-width number, so code prefixes mirror the tree.
 * Creating or moving a label asks the DAO for the largest code under the target parent and
 * increments it through numberFormat. A move also rewrites the moved subtree's codes and ranks and
 * renumbers the siblings left behind. Read paths build trees in memory, either by rank through
 * generateTree or by walking parent ids, and count forms per label by code prefix. Most other
 * methods delegate straight to FormLabelDao.
 */
package com.zalmevel.common.form.metadata.formlabel;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.UserContext;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FormLabelServiceImpl extends BaseOpenEntityService<FormLabel> implements FormLabelService {

  @Autowired
  private FormLabelDao formLabelDao;

  /**
   * Hands formLabelDao to the inherited base class as its entity DAO.
   */
  public EntityDao<FormLabel> getEntityDao() {
    return formLabelDao;
  }

  @Override
  public FormLabel queryById(Long id) {
    FormLabel label = formLabelDao.queryById(id);
    return label;
  }

  @Override
  public List<FormLabel> queryexistLink(FormLabelLink formLabelLink) {
    List<FormLabel> list = formLabelDao.queryexistLink(formLabelLink);
    return list;
  }

  @Override
  @Transactional
  public void deleteAllLink(Long id) {
    formLabelDao.deleteAllLink(id);
  }

  @Override
  @Transactional
  public void updateTag(FormLabel formLabel) {
    formLabelDao.updateTag(formLabel);
  }

  @Override
  public List<FormLabel> queryMyFormTags(FormLabelLink formLabelLink) {
    List<FormLabel> list = formLabelDao.queryMyFormTags(formLabelLink);
    return list;
  }

  @Override
  @Transactional
  public void unlink(FormLabelLink formLabelLink) {
    formLabelDao.unlink(formLabelLink);
  }

  @Override
  public List<FormLabel> queryExistTags(FormLabelLink formLabelLink) {
    List<FormLabel> list = formLabelDao.queryExistTags(formLabelLink);
    return list;
  }

  @Override
  public List<FormLabel> queryAllformTag(FormLabel formLabel, Page<FormLabel> page) {
    List<FormLabel> list = formLabelDao.queryAllformTag(formLabel, page);
    return list;
  }

  @Override
  public List<FormLabel> queryMyFormTagsFilter(FormLabel formLabel, Page<FormLabel> page) {
    List<FormLabel> list = formLabelDao.queryMyFormTagsFilter(formLabel, page);
    return list;
  }

  @Override
  public FormLabel checkRepeatName(FormLabel formLabel) {
    FormLabel fl = formLabelDao.checkRepeatName(formLabel);
    return fl;
  }

  @Override
  public List<FormLabel> bgFindByRank(Long rank) {
    // A missing or non-positive rank defaults to 3 before it is handed to the DAO.
    if (rank == null || rank <= 0L) {
      rank = 3L;
    }
    List<FormLabel> root = new ArrayList<FormLabel>();
    List<FormLabel> child = new ArrayList<FormLabel>();
    List<FormLabel> flList = formLabelDao.bgFindByRank(rank);
    Integer r;
    for (FormLabel fl : flList) {
      r = fl.getRank();
      // Rank-1 labels become roots; every other label, including those with no rank, is a
      // candidate child for generateTree.
      if (r != null && r.intValue() == 1) {
        root.add(fl);
      } else {
        child.add(fl);
      }
    }
    for (FormLabel fl : root) {
      // generateTree attaches children to each root in place through setChild, so the reassigned
      // loop variable is not needed; starting at rank 2 builds the second level first.
      fl = generateTree(fl, child, 2L);
    }
    return root;
  }

  /**
   * Attaches to parent the labels of exactly the given rank whose parentId equals the parent's id.
   * It keeps children the parent already had and skips ones already present, then recurses into
   * each label of that rank, using the remaining labels at rank + 1. Example: for root id 10 at
   * rank 2, rank-2 labels with parentId 10 join its child list, and every rank-2 label is then
   * expanded at rank 3 from the non-rank-2 labels. Recursion stops when no candidates remain or
   * none has the requested rank.
   */
  private FormLabel generateTree(FormLabel parent, List<FormLabel> child, Long rank) {

    if (child == null || child.size() == 0 || parent == null || rank == null) {
      return parent;
    }
    List<FormLabel> root = new ArrayList<FormLabel>();
    List<FormLabel> cfl = new ArrayList<FormLabel>();
    Long r;
    for (FormLabel fl : child) {
      // Rank is widened to Long because equals between an Integer and a Long is always false.
      r = fl.getRank() != null ? new Long(fl.getRank().intValue()) : null;
      if (r != null && rank.equals(r)) {
        root.add(fl);
      } else {
        cfl.add(fl);
      }
    }
    Long id = parent.getId();
    List<FormLabel> cList = parent.getChild();
    if (cList == null) {
      cList = new ArrayList<FormLabel>();
    }
    for (FormLabel fl : root) {
      if (!id.equals(fl.getParentId())) {
        continue;
      }
      if (!cList.contains(fl)) {
        cList.add(fl);
      }
    }
    parent.setChild(cList);
    for (FormLabel fl : root) {
      fl = generateTree(fl, cfl, rank + 1);
    }
    return parent;
  }

  @Override
  public FormLabel bgFindCompleteLabel(Long id) {
    // Loads the label and its direct children, then climbs parent ids one lookup at a time,
    // linking each ancestor as the parent of the previous one: label.parent = p1, p1.parent = p2,
    // and so on. The walk ends at a null parentId or at an id with no stored label.
    FormLabel formLabel = formLabelDao.bgGetById(id);
    List<FormLabel> child = formLabelDao.bgFindChild(id);
    formLabel.setChild(child);
    Long parentId = formLabel.getParentId();
    FormLabel parent = null;
    while (parentId != null) {
      FormLabel nparent = formLabelDao.bgGetById(parentId);
      if (nparent == null) {
        parentId = null;
        continue;
      }
      if (parent == null) {
        formLabel.setParent(nparent);
      } else {
        parent.setParent(nparent);
      }
      parentId = nparent.getParentId();
      parent = nparent;
    }
    return formLabel;
  }

  @Override
  public List<FormLabel> findAll() {
    // Only these three tenant keys, compared after upper-casing, get a result, and all three read
    // the labels stored under the first key; any other tenant gets null rather than an empty list.
    if ("T7AKVDNF84".equals(getTenantKey().toUpperCase()) ||
      "T412TDX5QN".equals(getTenantKey().toUpperCase()) ||
      "TXS8YAWJ2L".equals(getTenantKey().toUpperCase())) {
      List<FormLabel> list = formLabelDao.findAll("T7AKVDNF84");
      calculateFormCounts(list);
      return list;
    }
    return null;
  }

  @Override
  public List<FormLabel> suggestionQuery(String keywords, Page<FormLabel> page) {
    // Form counts are computed over the returned list only, so a label's descendants add to its
    // count only when they are in the same page of results.
    List<FormLabel> list = formLabelDao.suggestionQuery(getTenantKey(), keywords, page);
    calculateFormCounts(list);
    return list;
  }

  @Override
  public Page<Form> findFormByLabelId(FormLabel formLabel,
                                      Page<Form> page, Integer recommend,
                                      Integer dfaption, String formlabeltype,
                                      String startTime, String endTime) {
    // The DAO's returned list is discarded; the caller gets back the same page object it passed
    // in.
    formLabelDao.findFormByLabelId(getTenantKey(), formLabel, page,
      recommend, dfaption, formlabeltype, startTime, endTime);
    return page;
  }

  @Override
  @Transactional
  public void updateFormLaber(Map<String, String> params) {
    // Code handling only happens when "parentid" is present; otherwise the map goes straight to
    // the update. A parent of -1 means top level and leaves parentFormLabel empty, with no code or
    // rank.
    if (params.get("parentid") != null) {
      Long parentId = Long.parseLong(params.get("parentid"));
      FormLabel parentFormLabel = new FormLabel();
      if (!parentId.equals(new Long(-1L))) {
        parentFormLabel = formLabelDao.getById(parentId, null);
      }
      String code = formLabelDao.findMaxCode(parentId);
      // When the DAO reports "000" the parent's code is prefixed, so a first child of "001" starts
      // from "001000".
      if ("000".equals(code) && parentFormLabel.getCode() != null) {
        code = parentFormLabel.getCode() + code;
      }
      // Example: max code "001004" parses to 1004, plus one gives 1005, formatted back to 6 digits
      // as "001005".
      code = numberFormat(Long.parseLong(code) + 1, code.length());  //在code值上加1
      params.put("code", code);
      // When the parent is unchanged, updateFormLabelCode puts the label's current code back into
      // "code", so the update below never renumbers a label that stays put.
      updateFormLabelCode(params, parentFormLabel);
    }
    formLabelDao.updateFormLaber(params);
  }

  /**
   * 专门用于父级变更时，code编号的特殊处理
   */
  private void updateFormLabelCode(Map<String, String> params, FormLabel parentFormLabel) {
    Long id = Long.parseLong(params.get("id"));
    Long parentId = Long.parseLong(params.get("parentid"));
    FormLabel formLabel = formLabelDao.getById(id, null);
    // Compares against the stored parent id; when it is unchanged, the method only restores the
    // label's own code into params.
    if (!formLabel.getParentId().equals(parentId)) {// 父级发生变更时
      //将本身及子节点的code做改变
      String new_code = params.get("code");//new_code值已有了
      String old_code = formLabel.getCode();
      // The moved label's rank becomes parent rank + 1, or 1 under a parent with no rank. Example:
      // a rank-3 label moved under a rank-1 parent gets rank 2, so rank_increase is -1.
      Integer new_rank = parentFormLabel.getRank() == null ? 1 : parentFormLabel.getRank() + 1;
      Integer old_rank = formLabel.getRank();
      Map<String, String> update_params = new HashMap<String, String>();
      update_params.put("old_code", old_code);
      update_params.put("new_code", new_code);
      update_params.put("len", String.valueOf(old_code.length()));
      update_params.put("rank_increase", String.valueOf(new_rank - old_rank));
      // Later siblings are shifted down after the moved subtree's codes are rewritten.
      List<FormLabel> brothers = formLabelDao.findIncreaseBrother(formLabel);
      // brothers was captured before this rewrite, so that lookup still saw the label under its
      // old code and old parent.
      formLabelDao.updateFormLabelCode(update_params);
      updateBrotherFormLabelCode(brothers); //更新当前标签的兄弟结点的编码
    } else {
      params.put("code", formLabel.getCode());
    }
  }

  /**
   * 用于更新当前标签的同级兄弟结点的编码
   */
  private void updateBrotherFormLabelCode(List<FormLabel> list) {
    Map<String, String> update_params = new HashMap<String, String>();
    for (FormLabel formLabel : list) {
      String old_code = formLabel.getCode();
      // Each later sibling's code drops by one at the same width, so "001005" becomes "001004".
      // The single map is reused, with its entries overwritten before each DAO call.
      String new_code = numberFormat(Long.parseLong(old_code) - 1, old_code.length());
      update_params.put("old_code", old_code);
      update_params.put("new_code", new_code);
      update_params.put("len", String.valueOf(old_code.length()));
      formLabelDao.updateFormLabelCode(update_params);
    }
  }

  @Deprecated
  @Override
  public FormLabel getById(Long id) {
    // The single-argument form always throws; lookups go through getById(id, employee).
    throw new FormException(SystemEnv.getHtmlLabelName(299874L, "此方法已作废，请改用getById(id,employee)"));
  }

  @Override
  public FormLabel getById(Long id, SimpleEmployee employee) {
    return formLabelDao.getById(id, employee);
  }

  @Override
  @Transactional
  public void saveFormLabel(FormLabel formLabel) {
    FormLabel parentFormLabel = new FormLabel();
    //处理父节点为一级节点情况
    if (!formLabel.getParentId().equals(new Long(-1L))) {
      parentFormLabel = formLabelDao.getById(formLabel.getParentId(), null);
      formLabel.setParent(parentFormLabel);
    }
    String code = formLabelDao.findMaxCode(formLabel.getParentId());
    //使用默认值的情况
    if ("000".equals(code) && parentFormLabel.getCode() != null) {
      code = parentFormLabel.getCode() + code;
    }
    // Same numbering as in updateFormLaber: "000" under parent "002" becomes "002001", while a
    // top-level "000" becomes "001".
    code = numberFormat(Long.parseLong(code) + 1, code.length());
    formLabel.setCode(code);
    // Operator and creation time come from the current user context and the clock, not from the
    // caller's object.
    SimpleEmployee operator = (SimpleEmployee) UserContext.getCurrentUser();
    formLabel.setOperator(operator);
    formLabel.setCreateTime(new Date());
    save(formLabel);
  }

  @Override
  @Transactional
  public void deleteFormLabel(Long id) {
    // The label row and its links are removed in one transaction, so a runtime failure in the
    // second call rolls back the first.
    formLabelDao.deleteFormLabel(id);
    formLabelDao.deleteLink(id);
  }

  @Override
  @Transactional
  public void deleteFormLabelLink(Long formLabelId, List<Long> ids) {
    FormLabel formLabel = formLabelDao.getById(formLabelId, null);
    if (formLabel != null) {
      // Nothing is deleted when the label id is unknown. Links are matched by the label's code,
      // each idList handed to the callback goes to its own DAO call, and the callback returns null
      // because there is no result to collect.
      listPartitionsEmptyExec(ids, idList -> {
        formLabelDao.deleteFormLabelLink(formLabel.getCode(), idList);
        return null;
      });
    }
  }

  /**
   * Formats a number with exactly digit integer digits and no grouping, so 6 with digit 3 gives
   * "006"; longer values keep only their low-order digits, so 1000 with digit 3 gives "000".
   */
  private String numberFormat(Long code, int digit) {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setGroupingUsed(false);
    nf.setMaximumIntegerDigits(digit);
    nf.setMinimumIntegerDigits(digit);
    return nf.format(code);
  }

  /**
   * For each label, collects the distinct form ids of the label itself and of every other label in
   * the list whose code starts with its code, then stores that count; finding any such label also
   * sets hasChildren. Example: "001" with forms {1,2} and "001002" with forms {2,3} give "001" a
   * count of 3 and "001002" a count of 2. The work is quadratic in the list size.
   */
  private void calculateFormCounts(List<FormLabel> list) {
    for (FormLabel formLabel : list) {
      if (formLabel.getFormCounts() == null) {
        formLabel.setFormCounts(0);
      }
      Set<Long> formsID = new HashSet<Long>();
      for (Form form : formLabel.getForms()) {
        formsID.add(form.getId());
      }
      for (FormLabel temp : list) {
        if (temp.getCode().startsWith(formLabel.getCode()) && !temp.getId().equals(formLabel.getId())) {
          formLabel.setHasChildren(true);
          for (Form form : temp.getForms()) {
            formsID.add(form.getId());
          }
        }
      }
      formLabel.setFormCounts(formsID.size());
    }
  }

  @Override
  @Transactional
  public void insertFormLabelLink(FormLabelLink formLabelLink) {
    formLabelDao.insertFormLabelLink(formLabelLink);
  }

  @Override
  @Transactional
  public void batchInsertLinks(List<FormLabelLink> links) {
    formLabelDao.batchInsertLinks(links);
  }

  @Override
  @Transactional
  public void batchInsertFormLabelLink(Map<String, String> params) {
    FormLabel formLabel = new FormLabel();
    // The label id key is spelled "formlableid"; when it is missing, the links carry a label with
    // no id.
    if (params.get("formlableid") != null) {
      formLabel.setId(Long.parseLong(params.get("formlableid")));
    }
    // Each comma-separated form id gets its own link, with a fresh generated id and one insert, so
    // "12,34" gives two inserts that share the same label object. A non-numeric entry throws
    // NumberFormatException, which rolls back the inserts already made in this transaction.
    String[] formids = params.get("formids").split(",");
    for (String formid : formids) {
      Form form = new Form();
      form.setId(Long.parseLong(formid));
      FormLabelLink formLabelLink = new FormLabelLink();
      formLabelLink.setForm(form);
      formLabelLink.setFormLabel(formLabel);
      formLabelLink.setCreateTime(new Date());
      formLabelLink.setId(IdGenerator.generate());
      formLabelDao.insertFormLabelLink(formLabelLink);
    }
  }

  @Override
  public Long hasChildren(Long id) {
    return formLabelDao.hasChildren(id);
  }

  /**
   * 是否有重名的name
   *
   * @param formLabel 表单标签
   * @return 重名的个数
   */
  @Override
  public Long checkNameRepeat(FormLabel formLabel) {
    return formLabelDao.checkNameRepeat(formLabel);
  }

  @Override
  public List<Form> findFormLabel4Form(List<Long> ids) {
    return formLabelDao.findFormLabel4Form(ids);
  }

  @Override
  public Long findFormCountByLabelId(Long id) {
    return formLabelDao.findFormCountByLabelId(id);
  }

}
