/*
 * Holds an app's name, package name and icon URL as public strings that start out empty.
 */
package com.zenratia.electricdrum.pad;

public class HomeHeaderAppClass {

    public String app_name="";
    public String app_pakage_name="";
    public String app_icon_url="";

}
