/*
 * Declares a class with no members.
 */
package com.dalneno.guessprice.utils.others;

public class BuglyUtil
{
}
