/*
 * Manages form extensions, where each local FormEcode row is linked by ecodeId to an app on the
 * remote ecodeService that holds an index.js and/or index.css file. On write, buildFolder and
 * buildCodeDto turn a JSON string (plain or LZ-compressed) into Base64-encoded CodeDto children;
 * on read, buildFormEcodeConfig decodes them back into the same JSON shape. listFormEcode and
 * listFormEcodeIds cache their results in one Redis hash per form, "form:hash:ecode:common:key:"
 * plus formId, and the save, edit, delete, status and order methods end by dropping that hash
 * through deleteFormEcodeCache. Save, edit, delete and status changes also write config logs, and
 * parseEcodeDetail fills in creators, permissions and effect display text.
 */
package com.zalmevel.common.form.ecode;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.form.ecode.log.FormEcodeLogEntity;
import com.zalmevel.common.form.ecode.log.FormEcodeLogUtil;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.formmanage.item.permission.service.FormItemPermissionInternalService;
import com.zalmevel.common.form.formmanage.permission.FormItemPermissionConfig;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.param.form.ecode.FormEcodeCopyParam;
import com.zalmevel.common.form.param.form.ecode.FormEcodeParam;
import com.zalmevel.common.form.param.form.item.permission.FormItemPermissionParam;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.util.FormLZStringUtil;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ecode.api.dto.CodeDto;
import com.zalmevel.ecode.api.dto.FolderDto;
import com.zalmevel.ecode.api.rpc.EcodeService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 表单扩展操作类
 */
@Service("formEcodeService")
public class FormEcodeServiceImpl implements FormEcodeService {

	/**
	 * Used as the class part of every RedisCacheKey built here, so the cache fields of the two
	 * list methods carry this class name next to the method name.
	 */
	private static final String CURRENT_CLASS_SIMPLE_NAME = FormEcodeServiceImpl.class.getSimpleName();

	/**
	 * e-code 远程服务
	 */
	@RpcReference
	private EcodeService ecodeService;

	/**
	 * Used only by parseEcodeDetail, which loads creators in one batch by id.
	 */
	@Resource
	private HrmCommonEmployeeService commonEmployeeService;

	/**
	 * Table of extension rows; each row holds formId, ecodeId, status, name and effect type.
	 */
	@Resource
	private FormEcodeDao formEcodeDao;

	/**
	 * Rows that tie an extension to its effect targets; for effect type "formLayout", each
	 * effectId is a layout id.
	 */
	@Resource
	private FormEcodeDetailDao formEcodeDetailDao;

	/**
	 * Holds the per-form Redis hash that both list methods read and fill.
	 */
	@Resource
	private FormRedisGenericCacheManager formCacheManager;

	/**
	 * Resolves layout ids to names for the "formLayout" display text.
	 */
	@Resource
	private FormLayoutMultipleService formLayoutMultipleService;

	/**
	 * Returns permission configs in a map keyed by the item id as a String.
	 */
	@Resource
	private FormItemPermissionInternalService formItemPermissionInternalService;

	/**
	 * Creates a remote app and returns a config that holds only the ecodeId the service returns.
	 * The app is named by getEcodeConfig().getFormEcodeId(), so callers must set that first, as
	 * saveFormEcode and copyByParam do. If the config already carries an ecodeId, buildFolder puts
	 * it on the app as its id.
	 */
	@Override
	public FormEcodeConfig createEcode(FormEcodeParam formEcodeParam, SimpleEmployee employee) {
		FolderDto app = new FolderDto(String.valueOf(formEcodeParam.getEcodeConfig().getFormEcodeId()), "G", "");
		app = buildFolder(app, formEcodeParam, employee);
		Long ecodeId = ecodeService.createSimpleReactApp(app);
		FormEcodeConfig ecodeConfig = new FormEcodeConfig();
		ecodeConfig.setEcodeId(ecodeId);
		return ecodeConfig;
	}

	/**
	 * The public variant always asks for the form cache to be cleared. editFormEcode uses the
	 * private overload with false because it clears the cache itself at its end.
	 */
	@Override
	@Transactional
	public FormEcodeConfig updateEcode(FormEcodeParam formEcodeParam, SimpleEmployee employee) {
		return this.updateEcode(formEcodeParam, true, employee);
	}

	/**
	 * Returns null when the remote service reports false, and in that case the cache is not
	 * cleared. The app id comes from the param's ecodeConfig, not from the local row.
	 */
	private FormEcodeConfig updateEcode(FormEcodeParam formEcodeParam, Boolean clearCache, SimpleEmployee employee) {
		FolderDto app = new FolderDto(formEcodeParam.getEcodeConfig().getEcodeId());
		app = buildFolder(app, formEcodeParam, employee);
		Boolean result = ecodeService.updateSimpleReactApp(app);
		if (!result) {
			return null;
		}
		FormEcodeConfig ecodeConfig = new FormEcodeConfig();
		ecodeConfig.setEcodeId(formEcodeParam.getEcodeConfig().getEcodeId());

		// The remote app knows nothing of forms, so the formId is found through the local row that
		// links to this ecodeId. If no row links to it, no cache is cleared.
		if (clearCache) {
			// 清除表单扩展缓存
			FormEcode formEcode = formEcodeDao.getByEcodeId(formEcodeParam.getEcodeConfig().getEcodeId(), employee);
			if (formEcode != null) {
				Long formId = formEcode.getFormId();
				this.deleteFormEcodeCache(formId, employee);
			}
		}
		return ecodeConfig;
	}

	/**
	 * e-code应用信息build
	 *
	 * @param app
	 * @param formEcodeParam
	 * @param employee
	 * @return
	 */
	private FolderDto buildFolder(FolderDto app, FormEcodeParam formEcodeParam, SimpleEmployee employee) {
		FormEcodeConfig ecodeConfig = formEcodeParam.getEcodeConfig();
		String formEcode;
		// A non-empty ecodeEncodes takes precedence over ecode. It is LZ-string compressed and
		// decompresses to the same JSON text that ecode holds.
		if (StringUtils.isNotEmpty(ecodeConfig.getEcodeEncodes())) {
			formEcode = FormLZStringUtil.decompress(ecodeConfig.getEcodeEncodes());
		} else {
			formEcode = ecodeConfig.getEcode();
		}
		// Expected shape: {"js":{"content":...,"compiledContent":...},"css":{...}}. A missing key
		// produces no child file, so a config with only "css" yields one child, index.css.
		JSONObject jsonObject = JSONObject.parseObject(formEcode);
		List<CodeDto> childCodes = new ArrayList<>();
		if (jsonObject.containsKey("js")) {
			CodeDto js = buildCodeDto(jsonObject, ".js", formEcodeParam.getModule(), employee);
			childCodes.add(js);
		}
		if (jsonObject.containsKey("css")) {
			CodeDto css = buildCodeDto(jsonObject, ".css", formEcodeParam.getModule(), employee);
			childCodes.add(css);
		}
		// Replaces any children the app had. The remote app ends up with exactly the files present
		// in this JSON.
		app.setChildCodes(childCodes);
		app.setTenantKey(employee.getTenantKey());
		app.setCreator(employee.getId());
		// For an update the id was already set by the constructor. For a create it is set only
		// when the caller pre-assigned an ecodeId, as copyByParam does.
		if (ecodeConfig.getEcodeId() != null) {
			app.setId(ecodeConfig.getEcodeId());
		}
		app.setReleaseFlag("y");
		return app;
	}

	/**
	 * 代码文件信息build
	 *
	 * @param jsonObject
	 * @param extension
	 * @param module
	 * @param employee
	 * @return
	 */
	private CodeDto buildCodeDto(JSONObject jsonObject, String extension, String module, SimpleEmployee employee) {
		CodeDto codeDto = new CodeDto();
		// Every file is named "index" and only the extension differs, so an app holds at most
		// index.js and index.css.
		codeDto.setName("index");
		codeDto.setExtension(extension);
		// Any extension other than ".js" reads the "css" object. buildFolder calls this only for
		// keys it has checked exist.
		JSONObject json = jsonObject.getJSONObject(".js".equals(extension) ? "js" : "css");
		// A missing content field becomes "", which encodes to "". The same rule applies to
		// compiledContent below.
		String content = json.containsKey("content") ? json.getString("content") : "";
		// Content travels as Base64 of its UTF-8 bytes. For example, "a" becomes "YQ==".
		// buildFormEcodeConfig reverses this on read.
		content = Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8));
		codeDto.setContent(content);
		String compiledContent = json.containsKey("compiledContent") ? json.getString("compiledContent") : "";
		compiledContent = Base64.getEncoder().encodeToString(compiledContent.getBytes(StandardCharsets.UTF_8));
		codeDto.setCompiledContent(compiledContent);
		codeDto.setCreator(employee.getCreator());
		codeDto.setTenantKey(employee.getTenantKey());
		codeDto.setModuleName(module);
		codeDto.setState("n");
		codeDto.setSystemFlag("n");
		codeDto.setDesignUrl("formEcode");
		return codeDto;
	}

	/**
	 * 查询单条扩展配置
	 *
	 * @param formEcodeParam form扩展参数
	 * @param employee       当前员工
	 * @return 单个扩展详情
	 */
	@Override
	public FormEcode getFormEcode(FormEcodeParam formEcodeParam, SimpleEmployee employee) {
		// Reads the remote app by the param's top-level ecodeId, not by ecodeConfig. The returned
		// FormEcode carries only ecodeConfig and, when asked for, permissionConfig; no local row
		// fields are loaded here.
		FolderDto queryObj = new FolderDto();
		queryObj.setId(formEcodeParam.getEcodeId());
		queryObj.setCreator(employee.getCreator());
		queryObj.setTenantKey(employee.getTenantKey());
		FolderDto folderDto = ecodeService.querySimpleReactApp(queryObj);
		FormEcode formEcode = new FormEcode();
		FormEcodeConfig config = this.buildFormEcodeConfig(folderDto);
		formEcode.setEcodeConfig(config);
		// Permission is looked up only when needPermission is exactly true; null counts as false.
		if (BooleanUtils.isTrue(formEcodeParam.getNeedPermission())) {
			FormItemPermissionConfig permissionConfig = getEcodePermission(formEcodeParam, employee);
			formEcode.setPermissionConfig(permissionConfig);
		}
		return formEcode;
	}

	/**
	 * Goes from ecodeId to the local row to get its formId and row id, then asks the permission
	 * service about that single item. Returns null when no row links to the ecodeId or when the
	 * map has no entry for the row id; a row id of 123 is looked up as "123".
	 */
	private FormItemPermissionConfig getEcodePermission(FormEcodeParam formEcodeParam, SimpleEmployee employee){
		FormItemPermissionConfig permissionConfig = null;
		FormEcode formEcode = formEcodeDao.getByEcodeId(formEcodeParam.getEcodeId(), employee);
		if(formEcode != null){
			FormItemPermissionParam permissionParam = new FormItemPermissionParam.Builder()
					.module(formEcodeParam.getModule())
					.formId(formEcode.getFormId())
					.itemIdLis(Collections.singletonList(formEcode.getId()))
					.customParam(formEcodeParam.getCustomParam())
					.build();
			Map<String, FormItemPermissionConfig> permissionMap = formItemPermissionInternalService.mapByParam(permissionParam, employee);
			if(MapUtils.isNotEmpty(permissionMap) && permissionMap.containsKey(String.valueOf(formEcode.getId()))){
				permissionConfig = permissionMap.get(String.valueOf(formEcode.getId()));
			}
		}
		return permissionConfig;
	}

	/**
	 * FormEcodeConfig
	 * @param folderDto e-code应用信息
	 * @return FormEcodeConfig
	 */
	private FormEcodeConfig buildFormEcodeConfig(FolderDto folderDto) {
		FormEcodeConfig ecodeConfig = new FormEcodeConfig();
		ecodeConfig.setEcodeId(folderDto.getId());
		List<CodeDto> codeDtos = folderDto.getChildCodes();
		// With no children, ecode stays null and the config carries only the ecodeId.
		if (CollectionUtils.isNotEmpty(codeDtos)) {
			JSONObject jsonObject = new JSONObject();
			for (CodeDto codeDto : codeDtos) {
				String extension = codeDto.getExtension();
				JSONObject json = new JSONObject();
				// A null content or compiledContent becomes "" rather than failing the decode.
				json.put("content", codeDto.getContent() != null ? new String(Base64.getDecoder().decode(codeDto.getContent()), StandardCharsets.UTF_8) : "");
				json.put("compiledContent", codeDto.getCompiledContent() != null ? new String(Base64.getDecoder().decode(codeDto.getCompiledContent()), StandardCharsets.UTF_8) : "");
				// Children whose extension is neither .js nor .css are dropped. If two children
				// share an extension, the later one overwrites the earlier.
				if (".js".equals(extension)) {
					jsonObject.put("js", json);
				} else if (".css".equals(extension)) {
					jsonObject.put("css", json);
				}
			}
			ecodeConfig.setEcode(JSONObject.toJSONString(jsonObject));
		}
		return ecodeConfig;
	}

	/**
	 * 分页查询扩展
	 *
	 * @param formEcodeParam form扩展参数
	 * @param employee       当前员工
	 * @return form扩展信息分页结果
	 */
	@Override
	public Page<FormEcode> pageFormEcode(FormEcodeParam formEcodeParam, SimpleEmployee employee) {
		// The full list is loaded only to count rows, so the requested page can be clamped. With
		// needEcode true, this call also triggers the remote batch fetch.
		List<FormEcode> formEcodeList = this.listFormEcode(formEcodeParam, employee);
		int total = CollectionUtils.isNotEmpty(formEcodeList) ? formEcodeList.size() : 0;
		// Clamps pageNo to the last page; pageSize is a divisor, so it must be non-zero. Example:
		// total 25 and pageSize 10 give a last page of 1 + 24/10 = 3, so pageNo 5 becomes 3. With
		// total 0, Java's (0-1)/10 is 0, so the result is 1. A pageNo below 1 becomes 1.
		int pageNo = formEcodeParam.getPageNo() < 1 ? 1 : Math.min(1 + ((total - 1) / formEcodeParam.getPageSize()), formEcodeParam.getPageNo());
		Page<FormEcode> page = new Page<>(pageNo, formEcodeParam.getPageSize());
		// The records themselves come from the DAO's paged query, which does not go through the
		// Redis cache.
		page = formEcodeDao.pageFormEcode(formEcodeParam, employee, page);
		Map<String, FormItemPermissionConfig> permissionMap = new HashMap<>();
		List<FormEcode> formEcodes = page.getRecords();
		// Permissions are fetched only for the ids on this page, scoped by the param's formId. An
		// empty page leaves the map empty.
		if(CollectionUtils.isNotEmpty(formEcodes)) {
			List<Long> formEcodeIds = formEcodes.stream().map(FormEcode::getId).collect(Collectors.toList());
			FormItemPermissionParam permissionParam = new FormItemPermissionParam.Builder()
					.module(formEcodeParam.getModule())
					.formId(formEcodeParam.getFormId())
					.itemIdLis(formEcodeIds)
					.customParam(formEcodeParam.getCustomParam())
					.build();
			permissionMap = formItemPermissionInternalService.mapByParam(permissionParam, employee);
		}
		// Fills permission, creator and effect display text into the page records in place.
		processEcodeDetail(page, permissionMap, employee);
		return page;
	}

	/**
	 * 处理ecode详情
	 *
	 * @param formEcodePage
	 * @param employee
	 */
	private void processEcodeDetail(Page<FormEcode> formEcodePage, Map<String, FormItemPermissionConfig> permissionMap, SimpleEmployee employee) {
		List<FormEcode> formEcodes = formEcodePage.getRecords();
		if (CollectionUtils.isNotEmpty(formEcodes)) {
			// processCreator is true here, so creators are replaced with loaded employee data. The
			// list is mutated in place and set back on the page.
			parseEcodeDetail(formEcodes, true, permissionMap, employee);
			formEcodePage.setRecords(formEcodes);
		}
	}


	/**
	 * 查询扩展列表
	 *
	 * @param formEcodeParam form扩展参数
	 * @param employee       当前员工
	 * @return form扩展信息列表
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<FormEcode> listFormEcode(FormEcodeParam formEcodeParam, SimpleEmployee employee) {
		// The cache field is built from these four values plus the method name. Calls that differ
		// only in other param fields share one cached list within the form's hash.
		Object[] paramList = {formEcodeParam.getNeedEcode(),
				formEcodeParam.getStatus(),
				formEcodeParam.getFormEcodeIds(),
				formEcodeParam.getEffectIds()};
		RedisCacheKey key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "listFormEcode", paramList);
		// A miss returns null. A cached empty list counts as a hit, so it is not reloaded.
		List<FormEcode> formEcodes = (List<FormEcode>) formCacheManager.hgetGeneric(
				"form:hash:ecode:common:key:" + formEcodeParam.getFormId(),
				key.toString());

		Map<Long, FormEcode> formEcodeMap = new LinkedHashMap<>();
		List<FolderDto> params = new ArrayList<>();
		if (formEcodes == null) {
			formEcodes = formEcodeDao.listFormEcode(formEcodeParam, employee);
			if (formEcodes == null) {
				// A null result from the DAO is stored as an empty list, so the next call hits the
				// cache instead of the database.
				formEcodes = new ArrayList<>();
			}
			// The list is cached before any remote contents are attached below.
			formCacheManager.hsetGeneric("form:hash:ecode:common:key:" + formEcodeParam.getFormId(),
					key.toString(),
					formEcodes,
					RedisConstant.KEY_EXPIRE_TIME_ONE);
		}

		//查询form扩展配置项内容(这里不封装到具体formEcode对象中 统一封装)
		if (CollectionUtils.isNotEmpty(formEcodes) && BooleanUtils.isTrue(formEcodeParam.getNeedEcode())) {
			for (FormEcode formEcode : formEcodes) {
				FolderDto param = new FolderDto();
				param.setId(formEcode.getEcodeId());
				param.setCreator(employee.getCreator());
				param.setTenantKey(employee.getTenantKey());
				params.add(param);
				// Keyed by ecodeId so each returned app can be matched to its row. If two rows
				// share an ecodeId, only the later one receives the config.
				formEcodeMap.put(formEcode.getEcodeId(), formEcode);
			}

			List<FolderDto> folderDtos = ecodeService.querySimpleReactAppBatch(params);
			if (CollectionUtils.isNotEmpty(folderDtos)) {
				for (FolderDto folderDto : folderDtos) {
					List<CodeDto> codeDtos = folderDto.getChildCodes();
					// Apps without children, or whose id matches no row, leave that row's
					// ecodeConfig as it was.
					if (CollectionUtils.isNotEmpty(codeDtos) && formEcodeMap.containsKey(folderDto.getId())) {
						FormEcode ecode = formEcodeMap.get(folderDto.getId());
						FormEcodeConfig ecodeConfig = this.buildFormEcodeConfig(folderDto);
						ecode.setEcodeConfig(ecodeConfig);
					}
				}
			}
		}

		return formEcodes;
	}

	/**
	 * 查询扩展id列表
	 *
	 * @param formEcodeParam form扩展参数
	 * @param employee       当前员工
	 * @return form扩展id列表
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<String> listFormEcodeIds(FormEcodeParam formEcodeParam, SimpleEmployee employee) {
		// Same cache pattern as listFormEcode, keyed only by status and effectIds. Both methods
		// share the form's hash, so one deleteFormEcodeCache clears both.
		Object[] paramList = {formEcodeParam.getStatus(),
				formEcodeParam.getEffectIds()};
		RedisCacheKey key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "listFormEcodeIds", paramList);
		List<String> formEcodeIds = (List<String>) formCacheManager.hgetGeneric(
				"form:hash:ecode:common:key:" + formEcodeParam.getFormId(),
				key.toString());
		if (formEcodeIds == null) {
			formEcodeIds = formEcodeDao.listFormEcodeIds(formEcodeParam, employee);
			if (formEcodeIds == null) {
				formEcodeIds = new ArrayList<>();
			}
			formCacheManager.hsetGeneric("form:hash:ecode:common:key:" + formEcodeParam.getFormId(),
					key.toString(),
					formEcodeIds,
					RedisConstant.KEY_EXPIRE_TIME_ONE);
		}
		return formEcodeIds;
	}

	/**
	 * 保存单个扩展
	 *
	 * @param formEcodeParam form扩展参数
	 * @param employee       当前员工
	 * @return 保存后的扩展对象
	 */
	@Override
	@Transactional
	public FormEcode saveFormEcode(FormEcodeParam formEcodeParam, SimpleEmployee employee) {
		// The row id is generated before the remote app is created because createEcode names the
		// app after it.
		Long formEcodeId = IdGenerator.generate();
		FormEcode formEcode = formEcodeParam.getFormEcode();
		FormEcodeConfig ecodeConfig = formEcode.getEcodeConfig();
		// A remote app is created only when a config is present and ecodeChange is exactly true.
		// Otherwise, any ecodeId already on the incoming formEcode is kept.
		if (ecodeConfig != null && BooleanUtils.isTrue(formEcodeParam.getEcodeChange())) {
			ecodeConfig.setFormEcodeId(formEcodeId);
			// createEcode reads the config from the param, not from the formEcode, so it is copied
			// across first.
			formEcodeParam.setEcodeConfig(ecodeConfig);
			ecodeConfig = this.createEcode(formEcodeParam, employee);
			formEcode.setEcodeId(ecodeConfig.getEcodeId());
		}
		formEcode.setFormId(formEcodeParam.getFormId());
		formEcode.setId(formEcodeId);
		// An empty effect type defaults to "form", which parseEcodeDetail shows as the
		// current-form label.
		if (StringUtils.isEmpty(formEcodeParam.getFormEcode().getEffectType())) {
			formEcode.setEffectType("form");
		}
		// The row is inserted before its details, which all receive the new formEcodeId.
		formEcodeDao.batchInsert(Collections.singletonList(formEcode), employee);
		List<FormEcodeDetail> ecodeDetails = formEcode.getEcodeDetails();
		if (CollectionUtils.isNotEmpty(ecodeDetails)) {
			for (FormEcodeDetail ecodeDetail : ecodeDetails) {
				// Every detail gets a fresh id, even if the caller supplied one.
				ecodeDetail.setId(IdGenerator.generate());
				ecodeDetail.setFormEcodeId(formEcodeId);
			}
			formEcodeDetailDao.batchInsert(ecodeDetails, employee);
		}

		// The effect detail in the log is whatever effectShowValue the caller sent, since
		// parseEcodeDetail is not run on this path.
		FormEcodeLogEntity formEcodeLog = new FormEcodeLogEntity.Builder()
				.ecodeId(formEcode.getEcodeId())
				.status(formEcode.getStatus())
				.ecodeName(formEcode.getEcodeName())
				.effectType(formEcode.getEffectType())
				.formEcodeDetail(formEcode.getEffectShowValue())
				.build();

		// For an add, the old-value slot is null and the new value is this entry.
		LoggerContext loggerContext = FormEcodeLogUtil.buildFormEcodeConfig(SystemEnv.getHtmlLabelName(67053, "新增"), "add", String.valueOf(formEcode.getFormId()), SystemEnv.getHtmlLabelName(287597, "自定义e-code开发"), formEcode.getEcodeName(), null, formEcodeLog, employee);
		FormEcodeLogUtil.writeBatchConfigLogs(Collections.singletonList(loggerContext));
		this.deleteFormEcodeCache(formEcodeParam.getFormId(), employee);
		return formEcode;
	}

	/**
	 * Runs parseEcodeDetail without creator lookup or permissions, only so effectShowValue is
	 * filled for the log's formEcodeDetail. It mutates the passed row. Unlike the add log, this
	 * one records no ecodeId.
	 */
	private FormEcodeLogEntity buildFormEcodeLog(FormEcode formEcode, SimpleEmployee employee) {
		parseEcodeDetail(Collections.singletonList(formEcode), false, null, employee);
		FormEcodeLogEntity formEcodeLog = new FormEcodeLogEntity.Builder()
				.status(formEcode.getStatus())
				.ecodeName(formEcode.getEcodeName())
				.effectType(formEcode.getEffectType())
				.formEcodeDetail(formEcode.getEffectShowValue())
				.build();
		return formEcodeLog;
	}

	/**
	 * 批量保存扩展
	 *
	 * @param formEcodeParam form扩展参数
	 * @param employee       当前员工
	 * @return 保存后的扩展对象
	 */
	@Override
	@Transactional
	public List<FormEcode> batchSaveFormEcode(FormEcodeParam formEcodeParam, SimpleEmployee employee) {
		// Rows and details are inserted exactly as given, ids included, with no remote app created
		// and no log written. Callers such as copyByParam must assign ids and formEcodeId first.
		// An empty or null list does nothing and is returned as is.
		if (CollectionUtils.isNotEmpty(formEcodeParam.getFormEcodes())) {
			formEcodeDao.batchInsert(formEcodeParam.getFormEcodes(), employee);
			List<FormEcodeDetail> formEcodeDetails = new ArrayList<>();
			for (FormEcode formEcode : formEcodeParam.getFormEcodes()) {
				List<FormEcodeDetail> ecodeDetails = formEcode.getEcodeDetails();
				if (CollectionUtils.isNotEmpty(ecodeDetails)) {
					formEcodeDetails.addAll(ecodeDetails);
				}
			}
			if (CollectionUtils.isNotEmpty(formEcodeDetails)) {
				formEcodeDetailDao.batchInsert(formEcodeDetails, employee);
			}
			this.deleteFormEcodeCache(formEcodeParam.getFormId(), employee);
		}
		return formEcodeParam.getFormEcodes();
	}

	/**
	 * 批量删除扩展
	 *
	 * @param formEcodeParam form扩展参数
	 * @param employee       当前员工
	 */
	@Override
	@Transactional
	public void deleteFormEcode(FormEcodeParam formEcodeParam, SimpleEmployee employee) {
		List<Long> formEcodeIds = formEcodeParam.getFormEcodeIds();
		if (CollectionUtils.isNotEmpty(formEcodeIds)) {
			// The rows are loaded with the same param, so its formEcodeIds and other cache-key
			// fields filter what can be found.
			List<FormEcode> formEcodeList = this.listFormEcode(formEcodeParam, employee);
			Map<Long, FormEcode> formEcodeListMap = FormUtils.listObjToMapKey(formEcodeList, Long.class, IdEntity::getId);
			if (MapUtils.isNotEmpty(formEcodeListMap)) {
				List<LoggerContext> loggerContexts = new ArrayList<>();
				List<FormEcode> statusOpenList = new ArrayList<>();
				for (Long formEcodeId : formEcodeIds) {
					FormEcode formEcode = formEcodeListMap.get(formEcodeId);
					FormEcodeLogEntity formEcodeLog = new FormEcodeLogEntity.Builder()
							.ecodeId(formEcode.getEcodeId())
							.status(formEcode.getStatus())
							.ecodeName(formEcode.getEcodeName())
							.effectType(formEcode.getEffectType())
							.build();
					LoggerContext loggerContext = FormEcodeLogUtil.buildFormEcodeConfig(SystemEnv.getHtmlLabelName(21778, "删除"), "delete", String.valueOf(formEcodeParam.getFormId()), SystemEnv.getHtmlLabelName(287597, "自定义e-code开发"), formEcode.getEcodeName(), formEcodeLog, null, employee);
					loggerContexts.add(loggerContext);
					// Enabled entries (status true) are collected instead of deleted.
					if (BooleanUtils.isTrue(formEcode.getStatus())) {
						statusOpenList.add(formEcode);
					}
				}
				// If any requested entry is still enabled, the method throws before any row is
				// deleted. The message lists their names, for example "【A,B】" followed by the
				// label for two enabled entries named A and B.
				if (CollectionUtils.isNotEmpty(statusOpenList)) {
					List<String> formEcodeName = statusOpenList.stream().map(FormEcode::getEcodeName).collect(Collectors.toList());
					throw new FormException("【" + String.join(",", formEcodeName) + "】" + SystemEnv.getHtmlLabelName(287626, "启用开关未关闭！请关闭后再删除"));
				}
				// Deletes the rows first, then writes the delete logs, then clears the form cache.
				formEcodeDao.batchDelete(formEcodeIds, employee);
				FormEcodeLogUtil.writeBatchConfigLogs(loggerContexts);
				this.deleteFormEcodeCache(formEcodeParam.getFormId(), employee);
			}
		}
	}

	/**
	 * 编辑单个扩展
	 *
	 * @param formEcodeParam form扩展参数
	 * @param employee       当前员工
	 * @return 编辑后的扩展对象
	 */
	@Override
	@Transactional
	public FormEcode editFormEcode(FormEcodeParam formEcodeParam, SimpleEmployee employee) {
		FormEcode newFormEcode = formEcodeParam.getFormEcode();
		// Same empty-effect-type default as saveFormEcode.
		if (StringUtils.isEmpty(newFormEcode.getEffectType())) {
			newFormEcode.setEffectType("form");
		}
		// The stored row is read before the update so the log can compare old and new values.
		FormEcode oldFormEcode = formEcodeDao.getById(newFormEcode.getId(), employee);
		newFormEcode.setFormId(formEcodeParam.getFormId());
		FormEcodeConfig ecodeConfig = newFormEcode.getEcodeConfig();
		// The remote app is updated only when ecodeChange is exactly true. The cache flag is false
		// because this method clears the cache at its end, and the boolean result is not checked.
		if (BooleanUtils.isTrue(formEcodeParam.getEcodeChange())) {
			formEcodeParam.setEcodeConfig(ecodeConfig);
			this.updateEcode(formEcodeParam, false, employee);
		}
		// The whole incoming object is written over the row.
		formEcodeDao.batchUpdate(Collections.singletonList(newFormEcode), employee);

		// Details are synced only when the incoming list is non-null. Null leaves the stored
		// details untouched, while an empty list deletes them all.
		if (newFormEcode.getEcodeDetails() != null) {
			List<FormEcodeDetail> ecodeDetails = newFormEcode.getEcodeDetails();
			List<FormEcodeDetail> createList = new ArrayList<>();
			List<FormEcodeDetail> updateList = new ArrayList<>();
			List<FormEcodeDetail> formEcodeDetails = formEcodeDetailDao.listFormEcodeDetail(formEcodeParam.getFormEcode().getId(), null, employee);
			Map<Long, FormEcodeDetail> formEcodeDetailMap = FormUtils.listObjToMapKey(formEcodeDetails, Long.class, IdEntity::getId);
			if (CollectionUtils.isNotEmpty(ecodeDetails)) {
				for (FormEcodeDetail ecodeDetail : ecodeDetails) {
					// An id of null means a new detail. An id found among the stored details means
					// an update, and the id is then removed from the map. An id not found is
					// inserted with that id.
					if (ecodeDetail.getId() == null) {
						ecodeDetail.setId(IdGenerator.generate());
						ecodeDetail.setFormEcodeId(newFormEcode.getId());
						createList.add(ecodeDetail);
					} else {
						if (formEcodeDetailMap.containsKey(ecodeDetail.getId())) {
							updateList.add(ecodeDetail);
							formEcodeDetailMap.remove(ecodeDetail.getId());
						} else {
							ecodeDetail.setFormEcodeId(newFormEcode.getId());
							createList.add(ecodeDetail);
						}

					}
				}
			}

			if (CollectionUtils.isNotEmpty(createList)) {
				formEcodeDetailDao.batchInsert(createList, employee);
			}

			if (CollectionUtils.isNotEmpty(updateList)) {
				formEcodeDetailDao.batchUpdate(updateList, employee);
			}
			// Whatever is left in the map is a stored detail absent from the request. Example:
			// stored {1,2,3}, request {2, new, 7} gives update 2, insert new and 7, delete 1 and
			// 3.
			if (CollectionUtils.isNotEmpty(formEcodeDetailMap.values())) {
				List<Long> deleteIds = formEcodeDetailMap.values().stream().map(IdEntity::getId).collect(Collectors.toList());
				formEcodeDetailDao.batchDelete(deleteIds, employee);
			}
		}
		FormEcodeLogEntity oldFormEcodeLog = this.buildFormEcodeLog(oldFormEcode, employee);
		FormEcodeLogEntity newFormEcodeLog = this.buildFormEcodeLog(newFormEcode, employee);

		// If the new name is empty, the log falls back to the old name.
		LoggerContext loggerContext = FormEcodeLogUtil.buildFormEcodeConfig(SystemEnv.getHtmlLabelName(29540, "更新"), "update", String.valueOf(newFormEcode.getFormId()), SystemEnv.getHtmlLabelName(287597, "自定义e-code开发"), StringUtils.isNotEmpty(newFormEcode.getEcodeName()) ? newFormEcode.getEcodeName() : oldFormEcode.getEcodeName(), oldFormEcodeLog, newFormEcodeLog, employee);
		FormEcodeLogUtil.writeBatchConfigLogs(Collections.singletonList(loggerContext));
		this.deleteFormEcodeCache(formEcodeParam.getFormId(), employee);
		// This is the same object as newFormEcode, with ids and effectType as set above.
		return formEcodeParam.getFormEcode();
	}

	/**
	 * 更新扩展开关状态
	 *
	 * @param formEcodeParam 扩展参数
	 * @param employee       当前员工
	 * @return 编辑后的扩展对象
	 */
	@Override
	@Transactional
	public FormEcode updateFormEcodeStatus(FormEcodeParam formEcodeParam, SimpleEmployee employee) {
		FormEcode newFormEcode = formEcodeParam.getFormEcode();
		// The old row is read before the update so the log can record the status before and after.
		FormEcode oldFormEcode = formEcodeDao.getById(newFormEcode.getId(), employee);

		newFormEcode.setFormId(formEcodeParam.getFormId());
		// The whole incoming object is written, though the log below records only status.
		formEcodeDao.batchUpdate(Collections.singletonList(newFormEcode), employee);

		FormEcodeLogEntity oldFormEcodeLog = this.buildFormEcodeStatusLog(oldFormEcode);
		FormEcodeLogEntity newFormEcodeLog = this.buildFormEcodeStatusLog(newFormEcode);

		LoggerContext loggerContext = FormEcodeLogUtil.buildFormEcodeConfig(SystemEnv.getHtmlLabelName(29540, "更新"), "update", String.valueOf(newFormEcode.getFormId()), SystemEnv.getHtmlLabelName(287597, "自定义e-code开发"), oldFormEcode.getEcodeName(), oldFormEcodeLog, newFormEcodeLog, employee);
		FormEcodeLogUtil.writeBatchConfigLogs(Collections.singletonList(loggerContext));
		this.deleteFormEcodeCache(formEcodeParam.getFormId(), employee);
		return newFormEcode;
	}

	/**
	 * 构建扩展开关状态日志
	 *
	 * @param formEcode FormEcode
	 * @return FormEcodeLogEntity
	 */
	private FormEcodeLogEntity buildFormEcodeStatusLog(FormEcode formEcode) {
		FormEcodeLogEntity formEcodeLog = new FormEcodeLogEntity();
		formEcodeLog.setStatus(formEcode.getStatus());
		return formEcodeLog;
	}


	/**
	 * 组装作用详情展示文字
	 *
	 * @param formEcodes
	 */
	private void parseEcodeDetail(List<FormEcode> formEcodes, boolean processCreator, Map<String, FormItemPermissionConfig> permissionMap, SimpleEmployee employee) {
		// Works in two passes: first it collects creator ids and layout ids, then issues one batch
		// query for each, then fills every row. This avoids a query per row.
		if (CollectionUtils.isEmpty(formEcodes)) return;
		// 准备查询人员列表 作用类型 表单布局的作用对象
		Set<Long> employeeIds = new HashSet<>();
		List<Long> formLayoutMultipleIds = new ArrayList<>();
		for (FormEcode formEcode : formEcodes) {
			// Creator ids are collected only when processCreator is true. The log path passes
			// false and so keeps the creator as stored.
			if (processCreator && formEcode.getCreator() != null && formEcode.getCreator().getId() != null) {
				employeeIds.add(formEcode.getCreator().getId());
			}
			if ("formLayout".equals(formEcode.getEffectType())) {
				List<FormEcodeDetail> ecodeDetails = formEcode.getEcodeDetails();
				if (CollectionUtils.isNotEmpty(ecodeDetails)) {
					for (FormEcodeDetail ecodeDetail : ecodeDetails) {
						formLayoutMultipleIds.add(ecodeDetail.getEffectId());
					}
				}
			}
		}
		// 查询创建人列表
		List<SimpleEmployee> employees = CollectionUtils.isNotEmpty(employeeIds) ? commonEmployeeService.queryByIds(new ArrayList<>(employeeIds), employee.getTenantKey()) : new ArrayList<>();
		Map<Long, SimpleEmployee> employeeMap = FormUtils.listObjToMapKey(employees, Long.class, simpleEmployee -> simpleEmployee.getId());

		List<FormLayoutMultiple> formLayoutMultiples = CollectionUtils.isNotEmpty(formLayoutMultipleIds) ? formLayoutMultipleService.batchQuery(formLayoutMultipleIds, employee) : new ArrayList<>();
		Map<Long, FormLayoutMultiple> formLayoutMultipleMap = FormUtils.listObjToMapKey(formLayoutMultiples, Long.class, formLayoutMultiple -> formLayoutMultiple.getId());

		for (FormEcode formEcode : formEcodes) {
			// A null or empty permission map, as on the log path, leaves permissionConfig
			// unchanged.
			if(MapUtils.isNotEmpty(permissionMap)){
				if (permissionMap.containsKey(String.valueOf(formEcode.getId()))) {
					formEcode.setPermissionConfig(permissionMap.get(String.valueOf(formEcode.getId())));
				}
			}

			// Creators not found in the loaded map keep their original object.
			if (formEcode.getCreator() != null && formEcode.getCreator().getId() != null && employeeMap.containsKey(formEcode.getCreator().getId())) {
				formEcode.setCreator(FreeFormUtil.getSimpleEmployee(employeeMap.get(formEcode.getCreator().getId())));
			}

			// Only "form" and "formLayout" get display text. Other types, or "formLayout" with no
			// details, keep their existing effectShowValue.
			if ("form".equals(formEcode.getEffectType())) {
				formEcode.setEffectShowValue(SystemEnv.getHtmlLabelName(30706, "当前表单"));
			} else if ("formLayout".equals(formEcode.getEffectType())) {
				List<FormEcodeDetail> ecodeDetails = formEcode.getEcodeDetails();
				if (CollectionUtils.isNotEmpty(ecodeDetails)) {
					StringBuilder result = new StringBuilder(SystemEnv.getHtmlLabelName(146842, "表单布局"));
					result.append(": ");
					int prefixLength = result.length();
					for (int i = 0; i < ecodeDetails.size(); i++) {
						FormEcodeDetail ecodeDetail = ecodeDetails.get(i);
						String layoutName = formLayoutMultipleMap.containsKey(ecodeDetail.getEffectId()) ? formLayoutMultipleMap.get(ecodeDetail.getEffectId()).getName() : "";
						if (StringUtils.isNotEmpty(layoutName)) {
							// A comma is added only once a name follows the prefix, and empty or
							// unresolved layouts are skipped. Example: layouts A, an unknown id,
							// and B give "<label>: A,B".
							if (result.length() > prefixLength) {
								result.append(",");
							}
							result.append(layoutName);
						}
					}
					formEcode.setEffectShowValue(result.toString());
				}
			}
		}
	}

	@Override
	public List<FormEcode> updateFormEcodeShowOrder(FormEcodeParam formEcodeParam, SimpleEmployee employee) {
		List<FormEcode> formEcodes = formEcodeParam.getFormEcodes();
		// An empty or null list returns a new empty list without touching the database or the
		// cache.
		if (CollectionUtils.isEmpty(formEcodes)) return new ArrayList<>();
		// Each row is written as given, typically carrying its new order, and no log is written.
		formEcodeDao.batchUpdate(formEcodes, employee);
		this.deleteFormEcodeCache(formEcodeParam.getFormId(), employee);
		return formEcodes;
	}

	/**
	 * 清除扩展缓存
	 *
	 * @param formId   表单id
	 * @param employee 当前员工
	 */
	@Override
	public void deleteFormEcodeCache(Long formId, SimpleEmployee employee) {
		// Deletes the whole per-form hash, dropping every cached variant of both list methods for
		// this form. The employee argument is not used.
		formCacheManager.del("form:hash:ecode:common:key:" + formId);
	}

	/**
	 * 复制扩展
	 *
	 * @param formEcodeParam
	 * @param employee
	 */
	@Override
	public void copyFormEcode(FormEcodeParam formEcodeParam, SimpleEmployee employee) {
		// Delegates the copy entirely to the remote service with the param's replaceEcodeIdMap. No
		// local rows or cache are touched.
		ecodeService.copySimpleReactApp(formEcodeParam.getReplaceEcodeIdMap(), employee.getTenantKey(), employee.getEmployeeId(), "G", null);
	}

	/**
	 * 复制表单的同时 扩展一起复制
	 * @param param
	 * @param employee
	 */
	@Override
	@Transactional
	public void copyByParam(FormEcodeCopyParam param,SimpleEmployee employee){
		Long sourceFormId = param.getSourceFormId();
		Long targetFormId = param.getTargetFormId();
		// Both form ids are required; otherwise the else branch throws.
		if(sourceFormId != null && targetFormId != null){
			FormEcodeParam searchParam = new FormEcodeParam();
			searchParam.setFormId(sourceFormId);
			// needEcode is true so that each row carries its remote code, which is then used to
			// create the copied apps.
			searchParam.setNeedEcode(Boolean.TRUE);
			List<FormEcode> formEcodeList = this.listFormEcode(searchParam, employee);
			if(CollectionUtils.isNotEmpty(formEcodeList)){
				List<FormEcodeConfig> formEcodeConfigList = new ArrayList<>();
				// When the caller supplies replaceIds, that map itself is mutated by adding the
				// source-to-target form id pair.
				Map<String, String> replaceIds= MapUtils.isNotEmpty(param.getReplaceIds())? param.getReplaceIds() : new HashMap<>();
				replaceIds.put(sourceFormId.toString(), targetFormId.toString());
				// 将扩展中的源表单相关id替换为目标表单id
				formEcodeList = FreeFormUtil.replaceList(formEcodeList, FormEcode.class, 10, replaceIds);
				formEcodeList.forEach(formEcode -> {
					// The new ecodeId is generated locally and set on both the row and the config.
					// createEcode then passes it to the remote service as the new app's id through
					// buildFolder.
					Long targetFormEcodeId = IdGenerator.generate();
					Long targerEcodeId = IdGenerator.generate();
					formEcode.setId(targetFormEcodeId);
					formEcode.setFormId(targetFormId);
					formEcode.setEcodeId(targerEcodeId);
					// The copy is owned by the current employee and tenant, not the source's
					// creator.
					formEcode.setCreator(employee);
					formEcode.setTenantKey(employee.getTenantKey());
					if(CollectionUtils.isNotEmpty(formEcode.getEcodeDetails())){
						for (FormEcodeDetail ecodeDetail : formEcode.getEcodeDetails()) {
							ecodeDetail.setId(IdGenerator.generate());
							ecodeDetail.setFormEcodeId(targetFormEcodeId);
							ecodeDetail.setTenantKey(employee.getTenantKey());
						}
					}
					if(formEcode.getEcodeConfig() != null){
						FormEcodeConfig ecodeConfig = formEcode.getEcodeConfig();
						ecodeConfig.setFormEcodeId(targetFormEcodeId);
						ecodeConfig.setEcodeId(targerEcodeId);
						formEcodeConfigList.add(ecodeConfig);
					}
				});
				FormEcodeParam targetParam = new FormEcodeParam();
				targetParam.setFormId(targetFormId);
				targetParam.setFormEcodes(formEcodeList);
				// The rows are inserted first, and batchSaveFormEcode clears the target form's
				// cache.
				this.batchSaveFormEcode(targetParam, employee);
				// One remote app is created per config, after the rows are saved. Rows whose
				// source app had no children carry no config and get no app. The id that
				// createEcode returns is not used; each row keeps the generated ecodeId.
				if(CollectionUtils.isNotEmpty(formEcodeConfigList)){
					for (FormEcodeConfig ecodeConfig: formEcodeConfigList) {
						FormEcodeParam saveParam = new FormEcodeParam();
						saveParam.setFormId(targetFormId);
						saveParam.setEcodeConfig(ecodeConfig);
						this.createEcode(saveParam,employee);
					}
				}
			}
		}else {
			throw new FormException(SystemEnv.getHtmlLabelName(289253, "参数传递异常"));
		}
	}
}
