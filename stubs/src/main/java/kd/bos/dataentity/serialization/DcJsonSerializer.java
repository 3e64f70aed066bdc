// Stand-in for the platform's JSON serializer of data entities, on the binder and Jackson.
package kd.bos.dataentity.serialization;

import java.util.Map;

public class DcJsonSerializer {

    private final DcBinder binder;
    private boolean localeValueFull;

    public DcJsonSerializer(DcBinder binder) {
        this.binder = binder;
    }

    public void setIsLocaleValueFull(boolean localeValueFull) {
        this.localeValueFull = localeValueFull;
    }

    public String serializeToString(Object obj, Object base) {
        return SerializationUtils.toJsonString(binder.serialize(obj, base, localeValueFull, false));
    }

    public Object deserializeFromString(String json, Object base) {
        return binder.deserialize(SerializationUtils.fromJsonString(json, Map.class), base);
    }
}
