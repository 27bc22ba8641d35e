-- 030_form: the layout templates of forms: simple templates (row heights, column widths and colours
-- of the main and detail tables) and advanced templates (a designed excel layout), per module and tenant.
CREATE TABLE IF NOT EXISTS form_layout_template_easy (
    id BIGINT PRIMARY KEY,
    create_time DATETIME,
    update_time DATETIME,
    creator BIGINT,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(64),
    template_name VARCHAR(300),
    belong_module INT,
    is_sys INT NOT NULL DEFAULT 0,
    row_height INT,
    title_width_type INT,
    title_width INT,
    title_width_px INT,
    field_width_type INT,
    field_width INT,
    field_width_px INT,
    title_border_color VARCHAR(64),
    field_border_color VARCHAR(64),
    title_bg_color VARCHAR(64),
    field_bg_color VARCHAR(64),
    d_row_height INT,
    d_col_width_type INT,
    d_col_width INT,
    d_col_width_px INT,
    d_title_border_color VARCHAR(64),
    d_field_border_color VARCHAR(64),
    d_title_bg_color VARCHAR(64),
    d_field_bg_color VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS form_layout_template_advanced (
    id BIGINT PRIMARY KEY,
    create_time DATETIME,
    update_time DATETIME,
    creator BIGINT,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(64),
    template_name VARCHAR(300),
    template_img BIGINT,
    template_img_def VARCHAR(255),
    layout_json LONGTEXT,
    layout_code BIGINT,
    is_sys INT NOT NULL DEFAULT 0,
    client_type INT,
    belong_module INT,
    label_obj TEXT
);

-- The runs of form jobs (a job name, what it ran for and its parameters), one row a run, per tenant.
CREATE TABLE IF NOT EXISTS form_job_log (
    id BIGINT PRIMARY KEY,
    creator BIGINT,
    tenant_key VARCHAR(64),
    delete_type INT NOT NULL DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME,
    job_name VARCHAR(255),
    job_id BIGINT,
    job_exp VARCHAR(1000),
    ft_name VARCHAR(255),
    ft_id BIGINT,
    job_param1 VARCHAR(1000),
    job_param2 VARCHAR(1000),
    job_param3 VARCHAR(1000),
    job_param4 VARCHAR(1000),
    job_param5 VARCHAR(1000)
);

-- The stored forms (FormDao) and their sub forms, as far as the form base service and the physical
-- tables (part 028) read them: a form's module, whether it keeps its data in a physical table.
CREATE TABLE IF NOT EXISTS form (
    id BIGINT PRIMARY KEY,
    name VARCHAR(300),
    module VARCHAR(64),
    physical_table INT NOT NULL DEFAULT 0,
    is_multi INT NOT NULL DEFAULT 0,
    table_name VARCHAR(64),
    `describe` TEXT,
    status VARCHAR(32),
    collect_status VARCHAR(32),
    ownership VARCHAR(32),
    permission VARCHAR(255),
    org_id BIGINT,
    source_id BIGINT,
    target_id BIGINT,
    category_id BIGINT,
    sort INT NOT NULL DEFAULT 0,
    fill_count INT NOT NULL DEFAULT 0,
    name_label_id BIGINT,
    describe_label_id BIGINT,
    relate_flow INT,
    is_advance INT NOT NULL DEFAULT 0,
    auto_save INT NOT NULL DEFAULT 0,
    new_layout INT NOT NULL DEFAULT 0,
    custom_title INT NOT NULL DEFAULT 0,
    custom_title_edit INT NOT NULL DEFAULT 0,
    convert_type INT,
    creator BIGINT,
    tenant_key VARCHAR(64),
    delete_type INT NOT NULL DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME
);

CREATE TABLE IF NOT EXISTS sub_form (
    id BIGINT PRIMARY KEY,
    form_id BIGINT,
    title VARCHAR(300),
    `describe` TEXT,
    data_key VARCHAR(255),
    other_properties LONGTEXT,
    show_order DOUBLE NOT NULL DEFAULT 0,
    sort_columns TEXT,
    has_max_row INT NOT NULL DEFAULT 0,
    table_name VARCHAR(64),
    tenant_key VARCHAR(64),
    creator BIGINT,
    delete_type INT NOT NULL DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME
);

-- The base settings of forms: a module's system setting (form_id empty) per tenant and a form's own;
-- the prefix of a form's main physical table among them.
CREATE TABLE IF NOT EXISTS form_base_setting (
    id BIGINT PRIMARY KEY,
    form_id BIGINT,
    belong_module VARCHAR(64),
    main_table_prefix VARCHAR(30),
    base_setting_type VARCHAR(32),
    trans_type VARCHAR(32),
    department_level VARCHAR(32),
    sub_company_level VARCHAR(32),
    level_separator VARCHAR(32),
    text_auto_fill TINYINT(1),
    auto_trans TINYINT(1),
    mobile_layout VARCHAR(32),
    current_rel_detail TINYINT(1),
    generate_layout_version TINYINT(1),
    data_cross_layout TINYINT(1),
    permission_or_view_config TINYINT(1),
    display_divider TINYINT(1),
    read_only_simple TINYINT(1),
    intelligent_fill_edit TINYINT(1),
    intelligent_fill_open TINYINT(1),
    flow_pc_style_template_id BIGINT,
    flow_mobile_style_template_id BIGINT,
    excel_pc_style_template_id BIGINT,
    excel_mobile_style_template_id BIGINT,
    custom_default_style_template TINYINT(1),
    tenant_key VARCHAR(64),
    creator BIGINT,
    delete_type INT NOT NULL DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME,
    KEY idx_form_base_setting_form (form_id)
);

-- The fields of forms (form_field; complex fields, panels, field groups and the options of choice
-- fields), the layouts of forms (layout records, their versions and each field's layout), the records
-- of forms in the shared tables (formdata, their values in formdata_detail), their serial numbers and
-- the data checks of forms, as part 030's DAOs read and write them (mapper/form/**). Part 033 adds
-- further columns to formdata_detail; part 036 looks sub-form rows up in it.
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

-- The values of form records: one row a field of a record (form_data, field_id; part 036 reads them
-- as form_data_id/form_field_id), a sub-form row's by row_id and data_index.
CREATE TABLE IF NOT EXISTS formdata_detail (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    form_data_id BIGINT,
    form_field_id BIGINT,
    sub_form_id BIGINT,
    row_id BIGINT,
    data_index BIGINT,
    content TEXT,
    option_id VARCHAR(255),
    type VARCHAR(64),
    creator BIGINT,
    create_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0,
    form_data BIGINT,
    field_id BIGINT,
    KEY idx_formdata_detail_row (tenant_key, sub_form_id, row_id),
    KEY idx_formdata_detail_data (form_data, field_id)
);
