/*
 * Holds one timed coordinate pair; latitude and longitude are stored as float, which keeps about
 * seven significant decimal digits, and time is free text that stays null until set.
 */
package app.model;

public class DirectionPoint {
    private float latitude;
    private float longitude;
    private String time;

    public float getLatitude() { return latitude; }

    public void setLatitude(float latitude) { this.latitude = latitude; }

    public float getLongitude() { return longitude; }

    public void setLongitude(float longitude) { this.longitude = longitude; }

    public String getTime() { return time; }

    public void setTime(String time) { this.time = time; }
}
