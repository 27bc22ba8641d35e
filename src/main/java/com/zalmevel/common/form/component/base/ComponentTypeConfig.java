/*
 * Resolves a form component key string such as "Text" or "Flow" to the class that implements that
 * component, and builds the lookup table the first time it is needed. getComponentClass is the
 * entry point: holding the class lock, it fills componentTypeMap through initializeMap when the
 * map is null or empty, then returns the class for the key, or null. initializeTypeMap builds a
 * second table from ComponentType constant names to those same key strings, so a ComponentType can
 * be turned into a key and then, through getComponentClass, into a class. All state is static and
 * shared by every caller in the class loader.
 */
package com.zalmevel.common.form.component.base;

import com.zalmevel.common.form.component.complex.ComboSelect;
import com.zalmevel.common.form.component.complex.DateInterval;
import com.zalmevel.common.form.component.complex.MatrixComponent;
import com.zalmevel.common.form.component.complex.Reserve;
import com.zalmevel.common.form.component.editable.ActivityComponent;
import com.zalmevel.common.form.component.editable.AgendaComponent;
import com.zalmevel.common.form.component.editable.AttendComponent;
import com.zalmevel.common.form.component.editable.Audio;
import com.zalmevel.common.form.component.editable.CascaderComponent;
import com.zalmevel.common.form.component.editable.CashBookComponent;
import com.zalmevel.common.form.component.editable.ChanceComponent;
import com.zalmevel.common.form.component.editable.CheckBox;
import com.zalmevel.common.form.component.editable.City;
import com.zalmevel.common.form.component.editable.ClueComponent;
import com.zalmevel.common.form.component.editable.CompetitorComponent;
import com.zalmevel.common.form.component.editable.ContactComponent;
import com.zalmevel.common.form.component.editable.ContractComponent;
import com.zalmevel.common.form.component.editable.Country;
import com.zalmevel.common.form.component.editable.CustomerComponent;
import com.zalmevel.common.form.component.editable.DataSource;
import com.zalmevel.common.form.component.editable.DateComponent;
import com.zalmevel.common.form.component.editable.Department;
import com.zalmevel.common.form.component.editable.District;
import com.zalmevel.common.form.component.editable.Document;
import com.zalmevel.common.form.component.editable.DrivingRecord;
import com.zalmevel.common.form.component.editable.Ebuilder;
import com.zalmevel.common.form.component.editable.EinvoiceComponent;
import com.zalmevel.common.form.component.editable.Email;
import com.zalmevel.common.form.component.editable.Employee;
import com.zalmevel.common.form.component.editable.EmployeeOrganization;
import com.zalmevel.common.form.component.editable.EmployeeScope;
import com.zalmevel.common.form.component.editable.EmployeeShare;
import com.zalmevel.common.form.component.editable.FileComponent;
import com.zalmevel.common.form.component.editable.FormComponent;
import com.zalmevel.common.form.component.editable.HandwritingSignature;
import com.zalmevel.common.form.component.editable.IDCard;
import com.zalmevel.common.form.component.editable.ImageCheckBox;
import com.zalmevel.common.form.component.editable.ImageComponent;
import com.zalmevel.common.form.component.editable.ImageRadioBox;
import com.zalmevel.common.form.component.editable.KpiFlowComponent;
import com.zalmevel.common.form.component.editable.Mainline;
import com.zalmevel.common.form.component.editable.Mobile;
import com.zalmevel.common.form.component.editable.ModuleComponent;
import com.zalmevel.common.form.component.editable.Money;
import com.zalmevel.common.form.component.editable.MultiTypeField;
import com.zalmevel.common.form.component.editable.ODocReceiveComponent;
import com.zalmevel.common.form.component.editable.OrderComponent;
import com.zalmevel.common.form.component.editable.PaaS;
import com.zalmevel.common.form.component.editable.Phone;
import com.zalmevel.common.form.component.editable.PositionComponent;
import com.zalmevel.common.form.component.editable.ProductionComponent;
import com.zalmevel.common.form.component.editable.ProgressBar;
import com.zalmevel.common.form.component.editable.Province;
import com.zalmevel.common.form.component.editable.QuoteComponent;
import com.zalmevel.common.form.component.editable.RadioBox;
import com.zalmevel.common.form.component.editable.Raty;
import com.zalmevel.common.form.component.editable.RelateBrowser;
import com.zalmevel.common.form.component.editable.RelateIntegrate;
import com.zalmevel.common.form.component.editable.RelateODoc;
import com.zalmevel.common.form.component.editable.Select;
import com.zalmevel.common.form.component.editable.SelectMultiple;
import com.zalmevel.common.form.component.editable.SerialNumber;
import com.zalmevel.common.form.component.editable.SignatureComponent;
import com.zalmevel.common.form.component.editable.SourceCountry;
import com.zalmevel.common.form.component.editable.Subcompany;
import com.zalmevel.common.form.component.editable.SwitchComponent;
import com.zalmevel.common.form.component.editable.Task;
import com.zalmevel.common.form.component.editable.Text;
import com.zalmevel.common.form.component.editable.TextArea;
import com.zalmevel.common.form.component.editable.TimeComponent;
import com.zalmevel.common.form.component.editable.TreeSelect;
import com.zalmevel.common.form.component.editable.Video;
import com.zalmevel.common.form.component.editable.Workflow;
import com.zalmevel.common.form.component.editable.WorkreportComponent;
import com.zalmevel.common.form.component.monitor.Monitor;
import com.zalmevel.common.form.component.panel.BarComponent;
import com.zalmevel.common.form.component.panel.Button;
import com.zalmevel.common.form.component.panel.ChartComponent;
import com.zalmevel.common.form.component.panel.ColumnPanel;
import com.zalmevel.common.form.component.panel.DataTable;
import com.zalmevel.common.form.component.panel.DividingLine;
import com.zalmevel.common.form.component.panel.EditorComponent;
import com.zalmevel.common.form.component.panel.Fold;
import com.zalmevel.common.form.component.panel.MobileInteraction;
import com.zalmevel.common.form.component.panel.NumberStatComponent;
import com.zalmevel.common.form.component.panel.Paragraph;
import com.zalmevel.common.form.component.panel.PieComponent;
import com.zalmevel.common.form.component.panel.SliderComponent;
import com.zalmevel.common.form.component.panel.TabControl;
import com.zalmevel.common.form.component.panel.TabPanel;
import com.zalmevel.common.form.component.panel.TableComponent;
import com.zalmevel.common.form.component.panel.TableLayout;
import com.zalmevel.common.form.component.panel.TableStatComponent;
import com.zalmevel.common.form.component.panel.TbLayout;
import com.zalmevel.common.form.component.panel.TdLayout;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComponentTypeConfig {

    private static final Logger logger = LoggerFactory.getLogger(ComponentTypeConfig.class);

    /**
     * Maps each key string to its implementing class, stored as raw Class values. It stays null
     * until the first getComponentClass call fills it, and is read only inside that synchronized
     * method.
     */
    private static Map<String, Class> componentTypeMap;

    private static Map<String, Map<Object, Object>> componentTypeColumnMap;

    /**
     * Maps a ComponentType constant name to a component key string and is filled by
     * initializeTypeMap. Most values are also keys of componentTypeMap, so "Raty" maps to "Rate",
     * which in turn resolves to Raty.class.
     */
    private static Map<String, String> componentKeyMappingTypeMap;

    /**
     * Because the method is static synchronized, a second thread that calls it during the first
     * build waits on the class lock instead of reading a half-filled HashMap. Keys match exactly
     * and case-sensitively, because HashMap.get compares them with String.equals.
     */
    public static synchronized Class<?> getComponentClass(String componentKey) {
        // The table is built lazily on the first call. Once filled, nothing in this class empties
        // it, so later calls go straight to the lookup; if it were ever emptied, the next call
        // would rebuild the whole table.
        if (componentTypeMap == null || MapUtils.isEmpty(componentTypeMap)) {
            initializeMap();
        }
        // A null or unmatched key returns null rather than throwing, and no entry is stored under
        // a null key, so callers must handle a missing class.
        return componentTypeMap.get(componentKey);
    }

    /**
     * Replaces componentTypeMap with a fresh table of every known key. It takes no lock itself
     * and, in this class, runs only inside the synchronized getComponentClass. Keys often differ
     * from class names; for example, "Collapse" gives Fold and "Carousel" gives SliderComponent.
     */
    private static void initializeMap() {
        // Starting at capacity 16 with the default 0.75 load factor, the table doubles to 32, 64,
        // 128 and finally 256 buckets as the roughly one hundred entries below are added. A later
        // put with an existing key would silently replace the earlier class.
        componentTypeMap = new HashMap<>(16);
        //输入
        componentTypeMap.put("Text", Text.class);
        componentTypeMap.put("TextArea", TextArea.class);
        //选择
        componentTypeMap.put("RadioBox", RadioBox.class);
        componentTypeMap.put("CheckBox", CheckBox.class);
        componentTypeMap.put("Select", Select.class);
        // The key "MultiSelect" resolves to ComboSelect from the complex package, while the key
        // "SelectMultiple" further down resolves to a different class, SelectMultiple, so the two
        // keys are not interchangeable.
        componentTypeMap.put("MultiSelect", ComboSelect.class);
        // Option, like SubTableControl and SystemField below, has no import, so the name resolves
        // to a class in this same base package.
        componentTypeMap.put("Option", Option.class);
        //数值
        componentTypeMap.put("Date", DateComponent.class);
        componentTypeMap.put("DateRange", DateInterval.class);
        // The class is written with its full package so the name is not read as java.lang.Number,
        // which every Java file imports implicitly.
        componentTypeMap.put("Number", com.zalmevel.common.form.component.editable.Number.class);
        componentTypeMap.put("Money", Money.class);
        //联系方式
        componentTypeMap.put("Email", Email.class);
        componentTypeMap.put("Mobile", Mobile.class);
        componentTypeMap.put("Phone", Phone.class);
        //面板组件
        componentTypeMap.put("DivideLine", DividingLine.class);
        componentTypeMap.put("ColumnTwo", ColumnPanel.class);
        // This is the only key written in lowercase. Because lookups are exact, "TabPanel" returns
        // null.
        componentTypeMap.put("tabpanel", TabPanel.class);
        componentTypeMap.put("DetailTable", DataTable.class);
        componentTypeMap.put("Paragraph", Paragraph.class);
        //公共选项
        componentTypeMap.put("Department", Department.class);
        componentTypeMap.put("Employee", Employee.class);
        componentTypeMap.put("File", FileComponent.class);
        componentTypeMap.put("Image", ImageComponent.class);
        //图表统计
        componentTypeMap.put("BarComponent", BarComponent.class);
        componentTypeMap.put("PieComponent", PieComponent.class);
        componentTypeMap.put("ChartComponent", ChartComponent.class);
        componentTypeMap.put("TableStatComponent", TableStatComponent.class);
        componentTypeMap.put("NumberStatComponent", NumberStatComponent.class);

        componentTypeMap.put("TableComponent", TableComponent.class);

        componentTypeMap.put("Monitor", Monitor.class);
        // The key "Project" resolves to Mainline, and initializeTypeMap maps the Mainline constant
        // back to "Project", so the two tables agree for this component.
        componentTypeMap.put("Project", Mainline.class);
        componentTypeMap.put("TableLayout", TableLayout.class);
        componentTypeMap.put("TdLayout", TdLayout.class);
        componentTypeMap.put("Rate", Raty.class);
        //关联模块
        componentTypeMap.put("Task", Task.class);
        componentTypeMap.put("Document", Document.class);
        // The key "Flow" names the Workflow class. A lookup by the class name "Workflow" finds no
        // entry and returns null.
        componentTypeMap.put("Flow", Workflow.class);
        componentTypeMap.put("FormData", FormComponent.class);
        //CRM
        componentTypeMap.put("Customer", CustomerComponent.class);
        componentTypeMap.put("Contact", ContactComponent.class);
        componentTypeMap.put("Chance", ChanceComponent.class);
        componentTypeMap.put("Product", ProductionComponent.class);

        componentTypeMap.put("Contract", ContractComponent.class);
        componentTypeMap.put("DataSource", DataSource.class);
        componentTypeMap.put("ImageCheck", ImageCheckBox.class);
        componentTypeMap.put("ImageRadio", ImageRadioBox.class);

        componentTypeMap.put("SerialNum", SerialNumber.class);

        componentTypeMap.put("Position", PositionComponent.class);
        componentTypeMap.put("EInvoice", EinvoiceComponent.class);
        componentTypeMap.put("Sign", SignatureComponent.class);
        componentTypeMap.put("Agenda", AgendaComponent.class);
        componentTypeMap.put("TabControl", TabControl.class);
        componentTypeMap.put("TbLayout", TbLayout.class);

        componentTypeMap.put("IDCard", IDCard.class);
        componentTypeMap.put("ProgressBar", ProgressBar.class);

        componentTypeMap.put("ModuleComponent", ModuleComponent.class);
        componentTypeMap.put("Clue", ClueComponent.class);

        componentTypeMap.put("Collapse", Fold.class);

        componentTypeMap.put("Order", OrderComponent.class);
        // "SubTable" resolves to SubTableControl from this package, and initializeTypeMap maps the
        // SubTableControl constant to the same "SubTable" key.
        componentTypeMap.put("SubTable", SubTableControl.class);

        componentTypeMap.put("Carousel", SliderComponent.class);
        componentTypeMap.put("Activity", ActivityComponent.class);

        componentTypeMap.put("Time", TimeComponent.class);
        componentTypeMap.put("TreeSelect", TreeSelect.class);

        componentTypeMap.put("Report", WorkreportComponent.class);
        componentTypeMap.put("Button", Button.class);
        componentTypeMap.put("Competitor", CompetitorComponent.class);
        componentTypeMap.put("Matrix", MatrixComponent.class);
        componentTypeMap.put("Performance", KpiFlowComponent.class);
        componentTypeMap.put("PaaS", PaaS.class);
        componentTypeMap.put("EBuilder", Ebuilder.class);
        componentTypeMap.put("Quote", QuoteComponent.class);

        componentTypeMap.put("Attend", AttendComponent.class);
        componentTypeMap.put("ODocReceive", ODocReceiveComponent.class);
        componentTypeMap.put("SubCompany", Subcompany.class);

        componentTypeMap.put("RelateBrowser", RelateBrowser.class);
        componentTypeMap.put("RelateIntegrate", RelateIntegrate.class);

        // The key "BaseField" resolves to SystemField, another class from this package. No value
        // in initializeTypeMap is "BaseField", so this class is reachable only by passing the key
        // directly.
        componentTypeMap.put("BaseField", SystemField.class);
        componentTypeMap.put("Switch", SwitchComponent.class);
        componentTypeMap.put("CashBook", CashBookComponent.class);

        componentTypeMap.put("EmployeeScope", EmployeeScope.class);
        componentTypeMap.put("EmployeeOrganization", EmployeeOrganization.class);
        componentTypeMap.put("Cascader", CascaderComponent.class);
        componentTypeMap.put("DrivingRecord", DrivingRecord.class);
        componentTypeMap.put("Country", Country.class);
        componentTypeMap.put("Province", Province.class);
        componentTypeMap.put("City", City.class);
        componentTypeMap.put("District", District.class);
        componentTypeMap.put("Reserve", Reserve.class);
        componentTypeMap.put("RelateODoc", RelateODoc.class);
        componentTypeMap.put("MobileInteraction", MobileInteraction.class);
        componentTypeMap.put("AudioRecord", Audio.class);
        componentTypeMap.put("VideoRecord", Video.class);
        componentTypeMap.put("EmployeeShare", EmployeeShare.class);
        componentTypeMap.put("MultiTypeField", MultiTypeField.class);
        componentTypeMap.put("HandwritingSignature", HandwritingSignature.class);
        componentTypeMap.put("SelectMultiple", SelectMultiple.class);
        componentTypeMap.put("Editor", EditorComponent.class);
        componentTypeMap.put("SourceCountry", SourceCountry.class);
    }

    /**
     * 组件类型名到组件键的映射.
     */
    private static void initializeTypeMap() {
        // The table is keyed by ComponentType.name(), the constant's declared identifier, so
        // renaming an enum constant changes the key stored here. Each call replaces the whole
        // table instead of adding to it, and the 72 entries grow it from 16 to 128 buckets.
        componentKeyMappingTypeMap = new HashMap<String, String>(16);
        componentKeyMappingTypeMap.put(ComponentType.NumberComponent.name(), "Number");
        componentKeyMappingTypeMap.put(ComponentType.FileComponent.name(), "File");
        componentKeyMappingTypeMap.put(ComponentType.ImageComponent.name(), "Image");
        componentKeyMappingTypeMap.put(ComponentType.RadioBox.name(), "RadioBox");
        componentKeyMappingTypeMap.put(ComponentType.ComboSelect.name(), "MultiSelect");
        componentKeyMappingTypeMap.put(ComponentType.ImageRadioBox.name(), "ImageRadio");
        componentKeyMappingTypeMap.put(ComponentType.ImageCheckBox.name(), "ImageCheck");
        componentKeyMappingTypeMap.put(ComponentType.MatrixComponent.name(), "Matrix");
        componentKeyMappingTypeMap.put(ComponentType.DateComponent.name(), "Date");
        componentKeyMappingTypeMap.put(ComponentType.TimeComponent.name(), "Time");
        componentKeyMappingTypeMap.put(ComponentType.Employee.name(), "Employee");
        componentKeyMappingTypeMap.put(ComponentType.Task.name(), "Task");
        componentKeyMappingTypeMap.put(ComponentType.Document.name(), "Document");
        // Worked example of the two tables together: ComponentType.Workflow.name() gives
        // "Workflow", this table turns that into "Flow", and getComponentClass("Flow") returns
        // Workflow.class.
        componentKeyMappingTypeMap.put(ComponentType.Workflow.name(), "Flow");
        componentKeyMappingTypeMap.put(ComponentType.AgendaComponent.name(), "Agenda");
        componentKeyMappingTypeMap.put(ComponentType.FormComponent.name(), "FormData");
        componentKeyMappingTypeMap.put(ComponentType.CustomerComponent.name(), "Customer");
        componentKeyMappingTypeMap.put(ComponentType.ClueComponent.name(), "Clue");
        componentKeyMappingTypeMap.put(ComponentType.OrderComponent.name(), "Order");
        componentKeyMappingTypeMap.put(ComponentType.ContactComponent.name(), "Contact");
        componentKeyMappingTypeMap.put(ComponentType.ChanceComponent.name(), "Chance");
        componentKeyMappingTypeMap.put(ComponentType.ProductionComponent.name(), "Product");
        componentKeyMappingTypeMap.put(ComponentType.ContractComponent.name(), "Contract");
        componentKeyMappingTypeMap.put(ComponentType.ActivityComponent.name(), "Activity");
        componentKeyMappingTypeMap.put(ComponentType.WorkreportComponent.name(), "Report");
        componentKeyMappingTypeMap.put(ComponentType.CompetitorComponent.name(), "Competitor");
        componentKeyMappingTypeMap.put(ComponentType.KpiFlowComponent.name(), "Performance");
        componentKeyMappingTypeMap.put(ComponentType.Ebuilder.name(), "EBuilder");
        componentKeyMappingTypeMap.put(ComponentType.QuoteComponent.name(), "Quote");
        componentKeyMappingTypeMap.put(ComponentType.AttendComponent.name(), "Attend");
        componentKeyMappingTypeMap.put(ComponentType.DataSource.name(), "DataSource");
        componentKeyMappingTypeMap.put(ComponentType.DividingLine.name(), "DivideLine");
        componentKeyMappingTypeMap.put(ComponentType.Paragraph.name(), "Paragraph");
        componentKeyMappingTypeMap.put(ComponentType.SliderComponent.name(), "Carousel");
        componentKeyMappingTypeMap.put(ComponentType.Monitor.name(), "Monitor");
        componentKeyMappingTypeMap.put(ComponentType.Raty.name(), "Rate");
        componentKeyMappingTypeMap.put(ComponentType.PositionComponent.name(), "Position");
        componentKeyMappingTypeMap.put(ComponentType.SignatureComponent.name(), "Sign");
        componentKeyMappingTypeMap.put(ComponentType.ProgressBar.name(), "ProgressBar");
        componentKeyMappingTypeMap.put(ComponentType.EinvoiceComponent.name(), "EInvoice");
        componentKeyMappingTypeMap.put(ComponentType.ColumnPanel.name(), "ColumnTwo");
        // Not every value here has an entry in componentTypeMap. "MultiColumn", like
        // "InternalContainer" and "Editors" below, returns null when passed to getComponentClass.
        componentKeyMappingTypeMap.put(ComponentType.MultiColumn.name(), "MultiColumn");
        componentKeyMappingTypeMap.put(ComponentType.TableLayout.name(), "TableLayout");
        componentKeyMappingTypeMap.put(ComponentType.TabControl.name(), "TabControl");
        componentKeyMappingTypeMap.put(ComponentType.Fold.name(), "Collapse");
        componentKeyMappingTypeMap.put(ComponentType.ODocReceiveComponent.name(), "ODocReceive");
        componentKeyMappingTypeMap.put(ComponentType.Subcompany.name(), "SubCompany");
        componentKeyMappingTypeMap.put(ComponentType.SubTableControl.name(), "SubTable");
        componentKeyMappingTypeMap.put(ComponentType.DataTable.name(), "DetailTable");
        // Container, whose getComponentKey returns ComponentType.Container, is keyed as
        // "InternalContainer", which differs from its enum name.
        componentKeyMappingTypeMap.put(ComponentType.Container.name(), "InternalContainer");
        componentKeyMappingTypeMap.put(ComponentType.RelateIntegrate.name(), "RelateIntegrate");
        componentKeyMappingTypeMap.put(ComponentType.RelateBrowser.name(), "RelateBrowser");
        componentKeyMappingTypeMap.put(ComponentType.DateInterval.name(), "DateRange");
        componentKeyMappingTypeMap.put(ComponentType.Mainline.name(), "Project");
        componentKeyMappingTypeMap.put(ComponentType.SerialNumber.name(), "SerialNum");
        componentKeyMappingTypeMap.put(ComponentType.DrivingRecord.name(), "DrivingRecord");
        componentKeyMappingTypeMap.put(ComponentType.Country.name(), "Country");
        componentKeyMappingTypeMap.put(ComponentType.Province.name(), "Province");
        componentKeyMappingTypeMap.put(ComponentType.City.name(), "City");
        componentKeyMappingTypeMap.put(ComponentType.District.name(), "District");
        componentKeyMappingTypeMap.put(ComponentType.Reserve.name(), "Reserve");
        componentKeyMappingTypeMap.put(ComponentType.RelateODoc.name(), "RelateODoc");
        componentKeyMappingTypeMap.put(ComponentType.MobileInteraction.name(), "MobileInteraction");
        componentKeyMappingTypeMap.put(ComponentType.VideoRecord.name(), "VideoRecord");
        componentKeyMappingTypeMap.put(ComponentType.AudioRecord.name(), "AudioRecord");
        componentKeyMappingTypeMap.put(ComponentType.MultiTypeField.name(), "MultiTypeField");
        componentKeyMappingTypeMap.put(ComponentType.EmployeeShare.name(), "EmployeeShare");
        componentKeyMappingTypeMap.put(ComponentType.HandwritingSignature.name(), "HandwritingSignature");
        componentKeyMappingTypeMap.put(ComponentType.SelectMultiple.name(), "SelectMultiple");
        componentKeyMappingTypeMap.put(ComponentType.Editor.name(), "Editor");
        componentKeyMappingTypeMap.put(ComponentType.SourceCountry.name(), "SourceCountry");
        // Both "Editor" above and "Editors" here are stored as values, but only "Editor" has a
        // class in componentTypeMap, namely EditorComponent.
        componentKeyMappingTypeMap.put(ComponentType.Editors.name(), "Editors");


    }
}
