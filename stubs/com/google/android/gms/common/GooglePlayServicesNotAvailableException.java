/*
 * Stand-in for Google Play services' exception: Play services missing on the device.
 */
package com.google.android.gms.common;

/**
 * It carries no error code, unlike Play services' own exception.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
