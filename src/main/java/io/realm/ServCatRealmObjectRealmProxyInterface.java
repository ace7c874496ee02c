/*
 * Declares realmGet$/realmSet$ pairs for seven Realm service-category fields: url, title and date
 * as strings, parentId as long, isMiddle as boolean, and imgRes and id as ints.
 */
package io.realm;

public interface ServCatRealmObjectRealmProxyInterface {
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public long realmGet$parentId();
    public void realmSet$parentId(long value);
    public boolean realmGet$isMiddle();
    public void realmSet$isMiddle(boolean value);
    public int realmGet$imgRes();
    public void realmSet$imgRes(int value);
    public String realmGet$date();
    public void realmSet$date(String value);
    public int realmGet$id();
    public void realmSet$id(int value);
}
