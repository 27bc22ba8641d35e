/*
 * Implements storage and lookup of automatic-sharing rules. The merged reads first fetch the
 * tenant's stored rules for a module, then derive candidate fields from the module's company form:
 * its Department and Employee components, plus a fixed self-signer entry for contracts. The two
 * lists are matched by field id to build selected copies. Writes stamp an id, tenant, creator and
 * timestamps on incoming records before passing them to AutoPermissionDao. Form metadata comes
 * from FormService and FormFieldService, and no state is kept between calls.
 */
package com.zalmevel.common.autopermission;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.FormType;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.teams.core.entity.IdGenerator;
import com.zalmevel.teams.crm.base.dao.EntityDao;
import com.zalmevel.teams.crm.base.service.BaseEntityService;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AutoPermissionServiceImpl extends BaseEntityService<AutoPermission> implements AutoPermissionService{
	
	@Autowired
	private AutoPermissionDao autoPermissionDao;
	@Autowired
    private FormService formService;
	@Autowired
    private FormFieldService formFieldService;
	@Autowired
	protected IdGenerator<Long> idGenerator;

	public EntityDao<AutoPermission> getEntityDao() {
		return null;
	}

	@Override
	public List<AutoPermission> getAutoPermissionByTenantKey(String targetModule,SimpleEmployee simpleEmployee) {
		List<AutoPermission> apList = autoPermissionDao.getAutoPermissionByTenantKey(simpleEmployee.getTenantKey(), targetModule);
		List<AutoPermission> customFieldList = findAllEmployeeFields(targetModule,simpleEmployee);// 获取自定义字段
		List<AutoPermission> allList = new ArrayList<AutoPermission>();
		Map<String,AutoPermission> map = new HashMap<String,AutoPermission>();
		
		if(null != customFieldList && customFieldList.size() > 0) {
			for(AutoPermission ap:customFieldList) {
				String fid = ap.getFieldId();
				
				if(null != apList && apList.size() > 0) {
					for(AutoPermission ape:apList) {
						if(fid.equals(ape.getFieldId())) {
							AutoPermission newAP = new AutoPermission();
							newAP.setPermissionType(ape.getPermissionType());
							newAP.setTargetModule(ape.getTargetModule());
							newAP.setTenantKey(ape.getTenantKey());
							newAP.setFieldType(ap.getFieldType());
							newAP.setFieldId(ape.getFieldId());
							newAP.setSelected(true);
							allList.add(newAP);
						}
					}
				}else {
					return customFieldList;
				}
			}
		}
		
		return allList;
	}
	
	@Override
	public Map<String, List<AutoPermission>> getAutoPermissionMapByTenantKey(String targetModule, SimpleEmployee simpleEmployee){
		List<AutoPermission> apList = autoPermissionDao.getAutoPermissionByTenantKey(simpleEmployee.getTenantKey(), targetModule);
		List<AutoPermission> customFieldList = findAllEmployeeFields(targetModule,simpleEmployee);// 获取自定义字段
		List<AutoPermission> allList = new ArrayList<AutoPermission>();
		Map<String,List<AutoPermission>> map = new HashMap<String,List<AutoPermission>>();
		
		if(null != customFieldList && customFieldList.size() > 0) {
			for(AutoPermission ap:customFieldList) {
				String fid = ap.getFieldId();
				
				if(null != apList && apList.size() > 0) {
					for(AutoPermission ape:apList) {
						if(fid.equals(ape.getFieldId())) {
							AutoPermission newAP = new AutoPermission();
							newAP.setPermissionType(ape.getPermissionType());
							newAP.setTargetModule(ape.getTargetModule());
							newAP.setTenantKey(ape.getTenantKey());
							newAP.setFieldType(ap.getFieldType());
							newAP.setFieldId(ape.getFieldId());
							newAP.setSelected(true);
							allList.add(newAP);
						}
					}
				}else {
					break;
				}
			}
		}
		// The selected key holds the matched copies, and the field key holds the full candidate
		// list, whose entries keep selected false.
		map.put("selected", allList);
		map.put("field", customFieldList);
		return map;
	}
	
	@Override
	public List<AutoPermission> getAutoPermissionSelectedByTenantKey(String targetModule, SimpleEmployee simpleEmployee) {
		List<AutoPermission> apList = autoPermissionDao.getAutoPermissionByTenantKey(simpleEmployee.getTenantKey(), targetModule);
		List<AutoPermission> customFieldList = findAllEmployeeFields(targetModule,simpleEmployee);// 获取自定义字段
		List<AutoPermission> allList = new ArrayList<AutoPermission>();
		
		if(null != customFieldList && customFieldList.size() > 0) {
			for(AutoPermission ap:customFieldList) {
				String fid = ap.getFieldId();
				
				if(null != apList && apList.size() > 0) {
					for(AutoPermission ape:apList) {
						if(fid.equals(ape.getFieldId())) {
							AutoPermission newAP = new AutoPermission();
							newAP.setPermissionType(ape.getPermissionType());
							newAP.setTargetModule(ape.getTargetModule());
							newAP.setTenantKey(ape.getTenantKey());
							newAP.setFieldType(ap.getFieldType());
							newAP.setFieldId(ape.getFieldId());
							newAP.setSelected(true);
							allList.add(newAP);
						}
					}
				}else {
					return allList;
				}
			}
		}
		
		return allList;
	}

	@Override
	public List<AutoPermission> getAutoPermissionByType(String targetModule,String permissionType,SimpleEmployee simpleEmployee) {
		List<AutoPermission> apList = autoPermissionDao.getAutoPermissionByType(simpleEmployee.getTenantKey(), targetModule,permissionType);
		
		List<AutoPermission> customFieldList = new ArrayList<AutoPermission>();
		
		if(null != apList && apList.size() > 0) {
			customFieldList = findAllEmployeeFields(targetModule,simpleEmployee);// 获取自定义字段
			
			if(null != customFieldList && customFieldList.size() > 0) {
				// 遍历副本，避免在遍历时向原列表追加元素
				for(AutoPermission ap:new ArrayList<AutoPermission>(customFieldList)) {
					String fid = ap.getFieldId();
					
					if(null != apList && apList.size() > 0) {
						for(AutoPermission ape:apList) {
							if(fid.equals(ape.getFieldId())) {
								customFieldList.add(ape);
							}
						}
					}else {
						return customFieldList;
					}
				}
			}
		}
		
		return customFieldList;
	}

	@Override
	public List<AutoPermission> getAutoPermissionByFieldId(String targetModule,String fieldId,SimpleEmployee simpleEmployee) {
		List<AutoPermission> apList = autoPermissionDao.getAutoPermissionByFieldId(simpleEmployee.getTenantKey(), targetModule,fieldId);
		return apList;
	}

	@Override
	public void deleteAutoPermission(Long id,SimpleEmployee simpleEmployee) {
		autoPermissionDao.deleteAutoPermission(id, simpleEmployee.getTenantKey());
	}

	@Override
	public AutoPermission addAutoPermission(AutoPermission ap,SimpleEmployee simpleEmployee) {
		ap.setId(idGenerator.generate());
		ap.setTenantKey(simpleEmployee.getTenantKey());
		ap.setDeleteType(0);
		ap.setCreator(simpleEmployee);
		ap.setCreateTime(new Date());
		ap.setUpdateTime(new Date());
		autoPermissionDao.insert(ap);
		return ap;
	}

	@Override
	public void deleteAutoPermissionByField(List<String> fieldIds,String permissionType,SimpleEmployee simpleEmployee) {
		autoPermissionDao.deleteAutoPermissionByField(fieldIds,simpleEmployee.getTenantKey(),permissionType);
	}

	@Override
	@Transactional
	public List<AutoPermission> createAutoPermissions(List<AutoPermission> permissions,SimpleEmployee simpleEmployee) {
		String permissionType = "";
		List<String> fields = new ArrayList<String>();
		
		for(AutoPermission ap:permissions) {
			ap.setId(idGenerator.generate());
			ap.setTenantKey(simpleEmployee.getTenantKey());
			ap.setDeleteType(0);
			ap.setCreator(simpleEmployee);
			ap.setCreateTime(new Date());
			ap.setUpdateTime(new Date());
			// The type used for the delete is the last record's. The controller builds each batch
			// with a single type, so all records agree. An empty list leaves the type as the empty
			// string and the field list empty.
			permissionType = ap.getPermissionType();
			fields.add(ap.getFieldId());
		}
		// 首先根据字段Id删除对应的权限
		autoPermissionDao.deleteAutoPermissionByField(fields,simpleEmployee.getTenantKey(),permissionType);
		// 再批量插入具体权限
		autoPermissionDao.createAutoPermissions(permissions);
		return permissions;
	}

	@Override
	public void deleteAutoPermissionByType(String module, String permissionType, SimpleEmployee simpleEmployee) {
		autoPermissionDao.deleteAutoPermissionByType(module,simpleEmployee.getTenantKey(),permissionType);	
	}

	@Override
	public void deleteAutoPermissionByFieldId(String fieldId, String permissionType, String module,
			SimpleEmployee simpleEmployee) {
		autoPermissionDao.deleteAutoPermissionByFieldId(fieldId,simpleEmployee.getTenantKey(),permissionType,module);	
	}

	@Override
	public List<AutoPermission> getAutoPermissions(String targetModule, String permissionType, List<String> fieldIds,
			SimpleEmployee simpleEmployee) {
		return autoPermissionDao.getAutoPermissions(simpleEmployee.getTenantKey(),targetModule,permissionType,fieldIds);	
	}
	
	/**
	 * Builds the candidate field list from the tenant's company form for the module; after
	 * sub-forms are removed, only the first remaining form is read. targetModule must be the exact
	 * name of a ModuleSource constant, or valueOf throws IllegalArgumentException.
	 */
	private List<AutoPermission> findAllEmployeeFields(String targetModule,SimpleEmployee simpleEmployee){
		List<AutoPermission> list = new ArrayList<AutoPermission>();
		Form form = new Form();
        form.setTenantKey(simpleEmployee.getTenantKey().trim());
        form.setModule(ModuleSource.valueOf(targetModule));
        form.setOwnership(FormType.company);
        List<Form> formList = formService.queryForm(form);
        filterSubForms(formList);
        Long formId = null;
        
        if(null != formList && formList.size() > 0) {
        	formId = formList.get(0).getId();
        	// 根据formId获取字段集合
    		List<FormField> formFieldList = formFieldService.getByForm(formId, simpleEmployee);
        	
        	if(null != formFieldList && formFieldList.size() > 0) {
        		for(FormField ff:formFieldList) {
        			// Only fields whose component key is Department or Employee, in any letter
        			// case, become candidates. The fieldId is the form field's id converted to
        			// text.
        			if("Department".equalsIgnoreCase(ff.getComponentKey()) || "Employee".equalsIgnoreCase(ff.getComponentKey())) {
        				AutoPermission ap = new AutoPermission();
        				ap.setFieldId(ff.getId()+"");
        				ap.setName(ff.getTitle());
        				ap.setTargetModule(targetModule);
        				// The fieldType is the name of the field's data type enum constant.
        				ap.setFieldType(ff.getDataType().name());
        				list.add(ap);
        			}
        		}
        	}
        }
		
        // This runs even when no form was found, so contracts still get the selfSigner entry,
        // which has no form field behind it.
        switch (targetModule) {
        case "contract":
        	// 合同默认添加我方签约人
        	AutoPermission newAP = new AutoPermission();
        	newAP.setFieldId("selfSigner");
        	newAP.setName("我方签约人");
			newAP.setTargetModule(targetModule);
			newAP.setFieldType("employee");
			list.add(newAP);
			break;
		}
        
        return list;
	}
	@Override
	public AutoPermission show(Long id) {
		return null;
	}

	@Override
	public AutoPermission getEntity(Long entityId, EntityType module) {
		return null;
	}

	public List<AutoPermission> getEntitys(String[] entityIds, EntityType module) {
		return null;
	}

	/**
     * 过滤掉子表单（receive、pay、invoice 模块除外）。
     * @param forms forms.
     */
    public void filterSubForms(List<Form> forms) {
        if (forms == null || forms.isEmpty()) {
            return;
        }
        List<Form> subForms = new ArrayList<>();
        for (Form form : forms) {
            if (form.getTargetId() != null && form.getTargetId() > 0 && !"receive".equals(form.getModule().name()) && !"pay".equals(form.getModule().name()) && !"invoice".equals(form.getModule().name())) {
                subForms.add(form);
            }
        }
        // Removal goes through a separate list, because removing during the for-each loop would
        // throw ConcurrentModificationException.
        forms.removeAll(subForms);
    }

}
