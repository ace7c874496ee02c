/*
 * Declares realmGet$/realmSet$ pairs for five fields of a Realm favourite record; saveTime is a
 * boxed Long, so it may hold null.
 */
package io.realm;

public interface FavouriteRealmObjectRealmProxyInterface {
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$img();
    public void realmSet$img(String value);
    public String realmGet$date();
    public void realmSet$date(String value);
    public Long realmGet$saveTime();
    public void realmSet$saveTime(Long value);
}
