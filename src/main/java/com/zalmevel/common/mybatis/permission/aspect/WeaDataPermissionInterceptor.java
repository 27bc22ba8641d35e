/*
 * Intercepts method calls and, for methods that carry the WeaDataPermission annotation with
 * isNeedAddPermission set, turns the annotation's attributes into a string map of data-permission
 * settings. The map is published through ThreadLocalVar under the key "declaringClass.methodName"
 * before the target method runs. An attribute written as "#{name}" is replaced by a value looked
 * up from the current invocation with ReflectHelper.getParameter. Any attribute that is blank, or
 * that resolves to blank, is left out of the map. On every exit path the finally block calls
 * ThreadLocalVar.disableWeaDataPermission with the same key, so each publication is paired with a
 * disable call for that key.
 */
package com.zalmevel.common.mybatis.permission.aspect;

import com.zalmevel.common.mybatis.permission.anno.WeaDataPermission;
import com.zalmevel.common.mybatis.threadvar.ThreadLocalVar;
import com.zalmevel.common.mybatis.util.ReflectHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no mutable fields: every per-call value lives in locals of invoke and leaves the method
 * only through ThreadLocalVar and the returned result.
 */
public class WeaDataPermissionInterceptor implements MethodInterceptor {
	private static final Logger logger = LoggerFactory.getLogger(WeaDataPermissionInterceptor.class);


	/**
	 * Returns whatever the target method returns. The interceptor only prepares thread-local
	 * settings around the call and does not itself change the arguments or the return value.
	 */
	@Override
	public Object invoke(MethodInvocation invocation) throws Throwable {
		String name = invocation.getMethod().getName();
		// getDeclaringClass gives the class that declares the reflected method, which for an
		// inherited method is the superclass or interface rather than the runtime target class.
		String className = invocation.getMethod().getDeclaringClass().getName();
		// The key leaves out parameter types, so overloaded methods of one class share a key for
		// both the published map and the disable call. For example, Dao.list(int) and
		// Dao.list(String) in package com.x both give "com.x.Dao.list".
		String key = className + "." + name;


		invocation.getArguments();
		// The try opens before the annotation is read. The finally disable therefore runs for
		// calls without the annotation, and also when resolving a placeholder throws, not only
		// when the target method fails.
		try {

			// Logged for every intercepted call, annotated or not, using the same key that is
			// later passed to ThreadLocalVar.
			logger.info(String.format("------------%s: before----------", key));

			//获取注解数据，只处理注解方法
			WeaDataPermission weaDataPermission = invocation.getMethod().getAnnotation(WeaDataPermission.class);
			// Both conditions are required. A method without the annotation, or with
			// isNeedAddPermission false, skips all map building and goes straight to proceed, so
			// nothing is added to ThreadLocalVar for it.
			if(weaDataPermission!=null && weaDataPermission.isNeedAddPermission()) {
				// All attributes are read up front into locals. Each String local is later
				// reassigned to its resolved value when it holds a "#{...}" placeholder.
				String mainDataTableAlias = weaDataPermission.mainDataTableAlias();
				String mainDataTable = weaDataPermission.mainDataTable();
				String subPermissionClass =weaDataPermission.subPermissionClass();
				String permissionType = weaDataPermission.permissionType();
				String permissionOnly = weaDataPermission.permissionOnly();
				String permissionCount = weaDataPermission.permissionCount();
				String permissionFunction = weaDataPermission.permissionFunction();
				String permissionFunctionVal = weaDataPermission.permissionFunctionVal();
				String permissionId = weaDataPermission.permissionId();
				String primaryKey = weaDataPermission.primaryKey();

				String sourceStartTime = weaDataPermission.sourceStartTime();

				String sourceEndTime = weaDataPermission.sourceEndTime();


				// The int and boolean attributes (containsSubordinate here, docConversionTag
				// below) are never placeholder-resolved. They are turned into strings and stored
				// without a blank check further down.
				int containsSubordinate = weaDataPermission.containsSubordinate();
				String containsSubordinateCompare = weaDataPermission.containsSubordinateCompare();
				String containsSubordinatePermissionType = weaDataPermission.containsSubordinatePermissionType();
				String containsSubordinateDepth = weaDataPermission.containsSubordinateDepth();
				String containsSubordinateCompareDepth = weaDataPermission.containsSubordinateCompareDepth();
				String confirmTargetType = weaDataPermission.confirmTargetType();
				String confirmTargetTypeMulti = weaDataPermission.confirmTargetTypeMulti();
				String permissionTypeCompare = weaDataPermission.permissionTypeCompare();
				String whereOrReplace = weaDataPermission.whereOrReplace();
				String permissionSpecial = weaDataPermission.permissionSpecial();
				String permissionSqlProxy = weaDataPermission.permissionSqlProxy();
				String permissionGroupSelectItem = weaDataPermission.permissionGroupSelectItem();
				String permissionGroupSelectItemReplace = weaDataPermission.permissionGroupSelectItemReplace();
				String permissionTargetId = weaDataPermission.permissionTargetId();
				String permissionTargetIdType = weaDataPermission.permissionTargetIdType();
				String permissionPerformance = weaDataPermission.permissionPerformance();
				String permissionSourceIDTemp = weaDataPermission.permissionSourceIDTemp();
				String permissionConfigIdRel = weaDataPermission.permissionConfigIdRel();
				String permissionNotIn = weaDataPermission.permissionNotIn();
				String permissionTargetSql = weaDataPermission.permissionTargetSql();
				String permissionTargetSqlInner = weaDataPermission.permissionTargetSqlInner();
				String permissionTargetOr = weaDataPermission.permissionTargetOr();
				String wfcReportType = weaDataPermission.wfcReportType();

				String externalTargetId = weaDataPermission.externalTargetId();
				String externalTargetType = weaDataPermission.externalTargetType();
				String permissionExcept = weaDataPermission.permissionExcept();
				String permissionPenetrate =  weaDataPermission.permissionPenetrate();
				String permissionExtra = weaDataPermission.permissionExtra();
				String tenantKey = weaDataPermission.tenantKey();
				String download = weaDataPermission.download();
				String sourceOriginId = weaDataPermission.sourceOriginId();
				boolean docConversionTag = weaDataPermission.docConversionTag();
				String permissionConfigSourceId = weaDataPermission.permissionConfigSourceId();
				String targetOrganizationId = weaDataPermission.targetOrganizationId();
				String runFastTable = weaDataPermission.runFastTable();
				String openSupSub = weaDataPermission.openSupSub();

				//新建配置信息
				Map<String, String> weaDataPermissionConfig = new ConcurrentHashMap<>();

				//获取注解数据，表需要添加数据权限
				weaDataPermissionConfig.put("enableWeaDataPermission","true");


				// With a single argument, isNoneBlank behaves like isNotBlank. A null, empty or
				// whitespace-only alias skips this block, and no "mainDataTableAlias" entry is
				// written.
				if(StringUtils.isNoneBlank(mainDataTableAlias)) {
					// Only a value that begins with "#{" is treated as a placeholder. A literal
					// alias such as "t" is kept exactly as written.
					if (mainDataTableAlias.startsWith("#{")) {
						// The field name runs from just after "#{" up to but excluding the last
						// character, which is assumed to be the closing brace: "#{alias}" gives
						// "alias". A bare "#{" makes substring throw, and the finally block still
						// runs.
						String mainDataTableAliasField = mainDataTableAlias.substring(mainDataTableAlias.indexOf("#{")+2, mainDataTableAlias.length() - 1);
						// The resolved value replaces the whole attribute text. If the lookup
						// yields null or blank, the check below drops the entry instead of storing
						// the placeholder text.
						String value = ReflectHelper.getParameter(invocation, mainDataTableAliasField);
						mainDataTableAlias = value;
					}
					// This second check is needed because ConcurrentHashMap rejects null values
					// with a NullPointerException. It also keeps blank resolved values out of the
					// map.
					if(StringUtils.isNotBlank(mainDataTableAlias)){
						weaDataPermissionConfig.put("mainDataTableAlias",mainDataTableAlias);
					}

				}
				// Same resolve-then-store pattern as above. It repeats for each String attribute
				// below, and only the map key and, for a few attributes, extra processing differ.
				if(StringUtils.isNotBlank(mainDataTable)) {

					if (mainDataTable.startsWith("#{")) {
						String mainDataTableField = mainDataTable.substring(mainDataTable.indexOf("#{")+2, mainDataTable.length() - 1);
						String value = ReflectHelper.getParameter(invocation, mainDataTableField);
						mainDataTable = value;
					}
					if(StringUtils.isNotBlank(mainDataTable)){
						weaDataPermissionConfig.put("mainDataTable",mainDataTable);
					}

				}
				// Time bounds are stored as the resolved strings. No parsing or format check
				// happens here, so whatever text the parameter yields is passed on.
				if(StringUtils.isNoneBlank(sourceStartTime)) {
					if (sourceStartTime.startsWith("#{")) {
						String sourceStartTimeField = sourceStartTime.substring(sourceStartTime.indexOf("#{")+2, sourceStartTime.length() - 1);
						String value = ReflectHelper.getParameter(invocation, sourceStartTimeField);
						sourceStartTime = value;
					}
					if(StringUtils.isNotBlank(sourceStartTime)){
						weaDataPermissionConfig.put("sourceStartTime",sourceStartTime);
					}

				}
				if(StringUtils.isNoneBlank(sourceEndTime)) {
					if (sourceEndTime.startsWith("#{")) {
						String sourceEndTimeField = sourceEndTime.substring(sourceEndTime.indexOf("#{")+2, sourceEndTime.length() - 1);
						String value = ReflectHelper.getParameter(invocation, sourceEndTimeField);
						sourceEndTime = value;
					}
					if(StringUtils.isNotBlank(sourceEndTime)){
						weaDataPermissionConfig.put("sourceEndTime",sourceEndTime);
					}

				}
				// Unlike the other String attributes, subPermissionClass is stored literally. A
				// "#{...}" value here would be stored with its braces.
				if(StringUtils.isNotBlank(subPermissionClass)) {
					weaDataPermissionConfig.put("subPermissionClass",subPermissionClass);
				}
				// permissionId follows the common pattern. A literal id is stored as written, and
				// a "#{field}" id takes the string the invocation lookup returns.
				if(StringUtils.isNotBlank(permissionId)) {
					if (permissionId.startsWith("#{")) {
						String permissionIdField = permissionId.substring(permissionId.indexOf("#{")+2, permissionId.length() - 1);
						String value = ReflectHelper.getParameter(invocation, permissionIdField);
						permissionId = value;
					}
					if(StringUtils.isNotBlank(permissionId)){
						weaDataPermissionConfig.put("permissionId",permissionId);
					}

				}
				// The count is kept as text: a resolved value of 10 is stored as "10", with no
				// numeric check.
				if(StringUtils.isNotBlank(permissionCount)) {
					if (permissionCount.startsWith("#{")) {
						String permissionCountField = permissionCount.substring(permissionCount.indexOf("#{")+2, permissionCount.length() - 1);
						String value = ReflectHelper.getParameter(invocation, permissionCountField);
						permissionCount = value;
					}
					if(StringUtils.isNotBlank(permissionCount)){
						weaDataPermissionConfig.put("permissionCount",permissionCount);
					}

				}

				if(StringUtils.isNotBlank(permissionFunction)) {
					if (permissionFunction.startsWith("#{")) {
						String permissionFunctionField = permissionFunction.substring(permissionFunction.indexOf("#{")+2, permissionFunction.length() - 1);
						String value = ReflectHelper.getParameter(invocation, permissionFunctionField);
						permissionFunction = value;
					}
					if(StringUtils.isNotBlank(permissionFunction)){
						weaDataPermissionConfig.put("permissionFunction",permissionFunction);
					}

				}


				if(StringUtils.isNotBlank(permissionFunctionVal)) {
					if (permissionFunctionVal.startsWith("#{")) {
						String permissionFunctionValField = permissionFunctionVal.substring(permissionFunctionVal.indexOf("#{")+2, permissionFunctionVal.length() - 1);
						String value = ReflectHelper.getParameter(invocation, permissionFunctionValField);
						permissionFunctionVal = value;
					}
					if(StringUtils.isNotBlank(permissionFunctionVal)){
						weaDataPermissionConfig.put("permissionFunctionVal",permissionFunctionVal);
					}

				}


				// permissionType is stored under its own name. Its compare and subordinate
				// variants are handled later under different keys.
				if(StringUtils.isNotBlank(permissionType)) {
					if (permissionType.startsWith("#{")) {
						String permissionTypeField = permissionType.substring(permissionType.indexOf("#{")+2, permissionType.length() - 1);
						String value = ReflectHelper.getParameter(invocation, permissionTypeField);
						permissionType = value;
					}
					if(StringUtils.isNotBlank(permissionType)){
						weaDataPermissionConfig.put("permissionType",permissionType);
					}

				}

				if(StringUtils.isNotBlank(permissionOnly)) {
					if (permissionOnly.startsWith("#{")) {
						String permissionOnlyField = permissionOnly.substring(permissionOnly.indexOf("#{")+2, permissionOnly.length() - 1);
						String value = ReflectHelper.getParameter(invocation, permissionOnlyField);
						permissionOnly = value;
					}
					if(StringUtils.isNotBlank(permissionOnly)){
						weaDataPermissionConfig.put("permissionOnly",permissionOnly);
					}

				}

				if(StringUtils.isNotBlank(primaryKey)) {
					if (primaryKey.startsWith("#{")) {
						String primaryKeyField = primaryKey.substring(primaryKey.indexOf("#{")+2, primaryKey.length() - 1);
						String value = ReflectHelper.getParameter(invocation, primaryKeyField);
						primaryKey = value;
					}
					if(StringUtils.isNotBlank(primaryKey)){
						// The primary key is not stored as resolved. It is first passed through
						// ReflectHelper.getFieldName, so the map holds whatever that method
						// derives from the resolved text.
						weaDataPermissionConfig.put("primaryKey", ReflectHelper.getFieldName(primaryKey));
					}

				}

				// The map already holds the "enableWeaDataPermission" entry, so it is never empty
				// here and every annotated call reaches addToDataMap.
				if(!weaDataPermissionConfig.isEmpty()) {
					// The map is handed over here, before the entries below are added. Those later
					// entries reach the stored settings only if addToDataMap keeps this same map
					// instance rather than copying it, so moving puts across this line can change
					// what readers of the stored settings see.
					ThreadLocalVar.addToDataMap(key, weaDataPermissionConfig);
				}
				// Stored on every annotated call as a decimal string, so 0 becomes "0". Unlike the
				// String attributes, there is no blank check.
				weaDataPermissionConfig.put("permissionSubordinate",containsSubordinate+"");
				// Stored in Boolean.toString form, "true" or "false", and present on every
				// annotated call.
				weaDataPermissionConfig.put("docConversionTag",docConversionTag+"");

				// From here on, several map keys differ from the attribute names.
				// confirmTargetType is stored as "permissionConfirmTargetType", and code reading
				// the map must use the stored key, not the attribute name.
				if(StringUtils.isNotBlank(confirmTargetType)) {
					if (confirmTargetType.startsWith("#{")) {
						String confirmTargetTypeField = confirmTargetType.substring(confirmTargetType.indexOf("#{")+2, confirmTargetType.length() - 1);
						String value = ReflectHelper.getParameter(invocation, confirmTargetTypeField);
						confirmTargetType = value;
					}
					if(StringUtils.isNotBlank(confirmTargetType)){
						weaDataPermissionConfig.put("permissionConfirmTargetType",confirmTargetType);
					}

				}

				// Stored as "permissionConfirmTargetTypeMulti", again with the "permission" prefix
				// that the attribute name lacks.
				if(StringUtils.isNotBlank(confirmTargetTypeMulti)) {
					if (confirmTargetTypeMulti.startsWith("#{")) {
						String confirmTargetTypeMultiField = confirmTargetTypeMulti.substring(confirmTargetTypeMulti.indexOf("#{")+2, confirmTargetTypeMulti.length() - 1);
						String value = ReflectHelper.getParameter(invocation, confirmTargetTypeMultiField);
						confirmTargetTypeMulti = value;
					}
					if(StringUtils.isNotBlank(confirmTargetTypeMulti)){
						weaDataPermissionConfig.put("permissionConfirmTargetTypeMulti",confirmTargetTypeMulti);
					}

				}

				if(StringUtils.isNotBlank(permissionTypeCompare)) {
					if (permissionTypeCompare.startsWith("#{")) {
						String permissionTypeCompareField = permissionTypeCompare.substring(permissionTypeCompare.indexOf("#{")+2, permissionTypeCompare.length() - 1);
						String value = ReflectHelper.getParameter(invocation, permissionTypeCompareField);
						permissionTypeCompare = value;
					}
					if(StringUtils.isNotBlank(permissionTypeCompare)){
						weaDataPermissionConfig.put("permissionTypeCompare",permissionTypeCompare);
					}

				}

				// Stored under "permissionWhereOrReplace", not under the attribute name.
				if(StringUtils.isNotBlank(whereOrReplace)) {
					if (whereOrReplace.startsWith("#{")) {
						String whereOrReplaceField = whereOrReplace.substring(whereOrReplace.indexOf("#{")+2, whereOrReplace.length() - 1);
						String value = ReflectHelper.getParameter(invocation, whereOrReplaceField);
						whereOrReplace = value;
					}
					if(StringUtils.isNotBlank(whereOrReplace)){
						weaDataPermissionConfig.put("permissionWhereOrReplace",whereOrReplace);
					}

				}

				if(StringUtils.isNotBlank(permissionSpecial)) {
					if (permissionSpecial.startsWith("#{")) {
						String permissionSpecialField = permissionSpecial.substring(permissionSpecial.indexOf("#{")+2, permissionSpecial.length() - 1);
						String value = ReflectHelper.getParameter(invocation, permissionSpecialField);
						permissionSpecial = value;
					}
					if(StringUtils.isNotBlank(permissionSpecial)){
						weaDataPermissionConfig.put("permissionSpecial",permissionSpecial);
					}

				}
				if(StringUtils.isNotBlank(permissionSqlProxy)) {
					if (permissionSqlProxy.startsWith("#{")) {
						String permissionSqlProxyField = permissionSqlProxy.substring(permissionSqlProxy.indexOf("#{")+2, permissionSqlProxy.length() - 1);
						String value = ReflectHelper.getParameter(invocation, permissionSqlProxyField);
						permissionSqlProxy = value;
					}
					if(StringUtils.isNotBlank(permissionSqlProxy)){
						weaDataPermissionConfig.put("permissionSqlProxy",permissionSqlProxy);
					}

				}
				if(StringUtils.isNotBlank(permissionGroupSelectItem)) {
					if (permissionGroupSelectItem.startsWith("#{")) {
						String permissionGroupSelectItemField = permissionGroupSelectItem.substring(permissionGroupSelectItem.indexOf("#{")+2, permissionGroupSelectItem.length() - 1);
						String value = ReflectHelper.getParameter(invocation, permissionGroupSelectItemField);
						permissionGroupSelectItem = value;
					}
					if(StringUtils.isNotBlank(permissionGroupSelectItem)){
						weaDataPermissionConfig.put("permissionGroupSelectItem",permissionGroupSelectItem);
					}

				}

				if(StringUtils.isNotBlank(permissionGroupSelectItemReplace)) {
					if (permissionGroupSelectItemReplace.startsWith("#{")) {
						String permissionGroupSelectItemReplaceField = permissionGroupSelectItemReplace.substring(permissionGroupSelectItemReplace.indexOf("#{")+2, permissionGroupSelectItemReplace.length() - 1);
						String value = ReflectHelper.getParameter(invocation, permissionGroupSelectItemReplaceField);
						permissionGroupSelectItemReplace = value;
					}
					if(StringUtils.isNotBlank(permissionGroupSelectItemReplace)){
						weaDataPermissionConfig.put("permissionGroupSelectItemReplace",permissionGroupSelectItemReplace);
					}

				}
				// The target id and its type are stored separately. A "#{...}" in either is
				// resolved on its own, so one can be resolved while the other stays literal.
				if(StringUtils.isNotBlank(permissionTargetId)) {
					if (permissionTargetId.startsWith("#{")) {
						String permissionTargetIdField = permissionTargetId.substring(permissionTargetId.indexOf("#{")+2, permissionTargetId.length() - 1);
						String value = ReflectHelper.getParameter(invocation, permissionTargetIdField);
						permissionTargetId = value;
					}
					if(StringUtils.isNotBlank(permissionTargetId)){
						weaDataPermissionConfig.put("permissionTargetId",permissionTargetId);
					}

				}
				if(StringUtils.isNotBlank(permissionTargetIdType)) {
					if (permissionTargetIdType.startsWith("#{")) {
						String permissionTargetIdTypeField = permissionTargetIdType.substring(permissionTargetIdType.indexOf("#{")+2, permissionTargetIdType.length() - 1);
						String value = ReflectHelper.getParameter(invocation, permissionTargetIdTypeField);
						permissionTargetIdType = value;
					}
					if(StringUtils.isNotBlank(permissionTargetIdType)){
						weaDataPermissionConfig.put("permissionTargetIdType",permissionTargetIdType);
					}

				}


				// The four containsSubordinate string attributes use renamed keys: Compare becomes
				// "permissionSubordinateCompare", PermissionType becomes
				// "permissionSubordinateType", Depth becomes "permissionSubordinateDepth", and
				// CompareDepth becomes "permissionSubordinateDepthCompare".
				if(StringUtils.isNotBlank(containsSubordinateCompare)) {
					if (containsSubordinateCompare.startsWith("#{")) {
						String containsSubordinateCompareField = containsSubordinateCompare.substring(containsSubordinateCompare.indexOf("#{")+2, containsSubordinateCompare.length() - 1);
						String value = ReflectHelper.getParameter(invocation, containsSubordinateCompareField);
						containsSubordinateCompare = value;
					}
					if(StringUtils.isNotBlank(containsSubordinateCompare)){
						weaDataPermissionConfig.put("permissionSubordinateCompare",containsSubordinateCompare);
					}

				}

				if(StringUtils.isNotBlank(containsSubordinatePermissionType)) {
					if (containsSubordinatePermissionType.startsWith("#{")) {
						String containsSubordinatePermissionTypeField = containsSubordinatePermissionType.substring(containsSubordinatePermissionType.indexOf("#{")+2, containsSubordinatePermissionType.length() - 1);
						String value = ReflectHelper.getParameter(invocation, containsSubordinatePermissionTypeField);
						containsSubordinatePermissionType = value;
					}
					if(StringUtils.isNotBlank(containsSubordinatePermissionType)){
						weaDataPermissionConfig.put("permissionSubordinateType",containsSubordinatePermissionType);
					}


				}


				if(StringUtils.isNotBlank(containsSubordinateDepth)) {
					if (containsSubordinateDepth.startsWith("#{")) {
						String containsSubordinateDepthField = containsSubordinateDepth.substring(containsSubordinateDepth.indexOf("#{")+2, containsSubordinateDepth.length() - 1);
						String value = ReflectHelper.getParameter(invocation, containsSubordinateDepthField);
						containsSubordinateDepth = value;
					}
					if(StringUtils.isNotBlank(containsSubordinateDepth)){
						weaDataPermissionConfig.put("permissionSubordinateDepth",containsSubordinateDepth);
					}


				}

				if(StringUtils.isNotBlank(containsSubordinateCompareDepth)) {
					if (containsSubordinateCompareDepth.startsWith("#{")) {
						String containsSubordinateCompareDepthField = containsSubordinateCompareDepth.substring(containsSubordinateCompareDepth.indexOf("#{")+2, containsSubordinateCompareDepth.length() - 1);
						String value = ReflectHelper.getParameter(invocation, containsSubordinateCompareDepthField);
						containsSubordinateCompareDepth = value;
					}
					if(StringUtils.isNotBlank(containsSubordinateCompareDepth)){
						weaDataPermissionConfig.put("permissionSubordinateDepthCompare",containsSubordinateCompareDepth);
					}

				}

				if(StringUtils.isNotBlank(permissionPerformance)) {
					if (permissionPerformance.startsWith("#{")) {
						String permissionPerformanceField = permissionPerformance.substring(permissionPerformance.indexOf("#{")+2, permissionPerformance.length() - 1);
						String value = ReflectHelper.getParameter(invocation, permissionPerformanceField);
						permissionPerformance = value;
					}
					if(StringUtils.isNotBlank(permissionPerformance)){
						weaDataPermissionConfig.put("permissionPerformance",permissionPerformance);
					}

				}
				if(StringUtils.isNotBlank(permissionSourceIDTemp)) {
					if (permissionSourceIDTemp.startsWith("#{")) {
						String permissionSourceIDTempField = permissionSourceIDTemp.substring(permissionSourceIDTemp.indexOf("#{")+2, permissionSourceIDTemp.length() - 1);
						String value = ReflectHelper.getParameter(invocation, permissionSourceIDTempField);
						permissionSourceIDTemp = value;
					}
					if(StringUtils.isNotBlank(permissionSourceIDTemp)){
						weaDataPermissionConfig.put("permissionSourceIDTemp",permissionSourceIDTemp);
					}

				}

				if(StringUtils.isNotBlank(permissionConfigIdRel)) {
					if (permissionConfigIdRel.startsWith("#{")) {
						String permissionConfigIdRelField = permissionConfigIdRel.substring(permissionConfigIdRel.indexOf("#{")+2, permissionConfigIdRel.length() - 1);
						String value = ReflectHelper.getParameter(invocation, permissionConfigIdRelField);
						permissionConfigIdRel = value;
					}
					if(StringUtils.isNotBlank(permissionConfigIdRel)){
						weaDataPermissionConfig.put("permissionConfigIdRel",permissionConfigIdRel);
					}

				}

				if(StringUtils.isNotBlank(permissionNotIn)) {
					if (permissionNotIn.startsWith("#{")) {
						String permissionNotInField = permissionNotIn.substring(permissionNotIn.indexOf("#{")+2, permissionNotIn.length() - 1);
						String value = ReflectHelper.getParameter(invocation, permissionNotInField);
						permissionNotIn = value;
					}
					if(StringUtils.isNotBlank(permissionNotIn)){
						weaDataPermissionConfig.put("permissionNotIn",permissionNotIn);
					}

				}
				// permissionTargetSql and permissionTargetSqlInner are stored as the resolved
				// text, unchanged, under keys equal to their attribute names.
				if(StringUtils.isNotBlank(permissionTargetSql)) {
					if (permissionTargetSql.startsWith("#{")) {
						String permissionTargetSqlField = permissionTargetSql.substring(permissionTargetSql.indexOf("#{")+2, permissionTargetSql.length() - 1);
						String value = ReflectHelper.getParameter(invocation, permissionTargetSqlField);
						permissionTargetSql = value;
					}
					if(StringUtils.isNotBlank(permissionTargetSql)){
						weaDataPermissionConfig.put("permissionTargetSql",permissionTargetSql);
					}

				}
				if(StringUtils.isNotBlank(permissionTargetSqlInner)) {
					if (permissionTargetSqlInner.startsWith("#{")) {
						String permissionTargetSqlInnerField = permissionTargetSqlInner.substring(permissionTargetSqlInner.indexOf("#{")+2, permissionTargetSqlInner.length() - 1);
						String value = ReflectHelper.getParameter(invocation, permissionTargetSqlInnerField);
						permissionTargetSqlInner = value;
					}
					if(StringUtils.isNotBlank(permissionTargetSqlInner)){
						weaDataPermissionConfig.put("permissionTargetSqlInner",permissionTargetSqlInner);
					}

				}
				// permissionTargetOr is the only attribute that also accepts a placeholder
				// embedded inside longer text, handled by the else-if branch below.
				if(StringUtils.isNotBlank(permissionTargetOr)) {
					// A value starting with "#{" still takes the whole-value path, not the
					// embedded one. For example, "#{x}y" drops only the last character and is
					// looked up as field "x}".
					if (permissionTargetOr.startsWith("#{")) {
						String permissionTargetOrField = permissionTargetOr.substring(permissionTargetOr.indexOf("#{")+2, permissionTargetOr.length() - 1);
						String value = ReflectHelper.getParameter(invocation, permissionTargetOrField);
						permissionTargetOr = value;
					}else if(permissionTargetOr.contains("#{")){
						//处理字符串中的动态参数
						int startIndex = permissionTargetOr.indexOf("#{");
						// Only the first "#{" and the first "}" are used, so at most one
						// placeholder is substituted. The first "}" must come after the "#{",
						// otherwise substring throws.
						int endIndex = permissionTargetOr.indexOf("}");
						// Example: "t.owner = #{userId} or t.open = 1" with userId resolving to
						// "42" becomes "t.owner = 42 or t.open = 1". If the lookup returns null,
						// the whole value becomes null and no entry is stored.
						String permissionTargetOrField = permissionTargetOr.substring(startIndex+2, endIndex);
						//获取字符串表达式中的变量值
						String value = ReflectHelper.getParameter(invocation, permissionTargetOrField);
						//替换动态参数
						permissionTargetOr = value == null ? null : StringUtils.replaceOnce(permissionTargetOr, "#{" + permissionTargetOrField + "}", value);
					}
					// The blank check also drops the value when the embedded lookup returned null,
					// which keeps null out of the ConcurrentHashMap.
					if(StringUtils.isNotBlank(permissionTargetOr)){
						weaDataPermissionConfig.put("permissionTargetOr",permissionTargetOr);
					}

				}
				if(StringUtils.isNotBlank(wfcReportType)) {
					if (wfcReportType.startsWith("#{")) {
						String wfcReportTypeField = wfcReportType.substring(wfcReportType.indexOf("#{")+2, wfcReportType.length() - 1);
						String value = ReflectHelper.getParameter(invocation, wfcReportTypeField);
						wfcReportType = value;
					}
					if(StringUtils.isNotBlank(wfcReportType)){
						weaDataPermissionConfig.put("wfcReportType",wfcReportType);
					}

				}
				// externalTargetId and externalTargetType are resolved and stored independently,
				// under keys equal to their attribute names.
				if(StringUtils.isNotBlank(externalTargetId)) {
					if (externalTargetId.startsWith("#{")) {
						String externalTargetIdField = externalTargetId.substring(externalTargetId.indexOf("#{")+2, externalTargetId.length() - 1);
						String value = ReflectHelper.getParameter(invocation, externalTargetIdField);
						externalTargetId = value;
					}
					if(StringUtils.isNotBlank(externalTargetId)){
						weaDataPermissionConfig.put("externalTargetId",externalTargetId);
					}

				}
				if(StringUtils.isNotBlank(externalTargetType)) {
					if (externalTargetType.startsWith("#{")) {
						String externalTargetTypeField = externalTargetType.substring(externalTargetType.indexOf("#{")+2, externalTargetType.length() - 1);
						String value = ReflectHelper.getParameter(invocation, externalTargetTypeField);
						externalTargetType = value;
					}
					if(StringUtils.isNotBlank(externalTargetType)){
						weaDataPermissionConfig.put("externalTargetType",externalTargetType);
					}

				}

				if(StringUtils.isNotBlank(permissionExcept)) {
					if (permissionExcept.startsWith("#{")) {
						String permissionExceptField = permissionExcept.substring(permissionExcept.indexOf("#{")+2, permissionExcept.length() - 1);
						String value = ReflectHelper.getParameter(invocation, permissionExceptField);
						permissionExcept = value;
					}
					if(StringUtils.isNotBlank(permissionExcept)){
						weaDataPermissionConfig.put("permissionExcept",permissionExcept);
					}

				}
				if(StringUtils.isNotBlank(permissionPenetrate)) {
					if (permissionPenetrate.startsWith("#{")) {
						String permissionPenetrateField = permissionPenetrate.substring(permissionPenetrate.indexOf("#{")+2, permissionPenetrate.length() - 1);
						String value = ReflectHelper.getParameter(invocation, permissionPenetrateField);
						permissionPenetrate = value;
					}
					if(StringUtils.isNotBlank(permissionPenetrate)){
						weaDataPermissionConfig.put("permissionPenetrate",permissionPenetrate);
					}

				}
				if(StringUtils.isNotBlank(permissionExtra)) {
					if (permissionExtra.startsWith("#{")) {
						String permissionExtraField = permissionExtra.substring(permissionExtra.indexOf("#{")+2, permissionExtra.length() - 1);
						String value = ReflectHelper.getParameter(invocation, permissionExtraField);
						permissionExtra = value;
					}
					if(StringUtils.isNotBlank(permissionExtra)){
						weaDataPermissionConfig.put("permissionExtra",permissionExtra);
					}

				}

				// The tenant key follows the same rule: a "#{field}" value is taken from the
				// invocation, and a blank result leaves the key out of the map.
				if(StringUtils.isNotBlank(tenantKey)) {
					if (tenantKey.startsWith("#{")) {
						String tenantKeyField = tenantKey.substring(tenantKey.indexOf("#{")+2, tenantKey.length() - 1);
						String value = ReflectHelper.getParameter(invocation, tenantKeyField);
						tenantKey = value;
					}
					if(StringUtils.isNotBlank(tenantKey)){
						weaDataPermissionConfig.put("tenantKey",tenantKey);
					}

				}

				// Stored under the upper-case key "DOWNLOAD", unlike the camel-case keys used for
				// every other entry.
				if(StringUtils.isNotBlank(download)) {
					if (download.startsWith("#{")) {
						String tenantKeyField = download.substring(download.indexOf("#{")+2, download.length() - 1);
						String value = ReflectHelper.getParameter(invocation, tenantKeyField);
						download = value;
					}
					if(StringUtils.isNotBlank(download)){
						weaDataPermissionConfig.put("DOWNLOAD",download);
					}

				}

				if(StringUtils.isNotBlank(sourceOriginId)) {
					if (sourceOriginId.startsWith("#{")) {
						String sourceOriginIdField = sourceOriginId.substring(sourceOriginId.indexOf("#{")+2, sourceOriginId.length() - 1);
						String value = ReflectHelper.getParameter(invocation, sourceOriginIdField);
						sourceOriginId = value;
					}
					if(StringUtils.isNotBlank(sourceOriginId)){
						weaDataPermissionConfig.put("sourceOriginId",sourceOriginId);
					}

				}

				// permissionConfigSourceId is resolved and stored under its own name, separately
				// from permissionSourceIDTemp and sourceOriginId above.
				if(StringUtils.isNotBlank(permissionConfigSourceId)) {
					if (permissionConfigSourceId.startsWith("#{")) {
						String permissionConfigSourceIdField = permissionConfigSourceId.substring(permissionConfigSourceId.indexOf("#{")+2, permissionConfigSourceId.length() - 1);

						String value = ReflectHelper.getParameter(invocation, permissionConfigSourceIdField);
						permissionConfigSourceId = value;
					}
					if(StringUtils.isNotBlank(permissionConfigSourceId)){
						weaDataPermissionConfig.put("permissionConfigSourceId",permissionConfigSourceId);
					}

				}
				if(StringUtils.isNotBlank(targetOrganizationId)) {
					if (targetOrganizationId.startsWith("#{")) {
						String targetOrganizationIdField = targetOrganizationId.substring(targetOrganizationId.indexOf("#{")+2, targetOrganizationId.length() - 1);
						String value = ReflectHelper.getParameter(invocation, targetOrganizationIdField);
						targetOrganizationId = value;
					}
					if(StringUtils.isNotBlank(targetOrganizationId)){
						weaDataPermissionConfig.put("targetOrganizationId",targetOrganizationId);
					}

				}
				if(StringUtils.isNotBlank(runFastTable)) {
					if (runFastTable.startsWith("#{")) {
						String runFastTableField = runFastTable.substring(runFastTable.indexOf("#{")+2, runFastTable.length() - 1);
						String value = ReflectHelper.getParameter(invocation, runFastTableField);
						runFastTable = value;
					}
					if(StringUtils.isNotBlank(runFastTable)){
						weaDataPermissionConfig.put("runFastTable",runFastTable);
					}

				}
				// This is the last attribute handled. All placeholder lookups finish here, before
				// proceed, so they read the arguments as passed in, before the target method runs.
				if(StringUtils.isNotBlank(openSupSub)) {
					if (openSupSub.startsWith("#{")) {
						String openSupSubField = openSupSub.substring(openSupSub.indexOf("#{")+2, openSupSub.length() - 1);
						String value = ReflectHelper.getParameter(invocation, openSupSubField);
						openSupSub = value;
					}
					if(StringUtils.isNotBlank(openSupSub)){
						weaDataPermissionConfig.put("openSupSub",openSupSub);
					}

				}
			}
			// An exception from the target method propagates unchanged. The after-log and return
			// are then skipped, but the finally block still runs.
			Object proceed = invocation.proceed();

			// Reached only when the target method returns normally.
			logger.info(String.format("------------%s: after----------", key));

			return proceed;
		}finally {
			// Runs on every exit path with the same key, including calls that added nothing under
			// this key because they had no annotation or isNeedAddPermission was false.
			ThreadLocalVar.disableWeaDataPermission(key);
		}

	}


}
