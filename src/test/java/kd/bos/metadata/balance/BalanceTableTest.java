/*
 * Saves period balance tables through the example's helpers and checks the results directly in the
 * metadata database. setUp binds the request context and saves the bal_snapshot template once for
 * the whole class, so every snapshot table built later takes the template's columns. Each test
 * uses its own table number, so the tests can share one database without reading each other's
 * rows. The column helper runs a query and collects the column aliased v.
 */
package kd.bos.metadata.balance;

import static kd.bos.example.BalanceExample.entity;
import static kd.bos.example.BalanceExample.field;
import static kd.bos.example.BalanceExample.periodTable;
import static kd.bos.example.BalanceExample.saveBalanceTable;
import static kd.bos.example.BalanceExample.setRequestContext;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.SqlParameter;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.balance.BizDataType;
import kd.bos.metadata.Plugin;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.DateTimeField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.servicehelper.balance.BalanceServiceHelper;

class BalanceTableTest {

    @BeforeAll
    static void setUp() {
        setRequestContext();
        BalanceEntity template = new BalanceEntity();
        template.setTemplate(true);
        saveBalanceTable(entity("bal_snapshot", "t_bal_snapshot", template,
                field(new TextField(), "keycol", "aux"), field(new DateTimeField(), "snapshottime", "aux")));
    }

    /**
     * Every query passed here has to alias its result column as v. The params bind in order to the
     * ? marks.
     */
    static List<String> column(String sql, Object... params) {
        List<String> values = new ArrayList<>();
        try (DataSet rows = DB.queryDataSet("test", DBRoute.meta, sql, params)) {
            rows.forEachRemaining(row -> values.add(row.getString("v")));
        }
        return values;
    }

    @Test
    void fieldsOfASavedTableAreGroupedByBusinessType() {
        saveBalanceTable(periodTable("bal_types", "t_bal_types"));

        Map<BizDataType, Set<String>> all = BalanceServiceHelper.loadBizData("bal_types", null);
        // Nine groups: the nine fields of periodTable each carry a different type.
        assertEquals(9, all.size());
        assertEquals(Set.of("qty_in"), all.get(BizDataType.IN));
        // A filter returns only requested types that have fields. OCC is requested but no field
        // has it, so only INIT and OUT come back.
        assertEquals(Map.of(BizDataType.INIT, Set.of("qty"), BizDataType.OUT, Set.of("qty_out")),
                BalanceServiceHelper.loadBizData("bal_types", EnumSet.of(BizDataType.INIT, BizDataType.OUT, BizDataType.OCC)));
        assertEquals(BizDataType.ENDPER, BalanceServiceHelper.loadFieldByBizData("bal_types", "endperiod"));
        // A key that is not a field gives null rather than a type.
        assertNull(BalanceServiceHelper.loadFieldByBizData("bal_types", "price"));
        assertEquals("年发出数据", BizDataType.getType("yearout").getName());
        // getType matches the number exactly, so the upper-case YEAROUT finds nothing.
        assertNull(BizDataType.getType("YEAROUT"));
    }

    @Test
    void saveReplacesTheInfoRowsKeepsStoredStatusesAndBumpsTheVersion() {
        EntityMetadata meta = periodTable("bal_save", "t_bal_save");
        // This disabled plug-in is added to show that fpluginclass lists only InvBalancePlugin.
        Plugin disabled = new Plugin();
        disabled.setClassName("kd.bos.example.Disabled");
        disabled.setEnabled(false);
        ((BalanceEntity) meta.getRootEntity()).getBalancePlugins().add(disabled);
        saveBalanceTable(meta);
        // The version is kept so the re-save below can be shown to change it.
        Long version = BalanceRuleCacheUtils.getBalTBVersion("bal_save");
        assertEquals(List.of("t_bal_save|t_bal_save_sp|[\"kd.bos.example.InvBalancePlugin\"]"), column(
                "SELECT ftablename || '|' || fsnapshottable || '|' || fpluginclass v FROM t_bal_balanceinfo WHERE fnumber = ?", "bal_save"));
        assertTrue(column("SELECT ffields v FROM t_bal_balanceinfo WHERE fnumber = ?", "bal_save").get(0).contains("\"qty_bal\":\"bal\""));
        assertEquals(List.of("en_US", "zh_CN"), column("SELECT flocaleid v FROM t_bal_balanceinfo_l WHERE fnumber = ? ORDER BY v", "bal_save"));

        // The statuses are changed in the database behind the metadata's back, so the re-save must
        // keep stored values instead of resetting them.
        DB.execute(DBRoute.meta, "UPDATE t_bal_balanceinfo SET fsysstatus = '1', fcuststatus = '3' WHERE fnumber = ?",
                new SqlParameter(":fnumber", java.sql.Types.VARCHAR, "bal_save"));
        // A blank en_US name removes that locale row on the next save, leaving only zh_CN.
        meta.getRootEntity().getName().setItem("en_US", " ");
        saveBalanceTable(meta);

        assertEquals(List.of("1|3"), column("SELECT fsysstatus || '|' || fcuststatus v FROM t_bal_balanceinfo WHERE fnumber = ?", "bal_save"));
        assertEquals(List.of("zh_CN"), column("SELECT flocaleid v FROM t_bal_balanceinfo_l WHERE fnumber = ?", "bal_save"));
        assertNotEquals(version, BalanceRuleCacheUtils.getBalTBVersion("bal_save"));
    }

    @Test
    void snapshotTablesTakeTheTemplateColumnsAndTheQuantityAndCoverColumns() {
        // amount (type occ) and price (type cover, suffix ext) are added to show which fields
        // reach the snapshot tables.
        EntityMetadata meta = periodTable("bal_snap", "t_bal_snap");
        meta.getRootEntity().getItems().add(field(new DecimalField(), "amount", "occ"));
        DecimalField price = field(new DecimalField(), "price", "cover");
        price.setSuffix("ext");
        meta.getRootEntity().getItems().add(price);
        saveBalanceTable(meta);

        String columns = "SELECT column_name v FROM information_schema.columns WHERE table_name = ? ORDER BY v";
        // The _SP table holds FID, FPERIOD, the template's FKEYCOL and FSNAPSHOTTIME, the init,
        // in, out and occ quantities with an _SP suffix, and the cover field as plain FPRICE.
        // material, endperiod, modifytime and qty_bal are absent.
        List<String> sp = List.of("FAMOUNT_SP", "FID", "FKEYCOL", "FPERIOD", "FPRICE", "FQTY_IN_SP", "FQTY_OUT_SP", "FQTY_SP", "FSNAPSHOTTIME");
        assertEquals(sp, column(columns, "T_BAL_SNAP_SP"));
        // The _TP table holds every _SP column plus four more. sort(null) uses natural order,
        // matching ORDER BY on these upper-case names.
        List<String> tp = new ArrayList<>(sp);
        tp.addAll(List.of("FCOVERFLAG", "FMOVETYPE", "FREADTYPE", "FSYNC"));
        tp.sort(null);
        assertEquals(tp, column(columns, "T_BAL_SNAP_TP"));
        // Decimal fields become NUMERIC columns.
        assertEquals(List.of("NUMERIC"), column("SELECT data_type v FROM information_schema.columns WHERE table_name = ? AND column_name = ?",
                "T_BAL_SNAP_SP", "FQTY_IN_SP"));
        // A template table gets no snapshot table of its own.
        assertEquals(List.of(), column(columns, "T_BAL_SNAPSHOT_SP"));
    }

    @Test
    void deleteRemovesTheInfoRowsAndTheVersion() {
        saveBalanceTable(periodTable("bal_del", "t_bal_del"));

        // Deletes by id, which entity derives as the number plus _id.
        new BalanceFormMetaDaoPlugin().delete("bal_del_id");

        assertEquals(List.of(), column("SELECT fnumber v FROM t_bal_balanceinfo WHERE fid = ?", "bal_del_id"));
        assertEquals(List.of(), column("SELECT fnumber v FROM t_bal_balanceinfo_l WHERE fid = ?", "bal_del_id"));
        // Delete also removes the table version and the number-to-id entry, not just the info
        // rows.
        assertNull(BalanceRuleCacheUtils.getBalTBVersion("bal_del"));
        assertNull(MetadataDao.getIdByNumber("bal_del", MetaCategory.Entity));
    }
}
