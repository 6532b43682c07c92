package com.landerel.utils;

import com.landerel.gala.util.translate.AggregateTranslator;

import org.apache.commons.text.translate.CharSequenceTranslator;
import org.apache.commons.text.translate.EntityArrays;
import org.apache.commons.text.translate.LookupTranslator;
import org.apache.commons.text.translate.NumericEntityUnescaper;

/**
 * HTML 4.0 entity escaping for the URIs and titles that DLNA and QPlay carry.
 */
public class StringEscapeUtils {

    private static final CharSequenceTranslator ESCAPE_HTML4 = new AggregateTranslator(
            new LookupTranslator(EntityArrays.BASIC_ESCAPE),
            new LookupTranslator(EntityArrays.ISO8859_1_ESCAPE),
            new LookupTranslator(EntityArrays.HTML40_EXTENDED_ESCAPE));

    private static final CharSequenceTranslator UNESCAPE_HTML4 = new AggregateTranslator(
            new LookupTranslator(EntityArrays.BASIC_UNESCAPE),
            new LookupTranslator(EntityArrays.ISO8859_1_UNESCAPE),
            new LookupTranslator(EntityArrays.HTML40_EXTENDED_UNESCAPE),
            new NumericEntityUnescaper());

    private StringEscapeUtils() {
    }

    /** Escapes the characters that have an HTML 4.0 entity; null stays null. */
    public static String escapeHtm4(String input) {
        return ESCAPE_HTML4.translate(input);
    }

    /** Turns HTML 4.0 named entities and numeric entities back into characters; null stays null. */
    public static String unescapeHtml4(String input) {
        return UNESCAPE_HTML4.translate(input);
    }
}
