/*
 * Reports the outcome of a location-settings check as one int code.
 */
package app.location;

/**
 * Result of a location-settings check: 222 ok, 233 resolution required, 243 unavailable,
 * 253 cancelled, 265 resolution could not be sent.
 */
public interface StatusCallback {
    void onStatus(int status);
}
