/*
 * Static switches shared by the whole process; LogFile reads sOpenFileLog.
 */
package com.dravavex.playerengine.service;

public class ServiceConfig
{
    public static String sApiVersion = "1.0.0";
    public static String sSvnVersion = "";
    public static int sCloseLog = 3;
    public static boolean sOpenFileLog = false;
}
