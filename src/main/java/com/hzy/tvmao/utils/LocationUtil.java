/*
 * Declares an empty utility class with no fields or methods.
 */
package com.hzy.tvmao.utils;

public class LocationUtil {
}
