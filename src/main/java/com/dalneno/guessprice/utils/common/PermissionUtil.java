/*
 * Offers a static permission request method whose body is empty, so calling it does nothing.
 */
package com.dalneno.guessprice.utils.common;

public class PermissionUtil
{
    public static void requestPermission()
    {
    }
}
