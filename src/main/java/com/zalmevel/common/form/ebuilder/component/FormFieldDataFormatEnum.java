/*
 * Maps each form component type to one of three data format keys ("content", "dataOption" or
 * "dataOptionObj") and resolves a type name to its key at runtime. Every constant is declared with
 * a component type string equal to its own constant name. That is what lets the static
 * getFormat(String) find the constant through valueOf. A name with no matching constant yields
 * null rather than an exception.
 */
package com.zalmevel.common.form.ebuilder.component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum FormFieldDataFormatEnum {

    /**
     * Constants from Text through BaseField map to "content".
     */
    Text("Text","content"),
    TextArea("TextArea","content"),
    Number("Number","content"),
    Money("Money","content"),
    Email("Email","content"),
    Mobile("Mobile","content"),
    Phone("Phone","content"),
    Date("Date","content"),
    DateRange("DateRange","content"),
    Time("Time","content"),
    Position("Position","content"),
    ProgressBar("ProgressBar","content"),
    Rate("Rate","content"),
    SerialNum("SerialNum","content"),
    Monitor("Monitor","content"),
    IDCard("IDCard","content"),
    BaseField("BaseField","content"),

    /**
     * Constants from Cascader through RelateODoc map to "dataOption".
     */
    Cascader("Cascader","dataOption"),
    Country("Country","dataOption"),
    Province("Province","dataOption"),
    City("City","dataOption"),
    District("District","dataOption"),
    ImageRadio("ImageRadio","dataOption"),
    ImageCheck("ImageCheck","dataOption"),
    Switch("Switch","dataOption"),
    Sign("Sign","dataOption"),
    Department("Department","dataOption"),
    Project("Project","dataOption"),
    Task("Task","dataOption"),
    Document("Document","dataOption"),
    FormData("FormData","dataOption"),
    Customer("Customer","dataOption"),
    Contact("Contact","dataOption"),
    Chance("Chance","dataOption"),
    Product("Product","dataOption"),
    Contract("Contract","dataOption"),
    Agenda("Agenda","dataOption"),
    Clue("Clue","dataOption"),
    Order("Order","dataOption"),
    Activity("Activity","dataOption"),
    Report("Report","dataOption"),
    Competitor("Competitor","dataOption"),
    Performance("Performance","dataOption"),
    EBuilder("EBuilder","dataOption"),
    Quote("Quote","dataOption"),
    Attend("Attend","dataOption"),
    ODocReceive("ODocReceive","dataOption"),
    SubCompany("SubCompany","dataOption"),
    RelateBrowser("RelateBrowser","dataOption"),
    RelateODoc("RelateODoc","dataOption"),

    /**
     * Constants from File through Editor map to "dataOptionObj".
     */
    File("File","dataOptionObj"),
    Image("Image","dataOptionObj"),
    VideoRecord("VideoRecord","dataOptionObj"),
    AudioRecord("AudioRecord","dataOptionObj"),
    RadioBox("RadioBox","dataOptionObj"),
    CheckBox("CheckBox","dataOptionObj"),
    Select("Select","dataOptionObj"),
    SelectMultiple("SelectMultiple","dataOptionObj"),
    Matrix("Matrix","dataOptionObj"),
    MultiSelect("MultiSelect","dataOptionObj"),
    TreeSelect("TreeSelect","dataOptionObj"),
    MultiTypeField("MultiTypeField","dataOptionObj"),
    EmployeeScope("EmployeeScope","dataOptionObj"),
    EmployeeOrganization("EmployeeOrganization","dataOptionObj"),
    EmployeeShare("EmployeeShare","dataOptionObj"),
    Flow("Flow","dataOptionObj"),
    EInvoice("EInvoice","dataOptionObj"),
    CashBook("CashBook","dataOptionObj"),
    DrivingRecord("DrivingRecord","dataOptionObj"),
    Employee("Employee","dataOptionObj"),
    RelateTag("RelateTag","dataOptionObj"),
    Editor("Editor","dataOptionObj");

    /**
     * For every declared constant, this holds the same string as the constant's name.
     */
    private final String ComponentType;
    private final String format;

    /**
     * Used only by the static lookup, to record type names that cannot be resolved.
     */
    private static final Logger logger = LoggerFactory.getLogger(FormFieldDataFormatEnum.class);

    FormFieldDataFormatEnum(String componentType, String format) {
        ComponentType = componentType;
        this.format = format;
    }

    public String getComponentType() {
        return ComponentType;
    }

    public String getFormat() {
        return format;
    }

    /**
     * The lookup goes by constant name, so the match is exact and case-sensitive. "Email" gives
     * "content" and "File" gives "dataOptionObj". For "email" or an unknown name, valueOf throws
     * IllegalArgumentException, and for a null argument it throws NullPointerException.
     */
    public static String getFormat(String componentType) {
        try {
            return valueOf(componentType).getFormat();
        } catch (Exception e) {
            // The broad catch handles both failures: it logs the exception and returns null, so
            // callers must check for null instead of expecting an exception.
            logger.error("ComponentType获取不到对应的数据类型{}", e.getMessage(), e);
            return null;
        }
    }
}
