/*
 * Combines several CharSequenceTranslator instances into one that, at each input position, lets
 * the first of them that consumes any code points handle it.
 */
package com.landerel.gala.util.translate;

import java.io.IOException;
import java.io.Writer;
import org.apache.commons.text.translate.CharSequenceTranslator;

public class AggregateTranslator extends CharSequenceTranslator {

    private final CharSequenceTranslator[] translators;

    public AggregateTranslator(CharSequenceTranslator... translators) {
        // The array is copied so later changes to the caller's array do not alter the chain.
        this.translators = clone(translators);
    }

    @Override
    public int translate(CharSequence input, int index, Writer out) throws IOException {
        for (CharSequenceTranslator translator : translators) {
            int consumed = translator.translate(input, index, out);
            if (consumed != 0) {
                return consumed;
            } 
        }
        // Returning zero tells the CharSequenceTranslator base that no translator handled this
        // position.
        return 0;
    }

    private static <T> T[] clone(T[] array){
        return array == null ? null : array.clone();
    }

}
