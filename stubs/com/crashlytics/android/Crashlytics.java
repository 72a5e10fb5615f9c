/*
 * Stand-in for Crashlytics, which no registry here serves: a kit for Fabric.with that does nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
