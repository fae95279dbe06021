/*
 * Mutable data holder for a city's name and a second string value called packet, with getters,
 * setters and a debug string.
 */
package com.mivora.bean;

public class CitysBean{


    /**
     * cityName : string
     * cityPacket : string
     */

    private String cityName;
    private String cityPacket;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityPacket() {
        return cityPacket;
    }

    public void setCityPacket(String cityPacket) {
        this.cityPacket = cityPacket;
    }

    @Override
    public String toString() {
        // A null field prints as null inside the quotes, as cityName='null'.
        return "CitysBean{" +
                "cityName='" + cityName + '\'' +
                ", cityPacket='" + cityPacket + '\'' +
                '}';
    }
}
