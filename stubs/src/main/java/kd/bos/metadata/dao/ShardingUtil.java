// Stand-in for the platform's sharding helper. No table is sharded here.
package kd.bos.metadata.dao;

import kd.bos.metadata.entity.EntityMetadata;

public class ShardingUtil {

    public static boolean isUseSharding(EntityMetadata entityMetadata) {
        return false;
    }
}
