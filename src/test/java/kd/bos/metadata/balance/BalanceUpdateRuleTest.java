/*
 * Exercises update rules end to end: blank rules from the template, map, diff XML and JSON round
 * trips, save and read, runtime rebuild and delete, bill operation registration, and the version
 * and distribute caches. setUp binds the request context and saves the im_rulebill source bill,
 * whose app and subsystem a saved rule copies. rule and extension build master and extension
 * rules. value, runtimeData and spoilRuntimeData read or overwrite stored columns so a test can
 * see what a save or rebuild wrote. The tests share one database and one template, and each uses
 * its own balance numbers.
 */
package kd.bos.metadata.balance;

import static kd.bos.example.BalanceExample.entity;
import static kd.bos.example.BalanceExample.setRequestContext;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.SqlParameter;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.metadata.balance.policy.BalanceFieldMapItem;
import kd.bos.metadata.balance.policy.BalanceFormula;
import kd.bos.metadata.balance.policy.BalanceLogicConf;
import kd.bos.metadata.balance.policy.BalanceSortCol;
import kd.bos.metadata.dao.FormmetaDaoPlugin;
import kd.bos.metadata.entity.BillEntity;
import kd.bos.metadata.form.FormMetadata;

class BalanceUpdateRuleTest {

    /**
     * One shared template serves every test, yet each CreateBlankRule call still produces a new
     * id.
     */
    private static final BalanceUpdateRuleTemplate TEMPLATE = new BalanceUpdateRuleTemplate();

    @BeforeAll
    static void setUp() {
        setRequestContext();
        new FormmetaDaoPlugin().save(new FormMetadata(), entity("im_rulebill", "t_im_rulebill", new BillEntity()));
    }

    /**
     * Sets only the source bill and balance table. If either is blank, save refuses the rule.
     */
    private static BalanceUpdateRuleMetadata rule(String bill, String balance) {
        BalanceUpdateRuleMetadata rule = TEMPLATE.CreateBlankRule();
        rule.getRuleElement().setSourceEntityNumber(bill);
        rule.getRuleElement().setBalanceTableNumber(balance);
        return rule;
    }

    /**
     * An extension has the same bill and table as its master. It differs in devType 2 and the
     * masterId that points at the master.
     */
    private static BalanceUpdateRuleMetadata extension(BalanceUpdateRuleMetadata master) {
        BalanceUpdateRuleMetadata ext = rule(master.getRuleElement().getSourceEntityNumber(), master.getRuleElement().getBalanceTableNumber());
        ext.setDevType("2");
        ext.setMasterId(master.getId());
        return ext;
    }

    /**
     * Returns the first column of the first row, or null when no row matches. The single string
     * parameter binds to the one ? in the SQL.
     */
    private static String value(String sql, String param) {
        return DB.query(DBRoute.meta, sql, new SqlParameter[] {new SqlParameter(":p", java.sql.Types.VARCHAR, param)},
                rs -> rs.next() ? rs.getString(1) : null);
    }

    private static String runtimeData(String number) {
        return value("SELECT FData FROM T_BAL_UpdateRule WHERE FNumber = ?", number);
    }

    /**
     * Overwrites the runtime JSON, so a later equality check shows that a rebuild rewrote it from
     * the design rows.
     */
    private static void spoilRuntimeData(String number) {
        DB.execute(DBRoute.meta, "UPDATE T_BAL_UpdateRule SET FData = 'spoilt' WHERE FNumber = ?",
                new SqlParameter(":FNumber", java.sql.Types.VARCHAR, number));
    }

    @Test
    void blankRuleHasANewIdAsNumberAndTheDefaultName() {
        BalanceUpdateRuleMetadata rule = TEMPLATE.CreateBlankRule();
        // The new id is also the rule number and the element id. devType 0 marks a master, and
        // bizappId stays empty until a save copies the bill's app.
        assertEquals(rule.getId(), rule.getNumber());
        assertEquals(rule.getId(), rule.getRuleElement().getId());
        assertNotEquals(rule.getId(), TEMPLATE.CreateBlankRule().getId());
        assertEquals(Map.of("zh_CN", "余额更新规则"), rule.getName());
        assertEquals("0", rule.getDevType());
        assertEquals("", rule.getBizappId());
    }

    @Test
    void roundTripsKeepWhatWasSetAndTheDiffOnlyWhatDiffers() {
        BalanceUpdateRuleMetadata base = rule("im_rulebill", "bal_rt");
        // rule starts as a map round trip of base and is then changed, so the diffs below against
        // base contain only these changes.
        BalanceUpdateRuleMetadata rule = TEMPLATE.deserializeFromMap(TEMPLATE.serializeToMap(base), null);
        BalanceUpdateRuleElement element = rule.getRuleElement();
        element.setNumber("R_RT");
        element.setSysStatus("1");
        element.setCustStatus("3");
        element.setUpdate("audit");
        element.setRollback("unaudit");
        rule.getName().setItem("en_US", "Stock rule");
        // The formula has no settings but must still survive the round trips.
        BalanceFieldMapItem item = new BalanceFieldMapItem();
        item.setSourceField("qty");
        item.setTargetField("qty_in");
        item.setValType("1");
        item.setExpr(new BalanceFormula());
        element.getFieldMapPolicy().getBalanceFieldMapItems().add(item);
        BalanceLogicConf logic = new BalanceLogicConf();
        logic.setLogicCol("org");
        logic.setLogicSrc("bizorg");
        element.getLogicConfs().add(logic);
        element.getSortEntryRows().add(new BalanceSortCol());
        // Everything below is compared with this map of the fully changed rule.
        Map<String, Object> expected = TEMPLATE.serializeToMap(rule);

        BalanceUpdateRuleMetadata copy = TEMPLATE.deserializeFromMap(TEMPLATE.serializeToMap(rule), null);
        // A second round trip must reproduce the map exactly. A property that serialises but does
        // not deserialise would fail this.
        assertEquals(expected, TEMPLATE.serializeToMap(copy));
        assertEquals("qty_in", copy.getRuleElement().getFieldMapPolicy().getBalanceFieldMapItems().get(0).getTargetField());
        assertEquals("Stock rule", copy.getName().getItem("en_US"));
        assertEquals(rule.getId(), copy.getRuleElement().getId());

        // With false, the diff keeps changed values only: the en_US name and the number are
        // present, while the unchanged zh_CN name, periodQtyType and source bill are left out.
        String xml = TEMPLATE.buildDiffXml(rule, base, false);
        assertTrue(xml.contains("<en_US>Stock rule</en_US>") && xml.contains("R_RT"), xml);
        assertFalse(xml.contains("zh_CN") || xml.contains("periodQtyType") || xml.contains("im_rulebill"), xml);
        // getMetadata applies the diff onto base and must give back the whole changed rule.
        assertEquals(expected, TEMPLATE.serializeToMap(TEMPLATE.getMetadata(xml, base)));
        // With true, only locale text is kept, so the name is there and the number is not.
        String locales = TEMPLATE.buildDiffXml(rule, base, true);
        assertTrue(locales.contains("Stock rule") && !locales.contains("R_RT"), locales);

        // Against a base, the JSON still carries the whole name, zh_CN included, but leaves out
        // the unchanged source bill. With a null base it is a full copy.
        String json = TEMPLATE.serializeToJSONString(rule, base);
        assertTrue(json.contains("\"zh_CN\"") && !json.contains("im_rulebill"), json);
        assertEquals(expected, TEMPLATE.serializeToMap((BalanceUpdateRuleMetadata) TEMPLATE.deserializeFromJSONString(json, base)));
        assertEquals(expected, TEMPLATE.serializeToMap((BalanceUpdateRuleMetadata) TEMPLATE.deserializeFromJSONString(
                TEMPLATE.serializeToJSONString(rule, null), null)));
    }

    @Test
    void saveWritesTheRowsTakesTheBillsAppAndBumpsVersions() {
        BalanceUpdateRuleMetadata rule = rule("im_rulebill", "bal_save_rule");
        rule.getName().setItem("en_US", "Stock rule");
        // Rule versions are kept per key, and a save must change both the balance table's entry
        // and the bill's entry.
        Long tableVersion = BalanceRuleCacheUtils.getRuleVersion("bal_save_rule");
        Long billVersion = BalanceRuleCacheUtils.getRuleVersion("im_rulebill");

        assertEquals(Map.of("success", true), BalanceUpdateRuleWriter.save(rule));
        // Both values come from the bill saved in setUp, where entity set scm and 7.
        assertEquals("scm", rule.getBizappId());
        assertEquals(7, rule.getSubSysId());
        assertNotEquals(tableVersion, BalanceRuleCacheUtils.getRuleVersion("bal_save_rule"));
        assertNotEquals(billVersion, BalanceRuleCacheUtils.getRuleVersion("im_rulebill"));
        // The design row records type 0, modifier 100 from the request context, status 0 and a
        // non-null modify date.
        assertEquals("im_rulebill|bal_save_rule|0|100|0", value("SELECT FSourceEntityNumber || '|' || FBalanceTableNumber || '|' || FType"
                + " || '|' || FModifierId || '|' || FSysStatus FROM T_BAL_UpdateRuleDesign WHERE FID = ? AND FModifyDate IS NOT NULL", rule.getId()));
        // Two locale rows: the default zh_CN name and the en_US name set above.
        assertEquals("2", value("SELECT COUNT(*) FROM T_BAL_UpdateRuleDesign_L WHERE FID = ?", rule.getId()));
        // The first save of a master writes oriVersion 1 and an enabled rule.
        assertTrue(runtimeData(rule.getNumber()).contains("\"oriVersion\":1,\"extVersion\":0,\"enable\":true"), runtimeData(rule.getNumber()));

        // sysStatus 1 disables the rule at runtime, and this second save raises oriVersion to 2.
        rule.getRuleElement().setSysStatus("1");
        BalanceUpdateRuleWriter.save(rule);
        assertTrue(runtimeData(rule.getNumber()).contains("\"oriVersion\":2,\"extVersion\":0,\"enable\":false"), runtimeData(rule.getNumber()));
        BalanceUpdateRuleMetadata ext = extension(rule);
        // An extension's save counts in extVersion and leaves its own oriVersion at 0.
        BalanceUpdateRuleWriter.save(ext);
        assertEquals(1, ext.getRuleElement().getExtVersion());
        assertEquals(0, ext.getRuleElement().getOriVersion());
    }

    @Test
    void ruleWithoutSourceBillOrBalanceTableIsNotSaved() {
        BalanceUpdateRuleMetadata rule = rule(" ", null);
        // A blank bill and a null table each add one message line, in that order, and nothing is
        // written, so the number has no id.
        Map<String, Object> result = BalanceUpdateRuleWriter.save(rule);
        assertEquals(false, result.get("success"));
        assertEquals("来源单据不能为空。\n余额表不能为空。", result.get("message"));
        assertNull(BalanceUpdateRuleReader.getIdByNumber(rule.getNumber()));
    }

    @Test
    void readerFindsSavedRulesAndLeavesExtensionsOut() {
        // Two masters and one extension on the same bill, so the list and count queries below can
        // tell the three apart.
        BalanceUpdateRuleMetadata master = rule("im_readbill", "bal_read");
        BalanceUpdateRuleWriter.save(master);
        BalanceUpdateRuleMetadata single = rule("im_readbill", "bal_read2");
        BalanceUpdateRuleWriter.save(single);
        BalanceUpdateRuleMetadata ext = extension(master);
        BalanceUpdateRuleWriter.save(ext);

        BalanceUpdateRuleMetadata loaded = new BalanceUpdateRuleReader().loadMeta(master.getId(), true);
        assertEquals(master.getNumber(), loaded.getNumber());
        assertEquals("bal_read", loaded.getRuleElement().getBalanceTableNumber());
        assertEquals(1, loaded.getRuleElement().getOriVersion());
        assertEquals(master.getId(), BalanceUpdateRuleReader.getIdByNumber(master.getNumber()));
        assertEquals(master.getNumber(), BalanceUpdateRuleReader.getNumberById(master.getId()));
        assertNull(BalanceUpdateRuleReader.getNumberById("none"));
        // hadExtRules is true for a master that has an extension and for the extension itself, and
        // false for a rule with none.
        assertTrue(new BalanceUpdateRuleReader().hadExtRules(master.getId()));
        assertTrue(new BalanceUpdateRuleReader().hadExtRules(ext.getId()));
        assertFalse(new BalanceUpdateRuleReader().hadExtRules(single.getId()));
        assertEquals(List.of(master.getNumber()), BalanceUpdateRuleReader.loadRulesByBalance("bal_read").stream()
                .map(BalanceUpdateRuleElement::getNumber).toList());
        // loadRulesBySrcBill leaves the extension out, giving 2. loadRuleIdsBySrcBill with false
        // counts it, giving 3.
        assertEquals(2, BalanceUpdateRuleReader.loadRulesBySrcBill("im_readbill").size());
        assertEquals(3, BalanceUpdateRuleReader.loadRuleIdsBySrcBill("im_readbill", false).size());
        // An empty id list returns the shared empty list itself, a blank id returns null, and one
        // id returns that rule's element.
        assertSame(Collections.emptyList(), BalanceUpdateRuleReader.loadRules(List.of()));
        assertNull(BalanceUpdateRuleReader.loadRules(" "));
        assertEquals("bal_read2", BalanceUpdateRuleReader.loadRules(single.getId()).getBalanceTableNumber());
    }

    @Test
    void rebuildReplacesTheRuntimeRowAndRefusesUnknownRules() {
        BalanceUpdateRuleMetadata rule = rule("im_rulebill", "bal_rebuild");
        BalanceUpdateRuleWriter.save(rule);
        String data = runtimeData(rule.getNumber());
        spoilRuntimeData(rule.getNumber());
        // Rebuilding by number and then by id each restore exactly the JSON the save wrote.
        BalanceUpdateRuleWriter.rebuildRuntimeMetaByNumber(rule.getNumber());
        assertEquals(data, runtimeData(rule.getNumber()));
        spoilRuntimeData(rule.getNumber());
        BalanceUpdateRuleWriter.rebuildRuntimeMetaById(rule.getId());
        assertEquals(data, runtimeData(rule.getNumber()));

        // An unknown number throws metaNotFound with a message that names the number. An unknown
        // id fails the same way.
        KDException unknown = assertThrows(KDException.class, () -> BalanceUpdateRuleWriter.rebuildRuntimeMetaByNumber("none"));
        assertSame(BosErrorCode.metaNotFound, unknown.getErrorCode());
        assertEquals("number为none的余额更新规则不存在。", unknown.getMessage());
        assertSame(BosErrorCode.metaNotFound, assertThrows(KDException.class,
                () -> BalanceUpdateRuleWriter.rebuildRuntimeMetaById("none")).getErrorCode());
        // An empty id passes without an exception, unlike the unknown id "none".
        BalanceUpdateRuleWriter.rebuildRuntimeMetaById("");
    }

    @Test
    void deleteRemovesARuleAndRebuildsTheMasterOfAnExtension() {
        BalanceUpdateRuleMetadata master = rule("im_rulebill", "bal_delete");
        BalanceUpdateRuleWriter.save(master);
        BalanceUpdateRuleMetadata ext = extension(master);
        BalanceUpdateRuleWriter.save(ext);
        String data = runtimeData(master.getNumber());
        spoilRuntimeData(master.getNumber());

        // Deleting an extension reports success and rebuilds its master's runtime row, replacing
        // the spoilt data.
        assertEquals(Map.of("success", true, "message", "删除成功。"), BalanceUpdateRuleWriter.delete(new String[] {ext.getId()}));
        assertEquals(data, runtimeData(master.getNumber()));
        assertNull(BalanceUpdateRuleReader.getNumberById(ext.getId()));

        Long version = BalanceRuleCacheUtils.getRuleVersion("bal_delete");
        // Deleting the master changes the table's rule version and removes its design, locale and
        // runtime rows.
        BalanceUpdateRuleWriter.delete(new String[] {master.getId()});
        assertNotEquals(version, BalanceRuleCacheUtils.getRuleVersion("bal_delete"));
        assertNull(BalanceUpdateRuleReader.getNumberById(master.getId()));
        assertEquals("0", value("SELECT COUNT(*) FROM T_BAL_UpdateRuleDesign_L WHERE FID = ?", master.getId()));
        assertNull(runtimeData(master.getNumber()));
    }

    @Test
    void opRuleSetHoldsEachUpdateAndRollbackKeyOnce() {
        // Keys from all rules are split on commas and each is stored once: audit appears in both
        // rules but only once in the result.
        BalanceUpdateRuleElement first = new BalanceUpdateRuleElement();
        first.setUpdate("audit");
        first.setRollback("unaudit,close");
        BalanceUpdateRuleElement second = new BalanceUpdateRuleElement();
        second.setUpdate("audit");
        BalanceUpdateRuleWriter.updateRuleBizOp("im_opbill", List.of(first, second));
        String keys = "SELECT LISTAGG(FOpKey, ',') WITHIN GROUP (ORDER BY FOpKey) FROM t_meta_opbizruleset"
                + " WHERE FEntityNumber = ? AND FRuleKey = 'CallBalanceUpdate'";
        assertEquals("audit,close,unaudit", value(keys, "im_opbill"));

        // A rule with no keys leaves the existing registrations in place.
        BalanceUpdateRuleWriter.updateRuleBizOp("im_opbill", List.of(new BalanceUpdateRuleElement()));
        assertEquals("audit,close,unaudit", value(keys, "im_opbill"));
    }

    @Test
    void cachesKeepVersionsApartAndEntriesPerAccount() {
        // updateBalVersion returns the table version it stored. The rule version is a separate
        // entry, and the one read after it is larger.
        Long tableVersion = BalanceRuleCacheUtils.updateBalVersion("bal_cache");
        Long ruleVersion = BalanceRuleCacheUtils.getRuleVersion("bal_cache");
        assertEquals(tableVersion, BalanceRuleCacheUtils.getBalTBVersion("bal_cache"));
        assertTrue(ruleVersion > tableVersion);
        // Removing the table version leaves the rule version untouched.
        BalanceRuleCacheUtils.removeBalVersion("bal_cache");
        assertNull(BalanceRuleCacheUtils.getBalTBVersion("bal_cache"));
        assertEquals(ruleVersion, BalanceRuleCacheUtils.getRuleVersion("bal_cache"));

        BalanceRuleCacheUtils.putRuleDistributeCache("R1", "k", 1, "a");
        BalanceRuleCacheUtils.putRuleDistributeCache("R1", "k", 2, "b");
        // Putting null does not overwrite, so index 1 still reads a.
        BalanceRuleCacheUtils.putRuleDistributeCache("R1", "k", 1, null);
        assertEquals("a", BalanceRuleCacheUtils.getRuleDistributeCache("R1", "k", 1));
        // Removing one index leaves the others; removing by rule id alone clears every index of
        // that rule.
        BalanceRuleCacheUtils.removeRuleDistributeCache("R1", "k", 1);
        assertNull(BalanceRuleCacheUtils.getRuleDistributeCache("R1", "k", 1));
        assertEquals("b", BalanceRuleCacheUtils.getRuleDistributeCache("R1", "k", 2));
        BalanceRuleCacheUtils.removeRuleDistributeCache("R1");
        assertNull(BalanceRuleCacheUtils.getRuleDistributeCache("R1", "k", 2));

        BalanceRuleCacheUtils.putBillRuleListDistributeCache("im_a", "[1]");
        BalanceRuleCacheUtils.putBillRuleListDistributeCache("im_b", "[2]");
        BalanceRuleCacheUtils.putTableRuleListDistributeCache("im_a", "[3]");
        // Bill lists and table lists are separate caches, so removing the bill entry for im_a
        // leaves the table entry for im_a.
        BalanceRuleCacheUtils.removeBillRuleListDistributeCache("im_a");
        assertNull(BalanceRuleCacheUtils.getBillRuleListDistributeCache("im_a"));
        assertEquals("[3]", BalanceRuleCacheUtils.getTableRuleListDistributeCache("im_a"));
        // Entries are scoped by account: im_b is missing under 2002 and back under 1001.
        RequestContext.get().setAccountId("2002");
        assertNull(BalanceRuleCacheUtils.getBillRuleListDistributeCache("im_b"));
        RequestContext.get().setAccountId("1001");
        assertEquals("[2]", BalanceRuleCacheUtils.getBillRuleListDistributeCache("im_b"));
        // The no-argument removals clear every entry of their cache for the account.
        BalanceRuleCacheUtils.removeBillRuleListDistributeCache();
        BalanceRuleCacheUtils.removeTableRuleListDistributeCache();
        assertNull(BalanceRuleCacheUtils.getBillRuleListDistributeCache("im_b"));
        assertNull(BalanceRuleCacheUtils.getTableRuleListDistributeCache("im_a"));
    }

    @Test
    void localeItemsHoldTheNameInEveryLocale() {
        BalanceUpdateRuleMetadata rule = TEMPLATE.CreateBlankRule();
        rule.getName().setItem("en_US", "Stock rule");
        LocaleString name = new LocaleString();
        name.setItem("zh_CN", "余额更新规则");
        name.setItem("en_US", "Stock rule");
        // getLocaleItems lists the name under ruleElement.name with all its locales: the default
        // zh_CN plus the en_US set here.
        assertEquals(List.of(Map.of("ruleElement.name", name)), rule.getLocaleItems());
    }
}
