/*
 * Declares an empty class with no fields or methods.
 */
package com.welriria.androidsdk.util;

public class MomentUtil {
}
