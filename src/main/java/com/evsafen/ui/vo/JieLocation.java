/*
 * Holds a point as latitude and longitude with an optional name and address. The constructors
 * chain so that each one sets the coordinates, and fields left unset stay empty text or zero.
 */
package com.evsafen.ui.vo;

/**
 * A named place; iconResource and color are how a map marks it.
 */
public class JieLocation {
    public String name = "";
    public String address = "";
    public double lat = 0.0;
    public double lng = 0.0;
    public int iconResource = 0;
    public int color = 0;

    public JieLocation(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public JieLocation(String name, double lat, double lng) {
        this(lat, lng);
        this.name = name;
    }

    public JieLocation(String name, String address, double lat, double lng) {
        this(name, lat, lng);
        this.address = address;
    }
}
