/*
 * Saves, deletes and rebuilds balance update rules while keeping runtime rows and cache versions
 * in step. save fills the business app from the source entity design, bumps the original or
 * extension version, writes the rule, then bumps the cache versions of the rule's balance table
 * and source entity. delete removes design rows. For a devType "2" rule it rebuilds the master's
 * runtime metadata; for any other rule it bumps the cache versions of the affected entities.
 * updateRuleBizOp registers the rules' update and rollback operations under one biz rule set key.
 */
package kd.bos.metadata.balance;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.SqlParameter;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.dlock.DLock;
import kd.bos.entity.OpBizRuleSetWriter;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.dao.MetadataWriter;
import kd.bos.trace.TraceSpan;
import kd.bos.trace.Tracer;

public class BalanceUpdateRuleWriter {

    /**
     * The key under which updateRuleBizOp saves an entity's operation set.
     */
    private static final String OPBIZRULE = "CallBalanceUpdate";

    /**
     * 保存规则
     * @param ruleMetadata 规则元数据
     * @return 操作结果
     */
    public static Map<String, Object> save(BalanceUpdateRuleMetadata ruleMetadata){
        // Both steps must run before writer.save so the saved row carries the filled ids and the
        // new version. The cache bump follows the write.
        setBizappId(ruleMetadata);
        updateVersion(ruleMetadata);
        MetadataWriter writer = new MetadataWriter("BalanceUpdateModel");
        Map<String, Object> result = writer.save(new AbstractMetadata[]{ruleMetadata});

        updateRuleCache(ruleMetadata);

        return result;
    }

    private static void updateRuleCache(BalanceUpdateRuleMetadata ruleMetadata){
        BalanceUpdateRuleElement ruleElement = ruleMetadata.getRuleElement();
        // Both numbers are bumped because rules are looked up by balance table and by source bill.
        BalanceRuleCacheUtils.updateRuleVersion(ruleElement.getBalanceTableNumber());
        BalanceRuleCacheUtils.updateRuleVersion(ruleElement.getSourceEntityNumber());
    }

    private static void  updateRuleCache(Set<String> balEntityNames){
        for (String balEntityName : balEntityNames) {
            BalanceRuleCacheUtils.updateRuleVersion(balEntityName);
        }
    }

    public static Map<String, Object> delete(String[] ruleIds){

        IDataEntityType designMetaType = OrmUtils.getDataEntityType(DesignBalanceRuleMeta.class);
        IDataEntityType designMetaType_Lang = OrmUtils.getDataEntityType(DesignBalanceRuleMetaL.class);

        MetadataWriter metadataWriter = new MetadataWriter("BalanceUpdateModel");
        Set<String> entityName = new HashSet<>();
        // All ids are loaded in one call, then each rule is deleted on its own.
        Object[] designRules = BusinessDataReader.load(ruleIds, designMetaType);
        for (Object designRule : designRules){
            DesignBalanceRuleMeta designMeta = (DesignBalanceRuleMeta)designRule;
            String number = designMeta.getNumber();
            String devType = designMeta.getDevType();
            String masterId = designMeta.getMasterId();
            // Passes the language entity type too, so rows of the _L table go with the main row.
            metadataWriter.delete(designMeta.getId(), designMetaType, designMetaType_Lang);
            // For a devType "2" rule, the master's runtime metadata is rebuilt, and that rebuild
            // bumps its own cache versions. This is why the rule's entities are not added to the
            // set. An unknown master number throws from rebuildRuntimeMetaByNumber.
            if (StringUtils.equals("2", devType)){
                number = BalanceUpdateRuleReader.getNumberById(masterId);
                rebuildRuntimeMetaByNumber(number);
            }else{
                entityName.add(designMeta.getBalanceTableNumber());
                entityName.add(designMeta.getSourceEntityNumber());
            }
        }

        // The set holds each entity once, even when several deleted rules share it.
        updateRuleCache(entityName);
        Map<String, Object> result = new HashMap<>();
        // The result always reports success. Failures leave this method as exceptions instead.
        result.put("success", true);
        result.put("message", ResManager.loadKDString("删除成功。", "BalanceUpdateRuleWriter_0",
                Constant.SYS_TYPE, new Object[0]));
        return result;
    }

    public static void rebuildRuntimeMetaByNumber(String number){
        // Runtime rows are deleted by number before the rebuild. An unknown number throws
        // metaNotFound rather than passing silently.
        final String id = BalanceUpdateRuleReader.getIdByNumber(number);
        if (id != null) {
            delRuntimeMetaByNumber(number);
            rebuildRuntimeMetaById(id);
        }else{
            throw new KDException(BosErrorCode.metaNotFound, ResManager.loadKDString(
                    "number为{0}的余额更新规则不存在。", "BalanceUpdateRuleWriter_1",
                    Constant.SYS_TYPE, number));
        }
    }

    public static void rebuildRuntimeMetaById(String id){
        try (TraceSpan span = Tracer.create("BalanceUpdateRuleWriter","rebuildRuntimeMetaById")) {
            // An empty id returns quietly, inside the trace span.
            if(StringUtils.isEmpty(id)){
                return;
            }
            // The reentrant lock is named per id, so concurrent rebuilds of one rule run one at a
            // time. try-with-resources releases it.
            try (DLock lock = DLock.createReentrant("BalanceUpdateRuleWriter-" + id)) {
                lock.lock();
                BalanceUpdateRuleReader reader = new BalanceUpdateRuleReader();
                BalanceUpdateRuleMetadata metadata = reader.loadMeta(id, true);
                if(metadata == null){
                    throw new KDException(BosErrorCode.metaNotFound, ResManager.loadKDString(
                            "id为{0}的余额更新规则不存在。", "BalanceUpdateRuleWriter_2",
                            Constant.SYS_TYPE, id));
                }
                // The writer uses the model type the loaded metadata reports.
                MetadataWriter metadataWriter = new MetadataWriter(metadata.getModelType());
                metadataWriter.rebuildRuntimeMeta(new AbstractMetadata[]{metadata});
                // The versions are bumped only once the new runtime row is written.
                updateRuleCache(metadata);
            }
        }
    }

    private static void delRuntimeMetaByNumber(String number){
        try (TraceSpan span = Tracer.create("BalanceUpdateRuleWriter","delRuntimeMetaByNumber")) {
            // The delete joins the current transaction, or starts one when none is open.
            try (TXHandle h = TX.required("delRuntimeMetaByNumber")) {
                String sql = "delete from t_bal_UpdateRule where fnumber=?";
                SqlParameter[] params = new SqlParameter[]{new SqlParameter(":FNumber", java.sql.Types.VARCHAR, number)};
                DB.execute(DBRoute.meta, sql, params);
            }
        }
    }

    private static void setBizappId(final  BalanceUpdateRuleMetadata ruleMetadata){
        // Runs only when bizappId is blank. The first design row of the source entity supplies
        // both values. With no such row, both stay unchanged.
        if (StringUtils.isBlank(ruleMetadata.getBizappId())) {
            String sql = "SELECT FNumber, FSubsysId, FBizAppId FROM t_meta_entitydesign WHERE FNumber = ?";
            SqlParameter[] params = new SqlParameter[]{new SqlParameter(":FNumber", java.sql.Types.VARCHAR,
                    ruleMetadata.getRuleElement().getSourceEntityNumber())};
            ResultSetHandler<Object> action = new ResultSetHandler<Object>() {
                @Override
                public Object handle(ResultSet rs) throws Exception {
                    if (rs.next()) {
                        int subSysId = rs.getInt("FSubsysId");
                        String bizAppId = rs.getString("FBizAppId");
                        ruleMetadata.setSubSysId(subSysId);
                        ruleMetadata.setBizappId(bizAppId);
                    }
                    return null;
                }
            };

            DB.query(DBRoute.meta, sql, params, action);
        }
    }

    /**
     * 持久化设计期元数据之前更新版本号
     * @param ruleMetadata 规则元数据
     */
    private static void updateVersion(final BalanceUpdateRuleMetadata ruleMetadata) {
        // devType "2" bumps only extVersion; any other devType bumps only oriVersion. For example,
        // oriVersion 4 on a devType "0" rule becomes 5 before the save.
        if (ruleMetadata.getDevType().equals("2")) {
            long extVersion = ruleMetadata.getRuleElement().getExtVersion() + 1;
            ruleMetadata.getRuleElement().setExtVersion(extVersion);
        } else {
            long version = ruleMetadata.getRuleElement().getOriVersion() + 1;
            ruleMetadata.getRuleElement().setOriVersion(version);
        }
    }

    /**
     * Collects the update and rollback keys of all rules and drops duplicates. For example, update
     * "audit" with rollback "unaudit", plus another rule with update "audit", builds
     * ",audit,unaudit,audit". The blank leading piece is skipped, leaving {audit, unaudit}. The
     * HashSet fixes no order for the saved list.
     */
    public static void updateRuleBizOp(String entityNumber, List<BalanceUpdateRuleElement> rules){
        String op = null;
        StringBuilder opKeyStr = new StringBuilder();
        for (BalanceUpdateRuleElement rule : rules){
            op = rule.getUpdate();
            if(StringUtils.isNotBlank(op)){
                opKeyStr.append(',').append(op);
            }
            op = rule.getRollback();
            if (StringUtils.isNotBlank(op)){
                opKeyStr.append(',').append(op);
            }
        }
        String[] opArr = opKeyStr.toString().split(",");
        Set<String> opKeys = new HashSet<String>();
        for (String opKey : opArr) {
            if(StringUtils.isNotBlank(opKey)){
                opKeys.add(opKey);
            }
        }
        // With no operation keys nothing is saved, so an existing set for the entity is left as it
        // was.
        if (!opKeys.isEmpty()){
            OpBizRuleSetWriter.saveOpBizRuleSet(entityNumber, OPBIZRULE, new ArrayList<String>(opKeys));
        }
    }

}
