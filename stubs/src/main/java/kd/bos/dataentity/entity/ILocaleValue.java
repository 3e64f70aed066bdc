// Stand-in for the platform's value with one text per locale.
package kd.bos.dataentity.entity;

public interface ILocaleValue<T> {
    T getItem(String localeId);

    void setItem(String localeId, T value);
}
