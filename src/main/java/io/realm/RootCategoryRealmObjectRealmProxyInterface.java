/*
 * Declares realmGet$/realmSet$ pairs for six Realm root-category fields: int id, boolean checked,
 * and string name, url, type and code.
 */
package io.realm;

public interface RootCategoryRealmObjectRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$code();
    public void realmSet$code(String value);
    public boolean realmGet$checked();
    public void realmSet$checked(boolean value);
}
