// Stand-in for the platform's metadata reader: a metadata object from its design row's JSON.
package kd.bos.metadata.dao;

import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.serialization.DcBinder;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.DesignMeta;

public class MetadataReader {

    /**
     * Null when no design row has the id. The design row is the one copy kept here, so runtime
     * and isBaseMeta read the same.
     */
    public AbstractMetadata readMeta(String id, IDataEntityType designMetaType, boolean runtime, boolean isBaseMeta) {
        DesignMeta designMeta = (DesignMeta) BusinessDataReader.read(id, designMetaType, false);
        if (designMeta == null) {
            return null;
        }
        AbstractMetadata meta = (AbstractMetadata) new DcJsonSerializer(new DcBinder())
                .deserializeFromString(designMeta.getData(), null);
        meta.convertFromDesignMeta(designMeta);
        return meta;
    }
}
