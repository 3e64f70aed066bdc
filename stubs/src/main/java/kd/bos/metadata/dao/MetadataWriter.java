// Stand-in for the platform's metadata writer: stores a metadata's design row, its locale rows
// and its runtime rows, unless its build reports an error.
package kd.bos.metadata.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.RuntimeMeta;
import kd.bos.metadata.exception.ErrorInfo;

public class MetadataWriter {

    public MetadataWriter(String modelType) {
    }

    /**
     * Writes nothing when any metadata's build has a level-2 error; the result then says
     * success=false with those messages.
     */
    public Map<String, Object> save(AbstractMetadata[] metas) {
        Map<String, Object> result = new HashMap<>();
        List<List<? extends RuntimeMeta>> runtimeMetas = new ArrayList<>();
        List<String> errors = new ArrayList<>();
        for (AbstractMetadata meta : metas) {
            runtimeMetas.add(meta.buildRuntimeMetadata());
            for (ErrorInfo error : meta.getBuildErrors()) {
                if (error.getLevel() == 2) {
                    errors.add(error.getError());
                }
            }
        }
        result.put("success", errors.isEmpty());
        if (!errors.isEmpty()) {
            result.put("message", String.join("\n", errors));
            return result;
        }
        for (int i = 0; i < metas.length; i++) {
            AbstractMetadata meta = metas[i];
            BusinessDataWriter.delete(meta.getDesingerMetaType(), new Object[] {meta.getId()});
            BusinessDataWriter.save(meta.getDesingerMetaType(), new Object[] {meta.createDesignMeta()});
            BusinessDataWriter.delete(meta.getDesingerMetaLType(), new Object[] {meta.getId()});
            for (String localeId : meta.getName().keySet()) {
                BusinessDataWriter.save(meta.getDesingerMetaLType(), new Object[] {meta.createDesignMetaL(localeId)});
            }
            writeRuntimeMetas(runtimeMetas.get(i));
        }
        return result;
    }

    /**
     * Deletes the design row, its locale rows and the runtime rows of the id.
     */
    public void delete(String id, IDataEntityType designMetaType, IDataEntityType designMetaLType) {
        AbstractMetadata meta = new MetadataReader().readMeta(id, designMetaType, false, false);
        if (meta != null) {
            for (RuntimeMeta runtimeMeta : meta.buildRuntimeMetadata()) {
                BusinessDataWriter.delete(OrmUtils.getDataEntityType(runtimeMeta.getClass()), new Object[] {id});
            }
        }
        BusinessDataWriter.delete(designMetaType, new Object[] {id});
        BusinessDataWriter.delete(designMetaLType, new Object[] {id});
    }

    /**
     * Replaces the runtime rows of each metadata.
     */
    public void rebuildRuntimeMeta(AbstractMetadata[] metas) {
        for (AbstractMetadata meta : metas) {
            writeRuntimeMetas(meta.buildRuntimeMetadata());
        }
    }

    private static void writeRuntimeMetas(List<? extends RuntimeMeta> runtimeMetas) {
        for (RuntimeMeta runtimeMeta : runtimeMetas) {
            BusinessDataWriter.delete(OrmUtils.getDataEntityType(runtimeMeta.getClass()), new Object[] {runtimeMeta.getId()});
        }
        for (RuntimeMeta runtimeMeta : runtimeMetas) {
            BusinessDataWriter.save(OrmUtils.getDataEntityType(runtimeMeta.getClass()), new Object[] {runtimeMeta});
        }
    }
}
