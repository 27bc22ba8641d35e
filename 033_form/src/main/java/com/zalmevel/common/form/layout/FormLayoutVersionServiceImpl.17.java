package com.zalmevel.common.form.layout;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.builder.FormBuilderService;
import com.zalmevel.common.form.builder.dto.FormBuilderDto;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.panel.ColumnPanel;
import com.zalmevel.common.form.component.panel.DataTable;
import com.zalmevel.common.form.component.panel.Fold;
import com.zalmevel.common.form.component.panel.TabControl;
import com.zalmevel.common.form.component.panel.TableLayout;
import com.zalmevel.common.form.component.panel.TbLayout;
import com.zalmevel.common.form.component.panel.TdLayout;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.formapi.FormLayoutMultipleAPIService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.param.FormBuilderParam;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.form.param.layout.component.FormCompsOperateParam;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleInitParam;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleSaveParam;
import com.zalmevel.common.form.param.layout.version.FormDesignerParam;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.designer.sdk.service.LayoutComponentService;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Turns flat layout component configs into nested layoutDetail JSON, and handles the layout
 * actions sent when the editor saves.
 */
@Service("formLayoutVersionService")
@AopClass
public class FormLayoutVersionServiceImpl extends BaseOpenEntityService<FormLayoutVersion> implements
    FormLayoutVersionService {

  @Resource
  private FormLayoutMultipleService formLayoutMultipleService;

  @Resource
  private FormService formService;


  @Resource
  private FormLayoutMultipleAPIService formLayoutMultipleApiService;

  @Resource
  private com.zalmevel.common.form.layout.component.LayoutComponentService formLayoutComponentService;

  @Resource
  private FormLayoutMultipleAPIService formLayoutMultipleAPIService;

  //转换嵌套json
  private void pageLayouts4LayoutDetail(FormLayoutVersion formLayout) {
    // Builds the nested layoutDetail from the flat component list of the first page layout only.
    // Every config is parsed and indexed by nodeId, and those with parent "ROOT" become the top
    // level under a ColumnPanel wrapper. Configs are changed in place, so the map and the tree
    // share the same objects. If no component has parent ROOT, layoutDetail is left unchanged.
    if (formLayout != null && CollectionUtils.isNotEmpty(formLayout.getPageLayouts())) {
      List<PageLayoutEntity> pageLayouts = formLayout.getPageLayouts();

      if (pageLayouts.get(0) != null) {
        List<LayoutComponentEntity> comps = pageLayouts.get(0).getComps();

        //根节点
        Map<String, JSONObject> rootComponentMap = new LinkedHashMap<>();

        //所有节点容器 key=nodeId value=容器json
        Map<String, JSONObject> allComponentMap = new LinkedHashMap<>();

        for (LayoutComponentEntity comp : comps) {
          String config = comp.getConfig();
          // Each config is converted before parsing; the keys read below come from the converted
          // text.
          config = FreeFormUtil.convertToOldLayoutDetail(config);

          JSONObject configObject = JSONObject.parseObject(config);

          // Position data sits under "flow" when present, else under "excel". Every config must
          // have one of them.
          JSONObject flowObject = configObject.containsKey("flow")
              ? JSONObject.parseObject(configObject.getString("flow"))
              : JSONObject.parseObject(configObject.getString("excel"));

          String parent = flowObject.getString("parent");
          String nodeId = flowObject.getString("nodeId");

          //顶级父节点
          if ("ROOT".equals(parent)) {
            rootComponentMap.put(nodeId, configObject);
          }

          // Roots are indexed too, so a lookup by id returns the same object that goes into the
          // root list.
          allComponentMap.put(nodeId, configObject);
        }

        if (!rootComponentMap.isEmpty()) {
          JSONObject rootLayoutObject = new JSONObject();
          rootLayoutObject.put("size", "1");
          rootLayoutObject.put("title", "");
          rootLayoutObject.put("componentKey", ComponentType.ColumnPanel.toString());

          List<JSONObject> rootLayoutDetail = new ArrayList<>();
          for (Map.Entry<String, JSONObject> entry : rootComponentMap.entrySet()) {

            JSONObject configObject = entry.getValue();

            JSONObject configFlowObject =
                configObject.containsKey("flow") ? JSONObject.parseObject(configObject.getString("flow"))
                    : JSONObject.parseObject(configObject.getString("excel"));

            // A root is expanded only through linkedNodes; a root with only nodes keeps its config
            // as it is.
            if (configFlowObject.get("linkedNodes") != null
                && !JSONObject.parseObject(configFlowObject.getString("linkedNodes")).isEmpty()) {
              buildLinkedNodesLayoutDetail(configObject, configFlowObject, allComponentMap);
            }

            rootLayoutDetail.add(configObject);
          }

          rootLayoutObject.put("layoutDetail", rootLayoutDetail);
          formLayout.setLayoutDetail(rootLayoutObject.toString());
        }
      }
    }
  }

  private void buildLinkedNodesLayoutDetail(JSONObject configObject, JSONObject configFlowObject,
      Map<String, JSONObject> allComponentMap) {
    JSONObject linkedNodesObject = JSONObject.parseObject(configFlowObject.getString("linkedNodes"));

    Collection<Object> values = linkedNodesObject.values();
    List<String> linkedNodes = new ArrayList<>();
    // Walks indexes 0 to size-1 and looks each one up as a key, so linked node ids come out in
    // index order.
    for (int i = 0; i < values.size(); i++) {
      if (linkedNodesObject.containsKey(i)) {
        linkedNodes.add(linkedNodesObject.get(i).toString());
      }
    }

    if (FreeFormUtil.checkValueIsNotEmpty(configObject, "componentKey")) {
      String componentKey = configObject.getString("componentKey");
      // TabControl is not finished here. It is not TableLayout, so it also reaches the last else
      // below, which builds its layoutDetail from linkedNodes and gives children without a
      // componentKey the TbLayout key.
      if (componentKey.equals(ComponentType.TabControl.toString())) {
        //处理标签
        JSONArray tabOptionTitleArray = configObject.getJSONArray("tabOptionTitle");

        for (int i = 0; i < linkedNodes.size(); i++) {
          String value = linkedNodes.get(i);

          JSONObject componentObject = allComponentMap.get(value);
          // Tab titles are matched to linked nodes by position. tabOptionTitle needs at least as
          // many entries as linkedNodes, and every linked node id must be in allComponentMap. The
          // title fields are merged into the same object that the tree later holds.
          JSONObject tabOptionTitle = JSONObject.parseObject(tabOptionTitleArray.get(i).toString());

          componentObject.putAll(tabOptionTitle);
          allComponentMap.put(value, componentObject);
        }
      }
      if (componentKey.equals(ComponentType.TableLayout.toString())) {
        // 处理TableLayout的layoutDetail
        if (FreeFormUtil.checkValueIsNotEmpty(configObject, "layoutDetail")) {
          List<JSONObject> layoutObjectList = new ArrayList<>();
          JSONArray layoutDetailArray = configObject.getJSONArray("layoutDetail");
          if (CollectionUtils.isNotEmpty(layoutDetailArray)) {
            for (Object item : layoutDetailArray) { //行
              if (item != null) {
                JSONArray childLayoutDetailArray = JSONArray.parseArray(item.toString());
                if (childLayoutDetailArray != null && childLayoutDetailArray.size() > 0) {
                  for (Object value : childLayoutDetailArray) {//列
                    JSONObject childLayoutDetail = JSONObject.parseObject(value.toString());
                    childLayoutDetail.put("componentKey", ComponentType.TdLayout.toString());

                    String coordinate = childLayoutDetail.getString("coordinate");

                    List<String> nodes = new ArrayList<>();
                    // The cell's coordinate is the key into linkedNodes. That linked node is only
                    // a container, and its own nodes become the cell's children. Every coordinate
                    // must resolve to a node in the map.
                    JSONObject nodeConfig = allComponentMap.get(linkedNodesObject.getString(coordinate));
                    JSONObject nodeConfigFlowObject =
                        nodeConfig.containsKey("flow") ? JSONObject.parseObject(nodeConfig.getString("flow"))
                            : JSONObject.parseObject(nodeConfig.getString("excel"));
                    if (nodeConfigFlowObject.get("nodes") != null
                        && !JSONArray.parseArray(nodeConfigFlowObject.getString("nodes")).isEmpty()) {
                      JSONArray nodeJsonArray = JSONArray.parseArray(nodeConfigFlowObject.getString("nodes"));
                      for (Object o1 : nodeJsonArray) {
                        if (o1 != null && !StringUtils.isEmpty(o1.toString())) {
                          // The cast needs node ids stored as JSON strings; any other type throws.
                          nodes.add((String) o1);
                        }
                      }
                    }
                    buildLayoutDetailCommon(childLayoutDetail, nodes, allComponentMap);
                    layoutObjectList.add(childLayoutDetail);
                  }
                }
              }
            }
          }
          // size counts cells over all rows, and the rows are flattened into one list. For
          // example, 2 rows of 3 cells gives "6".
          configObject.put("size", layoutObjectList.size() + "");
          configObject.put("layoutDetail", layoutObjectList);
        }
      } else if (componentKey.equals(ComponentType.DataTable.toString())
          || componentKey.equals(ComponentType.Fold.toString())) {
        List<String> nodes = new ArrayList<>();
        // DataTable and Fold skip their linked container nodes and take the containers' nodes
        // directly, concatenated in linked node order.
        for (String value : linkedNodes) {  //收集各联动节点的子节点
          JSONObject nodeConfig = allComponentMap.get(value);
          JSONObject nodeConfigFlowObject =
              nodeConfig.containsKey("flow") ? JSONObject.parseObject(nodeConfig.getString("flow"))
                  : JSONObject.parseObject(nodeConfig.getString("excel"));
          if (nodeConfigFlowObject.get("nodes") != null
              && !JSONArray.parseArray(nodeConfigFlowObject.getString("nodes")).isEmpty()) {
            JSONArray nodeJsonArray = JSONArray.parseArray(nodeConfigFlowObject.getString("nodes"));
            for (Object o : nodeJsonArray) {
              if (o != null && !StringUtils.isEmpty(o.toString())) {
                nodes.add((String) o);
              }
            }
          }
        }
        buildLayoutDetailCommon(configObject, nodes, allComponentMap);
      } else {
        buildLayoutDetailCommon(configObject, linkedNodes, allComponentMap);
      }
    } else {
      buildLayoutDetailCommon(configObject, linkedNodes, allComponentMap);
    }
  }

  //按nodes构建子组件
  private void buildNodesLayoutDetail(JSONObject linkedNodeConfig,
      JSONObject linkedNodeConfigFlowObject, Map<String, JSONObject> allComponentMap) {
    JSONArray nodeJsonArray = JSONArray.parseArray(linkedNodeConfigFlowObject.getString("nodes"));
    List<String> nodes = new ArrayList<>();
    for (Object o : nodeJsonArray) {
      if (o != null && !StringUtils.isEmpty(o.toString())) {
        nodes.add((String) o);
      }
    }

    buildLayoutDetailCommon(linkedNodeConfig, nodes, allComponentMap);
  }

  /**
   * @param config 父组件
   * @param nodes  子节点
   */
  private void buildLayoutDetailCommon(JSONObject config, List<String> nodes,
      Map<String, JSONObject> allComponentMap) {
    List<JSONObject> nodesLayoutDetail = new ArrayList<>();
    for (String node : nodes) {
      // Ids missing from the map are skipped.
      JSONObject nodeConfig = allComponentMap.get(node);
      /*
       * 先根据上级节点的组件类型 给下级节点赋ComponentKey, 然后下级节点如有联动节点或子节点则继续递归
       * */
      if (nodeConfig != null) {

        // A child keeps its own componentKey. Only a child without one inherits from the parent:
        // TabControl children become TbLayout, while ColumnPanel, DataTable and Fold pass on their
        // own key. Any other parent leaves it unset.
        if (FreeFormUtil.checkValueIsNotEmpty(config, "componentKey") &&
            !FreeFormUtil.checkValueIsNotEmpty(nodeConfig, "componentKey")) {
          String componentKey = config.getString("componentKey");
          if (componentKey.equals(ComponentType.ColumnPanel.toString())) {
            nodeConfig.put("componentKey", ComponentType.ColumnPanel.toString());
          }
          else if (componentKey.equals(ComponentType.DataTable.toString())) {
            nodeConfig.put("componentKey", ComponentType.DataTable.toString());
          }
          else if (componentKey.equals(ComponentType.TabControl.toString())) {
            nodeConfig.put("componentKey", ComponentType.TbLayout.toString());
          }
          else if (componentKey.equals(ComponentType.Fold.toString())) {
            nodeConfig.put("componentKey", ComponentType.Fold.toString());
          }
        }

        JSONObject nodeConfigFlowObject =
            nodeConfig.containsKey("flow") ? JSONObject.parseObject(nodeConfig.getString("flow"))
                : JSONObject.parseObject(nodeConfig.getString("excel"));
        //当前节点有联动节点
        if (nodeConfigFlowObject.get("linkedNodes") != null
            && !JSONObject.parseObject(nodeConfigFlowObject.getString("linkedNodes")).isEmpty()) {
          // Recursion keeps no visited set, so parent and child references must form a tree. A
          // cycle recurses until the stack runs out.
          buildLinkedNodesLayoutDetail(nodeConfig, nodeConfigFlowObject, allComponentMap);
        }
        // If a node has both linkedNodes and nodes, this pass runs second, and its size and
        // layoutDetail replace the ones from the linked pass.
        if (nodeConfigFlowObject.get("nodes") != null
            && !JSONArray.parseArray(nodeConfigFlowObject.getString("nodes")).isEmpty()) {
          //当前节点有子节点
          buildNodesLayoutDetail(nodeConfig, nodeConfigFlowObject, allComponentMap);
        }

        nodesLayoutDetail.add(nodeConfig);
      }
    }
    config.put("size", nodes.size() + "");
    config.put("layoutDetail", nodesLayoutDetail);
  }

  /**
   * Dispatches on printInitType inside one transaction. The first four actions need refId; update
   * and batch delete skip that check. Delete, update, batch delete and any unknown or null type
   * return an empty FormLayoutVersion. The other actions return one holding only the new multiple
   * layout id.
   */
  @Override
  @Transactional
  public FormLayoutVersion initLayoutByEditorSave(FormViewAttrParam params, SimpleEmployee employee) {
    Long formId = params.getFormId();
    com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType = params.getLayoutType();
    String initType = params.getPrintInitType();
    FormLayoutVersion formLayoutVersion = new FormLayoutVersion();
    if ("initLayout".equals(initType)) {
      validateParam(params);
      formLayoutVersion = initFormLayout(formId, layoutType, params, employee);
    } else if ("processOldData".equals(initType)) { // 处理旧数据
      validateParam(params);
      formLayoutVersion = processOldData(formId, layoutType, params, employee);
    } else if ("copyLayout".equals(initType)) {
      validateParam(params);
      formLayoutVersion = copyFormLayoutMultiple(params, employee);
    } else if ("deleteLayoutMultiple".equals(initType)) {
      validateParam(params);
      formLayoutMultipleService.deleteByRefIdAndType(params.getRefId(), params.getRefType(), employee);
    } else if ("updateLayoutMultiple".equals(initType)) {
      formLayoutMultipleService.update(params.getFormLayoutMultiple());
    } else if ("batchDeleteLayoutMultiple".equals(initType)) {
      formLayoutMultipleService.batchUpdateDeleteType(params.getLayoutIds(), params.getDeleteType(), employee);
    }
    return formLayoutVersion;
  }

  private void validateParam(FormViewAttrParam params) {
    Long refId = params.getRefId();
    String refType = params.getRefType();
    if (refId == null) {
      throw new FormException(SystemEnv.getHtmlLabelName(244108L, "refId不能为空"));
    }
    // Replaces any designerParam the caller sent. initFormLayout and copyFormLayoutMultiple read
    // refId and refType from it, so this must run first.
    params.setDesignerParam(new FormDesignerParam.Builder().onlyLayout(true).refId(refId).refType(refType).build());
  }

  private FormLayoutVersion initFormLayout(Long formId, com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType,
      FormViewAttrParam params, SimpleEmployee employee) {
    FormDesignerParam designerParam = params.getDesignerParam();
    FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getDefaultByFormId(formId, employee);
    FormLayoutMultiple newMultiple;
    // The default layout is copied only when its versionId is not "-1" and its layout type
    // matches. Otherwise a new non-default PC layout with no components is created for the same
    // ref.
    if (!"-1".equalsIgnoreCase(formLayoutMultiple.getVersionId()) && formLayoutMultiple.getLayoutType() == layoutType) {
      FormLayoutMultiple target = new FormLayoutMultiple();

      target.setRefId(designerParam.getRefId());
      target.setRefType(designerParam.getRefType());
      if (params.getFormLayoutMultiple() != null) {
        target.setName(params.getFormLayoutMultiple().getName());
        target.setLabelObj(params.getFormLayoutMultiple().getLabelObj());
      }
      // The copy's designerParam carries only onlyLayout; refId and refType travel on the target
      // instead.
      FormLayoutMultipleSaveParam saveParam = new FormLayoutMultipleSaveParam.Builder()
          .sourceId(formLayoutMultiple.getId())
          .module(params.getModule())
          .targetLayoutMultiple(target)
          .customParams(params.getCustomParam())
          .designerParam(new FormDesignerParam.Builder().onlyLayout(true).build())
          .build();
      newMultiple = formLayoutMultipleApiService.copyFormLayoutMultipleById(saveParam, employee);
    } else {
      Form form = formService.getById(formId, employee);
      FormLayoutMultipleInitParam formLayoutMultipleInitParam = new FormLayoutMultipleInitParam();
      FormLayoutMultiple target = new FormLayoutMultiple();
      if (params.getFormLayoutMultiple() != null) {
        target.setName(params.getFormLayoutMultiple().getName());
        target.setLabelObj(params.getFormLayoutMultiple().getLabelObj());
      }
      target.setRefId(designerParam.getRefId());
      target.setRefType(designerParam.getRefType());
      target.setTerminalType(TerminalType.PC);
      target.setLayoutType(layoutType);
      formLayoutMultipleInitParam.setFormLayoutMultiple(target);
      formLayoutMultipleInitParam.setForm(form);
      formLayoutMultipleInitParam.setComps(new ArrayList<>());
      formLayoutMultipleInitParam.setIsDefault(false);

      newMultiple = formLayoutMultipleAPIService.createFormLayoutMultipleAndInitFormLayout(formLayoutMultipleInitParam,
          employee);
    }
    return new FormLayoutVersion.Builder().multipleLayoutId(String.valueOf(newMultiple.getId())).build();
  }

  private FormLayoutVersion processOldData(Long formId, com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType,
      FormViewAttrParam params, SimpleEmployee employee) {
    Form form = formService.getById(formId, employee);

    FormLayoutVersion layout = new FormLayoutVersion();
    layout.setLayoutType(com.zalmevel.common.form.layout.LayoutType.pc);
    layout.setName(params.getFormLayout().getName());
    layout.setCreateTime(new Date());
    layout.setOperator(employee);
    layout.setTenantKey(employee.getTenantKey());

    layout.setFormId(form.getId());
    List<PageLayoutEntity> pageLayouts = params.getFormLayout().getPageLayouts();

    // Read before operateLayoutComps, because layout is then replaced by the object that call
    // returns, and later setters act on that object.
    Long oldLayoutId = CollectionUtils.isNotEmpty(pageLayouts) ? pageLayouts.get(0).getPageId() : null;

    layout.setPageLayouts(pageLayouts);

    // Runs with type DELETE_COMPS and the field and multiple layout ids queried for this form.
    FormCompsOperateParam operateParam = new FormCompsOperateParam.Builder()
        .formId(formId)
        .formLayout(layout)
        .fieldIds(formLayoutComponentService.queryDeleteFormFieldIds(formId, employee))
        .deleteMultipleLayoutIds(formLayoutComponentService.queryDeleteFormLayoutMultipleIds(formId, employee))
        .type(FormCompsOperateParam.DELETE_COMPS)
        .build();
    layout = formLayoutComponentService.operateLayoutComps(operateParam, employee);

    FormStyle formStyle = params.getFormLayout().getFormStyle();
    if (formStyle != null) {
      // oldLayoutId is kept only when a form style is passed.
      layout.setOldLayoutId(oldLayoutId);
      layout.setFormStyle(formStyle);
    }

    FormBuilderParam param = new FormBuilderParam();
    param.setCustomParams(params.getCustomParam());
    param.setForm(form);
    param.setModule(params.getModule());
    param.setFormLayout(layout);
    param.setDesignerParam(params.getDesignerParam());
    param.setLayoutTypeName(layoutType.name());
    // The builder service is chosen by the module name, so module must be set. A failed result
    // becomes a FormException.
    WeaResult<FormBuilderDto> result = getRealService(params.getModule().toString(),
      FormBuilderService.class.getSimpleName(), FormBuilderService.class).saveFormAndLayout(param, employee);

    if (!result.isStatus()) {
      throw new FormException(result.getMsg());
    }
    return new FormLayoutVersion.Builder().multipleLayoutId(String.valueOf(result.getData().getFormLayoutMultiple().getId())).build();
  }

  private FormLayoutVersion copyFormLayoutMultiple(FormViewAttrParam params, SimpleEmployee employee) {
    FormLayoutMultiple newMultiple = new FormLayoutMultiple();
    if (params.getFormLayoutMultiple() != null) {
      newMultiple.setName(params.getFormLayoutMultiple().getName());
      newMultiple.setLabelObj(params.getFormLayoutMultiple().getLabelObj());
    }

    FormDesignerParam designerParam = params.getDesignerParam();
    newMultiple.setRefId(designerParam.getRefId());
    newMultiple.setRefType(designerParam.getRefType());
    // Unlike initFormLayout, the copy gets the validated designerParam, which carries refId and
    // refType.
    FormLayoutMultipleSaveParam saveParam = new FormLayoutMultipleSaveParam.Builder()
        .sourceId(params.getSourceLayoutId())
        .module(params.getModule())
        .targetLayoutMultiple(newMultiple)
        .customParams(params.getCustomParam())
        .designerParam(params.getDesignerParam())
        .build();
    FormLayoutMultiple multiple = formLayoutMultipleAPIService.copyFormLayoutMultipleById(saveParam, employee);
    return new FormLayoutVersion.Builder().multipleLayoutId(String.valueOf(multiple.getId())).build();
  }
}
