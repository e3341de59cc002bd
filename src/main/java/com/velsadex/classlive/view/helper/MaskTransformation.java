package com.velsadex.classlive.view.helper;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

import java.util.Arrays;

/**
 * Shows every character of the text as the mask character, including the last one typed.
 */
public class MaskTransformation extends PasswordTransformationMethod {
    private final char mask;

    public MaskTransformation(char mask) {
        this.mask = mask;
    }

    /**
     * Unlike the parent, no typed character is ever shown; the wrapper answers mask everywhere.
     */
    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new MaskedText(source);
    }

    /**
     * Reads its length from the source, so it follows the text as it is edited.
     */
    private class MaskedText implements CharSequence {
        private final CharSequence source;

        MaskedText(CharSequence source) {
            this.source = source;
        }

        @Override
        public int length() {
            return source.length();
        }

        @Override
        public char charAt(int index) {
            // The same mask for every index, whatever the source holds there.
            return mask;
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // A run of end - start masks, e.g. (2, 5) gives three; a negative span throws on the
            // array size.
            char[] chars = new char[end - start];
            Arrays.fill(chars, mask);
            return new String(chars);
        }

        @Override
        public String toString() {
            // Only masks, as many as the source has characters, so the text itself never comes out
            // of toString.
            return subSequence(0, length()).toString();
        }
    }
}
