package com.zalmevel.common.form.data;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.browser.FdBrowserDataService;
import com.zalmevel.common.form.browser.FdBrowserDto;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.layoutrel.FormDataLayoutRelevanceService;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.layout.FieldLayoutService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.physical.service.FormTableDataService;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.redis.RedisCacheEvict;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.common.form.util.BigDecimalUtil;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.client.doc.remote.DocClientService;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@AopClass
public class FormDataServiceImpl implements FormDataService {

	protected final Logger logger = LoggerFactory.getLogger(this.getClass());

	@RpcReference
	private DocClientService docClientService;
	
	@Autowired
	private FormDataDao formDataDao;

	@Autowired
	private FormDataDetailService formDataDetailService;

	@Autowired
	private FormTableDataService formTableDataService;

	@Autowired
	private FormService formService;

	@Autowired
	private FormFieldService formFieldService;
	
	@Autowired
	private FormLayoutVersionService formLayoutService;

	@Autowired
	private FormTableDynamicService formTableDynamicService;

	@Autowired
	private FormDataLayoutRelevanceService formDataLayoutRelevanceService;
	
	@Value("${file.server:}")
	private String fileServer;
	
	@Autowired
	private FieldLayoutService fieldLayoutService;
	
	@Autowired
	private FdBrowserDataService fdBrowserDataService;
	
	@Override
	public List<FormDataDetail> createDataDetail(FormLayoutVersion layout, boolean needSubForm, SimpleEmployee employee) {
		return this.formLayoutService.createDataDetail(layout, needSubForm, employee);
	}

	@Override
	public List<FormDataDetail> createDataDetail(FormLayoutVersion layout, List<Long> defaultFieldIds, List<FormField> formFields, boolean readOnlyValue, SimpleEmployee employee) {
		return this.formLayoutService.createDataDetail(layout, defaultFieldIds, formFields, readOnlyValue, employee);
	}

	public List<FormDataDetail> createDataDetailByFieldLayout(Long formId, FormLayoutVersion layout, Map<String, String> fieldLayoutMap, SimpleEmployee employee) {
        return this.formLayoutService.createDataDetailByFieldLayout(formId, layout, fieldLayoutMap, employee);
    }

	private FormData createFormDataByLayout(FormLayoutVersion layout, SimpleEmployee employee) {
		Form form = this.formService.getById(layout.getForm().getId());
		FormData formData = new FormData();
		formData.setForm(new Form(form.getId()));
		formData.setFormLayout(new FormLayoutVersion(layout.getId()));
		formData.setCreateTime(new Date());
		formData.setModule(form.getModule());
		formData.setOperator(employee);
		// New records always start as submitted from the "pc" client, and the tenant is taken from
		// the employee.
		formData.setDataStatus(FormDataStatus.submit);
		formData.setClient("pc");
		formData.setTenantKey(employee.getTenantKey());
		formData.setName(form.getName());
		return formData;
	}
	/**
     * 根据表单ID初始化一份不含明细的表单数据
     * 
     * @param formId
     * @param employee
     * @return FormData
     */
	private FormData createFormDataByFormId(Long formId, SimpleEmployee employee) {
        Form form = this.formService.getById(formId);
        FormData formData = new FormData();
        formData.setForm(new Form(form.getId()));
        formData.setCreateTime(new Date());
        formData.setModule(form.getModule());
        formData.setOperator(employee);
        formData.setDataStatus(FormDataStatus.submit);
        formData.setClient("pc");
        formData.setTenantKey(employee.getTenantKey());
        formData.setName(form.getName());
        // Starts with an empty details list, unlike createFormDataByLayout, which leaves details
        // unset.
        formData.setDataDetails(new ArrayList<FormDataDetail>());
        return formData;
    }
	
	/**
	 * 完全通过表单数据和字段布局信息初始化一份表单数据
	 * 
	 * @param formId
	 * @param layout
	 * @param employee
	 * @return FormData
	 */
	@Override
	public FormData createFormDataFromFieldLayout(Long formId, FormLayoutVersion layout, SimpleEmployee employee) {
        FormData formData = createFormDataByLayout(layout, employee);
        Map<String, String> layoutDetailMap = this.formLayoutService.buildFormFieldDetailMap(layout);
        Map<String, String> fieldLayoutMap = fieldLayoutService.getFieldLayoutMapByFormId(formId);
        // Without a field layout map, the details of the new record stay unset.
        if (fieldLayoutMap != null) {
            // Layout entries are added last, so they override field-layout entries with the same
            // key. This changes the returned map in place.
            fieldLayoutMap.putAll(layoutDetailMap);
            List<FormDataDetail> details = createDataDetailByFieldLayout(formId, layout, fieldLayoutMap, employee);
            formData.setDataDetails(details);
        }
        return formData;
    }

	

	@Override
	public String bulidFormDataHtml(Long formDataId) {
		SimpleEmployee employee = getEmployee();
		return bulidFormDataHtml(formDataId, employee);
	}

	@Override
	public String bulidFormDataHtml(Long formDataId, SimpleEmployee employee) {
		FormData formData = getFullFormData(formDataId, employee);
		if (formData == null) {
			// Missing form data yields an empty string rather than null.
			return "";
		}
		Document doc = Jsoup.parse(this.formLayoutService.buildLayoutHtml(formData.getFormLayout().getId()));
		// 处理返回的草稿箱明细表相关信息
		List<FormDataDetail> dataDetails = formData.getDataDetails();
		List<Map<String, String>> maxSubFormIndexs = formDataDetailService.getMaxSubFormIndex(formDataId, employee);
		fillFormdata(doc, maxSubFormIndexs, dataDetails, formData.getForm().getId());
		// Only the #widget-control part of the filled layout is returned.
		return doc.select("#widget-control").toString();
	}
	private void fillFormdata(Document doc, List<Map<String, String>> maxSubFormIndexs, List<FormDataDetail> dataDetails, Long formId) {
		if (maxSubFormIndexs != null && maxSubFormIndexs.size() > 0) {
			for (Map<String, String> map : maxSubFormIndexs) {
				// A missing key turns into the string "null", which makes parseInt or parseLong
				// throw NumberFormatException.
				int maxIndex = Integer.parseInt(map.get("maxIndex") + "");
				long subFormId = Long.parseLong(map.get("subFormId") + "");
				Elements table = doc.select("#" + subFormId).select(".subtable_js");
				// 克隆第一个文档流
				Elements clone = table.select("tbody .subtr_js").eq(0).removeClass("0").clone();
				// 清空所有节点
				table.select("tbody .subtr_js").remove();
				for (int j = 0; j < maxIndex; j++) {
					table.select("tbody").append(clone.attr("class", "subtr_js " + j).toString());
				}
			}
		}
		if (dataDetails != null && dataDetails.size() > 0) {
			for (FormDataDetail dataDetail : dataDetails) {
				if (dataDetail.getFormField() != null && dataDetail.getFormField().getId() != null) {
					Long filedId = dataDetail.getFormField().getId();
					Elements el;
					if (dataDetail.getSubForm() != null && dataDetail.getSubForm().getId() != null) {
						Long subFormId = dataDetail.getSubForm().getId();
						int dataIndex = dataDetail.getDataIndex();

						// The row is picked by position, so dataIndex must match the order in
						// which the rows were rebuilt above.
						el = doc.select("#" + subFormId + " .subtr_js").eq(dataIndex).select("#" + filedId);
					} else {
						el = doc.select("#" + filedId);
					}
					// Fields that have no element in the layout are skipped.
					if (el.size() == 0) {
						continue;
					}
					if (dataDetail.getType() != null) {
						Elements type;
						if (dataDetail.getSubForm() != null && dataDetail.getSubForm().getId() != null) {
							Long subFormId = dataDetail.getSubForm().getId();
							int dataIndex = dataDetail.getDataIndex();
							type = doc.select("#" + subFormId + " .subtr_js").eq(dataIndex).select("#money-type" + filedId);
						} else {
							type = doc.select("#money-type" + filedId);
						}
						// The money type is written as "(value)" into its own element next to the
						// field.
						type.html("(" + dataDetail.getType().getValue() + ")");
					}

					StringBuilder content = new StringBuilder();
					if (dataDetail.getContent() != null) {
						content = new StringBuilder(Jsoup.clean(dataDetail.getContent(), Whitelist.relaxed()));
					}

					// Text data replaces the plain content. When the rich and plain texts have the
					// same length, the plain text is used, escaped, with spaces turned into &nbsp;
					// and newlines into <br/>. Otherwise the rich text is kept, cleaned with the
					// relaxed whitelist.
					if (dataDetail.getDataText() != null && (dataDetail.getDataText().getContent() != null || dataDetail.getDataText().getRichContent() != null)) {
						if (dataDetail.getDataText().getRichContent() != null) {
							if (dataDetail.getDataText().getContent() != null
									&& dataDetail.getDataText().getRichContent().length() == dataDetail.getDataText().getContent().length()) {
								content = new StringBuilder(escapeText(dataDetail.getDataText().getContent()).replace(" ", "&nbsp;").replace("\n", "<br/>"));
							} else {
								content = new StringBuilder(Jsoup.clean(dataDetail.getDataText().getRichContent(), Whitelist.relaxed()));
							}
						} else {
							if (dataDetail.getDataText().getContent() != null) {
								content = new StringBuilder(escapeText(dataDetail.getDataText().getContent()).replace(" ", "&nbsp;").replace("\n", "<br/>"));
							}
						}
					}
					// Options take precedence over any text content set above.
					if (dataDetail.getDataOptions() != null && dataDetail.getDataOptions().size() > 0) {
						content = new StringBuilder();
						List<FormDataOption> options = dataDetail.getDataOptions();
						for (FormDataOption option : options) {
							if (option.getType() != null && option.getType() == ModuleSource.file) {
								content.append("<div class='file-item'>").append(escapeText(option.getContent())).append("</div>");
							} else if (option.getType() != null && option.getType() == ModuleSource.image) {
								String dlUrl = fileServer + "/remote/previewremote/img?id=" + option.getOptionId() + "&imgFormat=image&refId=" + formId + "&module=form";
								content.append("<div class='file-item'><a class='fancybox-button' href='").append(dlUrl).append("' target='_blank'>")
										.append(escapeText(option.getContent())).append("</a>");
							} else if (option.getType() != null && option.getType() == ModuleSource.imageFile) {
								content.append("<div class='img-item j_imageItem'><div class='img-box'><a target='_blank' href='").append(fileServer).append("/remote/previewremote/img?id=").append(option.getOptionId()).append("&imgFormat=image&refId=").append(formId).append("&module=form'>")
								  .append("<img src='").append(fileServer).append("/remote/previewremote/img?id=").append(option.getOptionId()).append("&imgFormat=small&refId=").append(formId).append("&module=form'>")
								  .append("</a>").append("</div></div>");
							} else {
								content.append(",").append(escapeText(option.getContent()));
							}
						}
						// Each plain option is prefixed with ",", so the first comma is dropped.
						// For example "A" and "B" become ",A,B" and then "A,B".
						content = new StringBuilder(content.toString().replaceFirst(",", ""));
					}
					if (content.length() > 0) {
						// A "~" goes before j_end elements only when there is content to show.
						if (el.hasClass("j_end")) {
							el.before("~");
						}
					}
					// This runs even when content is empty, so the element's layout markup is
					// replaced either way.
					el.html(content.toString());
				}
			}
		}
	}

	private static String escapeText(String text) {
		if (text == null) {
			return null;
		}
		// "&" must be replaced first, or the entities added by the later replacements would be
		// escaped again. Null input returns null.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	
	@Override
	public List<FormData> getFullFormDatasByIds(List<Long> formDataIds, List<Long> fieldIds, SimpleEmployee user) {
		Set<Long> set = new LinkedHashSet<Long>(formDataIds);
		List<FormData> list;
		Map<String, Object> params = new HashMap<String, Object>(1);
		// Only the first id decides the storage for all ids, so the list must be non-empty and all
		// ids must share one storage.
		params.put("formDataId", formDataIds.get(0));
		boolean isPhysical = formTableDynamicService.isPhysicalTable(params, user);
		if (isPhysical) {
			list = formTableDataService.findAllFormDataList(formDataIds, user, fieldIds);
		} else {
			list = formDataDao.getFormDatasByIds(set, user);
			// An empty result returns a fresh list instead of loading details.
			if (CollectionUtils.isEmpty(list)) {
			    return new ArrayList<>();
            }
			List<FormDataDetail> dataDetails = formDataDetailService.getByFormDataIdsAndField(set, new HashSet<>(fieldIds), user);
			if (CollectionUtils.isNotEmpty(dataDetails)) {
			    // 填充浏览框数据，并按表单数据分组明细
			    Long formId = list.get(0).getForm().getId();
			    fdBrowserDataService.buildBrowserDataToDetail(new FdBrowserDto.Builder().formId(formId).build(), dataDetails, user);
				for (FormData formData : list) {
					List<FormDataDetail> dataDetailList = new ArrayList<>();
					for(FormDataDetail dataDetail : dataDetails) {
						// Details without a form data reference are not assigned to any record.
						if(dataDetail.getFormData() != null && dataDetail.getFormData().getId().equals(formData.getId())) {
							dataDetailList.add(dataDetail);
						}
					}
					formData.setDataDetails(dataDetailList);
				}
			} else {
			    // Records with no details get an empty list, never null.
			    for (FormData formData : list) {
                    formData.setDataDetails(new ArrayList<>());
                }
            }
		}
		return list;
	}
	
	@Override
	public List<FormData> getFullFormDatasByIds(List<Long> formDataIds, Long formId, SimpleEmployee employee) {
		Set<Long> dataIds = new LinkedHashSet<Long>(formDataIds);
		List<FormData> list;
		Form form = formService.getById(formId);
		// The form's storage flag chooses between the physical table and the generic data store.
		if (form.isPhysicalTable()) {
			list = formTableDataService.findAllFormDataList(formDataIds, employee);
		} else {
			list = formDataDao.getFormDatasByIds(dataIds, employee);
			if (list != null && list.size() > 0) {
				// Details are loaded for every field of the form, with file fields converted
				// because needFile is true.
				List<FormField> formFields = formFieldService.getByForm(formId, employee.getTenantKey(), employee);
				Set<Long> fieldIds = new HashSet<Long>();
				if (formFields.size() > 0) {
					for (FormField formField : formFields) {
						fieldIds.add(formField.getId());
					}
				}
				getFormDataDetails(fieldIds, employee, dataIds, list, true);
			}
		}
		return list;
	}
	

	private void getFormDataDetails(Set<Long> fieldIds, SimpleEmployee employee, Set<Long> dataIds, List<FormData> list, boolean needFile) {
		// With no field ids the records are returned untouched, and their details are not set.
		if (CollectionUtils.isEmpty(fieldIds)) {
			return;
		}
		List<FormDataDetail> formDataDetails = formDataDetailService.getByFormDataIdsAndField(dataIds, fieldIds, employee);
		if (needFile) {
			formDataDetails = formDataDetailService.convertFieldObj(formDataDetails, employee);
		}
		Iterator<FormDataDetail> iter = formDataDetails.iterator();
		Map<Long, List<FormDataDetail>> map = new HashMap<Long, List<FormDataDetail>>(16);
		while (iter.hasNext()) {
			FormDataDetail d = iter.next();
			// Every detail must carry its form data, or this line throws.
			Long formDataId = d.getFormData().getId();
			if (map.containsKey(formDataId)) {
				map.get(formDataId).add(d);
			} else {
				List<FormDataDetail> details = new ArrayList<FormDataDetail>();
				details.add(d);
				map.put(formDataId, details);
			}
		}

		for (FormData formData : list) {
			// A record with no matching details gets null, not an empty list.
			formData.setDataDetails(map.get(formData.getId()));
		}
	}

	@Override
	public List<FormData> listBySearchEntity(FormDataSearchEntity entity, SimpleEmployee employee) {
		List<FormData> list = formDataDao.listBySearchEntity(entity, employee);
		long formId = entity.getFormId();
		if (list != null && list.size() > 0) {
			if (entity.isContainsDataDetails()) {
				Set<Long> dataIds = new LinkedHashSet<Long>();
				for (FormData formData : list) {
					dataIds.add(formData.getId());
				}
				Set<Long> fieldIds = new HashSet<Long>();
				if (entity.getFieldIds() != null) {
					// Explicit field ids take precedence. Otherwise all fields with the requested
					// delete status are used.
					fieldIds.addAll(entity.getFieldIds());
				} else {
					List<FormField> allFields = formFieldService.getFieldByStatus(formId, entity.getFieldIsDelete(), employee);
					if (allFields.size() > 0) {
						for (FormField formField : allFields) {
							fieldIds.add(formField.getId());
						}
					}
				}
				boolean containsOptionContent = entity.getContainsOptionContent();
				if(!containsOptionContent) {
					// needNewName is switched off only while the details are loaded, then set back
					// to its previous value.
					Boolean needNewName = FormContext.get(formId).getNeedNewName();
					FormContext.get(formId).setNeedNewName(false);
					getFormDataDetails(fieldIds, employee, dataIds, list, false);
					FormContext.get(formId).setNeedNewName(needNewName);
				} else {
					getFormDataDetails(fieldIds, employee, dataIds, list, false);
				}
				
			}
		}
		return list;
	}
	
	@Override
	public int queryAllFormDataCount(Long currentId, Long formId) {
		return formDataDao.queryAllFormDataCount(currentId, formId, getEmployee());
	}
	@Override
	public int queryMySelfAndEmployeeAuthFormDataCount(Long currentId, Long formId) {
		return formDataDao.queryMySelfAndEmployeeAuthFormDataCount(currentId, formId, getEmployee());
	}

	@Transactional
	@RedisCacheEvict(attrName = "entity.form.id")
	@Override
	public void save(FormData entity, SimpleEmployee employee) {
	    // 表单数据名称最多保留100个字符
	    if(entity.getName() != null && entity.getName().length() > 100){
	        String formDataName = entity.getName();
	        entity.setName(formDataName.substring(0, 100));
	    }
		// The presence of an id decides between update and create. Both evict the cache of the
		// entity's form.
		if (entity.getId() != null) {
			update(entity, employee);
		} else {
			create(entity, employee);
		}
	}

	@Transactional
	@RedisCacheEvict(attrName = "entity.form.id")
	@Override
	public FormData create(FormData entity, SimpleEmployee employee) {
		long id = IdGenerator.generate();
		// A caller-supplied id is kept. The generated id is only used when none is set.
		if (entity.getId() == null) {
			entity.setId(id);
		}
		this.formDataDao.insert(entity, employee);
		// Unlike update, create requires a form layout with an id.
		addFormDataLayoutRelevance(entity.getFormLayout().getId(), entity.getId(), employee);
		return entity;
	}	

	@Transactional
	@RedisCacheEvict(attrName = "formId")
	@Override
	public List<FormData> batchCreate(Long formId, List<FormData> datas, SimpleEmployee employee) {
		List<FormData> newDatas = new ArrayList<FormData>();
		for (FormData data : datas) {
			// A batch is flushed when it reaches the batch size. With a size of 500, 1200 records
			// are inserted as 500, 500 and 200.
			if (newDatas.size() > 0 && (newDatas.size() % CommonUtils.getBatchSize() == 0)) {
				formDataDao.batchInsert(newDatas, employee);
				// 记录表单数据与布局版本的关联
				addFormDataLayoutRels(newDatas, employee);
				newDatas.clear();
			}
			if (data.getId() == null) {
				data.setId(IdGenerator.generate());
			}
			newDatas.add(data);
		}
		if (newDatas.size() > 0) {
			formDataDao.batchInsert(newDatas, employee);
			// 记录表单数据与布局版本的关联
			addFormDataLayoutRels(newDatas, employee);
			newDatas.clear();
		}
		return newDatas;
	}
	
	@Transactional
	@RedisCacheEvict(attrName = "entity.form.id")
	@Override
	public void update(FormData entity, SimpleEmployee employee) {
		formDataDao.update(entity, employee);
		// 存在版本ID，则调用导入该版本的信息
		if (entity.getFormLayout() != null && entity.getFormLayout().getId() != null) {
			addFormDataLayoutRelevance(entity.getFormLayout().getId(), entity.getId(), employee);
		}
	}

	@Transactional
	@RedisCacheEvict(attrName = "formId")
	@Override
	public void batchUpdate(Long formId, List<FormData> datas, SimpleEmployee employee) {
		int i = 1;
		List<FormData> newDatas = new ArrayList<>();
		for (FormData data : datas) {
			if (i % CommonUtils.getBatchSize() == 0) {
				formDataDao.batchUpdate(newDatas, employee);
				newDatas.clear();
			}
			newDatas.add(data);
			i++;
		}
		if (newDatas.size() > 0) {
			formDataDao.batchUpdate(newDatas, employee);
		}
		// 存在版本ID，则调用导入该版本的信息
		for (FormData entity : datas) {
			if (entity.getFormLayout() != null && entity.getFormLayout().getId() != null) {
				addFormDataLayoutRelevance(entity.getFormLayout().getId(), entity.getId(), employee);
			}
		}
	}
	
	@Transactional
	@RedisCacheEvict(attrName = "formDataId")
	@Override
	public void delete(Long formDataId, SimpleEmployee user) {
	    formDataDao.delete(formDataId, user);
	    List<Long> formdata = new ArrayList<Long>();
	    formdata.add(formDataId);
	    // Doc cleanup failures are only logged. The exception is caught here, so it does not roll
	    // back the deletion.
	    try {
			docClientService.deleteFileDocByTagetids(formdata);
		} catch (Exception e) {
			logger.error("error",e);
		}
	}

	@Override
	public Page<FormData> queryFormDataDetails(Long formId, Long operator, Page<FormData> page, List<Long> fieldIds, String keywords, Long id) {
		return queryFormDataDetails(formId, operator, page, fieldIds, keywords, id, null);
	}
	
	@Transactional
	@RedisCacheEvict(attrName = "formDataIds")
	@Override
	public void thorougDeleteFormData(Set<Long> formDataIds) {
		thorougDeleteFormData(formDataIds, null);
	}

    @Override
    public List<FormData> getFullFormDatasByIds(List<Long> formDataIds, List<Long> fieldIds) {
        return getFullFormDatasByIds(formDataIds, fieldIds, null);
    }
    
    @Override
    public Long getCountByLayoutId(Long layoutId) {
    	return getCountByLayoutId(layoutId, null);
    }
    
    @Override
    public Long getCountByLayoutId(Long layoutId, SimpleEmployee user) {
    	Long fieldCount = formDataDao.getCountByLayoutId(layoutId, user);
    	Long dataCount = formDataLayoutRelevanceService.getCountByVersionId(layoutId, user);
    	// Null counts are treated as 0. The result adds the data rows that reference the layout to
    	// the relevance records for the same version.
    	return BigDecimalUtil.add(new BigDecimal(fieldCount == null ? 0l: fieldCount),
				new BigDecimal(dataCount == null ? 0l: dataCount)).longValue();
    }

}
