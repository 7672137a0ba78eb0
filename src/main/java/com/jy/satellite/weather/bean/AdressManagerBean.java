/*
 * Mutable record of one city entry: the constructor sets only city and code, and every other field
 * keeps its Java default (null, 0 or false) until a setter runs. The three booleans pair an
 * is-named getter with a setter that drops the prefix, so setDefault writes isDefault and
 * isDefault() reads it.
 */
package com.jy.satellite.weather.bean;

/**
 * A saved city, stored as JSON by CityUtils. Kotlin callers use both the property and the getter
 * forms, so it stays a Java bean.
 */
public class AdressManagerBean {
    /**
     * Stays 0 unless setCityId runs; nothing in this class checks it against other entries.
     */
    private int cityId;
    private String province;
    private String city;
    private String district;
    private String code;
    private String address;
    /**
     * The field and its getter share the name isDefault, which Java allows since one is a method.
     */
    private boolean isDefault;
    private boolean isLocation;
    private boolean isCurrentShow;
    private int iconId;
    private String weatherRange;
    /**
     * A plain Int with no range check; it starts at 0.
     */
    private int type;

    public AdressManagerBean(String city, String code) {
        this.city = city;
        this.code = code;
    }

    public int getCityId() { return cityId; }
    public void setCityId(int cityId) { this.cityId = cityId; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public boolean isDefault() { return isDefault; }
    public void setDefault(boolean isDefault) { this.isDefault = isDefault; }
    public boolean isLocation() { return isLocation; }
    public void setLocation(boolean isLocation) { this.isLocation = isLocation; }
    public boolean isCurrentShow() { return isCurrentShow; }
    public void setCurrentShow(boolean isCurrentShow) { this.isCurrentShow = isCurrentShow; }
    public int getIconId() { return iconId; }
    public void setIconId(int iconId) { this.iconId = iconId; }
    public String getWeatherRange() { return weatherRange; }
    public void setWeatherRange(String weatherRange) { this.weatherRange = weatherRange; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
