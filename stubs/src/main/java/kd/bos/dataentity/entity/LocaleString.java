// Stand-in for the platform's multi-language text: one string per locale id.
package kd.bos.dataentity.entity;

import java.util.HashMap;

public class LocaleString extends HashMap<String, String> implements ILocaleValue<String> {

    private static final long serialVersionUID = 1L;

    @Override
    public String getItem(String localeId) {
        return get(localeId);
    }

    @Override
    public void setItem(String localeId, String value) {
        put(localeId, value);
    }

    /**
     * The zh_CN text, else the first one, else an empty string.
     */
    @Override
    public String toString() {
        String text = get("zh_CN");
        return text != null ? text : values().stream().findFirst().orElse("");
    }
}
