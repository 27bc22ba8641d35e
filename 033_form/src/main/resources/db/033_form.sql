-- 033_form: forms and their data in the shared (non-physical) tables. A form (form) has fields
-- (form_field), sub-forms (sub_form) holding detail fields, complex fields grouping sub-columns
-- (complex_field), field groups (form_field_group) and the options of choice fields (field_option);
-- its layouts are version rows (form_layout_version) under layout records (form_layout_multiple),
-- with the layout of each field (field_layout). A record of a form is a formdata row; its values
-- are formdata_detail rows (one a field, a sub-form row's by row_id and data_index), with the
-- picked options (formdata_option) and long texts (formdata_text) of a value.
-- form and sub_form are made by 030_form.sql (a form's creator is its operator, delete_type its
-- deleted mark); the form part adds what it reads and writes of them.
ALTER TABLE form ADD COLUMN IF NOT EXISTS `describe` TEXT;
ALTER TABLE form ADD COLUMN IF NOT EXISTS status VARCHAR(32);
ALTER TABLE form ADD COLUMN IF NOT EXISTS collect_status VARCHAR(32);
ALTER TABLE form ADD COLUMN IF NOT EXISTS ownership VARCHAR(32);
ALTER TABLE form ADD COLUMN IF NOT EXISTS permission VARCHAR(255);
ALTER TABLE form ADD COLUMN IF NOT EXISTS org_id BIGINT;
ALTER TABLE form ADD COLUMN IF NOT EXISTS source_id BIGINT;
ALTER TABLE form ADD COLUMN IF NOT EXISTS target_id BIGINT;
ALTER TABLE form ADD COLUMN IF NOT EXISTS category_id BIGINT;
ALTER TABLE form ADD COLUMN IF NOT EXISTS sort INT NOT NULL DEFAULT 0;
ALTER TABLE form ADD COLUMN IF NOT EXISTS fill_count INT NOT NULL DEFAULT 0;
ALTER TABLE form ADD COLUMN IF NOT EXISTS name_label_id BIGINT;
ALTER TABLE form ADD COLUMN IF NOT EXISTS describe_label_id BIGINT;
ALTER TABLE form ADD COLUMN IF NOT EXISTS relate_flow INT;
ALTER TABLE form ADD COLUMN IF NOT EXISTS is_advance INT NOT NULL DEFAULT 0;
ALTER TABLE form ADD COLUMN IF NOT EXISTS auto_save INT NOT NULL DEFAULT 0;
ALTER TABLE form ADD COLUMN IF NOT EXISTS new_layout INT NOT NULL DEFAULT 0;
ALTER TABLE form ADD COLUMN IF NOT EXISTS custom_title INT NOT NULL DEFAULT 0;
ALTER TABLE form ADD COLUMN IF NOT EXISTS custom_title_edit INT NOT NULL DEFAULT 0;
ALTER TABLE form ADD COLUMN IF NOT EXISTS convert_type INT;

CREATE TABLE IF NOT EXISTS form_field (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    form_id BIGINT,
    sub_form_id BIGINT,
    complex_id BIGINT,
    group_id BIGINT,
    parent_id BIGINT,
    title VARCHAR(1000),
    `describe` TEXT,
    data_type VARCHAR(32),
    component_key VARCHAR(100),
    data_key VARCHAR(255),
    type VARCHAR(64),
    required INT NOT NULL DEFAULT 0,
    single INT,
    column_type_switch INT,
    system_field INT NOT NULL DEFAULT 0,
    source_module VARCHAR(64),
    data_template_id BIGINT,
    layout_detail TEXT,
    s_form_id BIGINT,
    express_id BIGINT,
    show_order DOUBLE NOT NULL DEFAULT 0,
    other_properties LONGTEXT,
    layout_component_id VARCHAR(255),
    browser_module VARCHAR(64),
    browser_type VARCHAR(100),
    current_level VARCHAR(32),
    column_name VARCHAR(64),
    operator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    is_delete INT NOT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_form_field_form (form_id, tenant_key)
);

ALTER TABLE sub_form ADD COLUMN IF NOT EXISTS `describe` TEXT;
ALTER TABLE sub_form ADD COLUMN IF NOT EXISTS data_key VARCHAR(255);
ALTER TABLE sub_form ADD COLUMN IF NOT EXISTS other_properties LONGTEXT;
ALTER TABLE sub_form ADD COLUMN IF NOT EXISTS show_order DOUBLE NOT NULL DEFAULT 0;
ALTER TABLE sub_form ADD COLUMN IF NOT EXISTS sort_columns TEXT;
ALTER TABLE sub_form ADD COLUMN IF NOT EXISTS has_max_row INT NOT NULL DEFAULT 0;
ALTER TABLE sub_form ADD COLUMN IF NOT EXISTS creator BIGINT;

CREATE TABLE IF NOT EXISTS complex_field (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    form_id BIGINT,
    sub_form_id BIGINT,
    title VARCHAR(1000),
    `describe` TEXT,
    component_key VARCHAR(100),
    required INT NOT NULL DEFAULT 0,
    layout_component_id VARCHAR(255),
    layout_detail TEXT,
    show_order DOUBLE NOT NULL DEFAULT 0,
    other_properties LONGTEXT,
    form_table_id BIGINT,
    operator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    is_delete INT NOT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_complex_field_form (form_id)
);

-- Panel (layout-only) components of a form: tabs, groups, descriptions.
CREATE TABLE IF NOT EXISTS panel_field (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    form_id BIGINT,
    group_id BIGINT,
    title VARCHAR(1000),
    `describe` TEXT,
    component_key VARCHAR(100),
    layout_component_id VARCHAR(255),
    data_key VARCHAR(255),
    show_order DOUBLE NOT NULL DEFAULT 0,
    other_properties LONGTEXT,
    system_field INT NOT NULL DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME,
    is_delete INT NOT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_panel_field_form (form_id)
);

CREATE TABLE IF NOT EXISTS form_field_group (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    form_id BIGINT,
    group_name VARCHAR(300),
    icon VARCHAR(255),
    show_order DOUBLE NOT NULL DEFAULT 0,
    ref_field_id BIGINT,
    other_properties TEXT,
    operator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    is_delete INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS field_option (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    field_id BIGINT,
    form_id BIGINT,
    parent_id BIGINT,
    name VARCHAR(1000),
    show_order BIGINT,
    other INT NOT NULL DEFAULT 0,
    score DOUBLE,
    uid VARCHAR(255),
    style_config TEXT,
    is_repeat INT,
    extra TEXT,
    archive INT NOT NULL DEFAULT 0,
    value_key VARCHAR(255),
    def_option INT NOT NULL DEFAULT 0,
    target_id VARCHAR(255),
    operator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    is_delete INT NOT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_field_option_field (field_id)
);

CREATE TABLE IF NOT EXISTS form_layout_version (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    form_id BIGINT,
    multiple_layout_id VARCHAR(64),
    name VARCHAR(300),
    `describe` TEXT,
    layout_type VARCHAR(32),
    layout_detail LONGTEXT,
    mobile_indexs TEXT,
    field_ids TEXT,
    color_scheme VARCHAR(255),
    layout_html LONGTEXT,
    operator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_form_layout_version_form (form_id)
);

CREATE TABLE IF NOT EXISTS form_layout_multiple (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    form_id BIGINT,
    mapping_id BIGINT,
    name VARCHAR(300),
    `describe` TEXT,
    version_id VARCHAR(64),
    terminal_type VARCHAR(32),
    layout_type VARCHAR(32),
    label_obj TEXT,
    ref_id BIGINT,
    ref_type VARCHAR(64),
    is_sys INT NOT NULL DEFAULT 0,
    form_table_id BIGINT,
    source_type INT NOT NULL DEFAULT 1,
    parent_id BIGINT NOT NULL DEFAULT 0,
    is_default INT NOT NULL DEFAULT 0,
    creator BIGINT,
    operator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    is_delete INT NOT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_form_layout_multiple_form (form_id)
);

CREATE TABLE IF NOT EXISTS field_layout (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    field_id BIGINT,
    layout_id BIGINT,
    parent_id BIGINT,
    field_type VARCHAR(64),
    layout_detail TEXT,
    status INT NOT NULL DEFAULT 1,
    operator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS formdata (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    form_id BIGINT,
    layout_id BIGINT,
    multiple_layout_id BIGINT,
    data_status VARCHAR(32),
    module VARCHAR(64),
    name VARCHAR(1000),
    object_id BIGINT,
    target_id BIGINT,
    report_id BIGINT,
    external_id BIGINT,
    relation_id BIGINT,
    ref_id VARCHAR(255),
    spent_time BIGINT,
    ip VARCHAR(64),
    client VARCHAR(64),
    version VARCHAR(64),
    operator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_formdata_form (form_id, tenant_key)
);

-- formdata_detail is made by 036_data.sql; the form data part reads and writes it under the
-- column names the form data SQL fragments use (form_data, field_id, operator), and keeps
-- form_data_id/form_field_id, which part 036 reads, equal to them.
ALTER TABLE formdata_detail ADD COLUMN IF NOT EXISTS form_data BIGINT;
ALTER TABLE formdata_detail ADD COLUMN IF NOT EXISTS field_id BIGINT;
ALTER TABLE formdata_detail ADD COLUMN IF NOT EXISTS layout_id BIGINT;
ALTER TABLE formdata_detail ADD COLUMN IF NOT EXISTS operator BIGINT;
ALTER TABLE formdata_detail ADD COLUMN IF NOT EXISTS stat_describe VARCHAR(255);
ALTER TABLE formdata_detail ADD COLUMN IF NOT EXISTS longitude DOUBLE;
ALTER TABLE formdata_detail ADD COLUMN IF NOT EXISTS latitude DOUBLE;
ALTER TABLE formdata_detail ADD COLUMN IF NOT EXISTS update_time DATETIME;
ALTER TABLE formdata_detail ADD INDEX IF NOT EXISTS idx_formdata_detail_data (form_data, field_id);

CREATE TABLE IF NOT EXISTS formdata_option (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    data_details BIGINT,
    option_id VARCHAR(255),
    target_id BIGINT,
    content TEXT,
    type VARCHAR(64),
    score VARCHAR(64),
    create_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_formdata_option_detail (data_details)
);

CREATE TABLE IF NOT EXISTS formdata_text (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    data_details BIGINT,
    content LONGTEXT,
    rich_content LONGTEXT,
    create_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_formdata_text_detail (data_details)
);

-- Which layout (record and version) a form record was filled in.
CREATE TABLE IF NOT EXISTS formdata_layout_relevance (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    form_data_id BIGINT,
    multiple_layout_id BIGINT,
    version_id BIGINT,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_formdata_layout_relevance (form_data_id)
);

-- The style of a form layout (a version), by form.
CREATE TABLE IF NOT EXISTS form_style (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    form_id BIGINT,
    layout_id BIGINT,
    style_detail LONGTEXT,
    style_config LONGTEXT,
    style_field_config LONGTEXT,
    layout_style TEXT,
    form_header TEXT,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_form_style_layout (layout_id)
);

-- Field rights of a form: read/write of a field for a person, department or other target.
CREATE TABLE IF NOT EXISTS form_field_auth (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    form_id BIGINT,
    field_id BIGINT,
    target_type VARCHAR(32),
    target_id BIGINT,
    auth_group_id BIGINT,
    field_read INT NOT NULL DEFAULT 0,
    field_write INT NOT NULL DEFAULT 0,
    creator BIGINT,
    create_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_form_field_auth_form (form_id)
);

-- The data-relate settings of a form's fields (a field's value computed or taken from others), per
-- layout version.
CREATE TABLE IF NOT EXISTS form_data_relate_config (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    form_id BIGINT,
    field_id BIGINT,
    layout_version_id BIGINT,
    express_id BIGINT,
    express_name VARCHAR(1000),
    monitor_type VARCHAR(64),
    date_type VARCHAR(64),
    format VARCHAR(255),
    monitor_fields TEXT,
    relate_field TEXT,
    relate_data_table TEXT,
    relate_multiple INT NOT NULL DEFAULT 0,
    `rank` INT NOT NULL DEFAULT 0,
    operator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    is_delete INT NOT NULL DEFAULT 0,
    KEY idx_form_data_relate_config_form (form_id)
);

-- The change logs of form records: a record's save (formdata_record_log: who, when, how, from where),
-- its sub-form row changes (formdata_sub_record_log) and the old and new value of each changed field
-- (formdata_log, by record_id).
CREATE TABLE IF NOT EXISTS formdata_record_log (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    form_id BIGINT,
    form_data_id BIGINT,
    device VARCHAR(255),
    operator_id BIGINT,
    external_operator BIGINT,
    module_source VARCHAR(64),
    operation_type VARCHAR(64),
    ref_id VARCHAR(255),
    terminal VARCHAR(64),
    sources VARCHAR(255),
    source_id BIGINT,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    KEY idx_formdata_record_log_data (form_data_id)
);

CREATE TABLE IF NOT EXISTS formdata_sub_record_log (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    record_id BIGINT,
    sub_form_id BIGINT,
    row_id BIGINT,
    operation_type VARCHAR(64),
    details LONGTEXT,
    new_details LONGTEXT,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    KEY idx_formdata_sub_record_log_record (record_id)
);

CREATE TABLE IF NOT EXISTS formdata_log (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    form_data_id BIGINT,
    field_id BIGINT,
    field_name VARCHAR(1000),
    component_key VARCHAR(100),
    sub_form_id BIGINT,
    row_id BIGINT,
    data_index BIGINT,
    record_id BIGINT,
    sub_record_id BIGINT,
    content LONGTEXT,
    new_content LONGTEXT,
    encrypted INT,
    desensitized INT,
    operator BIGINT,
    external_operator BIGINT,
    sources VARCHAR(255),
    source_id BIGINT,
    client VARCHAR(64),
    version VARCHAR(64),
    create_time DATETIME,
    KEY idx_formdata_log_data (form_data_id),
    KEY idx_formdata_log_record (record_id)
);

-- The texts of forms (field_id null) and of their fields in other languages (language_detail: a JSON
-- array of one entry per language type).
CREATE TABLE IF NOT EXISTS form_field_language (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    form_id BIGINT,
    field_id BIGINT,
    component_key VARCHAR(100),
    language_detail LONGTEXT,
    is_delete INT NOT NULL DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME,
    KEY idx_form_field_language_form (form_id)
);

-- How a layout version shows each field (shown, read-only, required, with their conditions, order).
CREATE TABLE IF NOT EXISTS form_view_relate_config (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    layout_version_id BIGINT,
    field_id BIGINT,
    component_key VARCHAR(100),
    data_key VARCHAR(255),
    value_key VARCHAR(255),
    display INT NOT NULL DEFAULT 1,
    read_only INT NOT NULL DEFAULT 0,
    required INT NOT NULL DEFAULT 0,
    disable_edit INT NOT NULL DEFAULT 0,
    single_row INT NOT NULL DEFAULT 0,
    display_condition TEXT,
    read_only_condition TEXT,
    required_condition TEXT,
    fixed_directory VARCHAR(255),
    show_order DOUBLE,
    other_properties TEXT,
    in_layout INT,
    default_prop INT,
    operator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    is_delete INT NOT NULL DEFAULT 0,
    KEY idx_form_view_relate_config_version (layout_version_id)
);

-- The rows a layout version gives a sub-form (default, most and required rows, filter).
CREATE TABLE IF NOT EXISTS sub_form_config (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    layout_version_id BIGINT,
    sub_form_id BIGINT,
    default_rows INT,
    max_rows INT,
    required_rows INT,
    filter_condition TEXT,
    other_properties TEXT,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_sub_form_config_version (layout_version_id)
);

-- The serial numbers issued to form records (per field, and per option of the field the number counts
-- by; content is the number, after a system-date prefix when the format has one; date_content the date
-- segment taken from a date field).
CREATE TABLE IF NOT EXISTS formdata_serial (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    form_data BIGINT,
    field_id BIGINT,
    option_id BIGINT,
    option_id_str VARCHAR(255),
    content VARCHAR(255),
    date_content VARCHAR(64),
    create_time DATETIME,
    KEY idx_formdata_serial_field (field_id, tenant_key),
    KEY idx_formdata_serial_data (form_data)
);

-- The data checks of forms (part 030's MyBatis-Plus entities): a check (form_data_validate: what
-- happens on a hit, when it reminds, how sub-form rows count) and the fields it compares
-- (validation_field, by validate_id).
CREATE TABLE IF NOT EXISTS form_data_validate (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    module_name VARCHAR(64),
    form_id BIGINT,
    treatment_method VARCHAR(32),
    remind_time VARCHAR(32),
    sub_field_check_type VARCHAR(32),
    help_content TEXT,
    tagging_colour VARCHAR(64),
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_form_data_validate_form (form_id)
);

CREATE TABLE IF NOT EXISTS validation_field (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    validate_id BIGINT,
    field_id BIGINT,
    sub_form_id BIGINT,
    field_name VARCHAR(1000),
    content TEXT,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_validation_field_validate (validate_id)
);

-- Field permissions of a form's layout (field_permission) and the read/write/required settings of each
-- field under one (field_permission_detail).
CREATE TABLE IF NOT EXISTS field_permission (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    form_id BIGINT,
    module VARCHAR(64),
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    is_delete INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS field_permission_detail (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    permission_id BIGINT,
    field_id BIGINT,
    field_read INT NOT NULL DEFAULT 0,
    field_write INT NOT NULL DEFAULT 0,
    required INT NOT NULL DEFAULT 0,
    disable_edit INT NOT NULL DEFAULT 0,
    value_key VARCHAR(255),
    config TEXT,
    show_order DOUBLE NOT NULL DEFAULT 0,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    is_delete INT NOT NULL DEFAULT 0,
    KEY idx_field_permission_detail_permission (permission_id)
);

-- The view linkages of forms (a condition showing or hiding fields; form_view_linkage) and what each
-- sets (form_view_linkage_detail, by ref_linkage_id).
CREATE TABLE IF NOT EXISTS form_view_linkage (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    form_id BIGINT,
    ref_id VARCHAR(255),
    ref_type VARCHAR(64),
    linkage_name VARCHAR(1000),
    label_id BIGINT,
    condition_id BIGINT,
    enable_state INT NOT NULL DEFAULT 1,
    sort_order INT NOT NULL DEFAULT 0,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_form_view_linkage_form (form_id)
);

CREATE TABLE IF NOT EXISTS form_view_linkage_detail (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    ref_linkage_id BIGINT,
    form_id BIGINT,
    linkage_obj VARCHAR(255),
    linkage_value TEXT,
    linkage_prop VARCHAR(255),
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_form_view_linkage_detail_linkage (ref_linkage_id)
);
