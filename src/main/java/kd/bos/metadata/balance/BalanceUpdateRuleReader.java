/*
 * Reads balance update rule metadata and rule ids from the metadata database route. loadMeta and
 * both loadRules overloads hand an id and the DesignBalanceRuleMeta entity type to MetadataReader.
 * The static queries look up rows of T_BAL_UpdateRuleDesign by number, id, master id, source bill
 * or balance table. loadRulesByBalance and loadRulesBySrcBill chain two steps: loadRuleIds
 * collects ids with FType '2' rows left out, then loadRules reads each id's runtime metadata and
 * keeps its rule element.
 */
package kd.bos.metadata.balance;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.SqlParameter;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.metadata.dao.MetadataReader;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

import org.apache.commons.lang3.StringUtils;

@SdkPublic
public class BalanceUpdateRuleReader {

    /**
     * 加载物理元数据
     */
    public BalanceUpdateRuleMetadata loadMeta(String id, boolean runtime){
        // Delegates with isBaseMeta false.
        return loadMeta(id, runtime, false);
    }

    /**
     * 加载物理元数据
     */
    public BalanceUpdateRuleMetadata loadMeta(String id, boolean runtime, boolean isBaseMeta){
        // The DesignBalanceRuleMeta entity type tells MetadataReader which design table to read.
        // runtime and isBaseMeta are passed through unchanged. The result is cast, so readMeta
        // must return a BalanceUpdateRuleMetadata here.
        IDataEntityType designerMetaType = OrmUtils.getDataEntityType(DesignBalanceRuleMeta.class);
        MetadataReader reader = new MetadataReader();
        return (BalanceUpdateRuleMetadata) reader.readMeta(id, designerMetaType, runtime, isBaseMeta);
    }

    @SdkInternal
	public static String getIdByNumber(final String number) {
	     // Returns null when no row has the number. If several rows share a number, only the first
	     // row the database returns is used, and the query fixes no order.
	     final String sql = "select FID from T_BAL_UpdateRuleDesign where FNUMBER = ? ";
	     // The single parameter binds to the one ? placeholder.
	     SqlParameter[] params = new SqlParameter[] { new SqlParameter(":FNUMBER", java.sql.Types.VARCHAR, number) };
	     ResultSetHandler<String> action = new ResultSetHandler<String>() {
	             @Override
	             public String handle(ResultSet rs) throws Exception {
	                 if (rs.next()) {
	                     return rs.getString("FID");
	                 }
	                 return null;
	             }
	         };
	        return DB.query(DBRoute.meta, sql, params, action);
	 }

	 @SdkInternal
	 public static String getNumberById(final String id) {
		 // Same lookup in reverse: it returns null for an unknown id. The column is read by index
		 // 1 because it is the only selected column.
		 final String sql = "select FNUMBER from T_BAL_UpdateRuleDesign where FID = ? ";
	     SqlParameter[] params = new SqlParameter[] { new SqlParameter(":FID", java.sql.Types.VARCHAR, id) };
	     ResultSetHandler<String> action = new ResultSetHandler<String>() {
	            @Override
	            public String handle(ResultSet rs) throws Exception {
	               if (rs.next()) {
	                  return rs.getString(1);
	               }
	               return null;
	             }
	         };
	      return DB.query(DBRoute.meta, sql, params, action);
	 }


    /**
     * 是否存在扩展规则
     */
    @SdkInternal
    public boolean hadExtRules(String id){
        // The rule counts as having extensions in two cases: its own devType is "2", or some
        // design row names it as FMasterId.
        IDataEntityType dType = OrmUtils.getDataEntityType(DesignBalanceRuleMeta.class);
        DesignBalanceRuleMeta designMeta = (DesignBalanceRuleMeta) BusinessDataReader.read(id, dType, false);
        if (designMeta.getDevType().equals("2")){
            return true;
        }

        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("SELECT FId ");
        sBuilder.append("FROM T_BAL_UpdateRuleDesign ");
        sBuilder.append("WHERE FMasterId = ? ");
        SqlParameter[] params = new SqlParameter[] { new SqlParameter(":FMasterId", java.sql.Types.VARCHAR, id) };

        ResultSetHandler<List<String>> action = new ResultSetHandler<List<String>>() {
            @Override
            public List<String> handle(ResultSet rs) throws Exception {
                List<String> ids = new ArrayList<String>(10);
                while (rs.next()) {
                    String id = rs.getString("FId");
                    ids.add(id);
                }
                return ids;
            }
        };
        List<String> extRuleIds = DB.query(DBRoute.meta, sBuilder.toString(), params, action);

        // One matching row is enough to return true. An empty result gives false.
        if (extRuleIds.size() > 0){
            return true;
        }
        return false;
    }


    /**
     * 加载某个平衡更新公式的运行期更新规则元信息
     * @param  balanceNumber 平衡更新公式number
     */
    public static List<BalanceUpdateRuleElement> loadRulesByBalance(String balanceNumber){
        // runtime true drops FType '2' rows before their metadata is read.
        List<String> ruleIds = loadRuleIdsByBalance(balanceNumber, true);
        return loadRules(ruleIds);
    }

    /**
     * 加载某个单据平衡更新规则的运行期更新规则元信息
     * @param  srcEntityNumber 单据number
     */
    public static List<BalanceUpdateRuleElement> loadRulesBySrcBill(String srcEntityNumber){
        // Same two-step path as loadRulesByBalance, but it filters on the source bill column.
        List<String> ruleIds = loadRuleIdsBySrcBill(srcEntityNumber, true);
        return loadRules(ruleIds);
    }

    @SdkInternal
    public static List<BalanceUpdateRuleElement> loadRules(List<String> ruleIds){
        // An empty list returns an immutable empty list and reads no metadata. ruleIds must not be
        // null.
        if (ruleIds.isEmpty()){
            return Collections.emptyList();
        }

        IDataEntityType designerMetaType = OrmUtils.getDataEntityType(DesignBalanceRuleMeta.class);
        MetadataReader reader = new MetadataReader();

        // Builds one element per id, in input order. Each id costs one readMeta call.
        List<BalanceUpdateRuleElement> rules = new ArrayList<>(ruleIds.size());
        for (String ruleId : ruleIds) {
            // Read with runtime true and isBaseMeta false, the same flags the single-id overload
            // uses.
            BalanceUpdateRuleMetadata metadata = (BalanceUpdateRuleMetadata)
                    reader.readMeta(ruleId, designerMetaType, true, false);

            rules.add(metadata.getRuleElement());
        }

        return rules;
    }

    @SdkInternal
    public static BalanceUpdateRuleElement loadRules(String ruleId){
        // A null or blank id returns null instead of reaching the reader.
        if (StringUtils.isBlank(ruleId)){
            return null;
        }

        IDataEntityType designerMetaType = OrmUtils.getDataEntityType(DesignBalanceRuleMeta.class);
        MetadataReader reader = new MetadataReader();

        BalanceUpdateRuleMetadata metadata = (BalanceUpdateRuleMetadata)
                reader.readMeta(ruleId, designerMetaType, true, false);

        return metadata.getRuleElement();
    }

    /**
     * Each parameter becomes an equality test on the column of the same name. For example, the
     * single parameter ":FBALANCETABLENUMBER" with runtime true yields "SELECT FId FROM
     * T_BAL_UpdateRuleDesign WHERE FBALANCETABLENUMBER = ? AND  FType <> '2'".
     */
    private static List<String> loadRuleIds(SqlParameter[] params, boolean runtime){
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("SELECT FId ");
        sBuilder.append("FROM T_BAL_UpdateRuleDesign WHERE ");
        int index = 0;
        for (SqlParameter param : params){
            if (index != 0){
                sBuilder.append(" AND ");
            }
            // Stripping the colon turns the parameter name into the column name, so the two must
            // match.
            sBuilder.append(param.getName().replace(":", "")).append(" = ?");
            index ++;
        }
        // The index check stops a leading AND when no parameter came first.
        if (runtime){
            if (index != 0){
                sBuilder.append(" AND ");
            }
            sBuilder.append(" FType <> '2'");
        }
        ResultSetHandler<List<String>> action = new ResultSetHandler<List<String>>() {
            @Override
            public List<String> handle(ResultSet rs) throws Exception {
                List<String> ids = new ArrayList<String>(10);
                while (rs.next()) {
                    String id = rs.getString("FId");
                    ids.add(id);
                }
                return ids;
            }
        };
        return DB.query(DBRoute.meta, sBuilder.toString(), params, action);
    }

    /**
     * 加载某个单据平衡更新公式的运行期更新规则id
     * @param  srcEntityNumber 单据number
     * @param  runtime 是否只读运行期规则
     */
    @SdkInternal
    public static List<String> loadRuleIdsBySrcBill(String srcEntityNumber, boolean runtime){
        // Only the source bill column is filtered. Whether FType '2' rows are dropped depends on
        // runtime.
        SqlParameter[] params = new SqlParameter[]{ new SqlParameter(":FSOURCEENTITYNUMBER", java.sql.Types.VARCHAR, srcEntityNumber) };
        return loadRuleIds(params, runtime);
    }

    /**
     * 加载当前平衡更新公式对应的运行期更新规则id
     * @param  balanceNumber 平衡更新公式number
     * @param  runtime 是否只读运行期规则
     */
    @SdkInternal
    public static List<String> loadRuleIdsByBalance(String balanceNumber, boolean runtime){
        // Only the balance table column is filtered.
        SqlParameter[] params = new SqlParameter[]{ new SqlParameter(":FBALANCETABLENUMBER", java.sql.Types.VARCHAR, balanceNumber) };
        return loadRuleIds(params, runtime);
    }



}
