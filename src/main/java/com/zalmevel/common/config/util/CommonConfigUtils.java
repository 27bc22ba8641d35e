/*
 * Builds and adjusts trees of CommonConfig entries for contract settings, in which top-level
 * groups hold child entries. The contract-type path indexes the stored configs by configId, reuses
 * or creates the three groups "-1", "-2" and "-3", sorts them, loads option configs through the
 * DAO and hangs each one under its parent group, then drops disabled entries if asked. The
 * card-field path fills an empty result with five fixed groups of field entries. processOrder,
 * filterConfigs and processI18n change the caller's list in place, and validateName grows the
 * caller's name list so that repeated calls catch duplicates across configs.
 */
package com.zalmevel.common.config.util;

import com.zalmevel.common.config.dao.CommonConfigDao;
import com.zalmevel.common.config.entity.CommonConfig;
import com.zalmevel.common.i18n.I18nUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.service.I18nService;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.component.base.entity.AppException;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.UserContext;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CommonConfigUtils {

	@Autowired
    private I18nService i18nService;

	@Autowired
	private CommonConfigDao commonConfigDao;


	/**
	 * Orders configs by ascending orderNumber by subtracting the two values; a null orderNumber
	 * throws NullPointerException from intValue. Shared by every sort in this class.
	 */
	private static Comparator comparator = new Comparator<CommonConfig>() {
		@Override
		public int compare(CommonConfig o1, CommonConfig o2) {
			return o1.getOrderNumber().intValue()-o2.getOrderNumber().intValue();
		}
	};


	/**
	 * <p>处理合同类型的配置</p>
	 * @param tenantKey
	 * @param type
	 * @param onlyEnable
	 * @param result
	 * @param existsConfigs
	 */
	public void processTenantConfigs4ContractType(String tenantKey, String type, Boolean onlyEnable, List<CommonConfig> result, List<CommonConfig> existsConfigs) {
		SimpleEmployee user = (SimpleEmployee) (Object) UserContext.getCurrentUser();
		// Index of stored configs by configId, used to find saved group settings; if two stored
		// configs share an id, the later one wins.
		Map<String, CommonConfig> existsConfigIdMap = new HashMap<>(existsConfigs.size());
		if(!existsConfigs.isEmpty()) {
			for(CommonConfig config : existsConfigs) {
				existsConfigIdMap.put(config.getConfigId(), config);
			}
		}
		//分组start
		CommonConfig receiveGroupConfig = existsConfigIdMap.get("-1");
		CommonConfig payGroupConfig = existsConfigIdMap.get("-2");
		CommonConfig otherGroupConfig = existsConfigIdMap.get("-3");
		// A stored group keeps its saved settings; a missing one gets a default with a fixed id,
		// configId, localized label and order 1, 2 or 3. These order values match what
		// getOrderNumber assigns to the same ids.
		if(receiveGroupConfig == null) {
			receiveGroupConfig = new CommonConfig(-1L, "-1", SystemEnv.getHtmlLabelName(77462L,"回款合同"), 1);
		}
		result.add(receiveGroupConfig);
		if(payGroupConfig == null) {
			payGroupConfig = new CommonConfig(-2L, "-2", SystemEnv.getHtmlLabelName(11581L,"付款合同"), 2);
		}
		result.add(payGroupConfig);
		if(otherGroupConfig == null) {
			otherGroupConfig = new CommonConfig(-3L, "-3", SystemEnv.getHtmlLabelName(10253L,"其他合同"), 3);
		}
		result.add(otherGroupConfig);
		//分组end

		processOrder(result, false);

		// The language id is set only for the DAO query and is removed in the finally block, so it
		// is cleared even when the query throws.
		I18nUtils.setLangId();
		List<CommonConfig> optionConfigs;
		try {
			optionConfigs = commonConfigDao.getConfigsFromOptions(tenantKey, type, true);
		} finally {
			I18nUtils.removeLangId();
		}

		//添加合同类型的自定义配置 start
		for(CommonConfig optionConfig : optionConfigs) {
			// Each option goes under the group whose id matches its parentId; options with any
			// other parent are not added to the result. Children are appended after processOrder
			// ran with processChildren false, so they keep the DAO's order and follow any children
			// the stored group already had.
			if(optionConfig.getParentId() == -1L) {
				addChild(receiveGroupConfig, optionConfig);
			} else if(optionConfig.getParentId() == -2L) {
				addChild(payGroupConfig, optionConfig);
			} else if(optionConfig.getParentId() == -3L) {
				addChild(otherGroupConfig, optionConfig);
			}
		}
		//添加合同类型的自定义配置 end

		filterConfigs(result, onlyEnable);
	}


	/**
	 * <p>处理卡片字段的配置</p>
	 * @param tenantKey
	 * @param type
	 * @param onlyEnable
	 * @param result
	 * @param existsConfigs
	 */
	public void processTenantConfigs4CardField(String tenantKey, String type, Boolean onlyEnable, List<CommonConfig> result, List<CommonConfig> existsConfigs) {
		// Defaults are built only when nothing is stored for the tenant; otherwise this method
		// leaves result untouched. Group ids run from -1 to -5, and child ids are numbered after
		// their group, e.g. group -2 holds -200 to -205.
		if(existsConfigs.isEmpty()) {
			//基本信息
			{
				CommonConfig baseGroup = new CommonConfig(-1L, null, SystemEnv.getHtmlLabelName(211670L,"基本信息"), true, null, null, true, null);
				List<CommonConfig> baseGroupChildren = new ArrayList<>();
				//负责人
				baseGroupChildren.add(new CommonConfig(-100L, "manager", SystemEnv.getHtmlLabelName(63354L,"负责人"), true, null, true, null, true));
				//合同编号
				baseGroupChildren.add(new CommonConfig(-101L, "number", SystemEnv.getHtmlLabelName(211671L,"合同编号"), true, null, false, null, false));
				//金额
				baseGroupChildren.add(new CommonConfig(-102L, "totalMoney", SystemEnv.getHtmlLabelName(211672L,"合同金额"), true, null, false, null, false));
				//合同类型
				baseGroupChildren.add(new CommonConfig(-103L, "type", SystemEnv.getHtmlLabelName(211675L,"合同类型"), true, null, false, null, false));
				//状态
				baseGroupChildren.add(new CommonConfig(-104L, "contractStatus", SystemEnv.getHtmlLabelName(211676L,"合同状态"), true, null, true, null, false));
				//开始时间
				baseGroupChildren.add(new CommonConfig(-105L, "startTime", SystemEnv.getHtmlLabelName(211677L,"开始日期"), true, null, false, null, false));
				//结束时间
				baseGroupChildren.add(new CommonConfig(-106L, "endTime", SystemEnv.getHtmlLabelName(211678L,"结束日期"), true, null, false, null, false));
				//合同种类
				baseGroupChildren.add(new CommonConfig(-107L, "category", SystemEnv.getHtmlLabelName(211679L,"合同种类"), true, null, false, null, false));
				//关联主合同
				baseGroupChildren.add(new CommonConfig(-108L, "mainContract", SystemEnv.getHtmlLabelName(211681L,"关联主合同"), true, null, false, null, false));
				//自定义字段
				baseGroupChildren.add(new CommonConfig(-109L, "form", SystemEnv.getHtmlLabelName(199389L,"通用自定义字段"), true, null, false, null, true));
				//类型自定义字段
				baseGroupChildren.add(new CommonConfig(-110L, "typeForm", SystemEnv.getHtmlLabelName(211682L,"类型自定义字段"), true, null, false, null, true));

				baseGroup.setChildren(baseGroupChildren);
				result.add(baseGroup);
			}

			//签约信息
			{
				CommonConfig signGroup = new CommonConfig(-2L, null, SystemEnv.getHtmlLabelName(211683L,"签约信息"), true, null, null, true, null);
				List<CommonConfig> signGroupChildren = new ArrayList<>();
				//合同正文
				signGroupChildren.add(new CommonConfig(-200L, "mainFileId", SystemEnv.getHtmlLabelName(211684L,"合同正文"), true, null, false, null, true));
				//我方签约人
				signGroupChildren.add(new CommonConfig(-201L, "selfSigner", SystemEnv.getHtmlLabelName(211685L,"我方签约人"), true, null, false, null, true));
				//签约客户
				signGroupChildren.add(new CommonConfig(-202L, "customer", SystemEnv.getHtmlLabelName(211686L,"签约客户"), true, null, false, null, false));
				//客户签约人
				signGroupChildren.add(new CommonConfig(-203L, "customerSigner", SystemEnv.getHtmlLabelName(211687L,"客户签约人"), true, null, false, null, false));
				//签约日期
				signGroupChildren.add(new CommonConfig(-204L, "signTime", SystemEnv.getHtmlLabelName(211688L,"签约日期"), true, null, false, null, false));
				//支付方式
				signGroupChildren.add(new CommonConfig(-205L, "payMethod", SystemEnv.getHtmlLabelName(211689L,"支付方式"), true, null, false, null, false));

				signGroup.setChildren(signGroupChildren);
				result.add(signGroup);
			}

			//辅助信息
			{
				// Unlike the base and signing groups, this group and the two after it pass false
				// as the seventh constructor argument.
				CommonConfig helpGroup = new CommonConfig(-3L, null, SystemEnv.getHtmlLabelName(211690L,"辅助信息"), true, null, null, false, null);
				List<CommonConfig> helpGroupChildren = new ArrayList<>();
				//合同内容
				helpGroupChildren.add(new CommonConfig(-301L, "content", SystemEnv.getHtmlLabelName(211693L,"合同内容"), true, null, false, null, true));
				//合同备注
				helpGroupChildren.add(new CommonConfig(-302L, "description", SystemEnv.getHtmlLabelName(211694L,"合同备注"), true, null, false, null, true));
				//合同附件
				helpGroupChildren.add(new CommonConfig(-303L, "contractFile", SystemEnv.getHtmlLabelName(211695L,"合同附件"), true, null, false, null, true));
				//其他附件
				helpGroupChildren.add(new CommonConfig(-304L, "file", SystemEnv.getHtmlLabelName(211696L,"其他附件"), true, null, false, null, true));

				helpGroup.setChildren(helpGroupChildren);
				result.add(helpGroup);
			}

			//权限信息
			{
				CommonConfig permGroup = new CommonConfig(-4L, null, SystemEnv.getHtmlLabelName(211697L,"权限信息"), true, null, null, false, null);
				List<CommonConfig> permGroupChildren = new ArrayList<>();
				//参与人
				permGroupChildren.add(new CommonConfig(-401L, "participate", SystemEnv.getHtmlLabelName(63336L,"参与人"), true, null, false, null, true));
				//共享人
				permGroupChildren.add(new CommonConfig(-402L, "share", SystemEnv.getHtmlLabelName(54224L,"共享人"), true, null, false, null, true));

				permGroup.setChildren(permGroupChildren);
				result.add(permGroup);
			}

			//其他信息
			{
				CommonConfig otherGroup = new CommonConfig(-5L, null, SystemEnv.getHtmlLabelName(211698L,"其他信息"), true, null, null, false, null);
				List<CommonConfig> otherGroupChildren = new ArrayList<>();
				//公共标签
				otherGroupChildren.add(new CommonConfig(-501L, "common", SystemEnv.getHtmlLabelName(211699L,"公共标签"), true, null, false, null, true));
				//我的标签
				otherGroupChildren.add(new CommonConfig(-502L, "my", SystemEnv.getHtmlLabelName(211700L,"我的标签"), true, null, false, null, true));
				//事项关联
				otherGroupChildren.add(new CommonConfig(-503L, "rel", SystemEnv.getHtmlLabelName(211701L,"事项关联"), true, null, false, null, true));

				otherGroup.setChildren(otherGroupChildren);
				result.add(otherGroup);
			}
		}
	}

	/**
	 * Sorts the top-level list and, only when processChildren is true, each non-null children list
	 * one level down; deeper levels are never sorted.
	 */
	public void processOrder(List<CommonConfig> result, boolean processChildren) {
		result.sort(comparator);

		if(processChildren) {
			for(CommonConfig config : result) {
				List<CommonConfig> children = config.getChildren();
				if(children != null) {
					children.sort(comparator);
				}
			}
		}

	}

	/**
	 * Creates and attaches the children list on first use, so parents that arrive with null
	 * children can still take entries.
	 */
	private void addChild(CommonConfig parentConfig, CommonConfig childConfig) {
		List<CommonConfig> children = parentConfig.getChildren();
		if(children == null) {
			children = new ArrayList<>();
			parentConfig.setChildren(children);
		}
		children.add(childConfig);
	}

	/**
	 * <p>过滤未启用的配置</p>
	 * @param result
	 * @param onlyEnable
	 */
	public void filterConfigs(List<CommonConfig> result, Boolean onlyEnable) {
		// Runs only when onlyEnable is TRUE; null or false leaves the list as it is.
		if(onlyEnable != null && onlyEnable.booleanValue() == true) {

			// Walks backwards so a removal shifts only entries already checked: with three
			// entries, removing index 1 leaves index 0 still to visit at its place. A disabled
			// group is removed together with all of its children, and children are filtered only
			// under groups that stay.
			for(int i=result.size()-1; i>-1; i--) {
				CommonConfig config = result.get(i);
				if(!config.getEnableConfig()) {
					result.remove(i);
				} else {
					List<CommonConfig> children = config.getChildren();
					if(children != null) {
						for(int j=children.size()-1; j>-1; j--) {
							if(!children.get(j).getEnableConfig()) {
								children.remove(j);
							}
						}
					}
				}
			}

		}

	}

	/**
	 * Copies the enable, default-selected, default-open and order settings from the stored config
	 * with the same configId onto config; with no match config is left unchanged, and its value
	 * and ids are never touched.
	 */
	public void changeTenant2Employee(Map<String, CommonConfig> existsConfigIdMap, CommonConfig config) {
		CommonConfig existsConfig = existsConfigIdMap.get(config.getConfigId());
		if(existsConfig != null) {
			config.setEnableConfig(existsConfig.getEnableConfig());
			config.setEnableDefaultSelected(existsConfig.getEnableDefaultSelected());
			config.setEnableDefaultOpen(existsConfig.getEnableDefaultOpen());
			config.setOrderNumber(existsConfig.getOrderNumber());
		}
	}

	/**
	 * <p>处理国际化</p>
	 * @param tenantKey
	 * @param result
	 * @param onlyEnable
	 */
	public void processI18n(String tenantKey, List<CommonConfig> result, Boolean onlyEnable) {
		// Translates only when onlyEnable is TRUE and the current language id is not 7; in every
		// other case names stay as they are.
		if(onlyEnable != null && onlyEnable.booleanValue() == true) {
			int langId = I18nLanguageUtil.getLangId();
			if(langId != 7) {
				// Ids of groups and their direct children go into one list so that a single i18n
				// lookup serves the whole tree.
				List<String> configIds = new ArrayList<>();
				for(CommonConfig config : result) {
					configIds.add(config.getConfigId());
					List<CommonConfig> children = config.getChildren();
					if(children != null) {
						for(CommonConfig child : children) {
							configIds.add(child.getConfigId());
						}
					}
				}

				if(configIds.size() > 0) {
					// Every id is looked up under the same key "contract.contractType_name",
					// groups and children alike.
					Map<String, String> idNameMap = i18nService.getLangValues(tenantKey, langId, "contract.contractType_name", configIds);
					if (idNameMap != null && !idNameMap.isEmpty()) {
						for(CommonConfig config : result) {
							String name = idNameMap.get(config.getConfigId());
							// Only a non-blank translation replaces the name, and it is stored
							// trimmed; a missing or blank one keeps the current value.
							if(name != null && !name.trim().isEmpty()) {
								config.setConfigValue(name.trim());
							}

							List<CommonConfig> children = config.getChildren();
							if(children != null) {
								for(CommonConfig child : children) {
									name = idNameMap.get(child.getConfigId());
									if(name != null && !name.trim().isEmpty()) {
										child.setConfigValue(name.trim());
									}
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * <p>校验配置的名称</p>
	 * @param names
	 * @param config
	 * @throws Exception
	 */
	public void validateName(List<String> names, CommonConfig config) throws Exception {
		// A null or blank name throws AppException before names is changed.
		if(config.getConfigValue() == null || config.getConfigValue().trim().isEmpty()) {
			throw new AppException(SystemEnv.getHtmlLabelName(75933L,"名称不能为空"));
		}
		// The trimmed value is written back before the duplicate check, so " A" and "A" clash. The
		// check uses exact, case-sensitive equality through List.contains.
		config.setConfigValue(config.getConfigValue().trim());
		if(names.contains(config.getConfigValue())) {
			throw new AppException(SystemEnv.getHtmlLabelName(229762L,"名称不能重复"));
		}
		// Adds the accepted name to the caller's list, so the next call also checks against this
		// config's name.
		names.add(config.getConfigValue());
	}


	/**
	 * <p>获取某些默认配置的排序值</p>
	 * @param type
	 * @param configId
	 * @param orderNumber
	 * @return
	 */
	public Integer getOrderNumber(String type, String configId, Integer orderNumber) {
		// For contractType the three group ids get fixed orders, e.g. ("contractType", "-2", 9)
		// returns 2. Any other type or id returns orderNumber unchanged, null included.
		if("contractType".equals(type)) {
			if("-1".equals(configId)) {
				orderNumber = 1;
			} else if("-2".equals(configId)) {
				orderNumber = 2;
			} else if("-3".equals(configId)) {
				orderNumber = 3;
			}
		}
		return orderNumber;
	}
}
