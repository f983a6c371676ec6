/*
 * Holds one static debug switch that gates the app's debug logging.
 */
package com.brisatra.spenkeeper;

@SuppressWarnings("UnusedDeclaration")
public class AppConfig
{
    public static final Boolean DEBUG = false;
}
