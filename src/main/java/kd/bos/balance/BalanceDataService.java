/*
 * Resolves, for a balance form, the BizDataType of its fields from the ffields JSON kept in
 * t_bal_balanceinfo on the meta route. Callers use the shared instance for two lookups:
 * loadFieldByBizData groups field keys by type, and loadBizData gives the type of one field. Both
 * call loadBizDataTypes afresh, so every call runs the query and nothing is cached.
 */
package kd.bos.balance;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.SqlParameter;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.entity.balance.BizDataType;

@Deprecated
public class BalanceDataService {

    /**
     * Eagerly created single instance; the class holds no state, so sharing it needs no locking.
     */
    private static final BalanceDataService instance = new BalanceDataService();
    
    public static BalanceDataService getInstance(){
    	return instance;
    }


    /**
     * Reads the ffields JSON stored for the balance info whose fnumber equals formId. The JSON
     * maps each field key to a BizDataType number. No row, or no JSON, gives an empty map.
     */
    private Map<String, String> loadBizDataTypes(final String formId){
    	
    	String sql = "SELECT ffields FROM t_bal_balanceinfo WHERE fnumber = ?";
        SqlParameter [] params = new SqlParameter[]{
                new SqlParameter(":fnumber", Types.VARCHAR,formId)
        };
        ResultSetHandler<String> action = new ResultSetHandler<String>
                () {
            @Override
            public String handle(ResultSet rs) throws SQLException {
                // Stays at this default when no row matches; if several rows match, the last one
                // read wins.
                String fields = "";
                while (rs.next()) {
                    fields = rs.getString("ffields");
                }
                return fields;
            }
        };
        
        String fields = DB.query(DBRoute.meta,sql,params,action);
        if (StringUtils.isBlank(fields)) {
            return new HashMap<String, String>();
        }
        // Parsed with the raw Map class, so the entries are used as strings as stored; no type
        // check is made on them.
        return SerializationUtils.fromJsonString(fields,Map.class);
    }
    
    /**
     * A null filter keeps every type. A stored number that matches no constant resolves to null,
     * and those keys collect under a null map key unless the filter excludes null. Example:
     * {"qty":"in","org":"dim","amt":"in"} with filter {IN} gives {IN:[qty, amt]}.
     */
    public Map<BizDataType,Set<String>> loadFieldByBizData(String formId, Set<BizDataType> filter){
    	
    	Map<String,String> dataMap = loadBizDataTypes(formId);
    	Map<BizDataType, Set<String>> result = new HashMap<BizDataType, Set<String>>();
    	
    	BizDataType bizType = null; 
    	Set<String> cols = null;
    	
    	for(Map.Entry<String, String> data : dataMap.entrySet()) {

    		bizType = BizDataType.getType(data.getValue());
    		
    		if(filter != null && !filter.contains(bizType)){
    			continue;
    		}
    		
    		cols = result.get(bizType);
    		if(cols == null){
    			cols = new HashSet<String>();
    			result.put(bizType, cols);
    		}
    		
    		cols.add(data.getKey());
    	}
    	
    	return result;
    }
    
    
    /**
     * Returns null both when the field has no entry and when its stored number matches no
     * constant.
     */
    public BizDataType loadBizData(String formId, String field){
    	
    	Map<String,String> data = loadBizDataTypes(formId);
    	String type = data.get(field);
    	return BizDataType.getType(type);
    }

}
