/*
 * Drives the physical-table DAOs against a live MariaDB database. Each test builds a bare MyBatis
 * configuration from the two mapper XML files, runs the schema script, and clears the tenant's
 * earlier tables and records before it starts. One test creates a base table, adds typed columns
 * through PhysicalTableDataUtils, then renames, widens and drops one of them. Another registers
 * the table in form_table and renames it through FormTableServiceImpl, whose DAOs are set by
 * reflection. A third checks the naming helpers without the database. Setup and teardown both drop
 * the two table names, so a failed run leaves nothing behind.
 */
package com.zalmevel.common.form.physical;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.physical.dao.FormTableDao;
import com.zalmevel.common.form.physical.dao.FormTableDynamicDao;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.enums.FormTableType;
import com.zalmevel.common.form.physical.service.imp.FormTableServiceImpl;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.ibatis.binding.BindingException;
import org.apache.ibatis.builder.xml.XMLMapperBuilder;
import org.apache.ibatis.datasource.unpooled.UnpooledDataSource;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The physical tables of a form on MariaDB, through the part's mapper SQL: a table is created, a
 * field gets its column (with its extra columns), a column is changed and dropped, and a dropped
 * table is kept under its delete-style name.
 */
class FormTableStructureTest {

    /**
     * Name of the main table that every database test creates; setup and teardown drop it, and
     * columnType looks its columns up.
     */
    private static final String TABLE = "ft_t028_main";

    /**
     * Auto-commit session opened in open(); both mappers come from it, and close() releases it.
     */
    private SqlSession session;
    private FormTableDynamicDao dynamicDao;
    private FormTableDao formTableDao;
    /**
     * Operator whose id and tenant key are set in open(); its tenant key t028 matches the
     * form_table rows that setup deletes.
     */
    private final SimpleEmployee employee = new SimpleEmployee();

    @BeforeEach
    void open() throws Exception {
        // Connection settings come from environment variables, with local defaults supplied by
        // env(); allowMultiQueries lets the whole schema script below run as one statement.
        String url = "jdbc:mariadb://" + env("DB_HOST", "127.0.0.1") + ":" + env("DB_PORT", "3306") + "/" + env("DB_NAME", "test") + "?allowMultiQueries=true";
        UnpooledDataSource dataSource = new UnpooledDataSource("org.mariadb.jdbc.Driver", url, env("DB_USER", "root"), env("DB_PASSWORD", ""));
        Configuration configuration = new Configuration(new Environment("test", new JdbcTransactionFactory(), dataSource));
        // Maps snake_case result columns such as table_name onto camelCase properties when mapper
        // results are read.
        configuration.setMapUnderscoreToCamelCase(true);
        // Each file is parsed into the same configuration, which has one shared SQL fragment map;
        // the resource path is also the resource id recorded for it.
        for (String mapper : Arrays.asList("FormTableDynamicDao.xml", "FormTableDao.xml")) {
            String resource = "mapper/form/physical/" + mapper;
            try (InputStream in = open(resource)) {
                new XMLMapperBuilder(in, configuration, resource, configuration.getSqlFragments()).parse();
            }
        }
        SqlSessionFactory factory = new SqlSessionFactoryBuilder().build(configuration);
        // true opens the session in auto-commit mode, so DDL and inserts take effect without an
        // explicit commit.
        session = factory.openSession(true);
        dynamicDao = session.getMapper(FormTableDynamicDao.class);
        formTableDao = session.getMapper(FormTableDao.class);
        // Runs the schema script as one statement after the regex removes each line that starts
        // with --; (?m) makes ^ and $ match at every line, not only at the ends of the text.
        try (InputStream in = open("db/028_form.sql")) {
            session.getConnection().createStatement().execute(new String(in.readAllBytes()).replaceAll("(?m)^--.*$", ""));
        }
        employee.setId(7L);
        employee.setTenantKey("t028");
        // Dropping both names and deleting the tenant's form_table rows gives each test an empty
        // start, even after a run that failed before teardown.
        drop(TABLE);
        drop("del_t028");
        session.getConnection().createStatement().execute("DELETE FROM form_table WHERE tenant_key = 't028'");
    }

    @AfterEach
    void close() throws Exception {
        // Runs before session.close() because drop goes through the session's connection.
        drop(TABLE);
        drop("del_t028");
        session.close();
    }

    @Test
    void aFormTableGetsItsColumnsWhichChangeAndDrop() {
        // Builds the base table for form 1; the expected list is the eleven fixed columns in table
        // order, and the next assertion ties that count to FIX_COLUMN_NAMES.
        dynamicDao.createBaseDynamicFormTableByFormId(TABLE, 1L);
        assertEquals(Arrays.asList("id", "form_data_id", "data_index", "create_time", "update_time", "creator", "updater",
                "delete_type", "is_delete", "ft_status", "tenant_key"), dynamicDao.queryTableFields(TABLE, null));
        assertEquals(Arrays.asList(PhysicalTableDataUtils.FIX_COLUMN_NAMES).size(), dynamicDao.queryTableFields(TABLE, null).size());

        FormTableField text = field(11L, "Text", "title");
        FormTableField money = field(12L, "Money", "amount");
        // The precision is never set here, so the assertion below reads it back from the field;
        // scale 2 becomes the second figure of decimal(typeLen,2).
        money.setScale(2);
        FormTableField radio = field(13L, "RadioBox", "level");
        // With an empty map, addSubColumnCreateInfo adds the extra columns that a component needs:
        // the RadioBox yields level_obj beside level, and the assertions expect it as mediumtext.
        List<FormTableField> columns = PhysicalTableDataUtils.addSubColumnCreateInfo(Arrays.asList(text, money, radio), Collections.emptyMap());
        dynamicDao.alterDynamicFormTableAddColumn(TABLE, columns);
        List<String> names = dynamicDao.queryTableFields(TABLE, null);
        assertTrue(names.containsAll(Arrays.asList("title", "amount", "level", "level_obj")), names.toString());
        // A Text field with no length set becomes varchar(100).
        assertEquals("varchar(100)", columnType("title"));
        assertEquals("decimal(" + money.getTypeLen() + ",2)", columnType("amount"));
        assertEquals("mediumtext", columnType("level_obj"));

        // Same field id 11 with a new column name and length; passing the old field as the third
        // argument makes the change rename title to headline and widen it to varchar(300).
        FormTableField longer = field(11L, "Text", "headline");
        longer.setTypeLen(300);
        dynamicDao.alterDynamicFormTableChangeColumn(TABLE, longer, text, false);
        assertEquals("varchar(300)", columnType("headline"));
        assertFalse(dynamicDao.queryTableFields(TABLE, null).contains("title"));

        // After the drop the table still exists and has no rows, so getRowLen returns 0. In the
        // next test it fails instead, because the table is missing.
        dynamicDao.deleteColumn(TABLE, "headline");
        assertFalse(dynamicDao.queryTableFields(TABLE, null).contains("headline"));
        assertEquals(0L, dynamicDao.getRowLen(TABLE));
    }

    @Test
    void aDroppedTableIsKeptUnderItsDeleteNameAndItsRecordFollows() {
        dynamicDao.createBaseDynamicFormTableByFormId(TABLE, 1L);
        // The form_table record for the same table: id 28001, type MAIN, tenant t028. getByFormId
        // and queryById read it back before the rename.
        FormTable record = new FormTable(TABLE);
        record.setId(28001L);
        Form form = new Form();
        form.setId(1L);
        record.setForm(form);
        record.setTableType(FormTableType.MAIN);
        record.setOperator(employee);
        record.setTenantKey(employee.getTenantKey());
        formTableDao.insert(record);
        assertEquals(TABLE, formTableDao.getByFormId(1L, employee).getTableName());
        assertEquals(FormTableType.MAIN, formTableDao.queryById(28001L, employee).getTableType());

        // The service is built without Spring, so its two DAO fields are set by reflection to the
        // test's mappers; the names passed must match the service's field names.
        FormTableServiceImpl service = new FormTableServiceImpl();
        ReflectionTestUtils.setField(service, "formTableDao", formTableDao);
        ReflectionTestUtils.setField(service, "formTableDynamicDao", dynamicDao);
        // Renames the physical table to del_t028 with delete type 1. The assertions then show the
        // old name gone, the eleven columns under the new name, and the record moved from the live
        // lookup to the delete-state 1 list.
        service.changePhysicalTableNameByDeleteType(record, "del_t028", 1, employee);

        // queryTableFields on a table that no longer exists gives an empty list rather than
        // failing.
        assertTrue(dynamicDao.queryTableFields(TABLE, null).isEmpty());
        assertEquals(11, dynamicDao.queryTableFields("del_t028", null).size());
        assertNull(formTableDao.getByFormId(1L, employee));
        assertEquals(1, formTableDao.listByFormIdsAndDeleteState(Collections.singletonList(1L), Collections.singletonList(1), employee).size());
        assertTrue(formTableDao.listByFormIdsAndDeleteState(Collections.singletonList(1L), Collections.singletonList(0), employee).isEmpty());
        // A table that is not there has no row length: the service reports it as missing.
        assertThrows(BindingException.class, () -> dynamicDao.getRowLen(TABLE));
    }

    @Test
    void namesOfTablesAndIndexesAreChecked() {
        // getNewTableName adds the ft_ prefix; an existing upper-case FT_ prefix is lower-cased
        // rather than doubled.
        assertEquals("ft_12345", PhysicalTableDataUtils.getNewTableName("12345"));
        assertEquals("ft_12345", PhysicalTableDataUtils.getNewTableName("FT_12345"));
        // From a long main name, getTableName derives a copy name of at most 30 characters that
        // keeps the first 23; two calls give different names.
        String copy = PhysicalTableDataUtils.getTableName("a_very_long_main_table_name_x");
        assertTrue(copy.length() <= 30 && copy.startsWith("a_very_long_main_table_"), copy);
        assertFalse(copy.equals(PhysicalTableDataUtils.getTableName("a_very_long_main_table_name_x")));
        // An empty map means the name passed; a failure returns a map with a msg entry. The bad
        // names cover an empty name, a leading digit, a hyphen, non-ASCII letters and 31
        // characters.
        assertTrue(PhysicalTableDataUtils.checkIndexName("code_1").isEmpty());
        for (String bad : Arrays.asList("", "1code", "code-1", "名称", "abcdefghijabcdefghijabcdefghij1")) {
            assertTrue(PhysicalTableDataUtils.checkIndexName(bad).containsKey("msg"), bad);
        }
    }

    /**
     * Reads from information_schema the lower-cased declared type of a column of TABLE in the
     * current schema, such as varchar(100), or null when the column is absent. SQL errors are
     * rethrown unchecked, so the tests need no throws clause.
     */
    private String columnType(String column) {
        try (java.sql.ResultSet rs = session.getConnection().createStatement().executeQuery(
                "SELECT LOWER(column_type) FROM information_schema.columns WHERE table_schema = DATABASE() AND table_name = '" + TABLE + "' AND column_name = '" + column + "'")) {
            return rs.next() ? rs.getString(1) : null;
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds an unsaved table field from a form-field id, a component key and a column name; type,
     * length and scale keep the entity's defaults unless the caller sets them.
     */
    private static FormTableField field(Long id, String componentKey, String column) {
        FormField formField = new FormField(id);
        formField.setComponentKey(componentKey);
        FormTableField field = new FormTableField(formField);
        field.setColumnName(column);
        return field;
    }

    /**
     * IF EXISTS keeps this from failing when a test never created the table.
     */
    private void drop(String table) throws Exception {
        session.getConnection().createStatement().execute("DROP TABLE IF EXISTS " + table);
    }

    /**
     * Looks on the classpath first, then under src/main/resources relative to the working
     * directory or its parent, so it works from the module or the project root; the caller closes
     * the stream.
     */
    private static InputStream open(String resource) throws Exception {
        InputStream in = FormTableStructureTest.class.getClassLoader().getResourceAsStream(resource);
        if (in != null) {
            return in;
        }
        for (String dir : Arrays.asList("src/main/resources/", "../src/main/resources/")) {
            if (Files.exists(Paths.get(dir + resource))) {
                return Files.newInputStream(Paths.get(dir + resource));
            }
        }
        throw new IllegalStateException("not found: " + resource);
    }

    /**
     * An unset or empty variable gives the fallback, so an empty DB_PASSWORD counts the same as an
     * unset one.
     */
    private static String env(String name, String fallback) {
        String value = System.getenv(name);
        return value == null || value.isEmpty() ? fallback : value;
    }
}
