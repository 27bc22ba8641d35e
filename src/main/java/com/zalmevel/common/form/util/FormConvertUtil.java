/*
 * Converts form settings written for the older form engine into the names and structures the newer
 * engine expects. One helper renames a key inside a JSON object in place. The other path builds a
 * lookup from old browser-type keys to browser descriptors. buildBrowserType parses a JSON array
 * of groups, taken either from the caller or from the built-in text that buildBrowserData
 * assembles. It walks each group's items and keeps an item only when getOldFormBrowserType maps
 * its display name to an old key. No state is kept between calls, so each call with empty input
 * rebuilds and reparses the built-in text.
 */
package com.zalmevel.common.form.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 表单引擎 老版本表单配置转换
 *
 */
public class FormConvertUtil {

	/**
	 * 将老版本表单的属性改名为新属性名，老属性不存在时不做处理.
	 * @param detailObj  成员属性值
	 * @param oldFormAttr  老属性名
	 * @param newFormAttr  新属性名
	 */
	public static void convertToNewFormConfigCommon(JSONObject detailObj, String oldFormAttr, String newFormAttr){
		// A key that is present with a null value still counts as present, so the new key then
		// receives null rather than being skipped. Calling with a null detailObj throws
		// NullPointerException here, before anything is changed, because containsKey is invoked on
		// the object itself.
		if(detailObj.containsKey(oldFormAttr)){
			// Any value already stored under the new name is replaced, not merged. The object
			// returned by get is stored as it is, so a nested JSONObject or JSONArray moves across
			// as the same instance and is not duplicated. The get happens before the put, so the
			// value is captured while the old key still holds it.
			detailObj.put(newFormAttr, detailObj.get(oldFormAttr));
			// Removing only after the put keeps the value reachable throughout the rename. For
			// example, with {"a":1}, old name a and new name b, the object ends as {"b":1}. The
			// caller's object is changed in place and nothing is returned, so callers must keep
			// their own reference to it.
			detailObj.remove(oldFormAttr);
		}
	}



	/**
	 * 构建浏览框类型数据，以老版本表单的浏览框类型为键
	 * @param browserTypeData 浏览框类型数据，为空时使用内置的默认数据
	 */
	public static Map<String, JSONObject> buildBrowserType(String browserTypeData) {
		// StringUtils.isEmpty is true for both null and the empty string, so either one falls back
		// to the built-in groups. Text holding only spaces is not empty, so it skips the fallback
		// and goes to the parser as it is.
		if (StringUtils.isEmpty(browserTypeData)) {
			// The builder is turned into text so that supplied data and built-in data share one
			// parse path below. The built-in text is rebuilt by buildBrowserData on every call
			// that reaches this branch; nothing is cached between calls.
			browserTypeData = buildBrowserData().toString();
		}
		// Keys are old-form browser type names returned by getOldFormBrowserType, and values are
		// descriptor objects built fresh in this call. The caller therefore owns the map and its
		// values, and changing them does not affect later calls. HashMap keeps no order, so
		// iterating the result says nothing about the order of groups or items in the source
		// array.
		Map<String, JSONObject> browserTypeMap = new HashMap<>();
		// The top level must be a JSON array of group objects. Malformed text makes the fastjson
		// parse throw, and nothing in this method catches it, so the exception reaches the caller
		// and no partial map is returned.
		JSONArray dataArray = JSONArray.parseArray(browserTypeData);
		// Groups are visited in array order. That order matters because putIfAbsent lets the first
		// item that claims an old key keep it, so an earlier group takes precedence over a later
		// one.
		for (int i = 0; i < dataArray.size(); i++) {
			// Each element is read as a JSON object. Group-level fields other than groupName and
			// items, such as showIndex, groupDesc or disable, are never read, so they have no
			// effect on which entries win or how they are built.
			JSONObject dataObj = dataArray.getJSONObject(i);
			// A group without groupName gives null here. The equals test below still works in that
			// case because the string literal is the receiver, so no NullPointerException arises.
			String groupName = dataObj.getString("groupName");
			// A group named customBrowser is dropped whole, whatever its items are. A group with
			// no items key is dropped too. The name test is an exact, case-sensitive match, so
			// only that spelling triggers the skip.
			if ("customBrowser".equals(groupName) || !dataObj.containsKey("items")) {
				// Skipping with continue lets the later groups still be processed, so one unusable
				// group never ends the loop early or empties the result.
				continue;
			}
			// If items is present but maps to null, this gives null. The emptiness check below
			// then treats it the same as an empty list, so no separate null test is needed.
			JSONArray items = dataObj.getJSONArray("items");
			// CollectionUtils.isNotEmpty is false both for null and for an empty array, so a group
			// with "items": [] contributes nothing and raises no error.
			if (CollectionUtils.isNotEmpty(items)) {
				// Items are visited in their order within the group. Together with the group
				// order, this decides which item wins when two items map to the same old key.
				for (int j = 0; j < items.size(); j++) {
					// Each element of items is read as a JSON object, and it is expected to hold
					// at least a name. Its other fields are read only if the name turns out to be
					// mapped.
					JSONObject childObj = items.getJSONObject(j);
					// A new descriptor is created for every item, even one whose name proves to be
					// unmapped. Such objects are simply not stored and are left for garbage
					// collection, so they cost only an allocation.
					JSONObject browserType = new JSONObject();
					// name must be present. A missing name gives null, and switching on a null
					// String throws NullPointerException inside getOldFormBrowserType. The
					// exception is not caught, so it aborts the whole build, not just this item.
					String name = childObj.getString("name");
					// The old key is derived from the display name alone, never from type or
					// params. For example, 线索池 yields cluepoolSource even though its built-in
					// params text names the property cluePool.
					String oldFormBrowserType = getOldFormBrowserType(name);
					// Unmapped names come back as the empty string and are skipped here. That is
					// why built-in items such as 角色, 民族 or 学历 in the hrm group never reach the
					// map.
					if (StringUtils.isNotEmpty(oldFormBrowserType)) {
						// The id is read as text. The built-in ids are quoted strings, so their
						// full digits pass through exactly. A numeric id in supplied data would be
						// turned into text by getString.
						browserType.put("id", childObj.getString("id"));
						// module is copied without a presence check. An item that lacks module
						// still gets a module key in the descriptor, holding null, rather than
						// having the key left out.
						browserType.put("module", childObj.getString("module"));
						// The raw display name is kept beside the old key, so each stored
						// descriptor can be traced back to the item it was built from, including
						// which of two same-named items won.
						browserType.put("name", name);
						// params is copied as text and not parsed. In the built-in data it is a
						// string holding JSON, so 地区 gives the text
						// {"propertyType":"customerRegion"}. An empty params string stays empty,
						// and the text "null" stays a four-character string. Only a missing key
						// stores a real null value.
						browserType.put("params", childObj.containsKey("params") ? childObj.getString("params") : null);
						// type follows the same rule as params. A missing type stores a null value
						// instead of leaving the key out, so every stored descriptor has a type
						// key, and it may hold null.
						browserType.put("type", childObj.containsKey("type") ? childObj.getString("type") : null);
						// An extProperties object is attached to every stored descriptor and
						// always holds isEBuilderBrowser, so readers never find it missing.
						JSONObject extProperties = new JSONObject();
						// The key is looked up with the spelling ebuliderDataBrowser exactly as
						// written in the item data. Every built-in item carries it with the JSON
						// value false.
						if (childObj.containsKey("ebuliderDataBrowser")) {
							// The value is read as text and then parsed. A JSON true and the
							// string "TRUE" both become true, because parseBoolean ignores case.
							// Any other text, including null, becomes false. Every built-in item
							// carries false, so every built-in descriptor says false.
							extProperties.put("isEBuilderBrowser", Boolean.valueOf(Boolean.parseBoolean(childObj.getString("ebuliderDataBrowser"))));
						} else {
							// When the key is absent the default is false, the same result an
							// explicit false would give. Consumers therefore cannot tell a missing
							// flag from a false one.
							extProperties.put("isEBuilderBrowser", Boolean.valueOf(false));
						}
						// sourceId is the only field that is left out entirely when absent. params
						// and type, by contrast, are stored as null when missing.
						if (childObj.containsKey("sourceId")) {
							// No built-in item has a sourceId, so with the default data
							// extProperties holds only isEBuilderBrowser. The value is stored as
							// text, even if the item held a number.
							extProperties.put("sourceId", childObj.getString("sourceId"));
						}
						// As a worked example, 请假类型 in the built-in system group is stored under
						// vacation. Its descriptor has module attend/web, name 请假类型, params null,
						// type vacationTypeBrowser and extProperties {"isEBuilderBrowser":false},
						// with the id copied from the item.
						browserType.put("extProperties", extProperties);
						// A later item whose name maps to the same old type does not replace the
						// earlier one, so group order and item order decide which entry stays. In the
						// built-in data, 行业 appears first in the crm group, as a dictionary with
						// propertyType customerIndustry. It appears again later in the scrm group,
						// as an optionTypeBrowser in module market. The crm entry is the one left
						// under customerIndustry.
						browserTypeMap.putIfAbsent(oldFormBrowserType, browserType);
					}
				}
			}
		}
		// When no group has a mapped item, an empty map is returned; this method never returns
		// null. With the built-in data, the map holds one entry for each distinct old key whose
		// name appears among the items.
		return browserTypeMap;
	}

	/**
	 * Looks up the old-form key for a browser's display name by exact, case-sensitive string
	 * matching. There is no trimming or normalisation, so a trailing space or a variant spelling
	 * misses. Each of the 62 cases yields a different key, so buildBrowserType's map can never
	 * hold more than 62 entries.
	 */
	private static String getOldFormBrowserType(String browserTypeName) {
		// The empty string is the miss marker. buildBrowserType tests the result with
		// StringUtils.isNotEmpty, which would also reject null, so any name without a case simply
		// produces no entry.
		String oldFormBrowserType = "";
		// A switch on a String compares by hashCode and then equals. A null browserTypeName throws
		// NullPointerException before any case is tried, which is why buildBrowserType needs every
		// item to carry a name.
		switch (browserTypeName) {
			// In the built-in data, this name sits in the system group with module attend/web and
			// type vacationTypeBrowser and has no params. The vacation descriptor therefore stores
			// params as null.
			case "请假类型":
				oldFormBrowserType = "vacation";
				break;
			// The built-in item is a crm dictionary whose params text is
			// {"propertyType":"contractType"}, so here the key and the propertyType happen to
			// match. It is the only match for this key, since 合同性质 and 合同票据类型 have no case.
			case "合同类型":
				oldFormBrowserType = "contractType";
				break;
			// The built-in item is a crm dictionary with propertyType contractStatus. 合同审核状态 and
			// 合同删除状态 are separate names with their own cases and keys, so the three never collide.
			case "合同状态":
				oldFormBrowserType = "contractStatus";
				break;
			// The built-in item is a crm dictionary whose params text names contractPayMethod, the
			// same word as the key. 合同付款, a different crm item of type pay, has no case and is
			// dropped.
			case "合同付款方式":
				oldFormBrowserType = "contractPayMethod";
				break;
			// The key approverStatus comes from the name alone. The built-in params text also says
			// approverStatus, but a supplied item with different params would still be stored here
			// under this same key.
			case "合同审核状态":
				oldFormBrowserType = "approverStatus";
				break;
			// The built-in item is a crm dictionary with propertyType restoreType, which matches
			// the key. Its params text is copied to the descriptor unchanged.
			case "合同删除状态":
				oldFormBrowserType = "restoreType";
				break;
			// 商机类型, 商机来源, 商机阶段 and 商机锁定状态 are all crm dictionaries in the built-in data and are
			// told apart only by name and params. Each gets its own key here, so none of them
			// displaces another.
			case "商机类型":
				oldFormBrowserType = "saleType";
				break;
			// Maps to saleSource. The built-in item's params text {"propertyType":"saleSource"}
			// passes into the descriptor unchanged as a string.
			case "商机来源":
				oldFormBrowserType = "saleSource";
				break;
			// The built-in item is a crm dictionary with propertyType saleStage. Its descriptor
			// carries type dictionary and module crm.
			case "商机阶段":
				oldFormBrowserType = "saleStage";
				break;
			// The built-in item is a crm dictionary with propertyType lockStatus. 商机重要性 and
			// 商机输单原因, also crm dictionaries, have no case and are dropped.
			case "商机锁定状态":
				oldFormBrowserType = "lockStatus";
				break;
			// The built-in item is in the other group, with module calendar, type
			// calendarVisibleBrowser and no params, so the descriptor stored under secret has
			// params null.
			case "日程公开程度":
				oldFormBrowserType = "secret";
				break;
			// The built-in item is in the hrm group, with module hrm and type grade. 职等 and 职称,
			// nearby in the same group, have no case and never reach the map.
			case "职级":
				oldFormBrowserType = "grade";
				break;
			// Only the exact name 岗位 maps to position. 岗位字段 has a separate case with key
			// hrmPositionDesc, so the two built-in hrm items land under different keys.
			case "岗位":
				oldFormBrowserType = "position";
				break;
			// The built-in item is in the hrm group with type employeeStatus. 人事状态 is a different
			// name with no case, so it is dropped.
			case "人员状态":
				oldFormBrowserType = "employeeStatus";
				break;
			// The built-in item is a crm dictionary with propertyType priceUnit, which equals the
			// key. Its licenseModule is never read.
			case "订单单位":
				oldFormBrowserType = "priceUnit";
				break;
			// Two built-in crm items carry propertyType orderformInvoiceType: 发票类型 and 订单票据类型.
			// Only this name has a case, so the orderformInvoiceType key is always filled from
			// 发票类型, whatever the order.
			case "发票类型":
				oldFormBrowserType = "orderformInvoiceType";
				break;
			// Both 资金账户 and 资金账户类型 carry propertyType capitalAccount in the built-in crm group.
			// The exact name decides, so only 资金账户 fills the capitalAccount key.
			case "资金账户":
				oldFormBrowserType = "capitalAccount";
				break;
			// The built-in item is in the other group, with module task, type taskPriorityBrowser
			// and no params.
			case "任务紧急程度":
				oldFormBrowserType = "taskPriority";
				break;
			// The key taskTypeForm is paired in the built-in data with type taskTypeBrowser,
			// module task. The descriptor keeps the type as found in the data; only the map key
			// comes from this table.
			case "任务类型":
				oldFormBrowserType = "taskTypeForm";
				break;
			case "项目状态":
				oldFormBrowserType = "mainlineStatus";
				break;
			// The built-in item is in the project group with type mainlineGroupBrowser. Keys are
			// case-sensitive, so a lookup must use mainlinegroup exactly as spelled here.
			case "项目类型":
				oldFormBrowserType = "mainlinegroup";
				break;
			// The built-in item is in the project group with type mainlineTemplateBrowser and no
			// params. 项目阶段 and 自定义角色设置 in the same group have no case.
			case "项目模版":
				oldFormBrowserType = "templateId";
				break;
			// The built-in item is in the meeting group with type mt_room. 会议, 会议类型 and 视频会议 share
			// that group but have no case.
			case "会议室":
				oldFormBrowserType = "conferenceRoom";
				break;
			// The built-in item is in the hrm group, with module attend/web and type
			// manualSignTypesBrowser. 考勤变更流程类型 in the same group has no case.
			case "考勤异常类型":
				oldFormBrowserType = "manualSignFlow";
				break;
			// The key is written orderFormStatus with a capital F, while the built-in params text
			// says orderformStatus. The two are never compared, since the key comes from the name
			// and params is only copied.
			case "订单状态":
				oldFormBrowserType = "orderFormStatus";
				break;
			// Only the exact name 支付方式 matches here. The built-in crm group also has 订单支付方式 with
			// the same propertyType, orderformPayMethod, and that item is dropped.
			case "支付方式":
				oldFormBrowserType = "orderFormPayMethod";
				break;
			// The built-in item is a crm dictionary whose params text names orderformType, which
			// differs in case from the key orderFormType. Lookups must use the key as written
			// here.
			case "订单类型":
				oldFormBrowserType = "orderFormType";
				break;
			// The built-in item is a crm dictionary with propertyType customerStatus. Its params
			// text is stored verbatim in the descriptor.
			case "客户状态":
				oldFormBrowserType = "customerStatus";
				break;
			// The built-in item is a crm dictionary with propertyType customerType. 客户描述, 客户规模,
			// 客户价值 and 客户地址类型 have no case and are dropped.
			case "客户类型":
				oldFormBrowserType = "customerType";
				break;
			// 行业 occurs twice in the built-in data, so whichever item comes first in the array ends
			// up under customerIndustry.
			case "行业":
				oldFormBrowserType = "customerIndustry";
				break;
			// As a worked example, the built-in crm item gives customerRegion with module crm,
			// name 地区, params text {"propertyType":"customerRegion"}, type dictionary and
			// extProperties {"isEBuilderBrowser":false}, plus its id.
			case "地区":
				oldFormBrowserType = "customerRegion";
				break;
			// Two built-in crm items carry propertyType clueSource: 线索 and 线索来源. Only 线索 has a
			// case, so the clueSource key is always filled from it.
			case "线索":
				oldFormBrowserType = "clueSource";
				break;
			// The key cluepoolSource comes from this name, although the built-in params text says
			// cluePool. This shows again that the params content plays no part in choosing the
			// key.
			case "线索池":
				oldFormBrowserType = "cluepoolSource";
				break;
			// The built-in item is a crm dictionary with propertyType contractSettings. Its module
			// crm and type dictionary are copied as they are.
			case "合同的业务处理":
				oldFormBrowserType = "contractSettings";
				break;
			// The key is visitType, and the built-in item's params text also names visitType. Any
			// other params in supplied data would not change the key.
			case "客户联系类型":
				oldFormBrowserType = "visitType";
				break;
			// The built-in item is in the odoc group with type odocDocType and params text
			// {"commonShareType":"limit"}, which is stored as a single string.
			case "公文种类":
				oldFormBrowserType = "odocDocType";
				break;
			// The built-in item is in the odoc group with type odocTopicType and params text
			// {"commonShareType":"limit"}.
			case "主题分类":
				oldFormBrowserType = "odocTopicType";
				break;
			// The built-in item is in the odoc group with type odocSecretLevel and no params, so
			// the descriptor stores params as null.
			case "公文秘密等级":
				oldFormBrowserType = "odocSecretLevel";
				break;
			// The built-in item's params text holds both comeFrom and commonShareType, and it
			// reaches the descriptor as one string. 单位常用组, in the same odoc group, has no case.
			case "文号类型":
				oldFormBrowserType = "odocNumber";
				break;
			// The built-in item is in the other group with module fna and type receiveInfo, the
			// same word as the key.
			case "财务收款信息":
				oldFormBrowserType = "receiveInfo";
				break;
			// Two built-in other-group items have type supSubject: 财务费用科目 and 报销费用类型. Only this
			// name has a case, so fnaSupSubject is filled from 财务费用科目.
			case "财务费用科目":
				oldFormBrowserType = "fnaSupSubject";
				break;
			// The built-in item has module fna and type relateApprove. 财务相关工作流 and 财务相关对公付款 are
			// different names with no case.
			case "财务相关流程":
				oldFormBrowserType = "fnaRelateApprove";
				break;
			// The built-in item has module fna and type FexsBorrowRequestBrowser and no params. It
			// is stored under fnaFexsBRB.
			case "财务相关借款流程":
				oldFormBrowserType = "fnaFexsBRB";
				break;
			// The built-in item is in the hrm group with module attend/web and type
			// overtimeTypesBrowser, and is stored under overTimeType.
			case "加班补偿类型":
				oldFormBrowserType = "overTimeType";
				break;
			// The built-in item carries params text
			// {"shiftType":"fixed","source":"formComponent"}. That text lands in the attendShift
			// descriptor verbatim, not as a nested object.
			case "考勤班次":
				oldFormBrowserType = "attendShift";
				break;
			// The built-in item is in the hrm group with type departmentDesc, and it is stored
			// under hrmDepartmentDesc.
			case "部门字段":
				oldFormBrowserType = "hrmDepartmentDesc";
				break;
			// The built-in item is in the hrm group with type positionDesc, and it is stored under
			// hrmPositionDesc.
			case "岗位字段":
				oldFormBrowserType = "hrmPositionDesc";
				break;
			// The built-in item is in the hrm group with type employeeDesc, and it is stored under
			// hrmEmployeeDesc.
			case "人员字段":
				oldFormBrowserType = "hrmEmployeeDesc";
				break;
			case "HR字段":
				oldFormBrowserType = "hrmFieldDesc";
				break;
			// Every sign case reads its built-in item from the sign group, with module signcenter.
			// None of the mapped sign items carries params, so each of their descriptors stores
			// params as null. This case pairs with type sealType.
			case "印章类型":
				oldFormBrowserType = "signSealType";
				break;
			// In the built-in data, this name pairs with type sealMakeType and is stored under
			// signSealMakeType.
			case "印章制作方式":
				oldFormBrowserType = "signSealMakeType";
				break;
			// In the built-in data, this name pairs with type sealChangeType and is stored under
			// signSealChangeType.
			case "印章变更方式":
				oldFormBrowserType = "signSealChangeType";
				break;
			// The key signSealCategoryName pairs with built-in type sealCategoryName. 印章样式, a
			// different name, has its own key.
			case "印章分类":
				oldFormBrowserType = "signSealCategoryName";
				break;
			// In the built-in data, this name pairs with type sealSpec.
			case "印章规格":
				oldFormBrowserType = "signSealSpec";
				break;
			// 印章样式 maps to signSealCategoryType and pairs with built-in type sealCategoryType.
			// 印章形式 is a different name with no case, so it is dropped.
			case "印章样式":
				oldFormBrowserType = "signSealCategoryType";
				break;
			// In the built-in data, this name pairs with type allSeal. The key is signAllSeal.
			case "全部印章":
				oldFormBrowserType = "signAllSeal";
				break;
			// In the built-in data, this name pairs with type qsdz. The key signQsdz keeps those
			// letters as they stand.
			case "签署动作":
				oldFormBrowserType = "signQsdz";
				break;
			// In the built-in data, this name pairs with type electronicSeal. 物理印章 has its own
			// key.
			case "电子印章":
				oldFormBrowserType = "signElectronicSeal";
				break;
			// The key signEleCategory pairs with built-in type electronicCategory.
			case "电子用印流程":
				oldFormBrowserType = "signEleCategory";
				break;
			// In the built-in data, this name pairs with type physicalSeal.
			case "物理印章":
				oldFormBrowserType = "signPhysicalSeal";
				break;
			// In the built-in data, this name pairs with type physicalCategory.
			case "物理用印流程":
				oldFormBrowserType = "signPhysicalCategory";
				break;
			// The key signTemplate pairs with built-in type template. 签章平台组织, in the same group,
			// has no case.
			case "文件模板":
				oldFormBrowserType = "signTemplate";
				break;
		}
		// Any name without a case falls through to the empty string, for example 币种 or 印章角色类型 in
		// the built-in data. buildBrowserType then skips the item.
		return oldFormBrowserType;
	}

	/**
	 * 内置的默认浏览框类型数据
	 */
	public static StringBuilder buildBrowserData() {
		// Assembles one JSON array of group objects, each with groupName, groupDesc, an items
		// array and group-level fields. The groups come in the order hrm, system, crm, scrm,
		// project, odoc, meeting, sign, fna, archive, workflow, form, other. Each item ends with a
		// comma except the last of its group, which closes with }], and each group ends with a
		// comma except the final one. Adding or moving an item must keep this punctuation, or the
		// parse in buildBrowserType throws. A new builder is returned on every call.
		StringBuilder stringBuilder = new StringBuilder();
		// hrm
		stringBuilder
				.append("[{\"id\":\"2225751116685022288\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"8574699142778669114\",\"groupName\":\"hrm\",\"groupDesc\":\"人事\",\"items\":")
				.append(
						"[{\"id\":\"2225751116707822297\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185454\",\"licenseModule\":\"attend\",\"labelId\":\"148769\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"加班补偿类型\",\"module\":\"attend/web\",\"type\":\"overtimeTypesBrowser\",\"groupId\":\"2225751116685022288\"},")
				.append(
						"{\"id\":\"2225751116707822298\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185455\",\"licenseModule\":\"attend\",\"labelId\":\"148770\",\"params\":\"{\\\"shiftType\\\":\\\"fixed\\\",\\\"source\\\":\\\"formComponent\\\"}\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"考勤班次\",\"module\":\"attend/web\",\"type\":\"attendShiftBrowser\",\"groupId\":\"2225751116685022288\"},")
				.append(
						"{\"id\":\"2225751116707822299\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185456\",\"licenseModule\":\"attend\",\"labelId\":\"148771\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"考勤异常类型\",\"module\":\"attend/web\",\"type\":\"manualSignTypesBrowser\",\"groupId\":\"2225751116685022288\"},")
				.append(
						"{\"id\":\"2225751116707822301\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185459\",\"licenseModule\":\"\",\"labelId\":\"14300\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"角色\",\"module\":\"auth\",\"type\":\"role\",\"groupId\":\"2225751116685022288\"},")
				.append(
						"{\"id\":\"2225751116707822304\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185490\",\"licenseModule\":\"hr\",\"labelId\":\"51441\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"户口类型\",\"module\":\"hr\",\"type\":\"hrHouseholdType\",\"groupId\":\"2225751116685022288\"},")
				.append(
						"{\"id\":\"2225751116707822305\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185491\",\"licenseModule\":\"hr\",\"labelId\":\"51436\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"民族\",\"module\":\"hr\",\"type\":\"hrNation\",\"groupId\":\"2225751116685022288\"},")
				.append(
						"{\"id\":\"2225751116707822307\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185493\",\"licenseModule\":\"hr\",\"labelId\":\"18693\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"学历\",\"module\":\"hr\",\"type\":\"hrEducation\",\"groupId\":\"2225751116685022288\"},")
				.append(
						"{\"id\":\"2225751116707822308\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185494\",\"licenseModule\":\"hr\",\"labelId\":\"18328\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"学位\",\"module\":\"hr\",\"type\":\"hrDegree\",\"groupId\":\"2225751116685022288\"},")
				.append(
						"{\"id\":\"2225751116707822309\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185495\",\"licenseModule\":\"hr\",\"labelId\":\"51450\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"政治面貌\",\"module\":\"hr\",\"type\":\"politicsStatus\",\"groupId\":\"2225751116685022288\"},")
				.append(
						"{\"id\":\"2225751116707822310\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185496\",\"licenseModule\":\"hrm\",\"labelId\":\"29094\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"组织\",\"module\":\"hrm\",\"type\":\"organization\",\"groupId\":\"2225751116685022288\"},")
				.append(
						"{\"id\":\"2225751116707822312\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185498\",\"licenseModule\":\"hrm\",\"labelId\":\"148786\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"部门字段\",\"module\":\"hrm\",\"type\":\"departmentDesc\",\"groupId\":\"2225751116685022288\"},")
				.append(
						"{\"id\":\"2225751116707822313\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185499\",\"licenseModule\":\"hrm\",\"labelId\":\"52139\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"岗位\",\"module\":\"hrm\",\"type\":\"position\",\"groupId\":\"2225751116685022288\"},")
				.append(
						"{\"id\":\"2225751116707822314\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185500\",\"licenseModule\":\"hrm\",\"labelId\":\"148787\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"岗位字段\",\"module\":\"hrm\",\"type\":\"positionDesc\",\"groupId\":\"2225751116685022288\"},")
				.append(
						"{\"id\":\"2225751116707822315\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185501\",\"licenseModule\":\"hrm\",\"labelId\":\"36543\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"人员状态\",\"module\":\"hrm\",\"type\":\"employeeStatus\",\"groupId\":\"2225751116685022288\"},")
				.append(
						"{\"id\":\"2225751116707822316\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185502\",\"licenseModule\":\"hrm\",\"labelId\":\"148788\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"人员字段\",\"module\":\"hrm\",\"type\":\"employeeDesc\",\"groupId\":\"2225751116685022288\"},")
				.append(
						"{\"id\":\"2225751116707822317\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185503\",\"licenseModule\":\"hrm\",\"labelId\":\"10618\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"职级\",\"module\":\"hrm\",\"type\":\"grade\",\"groupId\":\"2225751116685022288\"},")
				.append(
						"{\"id\":\"2225751116707822318\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185534\",\"licenseModule\":\"attend\",\"labelId\":\"148814\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"考勤变更流程类型\",\"module\":\"attend/web\",\"type\":\"processChangeTypesBrowser\",\"groupId\":\"2225751116685022288\"},")
				.append(
						"{\"id\":\"2005096031068185548\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185548\",\"licenseModule\":\"hrm\",\"labelId\":\"31812\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"性别\",\"module\":\"hrm\",\"type\":\"hrm_sex\",\"groupId\":\"2225751116685022288\"},")
				.append(
						"{\"id\":\"2005096031068185549\",\"updateTime\":1719374351000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185549\",\"licenseModule\":\"hr\",\"labelId\":\"148823\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"人事状态\",\"module\":\"hrm\",\"type\":\"hrm_personnelStatus\",\"groupId\":\"2225751116685022288\"},")
				.append(
						"{\"id\":\"2005096031068185550\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185550\",\"licenseModule\":\"hr\",\"labelId\":\"34222\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"人事合同\",\"module\":\"hr\",\"type\":\"hrcontract\",\"groupId\":\"2225751116685022288\"},")
				.append(
						"{\"id\":\"2005096031068185554\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185554\",\"licenseModule\":\"hr\",\"labelId\":\"151677\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"专业\",\"module\":\"hr\",\"type\":\"hrSpeciality\",\"groupId\":\"2225751116685022288\"},")
				.append(
						"{\"id\":\"2005096031068185559\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185559\",\"licenseModule\":\"hrm\",\"labelId\":\"151683\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"办公地点\",\"module\":\"hrm\",\"type\":\"hrmlocation\",\"groupId\":\"2225751116685022288\"},")
				.append(
						"{\"id\":\"2005096031068185561\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185561\",\"licenseModule\":\"hrm\",\"labelId\":\"51163\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"职称\",\"module\":\"hrm\",\"type\":\"hrmJobcall\",\"groupId\":\"2225751116685022288\"},")
				.append(
						"{\"id\":\"2005096031068185574\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185574\",\"licenseModule\":\"customer\",\"labelId\":\"179068\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"职务类别\",\"module\":\"hrm\",\"type\":\"hrmjobtype\",\"groupId\":\"2225751116685022288\"},")
				.append(
						"{\"id\":\"2005096031068185582\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185582\",\"licenseModule\":\"hrm\",\"labelId\":\"157025\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"工资银行\",\"module\":\"hr\",\"type\":\"bank\",\"groupId\":\"2225751116685022288\"},")
				.append(
						"{\"id\":\"2005096031068185584\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185584\",\"licenseModule\":\"hr\",\"labelId\":\"159715\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"聘用形式\",\"module\":\"hr\",\"type\":\"hrRecruitMode\",\"groupId\":\"2225751116685022288\"},")
				.append(
						"{\"id\":\"2005096031068185587\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185587\",\"licenseModule\":\"hrm\",\"labelId\":\"51464\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"职务\",\"module\":\"hrm\",\"type\":\"hrmjobset_table\",\"groupId\":\"2225751116685022288\"},")
				.append(
						"{\"id\":\"2005096031068185632\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185632\",\"licenseModule\":\"hrm\",\"labelId\":\"216743\",\"params\":\"\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"职等\",\"module\":\"hrm\",\"type\":\"hrmjobsetlevel\",\"groupId\":\"2225751116685022288\"},")
				.append(
						"{\"id\":\"2005096031068185660\",\"createTime\":1704685020000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185660\",\"licenseModule\":\"hr\",\"labelId\":\"209257\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"开户行所属分支行\",\"module\":\"hr\",\"type\":\"branchbank\",\"groupId\":\"2225751116685022288\"},")
				.append(
						"{\"id\":\"2005096031068185685\",\"createTime\":1724756159000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185685\",\"licenseModule\":\"hr\",\"labelId\":\"279537\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"人事合同类型\",\"module\":\"hr\",\"type\":\"hrContractType\",\"groupId\":\"2225751116685022288\"},")
				.append(
						"{\"id\":\"2005096031068185686\",\"createTime\":1724756159000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185686\",\"licenseModule\":\"hr\",\"labelId\":\"279538\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"人事合同状态\",\"module\":\"hr\",\"type\":\"hrContractStatus\",\"groupId\":\"2225751116685022288\"}]")
				.append(",\"showIndex\":0,\"disable\":0,\"systemDefault\":1,\"labelId\":\"122465\"},");
		// system
		stringBuilder
				.append("{\"id\":\"2225751116685022289\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"8574699142778669115\",\"groupName\":\"system\",\"groupDesc\":\"系统\",\"items\":")
				.append(
						"[{\"id\":\"2225751116709022319\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185458\",\"licenseModule\":\"attend\",\"labelId\":\"148773\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"请假类型\",\"module\":\"attend/web\",\"type\":\"vacationTypeBrowser\",\"groupId\":\"2225751116685022289\"},")
				.append(
						"{\"id\":\"2005096031068185551\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185551\",\"licenseModule\":\"i18n\",\"labelId\":\"148824\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"币种\",\"module\":\"i18n\",\"type\":\"currencybrowser\",\"groupId\":\"2225751116685022289\"}]")
				.append(",\"showIndex\":1,\"disable\":0,\"systemDefault\":1,\"labelId\":\"114795\"},");
		// crm
		stringBuilder
				.append("{\"id\":\"2225751116685022290\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"8574699142778669116\",\"groupName\":\"crm\",\"groupDesc\":\"客户关系管理\",\"items\":")
				.append(
						"[{\"id\":\"2225751116709422320\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185461\",\"licenseModule\":\"customer\",\"labelId\":\"32712\",\"params\":\"{\\\"propertyType\\\":\\\"customerRegion\\\"}\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"地区\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2225751116709422321\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185462\",\"licenseModule\":\"price\",\"labelId\":\"35812\",\"params\":\"{\\\"propertyType\\\":\\\"priceUnit\\\"}\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"订单单位\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2225751116709422322\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185463\",\"licenseModule\":\"orderform\",\"labelId\":\"35811\",\"params\":\"{\\\"propertyType\\\":\\\"orderformType\\\"}\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"订单类型\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2225751116709422323\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185464\",\"licenseModule\":\"orderform\",\"labelId\":\"35810\",\"params\":\"{\\\"propertyType\\\":\\\"orderformStatus\\\"}\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"订单状态\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2225751116709422324\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185465\",\"licenseModule\":\"orderform\",\"labelId\":\"148775\",\"params\":\"{\\\"propertyType\\\":\\\"orderformInvoiceType\\\"}\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"发票类型\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2225751116709422325\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185466\",\"licenseModule\":\"contract\",\"labelId\":\"148776\",\"params\":\"{\\\"propertyType\\\":\\\"contractSettings\\\"}\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"合同的业务处理\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2225751116709422326\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185467\",\"licenseModule\":\"contract\",\"labelId\":\"148777\",\"params\":\"{\\\"propertyType\\\":\\\"contractPayMethod\\\"}\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"合同付款方式\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2225751116709422328\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185469\",\"licenseModule\":\"contract\",\"labelId\":\"148778\",\"params\":\"{\\\"propertyType\\\":\\\"restoreType\\\"}\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"合同删除状态\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},");
		// The crm items continue in a new statement that adds no separator of its own. The
		// previous append ended with a comma, so this one must start directly with the next item's
		// opening brace. Inside params, the Java sequence \\\" becomes an escaped quote in the
		// JSON text. After parsing, params is therefore a plain string such as
		// {"propertyType":"approverStatus"}, not a nested object, and getString copies it as text.
		stringBuilder
				.append(
						"{\"id\":\"2225751116709422329\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185470\",\"licenseModule\":\"contract\",\"labelId\":\"148779\",\"params\":\"{\\\"propertyType\\\":\\\"approverStatus\\\"}\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"合同审核状态\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2225751116709422330\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185471\",\"licenseModule\":\"contract\",\"labelId\":\"32721\",\"params\":\"{\\\"propertyType\\\":\\\"contractStatus\\\"}\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"合同状态\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2225751116709422331\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185472\",\"licenseModule\":\"customer\",\"labelId\":\"32815\",\"params\":\"{\\\"propertyType\\\":\\\"customerType\\\"}\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"客户类型\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2225751116709422332\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185473\",\"licenseModule\":\"customer\",\"labelId\":\"148780\",\"params\":\"{\\\"propertyType\\\":\\\"visitType\\\"}\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"客户联系类型\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2225751116709422333\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185474\",\"licenseModule\":\"customer\",\"labelId\":\"32814\",\"params\":\"{\\\"propertyType\\\":\\\"customerStatus\\\"}\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"客户状态\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2225751116709422334\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185475\",\"licenseModule\":\"saleChance\",\"labelId\":\"32714\",\"params\":\"{\\\"propertyType\\\":\\\"saleStage\\\"}\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"商机阶段\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2225751116709422335\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185476\",\"licenseModule\":\"saleChance\",\"labelId\":\"32716\",\"params\":\"{\\\"propertyType\\\":\\\"saleSource\\\"}\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"商机来源\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2225751116709422336\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185477\",\"licenseModule\":\"saleChance\",\"labelId\":\"32717\",\"params\":\"{\\\"propertyType\\\":\\\"saleType\\\"}\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"商机类型\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2225751116709422337\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185478\",\"licenseModule\":\"saleChance\",\"labelId\":\"148781\",\"params\":\"{\\\"propertyType\\\":\\\"lockStatus\\\"}\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"商机锁定状态\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2225751116709422338\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185479\",\"licenseModule\":\"clue\",\"labelId\":\"28908\",\"params\":\"{\\\"propertyType\\\":\\\"clueSource\\\"}\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"线索\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2225751116709422339\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185480\",\"licenseModule\":\"clue\",\"labelId\":\"32849\",\"params\":\"{\\\"propertyType\\\":\\\"cluePool\\\"}\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"线索池\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2225751116709422340\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185481\",\"licenseModule\":\"customer\",\"labelId\":\"28283\",\"params\":\"{\\\"propertyType\\\":\\\"customerIndustry\\\"}\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"行业\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2225751116709422341\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185482\",\"licenseModule\":\"orderform\",\"labelId\":\"148782\",\"params\":\"{\\\"propertyType\\\":\\\"orderformPayMethod\\\"}\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"支付方式\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2225751116709422342\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185483\",\"licenseModule\":\"capital\",\"labelId\":\"35801\",\"params\":\"{\\\"propertyType\\\":\\\"capitalAccount\\\"}\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"资金账户\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2225751116709422343\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185542\",\"licenseModule\":\"contract\",\"labelId\":\"18900\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"合同回款\",\"module\":\"crm\",\"type\":\"receive\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2225751116709422344\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185543\",\"licenseModule\":\"contract\",\"labelId\":\"74503\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"合同付款\",\"module\":\"crm\",\"type\":\"pay\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2225751116709422345\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185544\",\"licenseModule\":\"contract\",\"labelId\":\"74656\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"合同开票\",\"module\":\"crm\",\"type\":\"invoice\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185468\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185468\",\"licenseModule\":\"contract\",\"labelId\":\"32720\",\"params\":\"{\\\"propertyType\\\":\\\"contractType\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"合同类型\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185555\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185555\",\"licenseModule\":\"contract\",\"labelId\":\"151678\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"合同性质\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185556\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185556\",\"licenseModule\":\"customer\",\"labelId\":\"151679\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"联系方式\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185568\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185568\",\"licenseModule\":\"customer\",\"labelId\":\"153284\",\"params\":\"{\\\"propertyType\\\": \\\"description\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"客户描述\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185569\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185569\",\"licenseModule\":\"customer\",\"labelId\":\"153285\",\"params\":\"{\\\"propertyType\\\": \\\"scale\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"客户规模\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185570\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185570\",\"licenseModule\":\"customer\",\"labelId\":\"153287\",\"params\":\"{\\\"propertyType\\\": \\\"access\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"获得途径\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185571\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185571\",\"licenseModule\":\"customer\",\"labelId\":\"11974\",\"params\":\"{\\\"propertyType\\\": \\\"call\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"称呼\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185572\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185572\",\"licenseModule\":\"customer\",\"labelId\":\"153288\",\"params\":\"{\\\"propertyType\\\": \\\"evaluation\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"客户价值\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185577\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185577\",\"licenseModule\":\"customer\",\"labelId\":\"179072\",\"params\":\"{\\\"propertyType\\\":\\\"productionTypeTree\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"产品类别\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185604\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185604\",\"licenseModule\":\"contract\",\"labelId\":\"220495\",\"params\":\"{\\\"propertyType\\\":\\\"contractInvoiceType\\\",\\\"newly\\\": 1}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"合同票据类型\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185609\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185609\",\"licenseModule\":\"marketactivity\",\"labelId\":\"74985\",\"params\":\"{\\\"propertyType\\\":\\\"activityType\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"活动类型\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185610\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185610\",\"licenseModule\":\"marketactivity\",\"labelId\":\"75074\",\"params\":\"{\\\"propertyType\\\":\\\"activityState\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"活动状态\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185611\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185611\",\"licenseModule\":\"clue\",\"labelId\":\"20909\",\"params\":\"{\\\"propertyType\\\":\\\"clueSource\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"线索来源\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185612\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185612\",\"licenseModule\":\"clue\",\"labelId\":\"228420\",\"params\":\"{\\\"propertyType\\\":\\\"clueResult\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"线索跟进状态\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185613\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185613\",\"licenseModule\":\"contact\",\"labelId\":\"91711\",\"params\":\"{\\\"propertyType\\\":\\\"intention\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"联系人意向\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185614\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185614\",\"licenseModule\":\"customer\",\"labelId\":\"102311\",\"params\":\"{\\\"propertyType\\\":\\\"customerAddressType\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"客户地址类型\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185615\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185615\",\"licenseModule\":\"saleChance\",\"labelId\":\"173934\",\"params\":\"{\\\"propertyType\\\":\\\"importance\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"商机重要性\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185616\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185616\",\"licenseModule\":\"saleChance\",\"labelId\":\"228422\",\"params\":\"{\\\"propertyType\\\":\\\"saleLoseReason\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"商机输单原因\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185617\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185617\",\"licenseModule\":\"contract\",\"labelId\":\"228423\",\"params\":\"{\\\"propertyType\\\":\\\"contractRiskType\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"合同风险类型\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185618\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185618\",\"licenseModule\":\"contract\",\"labelId\":\"228424\",\"params\":\"{\\\"propertyType\\\":\\\"contractRiskLevel\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"合同风险紧急程度\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185619\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185619\",\"licenseModule\":\"production\",\"labelId\":\"74816\",\"params\":\"{\\\"propertyType\\\":\\\"productionStatus\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"产品状态\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185620\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185620\",\"licenseModule\":\"competitor\",\"labelId\":\"228415\",\"params\":\"{\\\"propertyType\\\":\\\"competitorScale\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"对手竞争力类型\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},");
		// This statement finishes the crm items. Within a single append joined with +, it closes
		// the crm group and opens the scrm group. Crm items here such as 资金账户类型, 订单支付方式 and 订单票据类型
		// share propertyType values with mapped items but have no case of their own. Apart from
		// 行业, the scrm items such as 文案, 素材 and 电子名片 have no case and are dropped.
		stringBuilder
				.append(
						"{\"id\":\"2005096031068185621\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185621\",\"licenseModule\":\"competitor\",\"labelId\":\"228416\",\"params\":\"{\\\"propertyType\\\":\\\"competitorScale\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"对手规模类型\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185622\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185622\",\"licenseModule\":\"capital\",\"labelId\":\"228417\",\"params\":\"{\\\"propertyType\\\":\\\"capitalAccount\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"资金账户类型\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185623\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185623\",\"licenseModule\":\"capital\",\"labelId\":\"228418\",\"params\":\"{\\\"propertyType\\\":\\\"capitalRecMethod\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"资金收款方式\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185624\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185624\",\"licenseModule\":\"orderform\",\"labelId\":\"228595\",\"params\":\"{\\\"propertyType\\\":\\\"orderformPayMethod\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"订单支付方式\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185625\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185625\",\"licenseModule\":\"orderform\",\"labelId\":\"228596\",\"params\":\"{\\\"propertyType\\\":\\\"orderformDeduction\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"订单抵扣项目\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185626\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185626\",\"licenseModule\":\"orderform\",\"labelId\":\"228599\",\"params\":\"{\\\"propertyType\\\":\\\"orderformInvoiceType\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"订单票据类型\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185627\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185627\",\"licenseModule\":\"contact\",\"labelId\":\"231425\",\"params\":\"{\\\"propertyType\\\":\\\"contactNumber\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"联系人联系方式\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185628\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185628\",\"licenseModule\":\"contact\",\"labelId\":\"231424\",\"params\":\"{\\\"propertyType\\\":\\\"roleRelation\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"联系人角色关系\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185629\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185629\",\"licenseModule\":\"contact\",\"labelId\":\"229106\",\"params\":\"{\\\"propertyType\\\":\\\"closeLevel\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"联系人亲密程度\",\"module\":\"crm\",\"type\":\"dictionary\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185630\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185630\",\"licenseModule\":\"price\",\"labelId\":\"74651\",\"params\":\"\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"价格\",\"module\":\"crm\",\"type\":\"price\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185631\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185631\",\"licenseModule\":\"capital\",\"labelId\":\"74818\",\"params\":\"\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"资金\",\"module\":\"crm\",\"type\":\"capital\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185634\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185634\",\"licenseModule\":\"orderform\",\"labelId\":\"74903\",\"params\":\"\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"订单回款\",\"module\":\"crm\",\"type\":\"orderformReceive\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185635\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185635\",\"licenseModule\":\"orderform\",\"labelId\":\"74852\",\"params\":\"\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"订单付款\",\"module\":\"crm\",\"type\":\"orderformPay\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185636\",\"updateTime\":1691055328000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185636\",\"licenseModule\":\"orderform\",\"labelId\":\"229154\",\"params\":\"{\\\"propertyType\\\":\\\"receive\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"订单期次（回款）\",\"module\":\"crm\",\"type\":\"orderformStage\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185637\",\"updateTime\":1691055328000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185637\",\"licenseModule\":\"orderform\",\"labelId\":\"229155\",\"params\":\"{\\\"propertyType\\\":\\\"pay\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"订单期次（付款）\",\"module\":\"crm\",\"type\":\"orderformStage\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185638\",\"updateTime\":1691055328000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185638\",\"licenseModule\":\"orderform\",\"labelId\":\"229156\",\"params\":\"{\\\"propertyType\\\":\\\"receive\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"订单开票（回款）\",\"module\":\"crm\",\"type\":\"orderformInvoice\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185639\",\"updateTime\":1691055328000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185639\",\"licenseModule\":\"orderform\",\"labelId\":\"229157\",\"params\":\"{\\\"propertyType\\\":\\\"pay\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"订单开票（付款）\",\"module\":\"crm\",\"type\":\"orderformInvoice\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185640\",\"updateTime\":1691055328000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185640\",\"licenseModule\":\"orderform\",\"labelId\":\"229158\",\"params\":\"{\\\"propertyType\\\":\\\"receive\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"订单抵扣（回款）\",\"module\":\"crm\",\"type\":\"orderformDeduction\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185641\",\"updateTime\":1691055328000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185641\",\"licenseModule\":\"orderform\",\"labelId\":\"229159\",\"params\":\"{\\\"propertyType\\\":\\\"pay\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"订单抵扣（付款）\",\"module\":\"crm\",\"type\":\"orderformDeduction\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185642\",\"updateTime\":1691055328000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185642\",\"licenseModule\":\"orderform\",\"labelId\":\"229160\",\"params\":\"{\\\"propertyType\\\":\\\"receive\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"订单扣款（回款）\",\"module\":\"crm\",\"type\":\"orderformChargeback\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185643\",\"updateTime\":1691055328000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185643\",\"licenseModule\":\"orderform\",\"labelId\":\"229162\",\"params\":\"{\\\"propertyType\\\":\\\"pay\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"订单扣款（付款）\",\"module\":\"crm\",\"type\":\"orderformChargeback\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185644\",\"createTime\":1692951880000,\"updateTime\":1692951880000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185644\",\"licenseModule\":\"contract\",\"labelId\":\"236859\",\"params\":\"\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"合同期次（回款）\",\"module\":\"crm\",\"type\":\"contractReceiveStage\",\"groupId\":\"2225751116685022290\"},")
				.append(
						"{\"id\":\"2005096031068185645\",\"createTime\":1692951880000,\"updateTime\":1692951880000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185645\",\"licenseModule\":\"contract\",\"labelId\":\"236862\",\"params\":\"\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"合同期次（付款）\",\"module\":\"crm\",\"type\":\"contractPayStage\",\"groupId\":\"2225751116685022290\"}]")
				.append(",\"showIndex\":2,\"disable\":0,\"systemDefault\":1,\"labelId\":\"122466\"}," +
						"{\"id\":\"8574699142778669122\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"8574699142778669122\",\"groupName\":\"scrm\",\"groupDesc\":\"SCRM\",\"items\":")
				.append(
						"[{\"id\":\"2005096031068185583\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185583\",\"licenseModule\":\"crm\",\"labelId\":\"52711\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"文案\",\"module\":\"market\",\"type\":\"articleBrowser\",\"groupId\":\"8574699142778669122\"},")
				.append(
						"{\"id\":\"2005096031068185606\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185606\",\"licenseModule\":\"crm\",\"labelId\":\"54216\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"素材\",\"module\":\"market\",\"type\":\"resourceBrowser\",\"groupId\":\"8574699142778669122\"},")
				.append(
						"{\"id\":\"2005096031068185607\",\"updateTime\":1692691145000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185607\",\"licenseModule\":\"crm\",\"labelId\":\"28283\",\"params\":\"{\\\"propertyType\\\":\\\"market_industry\\\",\\\"optionModule\\\":\\\"market\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"行业\",\"module\":\"market\",\"type\":\"optionTypeBrowser\",\"groupId\":\"8574699142778669122\"},")
				.append(
						"{\"id\":\"2005096031068185608\",\"updateTime\":1692691145000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185608\",\"licenseModule\":\"crm\",\"labelId\":\"94335\",\"params\":\"{\\\"propertyType\\\":\\\"article_type\\\",\\\"optionModule\\\":\\\"marketArticle\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"文案类型\",\"module\":\"market\",\"type\":\"optionTypeBrowser\",\"groupId\":\"8574699142778669122\"},")
				.append(
						"{\"id\":\"2005096031068185673\",\"createTime\":1715155537000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185673\",\"licenseModule\":\"crm\",\"labelId\":\"252280\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"电子名片\",\"module\":\"market\",\"type\":\"businessCardBrowser\",\"groupId\":\"8574699142778669122\"}]")
				.append(",\"showIndex\":3,\"disable\":0,\"systemDefault\":1,\"labelId\":\"159562\"},");
		// project
		stringBuilder
				.append("{\"id\":\"2225751116685022291\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"8574699142778669117\",\"groupName\":\"project\",\"groupDesc\":\"项目任务\",\"items\":")
				.append(
						"[{\"id\":\"2225751116710322347\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185517\",\"licenseModule\":\"mainline\",\"labelId\":\"148797\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"项目模版\",\"module\":\"project\",\"type\":\"mainlineTemplateBrowser\",\"groupId\":\"2225751116685022291\"},")
				.append(
						"{\"id\":\"2005096031068185557\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185557\",\"licenseModule\":\"mainline\",\"labelId\":\"151681\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"项目类型\",\"module\":\"project\",\"type\":\"mainlineGroupBrowser\",\"groupId\":\"2225751116685022291\"},")
				.append(
						"{\"id\":\"2005096031068185605\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185605\",\"licenseModule\":\"mainline\",\"labelId\":\"131310\",\"params\":\"\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"自定义角色设置\",\"module\":\"project\",\"type\":\"customRoleBrowser\",\"groupId\":\"2225751116685022291\"},")
				.append(
						"{\"id\":\"2005096031068185675\",\"createTime\":1716260932000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185675\",\"licenseModule\":\"mainline\",\"labelId\":\"33978\",\"params\":\"{\\\"mainlineId\\\":xxx}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"项目阶段\",\"module\":\"project\",\"type\":\"mainlinePhaseBrowser\",\"groupId\":\"2225751116685022291\"}]")
				.append(",\"showIndex\":3,\"disable\":0,\"systemDefault\":1,\"labelId\":\"122467\"},");
		// odoc
		stringBuilder
				.append("{\"id\":\"2225751116685022292\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"8574699142778669118\",\"groupName\":\"odoc\",\"groupDesc\":\"公文\",\"items\":")
				.append(
						"[{\"id\":\"2225751116710722350\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185509\",\"licenseModule\":\"odoc\",\"labelId\":\"148791\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"公文秘密等级\",\"module\":\"odoc\",\"type\":\"odocSecretLevel\",\"groupId\":\"2225751116685022292\"},")
				.append(
						"{\"id\":\"2225751116710722351\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185510\",\"licenseModule\":\"odoc\",\"labelId\":\"148792\",\"params\":\"{\\\"commonShareType\\\":\\\"limit\\\"}\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"公文种类\",\"module\":\"odoc\",\"type\":\"odocDocType\",\"groupId\":\"2225751116685022292\"},")
				.append(
						"{\"id\":\"2225751116710722353\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185513\",\"licenseModule\":\"odoc\",\"labelId\":\"148794\",\"params\":\"{\\\"comeFrom\\\":\\\"form\\\",\\\"commonShareType\\\":\\\"limit\\\"}\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"文号类型\",\"module\":\"odoc\",\"type\":\"odocNumber\",\"groupId\":\"2225751116685022292\"},")
				.append(
						"{\"id\":\"2225751116710722354\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185514\",\"licenseModule\":\"odoc\",\"labelId\":\"148795\",\"params\":\"{\\\"commonShareType\\\":\\\"limit\\\"}\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"主题分类\",\"module\":\"odoc\",\"type\":\"odocTopicType\",\"groupId\":\"2225751116685022292\"},")
				.append(
						"{\"id\":\"2225751116710722355\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185535\",\"licenseModule\":\"odoc\",\"labelId\":\"148815\",\"params\":\"{\\\"commonShareType\\\":\\\"limit\\\"}\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"单位常用组\",\"module\":\"odoc\",\"type\":\"odocUnitGroup\",\"groupId\":\"2225751116685022292\"}]")
				.append(",\"showIndex\":4,\"disable\":0,\"systemDefault\":1,\"labelId\":\"97421\"},");
		// meeting
		stringBuilder
				.append("{\"id\":\"2225751116685022293\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"8574699142778669119\",\"groupName\":\"meeting\",\"groupDesc\":\"会议\",\"items\":")
				.append(
						"[{\"id\":\"2225751116711222356\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185504\",\"licenseModule\":\"meeting\",\"labelId\":\"32787\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"会议\",\"module\":\"meeting\",\"type\":\"mt\",\"groupId\":\"2225751116685022293\"},")
				.append(
						"{\"id\":\"2225751116711222357\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185505\",\"licenseModule\":\"meeting\",\"labelId\":\"148789\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"会议类型\",\"module\":\"meeting\",\"type\":\"mt_type\",\"groupId\":\"2225751116685022293\"},")
				.append(
						"{\"id\":\"2225751116711222358\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185506\",\"licenseModule\":\"meeting\",\"labelId\":\"33881\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"会议室\",\"module\":\"meeting\",\"type\":\"mt_room\",\"groupId\":\"2225751116685022293\"},")
				.append(
						"{\"id\":\"2005096031068185563\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185563\",\"licenseModule\":\"meeting\",\"labelId\":\"151686\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"服务项目\",\"module\":\"meeting\",\"type\":\"mt_service_item\",\"groupId\":\"2225751116685022293\"},")
				.append(
						"{\"id\":\"2005096031068185633\",\"createTime\":1694482498000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185633\",\"licenseModule\":\"meeting\",\"labelId\":\"96303\",\"params\":\"null\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"视频会议\",\"module\":\"meeting\",\"type\":\"mt_video\",\"groupId\":\"2225751116685022293\"}]")
				.append(",\"showIndex\":5,\"disable\":0,\"systemDefault\":1,\"labelId\":\"32787\"},");
		// sign
		stringBuilder
				.append("{\"id\":\"2225751116685022294\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"8574699142778669121\",\"groupName\":\"sign\",\"groupDesc\":\"电子签\",\"items\":")
				.append(
						"[{\"id\":\"2225751116711622360\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185519\",\"licenseModule\":\"signcontract\",\"labelId\":\"148799\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"电子用印流程\",\"module\":\"signcenter\",\"type\":\"electronicCategory\",\"groupId\":\"2225751116685022294\"},")
				.append(
						"{\"id\":\"2225751116711622361\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185520\",\"licenseModule\":\"signcontract\",\"labelId\":\"148800\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"文件模板\",\"module\":\"signcenter\",\"type\":\"template\",\"groupId\":\"2225751116685022294\"},")
				.append(
						"{\"id\":\"2225751116711622362\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185521\",\"licenseModule\":\"signcontract\",\"labelId\":\"148801\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"签署动作\",\"module\":\"signcenter\",\"type\":\"qsdz\",\"groupId\":\"2225751116685022294\"},")
				.append(
						"{\"id\":\"2225751116711622363\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185522\",\"licenseModule\":\"signcontract\",\"labelId\":\"148802\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"电子印章\",\"module\":\"signcenter\",\"type\":\"electronicSeal\",\"groupId\":\"2225751116685022294\"},")
				.append(
						"{\"id\":\"2225751116711622364\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185523\",\"licenseModule\":\"signcontract\",\"labelId\":\"148803\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"物理用印流程\",\"module\":\"signcenter\",\"type\":\"physicalCategory\",\"groupId\":\"2225751116685022294\"},")
				.append(
						"{\"id\":\"2225751116711622365\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185524\",\"licenseModule\":\"signcontract\",\"labelId\":\"148804\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"物理印章\",\"module\":\"signcenter\",\"type\":\"physicalSeal\",\"groupId\":\"2225751116685022294\"},")
				.append(
						"{\"id\":\"2225751116711622366\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185525\",\"licenseModule\":\"signcontract\",\"labelId\":\"148805\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"印章类型\",\"module\":\"signcenter\",\"type\":\"sealType\",\"groupId\":\"2225751116685022294\"},")
				.append(
						"{\"id\":\"2225751116711622367\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185526\",\"licenseModule\":\"signcontract\",\"labelId\":\"148806\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"印章制作方式\",\"module\":\"signcenter\",\"type\":\"sealMakeType\",\"groupId\":\"2225751116685022294\"},")
				.append(
						"{\"id\":\"2225751116711622368\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185527\",\"licenseModule\":\"signcontract\",\"labelId\":\"148807\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"印章变更方式\",\"module\":\"signcenter\",\"type\":\"sealChangeType\",\"groupId\":\"2225751116685022294\"},")
				.append(
						"{\"id\":\"2225751116711622369\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185528\",\"licenseModule\":\"signcontract\",\"labelId\":\"148808\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"全部印章\",\"module\":\"signcenter\",\"type\":\"allSeal\",\"groupId\":\"2225751116685022294\"},")
				.append(
						"{\"id\":\"2225751116711622370\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185529\",\"licenseModule\":\"signcontract\",\"labelId\":\"148809\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"印章分类\",\"module\":\"signcenter\",\"type\":\"sealCategoryName\",\"groupId\":\"2225751116685022294\"},")
				.append(
						"{\"id\":\"2225751116711622371\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185530\",\"licenseModule\":\"signcontract\",\"labelId\":\"148810\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"印章样式\",\"module\":\"signcenter\",\"type\":\"sealCategoryType\",\"groupId\":\"2225751116685022294\"},")
				.append(
						"{\"id\":\"2225751116711622372\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185531\",\"licenseModule\":\"signcontract\",\"labelId\":\"148811\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"印章规格\",\"module\":\"signcenter\",\"type\":\"sealSpec\",\"groupId\":\"2225751116685022294\"},")
				.append(
						"{\"id\":\"2005096031068185590\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185590\",\"licenseModule\":\"signcontract\",\"labelId\":\"179073\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"签章平台组织\",\"module\":\"signcenter\",\"type\":\"signCompany\",\"groupId\":\"2225751116685022294\"},")
				.append(
						"{\"id\":\"2005096031068185653\",\"createTime\":1694418185000,\"updateTime\":1699510377000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185653\",\"licenseModule\":\"signcontract\",\"labelId\":\"248633\",\"params\":\"{\\\"serverId\\\":\\\"XXX\\\",\\\"workflowId\\\":\\\"XXX\\\",\\\"tenantKey\\\":\\\"XXX\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"docusign模板\",\"module\":\"signcenter\",\"type\":\"dstemplate\",\"groupId\":\"2225751116685022294\"},")
				.append(
						"{\"id\":\"2005096031068185671\",\"createTime\":1713507903000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185671\",\"licenseModule\":\"signcontract\",\"labelId\":\"265129\",\"params\":\"{\\\"serverId\\\":\\\"XXX\\\",\\\"workflowId\\\":\\\"XXX\\\",\\\"tenantKey\\\":\\\"XXX\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"adobeSign模版\",\"module\":\"signcenter\",\"type\":\"astemplate\",\"groupId\":\"2225751116685022294\"},")
				.append(
						"{\"id\":\"2005096031068185676\",\"createTime\":1721716841000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185676\",\"licenseModule\":\"signcontract\",\"labelId\":\"274891\",\"params\":\"{\\\"serverId\\\":\\\"XXX\\\",\\\"workflowId\\\":\\\"XXX\\\",\\\"tenantKey\\\":\\\"XXX\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"印章形式\",\"module\":\"signcenter\",\"type\":\"sealAttribute\",\"groupId\":\"2225751116685022294\"},")
				.append(
						"{\"id\":\"2005096031068185677\",\"createTime\":1721716841000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185677\",\"licenseModule\":\"signcontract\",\"labelId\":\"274892\",\"params\":\"{\\\"serverId\\\":\\\"XXX\\\",\\\"workflowId\\\":\\\"XXX\\\",\\\"tenantKey\\\":\\\"XXX\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"智能章筒型号\",\"module\":\"signcenter\",\"type\":\"sealDeviceType\",\"groupId\":\"2225751116685022294\"},");
		// The sign group continues here. None of the items in this statement has a case in
		// getOldFormBrowserType, so none of them reaches the result map. The last item closes with
		// }], and the group close that follows ends with a comma because the fna group comes next.
		stringBuilder
				.append(
						"{\"id\":\"2005096031068185678\",\"createTime\":1721716842000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185678\",\"licenseModule\":\"signcontract\",\"labelId\":\"274893\",\"params\":\"{\\\"serverId\\\":\\\"XXX\\\",\\\"workflowId\\\":\\\"XXX\\\",\\\"tenantKey\\\":\\\"XXX\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"Ukey印章生成方式\",\"module\":\"signcenter\",\"type\":\"ukeyGenerantionType\",\"groupId\":\"2225751116685022294\"},")
				.append(
						"{\"id\":\"2005096031068185679\",\"createTime\":1721716842000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185679\",\"licenseModule\":\"signcontract\",\"labelId\":\"222643\",\"params\":\"{\\\"serverId\\\":\\\"XXX\\\",\\\"workflowId\\\":\\\"XXX\\\",\\\"tenantKey\\\":\\\"XXX\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"绑定服务\",\"module\":\"signcenter\",\"type\":\"allServer\",\"groupId\":\"2225751116685022294\"},")
				.append(
						"{\"id\":\"2005096031068185680\",\"createTime\":1721716842000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185680\",\"licenseModule\":\"signcontract\",\"labelId\":\"274894\",\"params\":\"{\\\"serverId\\\":\\\"XXX\\\",\\\"workflowId\\\":\\\"XXX\\\",\\\"tenantKey\\\":\\\"XXX\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"证书算法\",\"module\":\"signcenter\",\"type\":\"sealSigAlgType\",\"groupId\":\"2225751116685022294\"},")
				.append(
						"{\"id\":\"2005096031068185681\",\"createTime\":1721716842000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185681\",\"licenseModule\":\"signcontract\",\"labelId\":\"159406\",\"params\":\"{\\\"serverId\\\":\\\"XXX\\\",\\\"workflowId\\\":\\\"XXX\\\",\\\"tenantKey\\\":\\\"XXX\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"证书颁发机构\",\"module\":\"signcenter\",\"type\":\"sealCaType\",\"groupId\":\"2225751116685022294\"},")
				.append(
						"{\"id\":\"2005096031068185682\",\"createTime\":1721716842000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185682\",\"licenseModule\":\"signcontract\",\"labelId\":\"274895\",\"params\":\"{\\\"serverId\\\":\\\"XXX\\\",\\\"workflowId\\\":\\\"XXX\\\",\\\"tenantKey\\\":\\\"XXX\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"印章角色类型\",\"module\":\"signcenter\",\"type\":\"sealRoleType\",\"groupId\":\"2225751116685022294\"},")
				.append(
						"{\"id\":\"2005096031068185683\",\"createTime\":1721716842000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185683\",\"licenseModule\":\"signcontract\",\"labelId\":\"274896\",\"params\":\"{\\\"serverId\\\":\\\"XXX\\\",\\\"workflowId\\\":\\\"XXX\\\",\\\"tenantKey\\\":\\\"XXX\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"印章授权类型\",\"module\":\"signcenter\",\"type\":\"sealPermissionType\",\"groupId\":\"2225751116685022294\"},")
				.append(
						"{\"id\":\"2005096031068185684\",\"createTime\":1721716842000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185684\",\"licenseModule\":\"signcontract\",\"labelId\":\"274897\",\"params\":\"{\\\"serverId\\\":\\\"XXX\\\",\\\"workflowId\\\":\\\"XXX\\\",\\\"tenantKey\\\":\\\"XXX\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"印章状态变更类型\",\"module\":\"signcenter\",\"type\":\"sealStatusChangeType\",\"groupId\":\"2225751116685022294\"}]")
				.append(",\"showIndex\":6,\"disable\":0,\"systemDefault\":1,\"labelId\":\"122468\"},");
		// fna
		stringBuilder
				.append("{\"id\":\"8574699142778669123\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"8574699142778669123\",\"groupName\":\"fna\",\"groupDesc\":\"薪酬\",\"items\":")
				.append(
						"[{\"id\":\"1008838503159422976\",\"createTime\":1718092517000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"1008838503159422976\",\"licenseModule\":\"hrmsalary\",\"labelId\":\"270379\",\"params\":\"\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"当前人员的发薪档案\",\"module\":\"hrmsalary\",\"type\":\"CurrentSalaryPayEmpBrowser\",\"groupId\":\"8574699142778669123\"},")
				.append(
						"{\"id\":\"1008838503159422977\",\"createTime\":1718092517000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"1008838503159422977\",\"licenseModule\":\"hrmsalary\",\"labelId\":\"270380\",\"params\":\"\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"当前人员的个税扣缴义务人\",\"module\":\"hrmsalary\",\"type\":\"CurrentEmpTaxAgentBrowser\",\"groupId\":\"8574699142778669123\"},")
				.append(
						"{\"id\":\"1038509258199277569\",\"createTime\":1725009862000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"1038509258199277569\",\"licenseModule\":\"hrmsalary\",\"labelId\":\"239445\",\"params\":\"\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"社保福利缴纳总方案\",\"module\":\"hrmsalary\",\"type\":\"SISocialTotalSchemeBrowser\",\"groupId\":\"8574699142778669123\"},")
				.append(
						"{\"id\":\"2005096031068185565\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185565\",\"licenseModule\":\"hrmsalary\",\"labelId\":\"151688\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"个税扣缴义务人\",\"module\":\"hrmsalary\",\"type\":\"TaxAgentBrowser\",\"groupId\":\"8574699142778669123\"},")
				.append(
						"{\"id\":\"2005096031068185591\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185591\",\"licenseModule\":\"hrmsalary\",\"labelId\":\"179077\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"薪资档案项目调整原因\",\"module\":\"hrmsalary\",\"type\":\"SalaryArchiveItemAdjustReasonBrowser\",\"groupId\":\"8574699142778669123\"},");
		// The first append joins two items with + inside one argument, which gives the same text
		// as two separate appends. None of the fna items, here or in the statement before, has a
		// case, so the fna group adds nothing to buildBrowserType's map. The same holds for the
		// archive, workflow and form groups appended after it.
		stringBuilder
				.append(
						"{\"id\":\"2005096031068185592\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185592\",\"licenseModule\":\"hrmsalary\",\"labelId\":\"128625\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"薪资档案项目\",\"module\":\"hrmsalary\",\"type\":\"SalaryArchiveFieldBrowser\",\"groupId\":\"8574699142778669123\"},"
								+ "{\"id\":\"2005096031068185594\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185594\",\"licenseModule\":\"hrmsalary\",\"labelId\":\"179016\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"发薪人员\",\"module\":\"hrmsalary\",\"type\":\"salaryArchivePayEmployeeBrowser\",\"groupId\":\"8574699142778669123\"},")
				.append(
						"{\"id\":\"2005096031068185646\",\"createTime\":1693881319000,\"updateTime\":1697983200000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185646\",\"licenseModule\":\"hrmsalary\",\"labelId\":\"87889\",\"params\":\"\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"薪资账套\",\"module\":\"hrmsalary\",\"type\":\"SalarySobAllBrowser\",\"groupId\":\"8574699142778669123\"},")
				.append(
						"{\"id\":\"2005096031068185647\",\"createTime\":1693881319000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185647\",\"licenseModule\":\"hrmsalary\",\"labelId\":\"156396\",\"params\":\"\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"任职受雇从业类型\",\"module\":\"hrmsalary\",\"type\":\"EmploymentTypeBrowser\",\"groupId\":\"8574699142778669123\"},")
				.append(
						"{\"id\":\"2005096031068185648\",\"createTime\":1693881319000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185648\",\"licenseModule\":\"hrmsalary\",\"labelId\":\"121908\",\"params\":\"\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"收入所得项目\",\"module\":\"hrmsalary\",\"type\":\"IncomeCategoryBrowser\",\"groupId\":\"8574699142778669123\"},")
				.append(
						"{\"id\":\"2005096031068185649\",\"createTime\":1693881319000,\"updateTime\":1693884019000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185649\",\"licenseModule\":\"hrmsalary\",\"labelId\":\"238132\",\"params\":\"\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"公积金缴纳方案\",\"module\":\"hrmsalary\",\"type\":\"SIWelfareAccumulationFundBrowser\",\"groupId\":\"8574699142778669123\"},")
				.append(
						"{\"id\":\"2005096031068185650\",\"createTime\":1693881319000,\"updateTime\":1693884019000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185650\",\"licenseModule\":\"hrmsalary\",\"labelId\":\"238133\",\"params\":\"\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"其他福利缴纳方案\",\"module\":\"hrmsalary\",\"type\":\"SIWelfareOtherBrowser\",\"groupId\":\"8574699142778669123\"},")
				.append(
						"{\"id\":\"2005096031068185651\",\"createTime\":1693881319000,\"updateTime\":1693884019000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185651\",\"licenseModule\":\"hrmsalary\",\"labelId\":\"238130\",\"params\":\"\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"社保缴纳方案\",\"module\":\"hrmsalary\",\"type\":\"SIWelfareSocialSecurityBrowser\",\"groupId\":\"8574699142778669123\"},")
				.append(
						"{\"id\":\"2005096031068185652\",\"createTime\":1693897434000,\"updateTime\":1697983200000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185652\",\"licenseModule\":\"hrmsalary\",\"labelId\":\"238129\",\"params\":\"\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"社保福利缴纳组织\",\"module\":\"hrmsalary\",\"type\":\"SIPaymentAgencyBrowser\",\"groupId\":\"8574699142778669123\"},")
				.append(
						"{\"id\":\"2005096031068185668\",\"createTime\":1709688227000,\"updateTime\":1710125778000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185668\",\"licenseModule\":\"hrmsalary\",\"labelId\":\"119127\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"非系统人员\",\"module\":\"hrmsalary\",\"type\":\"extEmployeeBrowser\",\"groupId\":\"8574699142778669123\"},")
				.append(
						"{\"id\":\"2005096031068185670\",\"createTime\":1713258777000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185670\",\"licenseModule\":\"hrmsalary\",\"labelId\":\"93215\",\"params\":\"\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"工资单发放\",\"module\":\"hrmsalary\",\"type\":\"SalarySendBrowser\",\"groupId\":\"8574699142778669123\"},")
				.append(
						"{\"id\":\"2005096031068185672\",\"createTime\":1714468777000,\"updateTime\":1714468777000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185672\",\"licenseModule\":\"hrmsalary\",\"labelId\":\"102821\",\"params\":\"\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"薪资核算记录\",\"module\":\"hrmsalary\",\"type\":\"SalaryAcctRecordBrowser\",\"groupId\":\"8574699142778669123\"}]")
				.append(",\"showIndex\":8,\"disable\":0,\"systemDefault\":1,\"labelId\":\"177753\"},");
		// archive
		stringBuilder
				.append("{\"id\":\"8574699142778669124\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"8574699142778669124\",\"groupName\":\"archive\",\"groupDesc\":\"档案\",\"items\":")
				.append(
						"[{\"id\":\"2005096031068185595\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185595\",\"licenseModule\":\"\",\"labelId\":\"179246\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"档案\",\"module\":\"archive/core\",\"type\":\"archiveBrowser\",\"groupId\":\"8574699142778669124\"}]")
				.append(",\"showIndex\":9,\"disable\":0,\"systemDefault\":1,\"labelId\":\"179246\"},");
		// workflow
		stringBuilder
				.append("{\"id\":\"8574699142778669125\",\"createTime\":1697597553000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"8574699142778669125\",\"groupName\":\"workflow\",\"groupDesc\":\"工作流程\",\"items\":")
				.append(
						"[{\"id\":\"2225751116712422385\",\"updateTime\":1725932245000,\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185545\",\"licenseModule\":\"workflow\",\"labelId\":\"56199\",\"params\":\"{\\\"belongType\\\":1,\\\"showHistory\\\":true,\\\"requestParamName\\\":\\\"showHistoryBtn\\\",\\\"showHistoryBtn\\\":true,\\\"hideShowHistoryBtn\\\":true}\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"工作流\",\"module\":\"workflow/pathdef\",\"type\":\"workflowPathBrowser\",\"groupId\":\"8574699142778669125\"},")
				.append(
						"{\"id\":\"2005096031068185655\",\"createTime\":1697099841000,\"updateTime\":1697767885000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185655\",\"licenseModule\":\"workflow\",\"labelId\":\"53778\",\"params\":\"{\\\"belongType\\\":1,\\\"showHistory\\\":true}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"工作流类型\",\"module\":\"workflow/pathdef\",\"type\":\"workflowPathTypeBrowser\",\"groupId\":\"8574699142778669125\"},")
				.append(
						"{\"id\":\"2005096031068185657\",\"createTime\":1697099841000,\"updateTime\":1697767885000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185657\",\"licenseModule\":\"workflow\",\"labelId\":\"93001\",\"params\":\"{\\\"belongType\\\":1,\\\"showHistory\\\":true}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"工作流节点\",\"module\":\"workflow/pathdef\",\"type\":\"nodeTreeBrowser\",\"groupId\":\"8574699142778669125\"}]")
				.append(",\"showIndex\":10,\"disable\":0,\"systemDefault\":1,\"labelId\":\"183977\"},");
		// form
		stringBuilder
				.append("{\"id\":\"8574699142778669126\",\"createTime\":1701313422000,\"updateTime\":1701313422000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"8574699142778669126\",\"groupName\":\"form\",\"groupDesc\":\"表单引擎\",\"items\":")
				.append(
						"[{\"id\":\"2005096031068185663\",\"createTime\":1701313975000,\"updateTime\":1702002641000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185663\",\"licenseModule\":\"form\",\"labelId\":\"29042\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"表单\",\"module\":\"form\",\"type\":\"form_form\",\"groupId\":\"8574699142778669126\"},")
				.append(
						"{\"id\":\"2005096031068185664\",\"createTime\":1701313975000,\"updateTime\":1702002641000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185664\",\"licenseModule\":\"form\",\"labelId\":\"146842\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"表单布局\",\"module\":\"form\",\"type\":\"form_formLayout_multiple\",\"groupId\":\"8574699142778669126\"},")
				.append(
						"{\"id\":\"2005096031068185665\",\"createTime\":1701313975000,\"updateTime\":1702002641000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185665\",\"licenseModule\":\"form\",\"labelId\":\"14436\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"表单字段\",\"module\":\"form\",\"type\":\"form_formField\",\"groupId\":\"8574699142778669126\"}]")
				.append(",\"showIndex\":11,\"disable\":0,\"systemDefault\":1,\"labelId\":\"122681\"},");

		// other
		stringBuilder
				.append("{\"id\":\"2225751116685022295\",\"updateTime\":1711616388000,\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"8574699142778669120\",\"groupName\":\"other\",\"groupDesc\":\"其他\",\"items\":")
				.append(
						"[{\"id\":\"2225751116712422373\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185460\",\"licenseModule\":\"calendar\",\"labelId\":\"148774\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"日程公开程度\",\"module\":\"calendar\",\"type\":\"calendarVisibleBrowser\",\"groupId\":\"2225751116685022295\"},")
				.append(
						"{\"id\":\"2225751116712422374\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185484\",\"licenseModule\":\"fna\",\"labelId\":\"148783\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"财务费用科目\",\"module\":\"fna\",\"type\":\"supSubject\",\"groupId\":\"2225751116685022295\"},")
				.append(
						"{\"id\":\"2225751116712422375\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185485\",\"licenseModule\":\"fna\",\"labelId\":\"148784\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"财务收款信息\",\"module\":\"fna\",\"type\":\"receiveInfo\",\"groupId\":\"2225751116685022295\"},")
				.append(
						"{\"id\":\"2225751116712422376\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185486\",\"licenseModule\":\"fna\",\"labelId\":\"167966\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"财务相关借款流程\",\"module\":\"fna\",\"type\":\"FexsBorrowRequestBrowser\",\"groupId\":\"2225751116685022295\"},")
				.append(
						"{\"id\":\"2225751116712422377\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185487\",\"licenseModule\":\"goal\",\"labelId\":\"28227\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"目标\",\"module\":\"goal\",\"type\":\"goalBrowser\",\"groupId\":\"2225751116685022295\"},")
				.append(
						"{\"id\":\"2225751116712422379\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185532\",\"licenseModule\":\"task\",\"labelId\":\"148812\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"任务紧急程度\",\"module\":\"task\",\"type\":\"taskPriorityBrowser\",\"groupId\":\"2225751116685022295\"},")
				.append(
						"{\"id\":\"2225751116712422380\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185533\",\"licenseModule\":\"task\",\"labelId\":\"148813\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"任务类型\",\"module\":\"task\",\"type\":\"taskTypeBrowser\",\"groupId\":\"2225751116685022295\"},")
				.append(
						"{\"id\":\"2225751116712422381\",\"updateTime\":1711355420000,\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185537\",\"licenseModule\":\"fna\",\"labelId\":\"167967\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"财务相关流程\",\"module\":\"fna\",\"type\":\"relateApprove\",\"groupId\":\"2225751116685022295\"},")
				.append(
						"{\"id\":\"2225751116712422382\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185538\",\"licenseModule\":\"fna\",\"labelId\":\"167968\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"财务相关工作流\",\"module\":\"fna\",\"type\":\"fnaFeeWorkflowPathEsbBrowser\",\"groupId\":\"2225751116685022295\"},")
				.append(
						"{\"id\":\"2225751116712422384\",\"updateTime\":1699924605000,\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185541\",\"licenseModule\":\"workflow\",\"labelId\":\"167945\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"流程表单字段\",\"module\":\"workflow/core\",\"type\":\"formField\",\"groupId\":\"2225751116685022295\"},").append(
						"{\"id\":\"2225751116712422387\",\"tenantKey\":\"t82kg113nu\",\"deleteType\":0,\"dataId\":\"2005096031068185547\",\"licenseModule\":\"fnabank\",\"labelId\":\"148822\",\"disable\":0,\"systemDefault\":0,\"ebuliderDataBrowser\":false,\"name\":\"企业账户\",\"module\":\"fnabank\",\"type\":\"signManage\",\"groupId\":\"2225751116685022295\"},")
				.append(
						"{\"id\":\"2005096031068185552\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185552\",\"licenseModule\":\"fnabank\",\"labelId\":\"179075\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"通用设置\",\"module\":\"fnabank\",\"type\":\"commonSetting\",\"groupId\":\"2225751116685022295\"},")
				.append(
						"{\"id\":\"2005096031068185553\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185553\",\"licenseModule\":\"fnabank\",\"labelId\":\"179076\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"腾讯银企支付-联行号\",\"module\":\"fnabank\",\"type\":\"tenOpenBankBranchesBrowser\",\"groupId\":\"2225751116685022295\"},")
				.append(
						"{\"id\":\"2005096031068185566\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185566\",\"licenseModule\":\"fna\",\"labelId\":\"151689\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"行车记录\",\"module\":\"fna\",\"type\":\"fexsPrivateCarPublicRecord\",\"groupId\":\"2225751116685022295\"},")
				.append(
						"{\"id\":\"2005096031068185567\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185567\",\"licenseModule\":\"ebuilder\",\"labelId\":\"151845\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"政务单位\",\"module\":\"govern/coms\",\"type\":\"governUnitBrowser\",\"groupId\":\"2225751116685022295\"},")
				.append(
						"{\"id\":\"2005096031068185575\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185575\",\"licenseModule\":\"customer\",\"labelId\":\"179074\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"单网上调查\",\"module\":\"formdatareport\",\"type\":\"survey\",\"groupId\":\"2225751116685022295\"},")
				.append(
						"{\"id\":\"2005096031068185576\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185576\",\"licenseModule\":\"fna\",\"labelId\":\"155447\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"报销费用类型\",\"module\":\"fna\",\"type\":\"supSubject\",\"groupId\":\"2225751116685022295\"},");
		// The other group runs on to the end of the array. Its last item closes with }], and the
		// group close ends with }], which also closes the outer array, so no comma may follow it.
		// None of the items in this statement has a case. Every mapped other-group item, such as
		// 日程公开程度 or 任务类型, appears before this statement.
		stringBuilder
				.append(
						"{\"id\":\"2005096031068185581\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185581\",\"licenseModule\":\"fna\",\"labelId\":\"157024\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"财务相关对公付款\",\"module\":\"fna\",\"type\":\"FexsInvWriteOffBrowser\",\"groupId\":\"2225751116685022295\"},")
				.append(
						"{\"id\":\"2005096031068185588\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185588\",\"licenseModule\":\"i18n\",\"labelId\":\"160345\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"计量单位\",\"module\":\"i18n\",\"type\":\"measureBrowser\",\"groupId\":\"2225751116685022295\"},")
				.append(
						"{\"id\":\"2005096031068185589\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185589\",\"licenseModule\":\"inc\",\"labelId\":\"83583\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"费用类型\",\"module\":\"inc/book\",\"type\":\"fylx\",\"groupId\":\"2225751116685022295\"},")
				.append(
						"{\"id\":\"2005096031068185593\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185593\",\"licenseModule\":\"fna\",\"labelId\":\"177944\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"财务成本中心\",\"module\":\"fna\",\"type\":\"costCenter\",\"groupId\":\"2225751116685022295\"},")
				.append(
						"{\"id\":\"2005096031068185596\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185596\",\"licenseModule\":\"document\",\"labelId\":\"180812\",\"params\":\"{\\\"associatedFolder\\\":\\\"true\\\"}\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"关联文件夹\",\"module\":\"doc\",\"type\":\"folder\",\"groupId\":\"2225751116685022295\"},")
				.append(
						"{\"id\":\"2005096031068185601\",\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185601\",\"licenseModule\":\"ebuilder\",\"labelId\":\"193999\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"政务职务\",\"module\":\"govern/coms\",\"type\":\"governHeadshipBrowser\",\"groupId\":\"2225751116685022295\"},")
				.append(
						"{\"id\":\"2005096031068185654\",\"createTime\":1694484232000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185654\",\"licenseModule\":\"document\",\"labelId\":\"239367\",\"params\":\"null\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"关联积分事件\",\"module\":\"doc\",\"type\":\"pointEvent\",\"groupId\":\"2225751116685022295\"},")
				.append(
						"{\"id\":\"2005096031068185658\",\"createTime\":1697190191000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185658\",\"licenseModule\":\"i18n\",\"labelId\":\"244630\",\"params\":\"null\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"时区\",\"module\":\"i18n\",\"type\":\"timezone\",\"groupId\":\"2225751116685022295\"},")
				.append(
						"{\"id\":\"2005096031068185659\",\"createTime\":1698054864000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185659\",\"licenseModule\":\"fnabank\",\"labelId\":\"130322\",\"params\":\"null\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"联行号\",\"module\":\"fnabank\",\"type\":\"bankRelateNumber\",\"groupId\":\"2225751116685022295\"},")
				.append(
						"{\"id\":\"2005096031068185661\",\"createTime\":1700102545000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185661\",\"licenseModule\":\"fna\",\"labelId\":\"249499\",\"params\":\"null\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"财务表单字段\",\"module\":\"fna\",\"type\":\"fexsFormFieldMapBrowser\",\"groupId\":\"2225751116685022295\"},")
				.append(
						"{\"id\":\"2005096031068185662\",\"createTime\":1700631766000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185662\",\"licenseModule\":\"fna\",\"labelId\":\"250475\",\"params\":\"null\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"选择表单字段位置\",\"module\":\"fna\",\"type\":\"fexsFormFieldPositionBrowser\",\"groupId\":\"2225751116685022295\"},")
				.append(
						"{\"id\":\"2005096031068185666\",\"createTime\":1701653690000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185666\",\"licenseModule\":\"task\",\"labelId\":\"67548\",\"params\":\"null\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"任务自定义状态\",\"module\":\"task\",\"type\":\"taskStatusBrowser\",\"groupId\":\"2225751116685022295\"},")
				.append(
						"{\"id\":\"2005096031068185669\",\"createTime\":1713170649000,\"tenantKey\":\"all_teams\",\"deleteType\":0,\"dataId\":\"2005096031068185669\",\"licenseModule\":\"im\",\"labelId\":\"264309\",\"disable\":0,\"systemDefault\":1,\"ebuliderDataBrowser\":false,\"name\":\"消息推送目标\",\"module\":\"em/msg\",\"type\":\"msgGroupPms\",\"groupId\":\"2225751116685022295\"}]")
				.append(",\"showIndex\":12,\"disable\":0,\"systemDefault\":1,\"labelId\":\"13680\"}]");
		// A builder is returned rather than a String, and buildBrowserType calls toString on it.
		// Because a new builder is made on every call, appending to one returned builder does not
		// change what the next call produces.
		return stringBuilder;
	}
}
