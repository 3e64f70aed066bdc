/*
 * Runs the balance module from a plain main method and offers builder helpers that both test
 * classes import statically. The request context has to be set first, since the saves and queries
 * after it run under it. entity and field fill fresh metadata objects in place and return them,
 * periodTable combines them into a period table, and saveBalanceTable persists each result. After
 * each save the program reads the stored rows back through raw DB queries and the service helper
 * and prints them. The same rule object is then followed through save, load, operation
 * registration, rebuild and delete.
 */
package kd.bos.example;

import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.metadata.Plugin;
import kd.bos.metadata.balance.BalanceEntity;
import kd.bos.metadata.balance.BalanceFormMetaDaoPlugin;
import kd.bos.metadata.balance.BalanceUpdateRuleElement;
import kd.bos.metadata.balance.BalanceUpdateRuleMetadata;
import kd.bos.metadata.balance.BalanceUpdateRuleReader;
import kd.bos.metadata.balance.BalanceUpdateRuleTemplate;
import kd.bos.metadata.balance.BalanceUpdateRuleWriter;
import kd.bos.metadata.balance.checker.BalanceTbChecker;
import kd.bos.metadata.dao.FormmetaDaoPlugin;
import kd.bos.metadata.entity.BillEntity;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.MainEntity;
import kd.bos.metadata.entity.commonfield.DateTimeField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.IntegerField;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.servicehelper.balance.BalanceServiceHelper;

/**
 * Does the host's part for the balance module: sets the request, saves a source bill and the
 * snapshot template, builds, checks and saves a period balance table with its snapshot tables,
 * then saves, reads, rebuilds and deletes an update rule.
 */
public class BalanceExample {

    public static void main(String[] args) {
        // Has to come first: the rule tests expect the saved design row's FModifierId to be 100,
        // the user bound here.
        setRequestContext();

        // The bill is saved before any rule, because a rule save copies the source bill's app and
        // subsystem (scm and 7 from entity), as the rule tests check. Its one field has an empty
        // business type.
        new FormmetaDaoPlugin().save(new FormMetadata(), entity("im_purinbill", "t_im_purinbill", new BillEntity(),
                field(new TextField(), "billno", "")));

        // The template is saved before bal_inv because later period tables take its columns into
        // their snapshot tables. BalanceTableTest finds FKEYCOL and FSNAPSHOTTIME there, and finds
        // no snapshot table for the template itself.
        BalanceEntity template = new BalanceEntity();
        template.setTemplate(true);
        saveBalanceTable(entity("bal_snapshot", "t_bal_snapshot", template,
                field(new TextField(), "keycol", "aux"), field(new DateTimeField(), "snapshottime", "aux")));

        EntityMetadata balance = periodTable("bal_inv", "t_bal_inv");
        // The checker's findings are read back through getBuildErrors. Only the count is printed,
        // and the save below runs whatever the count is.
        new BalanceTbChecker(balance).checkMetadata();
        System.out.println("check errors: " + balance.getBuildErrors().size());
        saveBalanceTable(balance);

        // Looks up the info row by table number and reads it with a single next(). fsnapshottable
        // is the table name plus _sp, fpluginclass is a JSON array of the enabled plug-in classes,
        // and ffields maps each field key to its type.
        try (DataSet info = DB.queryDataSet("example", DBRoute.meta,
                "SELECT fnumber, ftablename, fsnapshottable, fpluginclass, ffields FROM t_bal_balanceinfo WHERE fnumber = ?",
                new Object[] {"bal_inv"})) {
            Row row = info.next();
            System.out.println("balance info: " + row.getString("fnumber") + " table=" + row.getString("ftablename")
                    + " snapshot=" + row.getString("fsnapshottable") + " plugins=" + row.getString("fpluginclass")
                    + " fields=" + row.getString("ffields"));
        }
        // A null filter asks for every business type. For a table built by periodTable this gives
        // nine groups, one per distinct type.
        System.out.println("fields by type: " + BalanceServiceHelper.loadBizData("bal_inv", null));
        // Returns the BizDataType of one field, IN for qty_in. getName gives that type's display
        // text.
        System.out.println("type of qty_in: " + BalanceServiceHelper.loadFieldByBizData("bal_inv", "qty_in").getName());
        // The LIKE pattern matches the upper-case main table and its snapshot tables, which
        // BalanceTableTest sees as the _SP and _TP tables.
        try (DataSet tables = DB.queryDataSet("example", DBRoute.meta,
                "SELECT table_name FROM information_schema.tables WHERE table_name LIKE 'T_BAL_INV%' ORDER BY table_name",
                new Object[0])) {
            tables.forEachRemaining(row -> System.out.println("table: " + row.getString("table_name")));
        }

        // The blank rule's new id also serves as its number, so every later call by number passes
        // that id.
        BalanceUpdateRuleMetadata rule = new BalanceUpdateRuleTemplate().CreateBlankRule();
        rule.getRuleElement().setSourceEntityNumber("im_purinbill");
        rule.getRuleElement().setBalanceTableNumber("bal_inv");
        // These operation keys are what updateRuleBizOp below registers as CallBalanceUpdate
        // operations on the bill.
        rule.getRuleElement().setUpdate("audit");
        rule.getRuleElement().setRollback("unaudit");
        // save returns a map with success true. If the source bill or balance table is blank, it
        // returns success false plus a message.
        System.out.println("save rule " + rule.getNumber() + ": " + BalanceUpdateRuleWriter.save(rule));
        // Extension rules are left out of this list. A master saved once reports oriVersion 1.
        List<BalanceUpdateRuleElement> rules = BalanceUpdateRuleReader.loadRulesBySrcBill("im_purinbill");
        for (BalanceUpdateRuleElement element : rules) {
            System.out.println("rule of im_purinbill: " + element.getNumber() + " -> " + element.getBalanceTableNumber()
                    + " version " + element.getOriVersion());
        }
        // Every update and rollback key of the listed rules is registered once for the bill, even
        // if several rules share it.
        BalanceUpdateRuleWriter.updateRuleBizOp("im_purinbill", rules);
        // Rewrites the runtime row from the design rows. An unknown number throws KDException with
        // metaNotFound.
        BalanceUpdateRuleWriter.rebuildRuntimeMetaByNumber(rule.getNumber());
        try (DataSet runtime = DB.queryDataSet("example", DBRoute.meta,
                "SELECT fdata FROM t_bal_updaterule WHERE fnumber = ?", new Object[] {rule.getNumber()})) {
            System.out.println("rebuilt runtime rule: " + runtime.next().getString("fdata"));
        }
        // Deletes by id, not by number. The count printed afterwards no longer includes the rule.
        Map<String, Object> deleted = BalanceUpdateRuleWriter.delete(new String[] {rule.getId()});
        System.out.println("delete rule: " + deleted + ", rules left: " + BalanceUpdateRuleReader.loadRulesBySrcBill("im_purinbill").size());
    }

    /**
     * The request of user 100 in account 1001.
     */
    public static void setRequestContext() {
        // The account id set here also scopes the distribute caches: the rule test switches to
        // 2002 and finds nothing cached under 1001.
        RequestContext context = new RequestContext();
        context.setAccountId("1001");
        context.setCurrUserId(100L);
        RequestContext.set(context);
    }

    /**
     * A period balance table: keycol, a dimension, the periods, the modify time, and quantity
     * fields for init, in, out and balance.
     */
    public static EntityMetadata periodTable(String number, String tableName) {
        BalanceEntity balance = new BalanceEntity();
        // Marks the table as period-based, which is why the period and endperiod fields below get
        // per and endper types.
        balance.setBalanceType(BalanceEntity.BALANCETYPE_PERIOD);
        // This plug-in is left enabled, so it appears in fpluginclass. BalanceTableTest shows that
        // a plug-in with setEnabled(false) is dropped.
        Plugin plugin = new Plugin();
        plugin.setClassName("kd.bos.example.InvBalancePlugin");
        balance.getBalancePlugins().add(plugin);
        // The third argument of each field is its BizDataType number; for example, "in" on qty_in
        // reads back as BizDataType.IN. The tests rely on exactly these nine fields and nine
        // distinct types.
        return entity(number, tableName, balance,
                field(new TextField(), "keycol", "aux"), field(new TextField(), "material", "dim"),
                field(new IntegerField(), "period", "per"), field(new IntegerField(), "endperiod", "endper"),
                field(new DateTimeField(), "modifytime", "mt"), field(new DecimalField(), "qty", "init"),
                field(new DecimalField(), "qty_in", "in"), field(new DecimalField(), "qty_out", "out"),
                field(new DecimalField(), "qty_bal", "bal"));
    }

    /**
     * Entity metadata whose id is the root entity's id, as the platform keeps them.
     */
    public static EntityMetadata entity(String number, String tableName, MainEntity root, Field<?>... fields) {
        EntityMetadata meta = new EntityMetadata();
        // The id is the number plus _id, so bal_del becomes bal_del_id, the id that the delete
        // test passes.
        meta.setId(number + "_id");
        // Every entity built here belongs to app scm and subsystem 7, and a rule saved against
        // such a bill takes both values.
        meta.setBizappId("scm");
        meta.setSubSysId(7);
        // The root entity shares the metadata id, so deleting by that id reaches the table's info
        // rows.
        root.setId(meta.getId());
        root.setKey(number);
        root.setName(name(number));
        root.setTableName(tableName);
        // The fid key becomes the FID column that the snapshot tables also carry.
        root.setPkFieldName("fid");
        // List.of throws on a null element, so every field passed in must be non-null. With no
        // fields, the root simply gets none.
        root.getItems().addAll(List.of(fields));
        meta.setRootEntity(root);
        return meta;
    }

    /**
     * Fills the field in place and returns the same instance with its own type, so callers can
     * keep configuring it (for example setSuffix on a DecimalField). The column name is f plus the
     * key, so qty_in becomes fqty_in.
     */
    public static <F extends Field<?>> F field(F field, String key, String bizDataType) {
        field.setKey(key);
        field.setName(name(key));
        field.setFieldName("f" + key);
        field.setBizDataType(bizDataType);
        return field;
    }

    /**
     * Saves a balance table as the platform does, with a new plug-in for each save.
     */
    public static void saveBalanceTable(EntityMetadata meta) {
        // Both calls go to one instance, save first. The tests check tables and info rows only
        // after the pair has run, and each table gets its own instance.
        BalanceFormMetaDaoPlugin plugin = new BalanceFormMetaDaoPlugin();
        plugin.save(new FormMetadata(), meta);
        plugin.builderSchemaAfterSave();
    }

    /**
     * Puts the same text in zh_CN and en_US, which gives each saved table two locale rows. A blank
     * en_US text later drops that row.
     */
    private static LocaleString name(String text) {
        LocaleString name = new LocaleString();
        name.setItem("zh_CN", text);
        name.setItem("en_US", text);
        return name;
    }
}
