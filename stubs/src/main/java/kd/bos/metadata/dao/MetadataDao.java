// Stand-in for the platform's metadata store: entity ids by number from t_meta_entitydesign, and
// the saved entity metadata objects in memory.
package kd.bos.metadata.dao;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.SqlParameter;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class MetadataDao {

    static final Map<String, Object> RUNTIME_METAS = new ConcurrentHashMap<>();

    /**
     * Null when no entity has the number.
     */
    public static String getIdByNumber(String number, MetaCategory category) {
        return DB.query(DBRoute.meta, "SELECT FID FROM t_meta_entitydesign WHERE FNumber = ?",
                new SqlParameter[] {new SqlParameter(":FNumber", java.sql.Types.VARCHAR, number)},
                rs -> rs.next() ? rs.getString("FID") : null);
    }

    public static Object readRuntimeMeta(String id, MetaCategory category) {
        return RUNTIME_METAS.get(id);
    }
}
