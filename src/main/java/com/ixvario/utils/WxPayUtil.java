/*
 * Declares an empty class with no fields or methods.
 */
package com.ixvario.utils;

public class WxPayUtil {
}
