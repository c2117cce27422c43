/*
 * Replaces & before a color or format code character with the section sign.
 */
package com.renvatia.util;

public final class ColorUtil {

    public static String color(String text) { return text.replaceAll("&([0-9a-fA-Fk-oK-OrR])", "\u00a7$1"); }
}
