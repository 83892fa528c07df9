/*
 * Stand-in for Google Play services' exception: Play services present but in need of repair.
 */
package com.google.android.gms.common;

/**
 * It carries no status code or repair intent, unlike Play services.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
