/*
 * Shared static strings; WAPActivity checks the upper-cased URL it opens for EMAIL.
 */
package com.garrolia.in;

public class Constants {
    public static String URL = "http://wap.travelportal.example/itc.aspx";
    public static String EMAIL = "EMAIL";
}
