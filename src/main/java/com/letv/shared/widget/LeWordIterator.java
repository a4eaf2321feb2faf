/*
 * Finds the start and end of the word at a caret offset by running a java.text.BreakIterator word
 * instance over a local window of the text. setCharSequence must be called first: it copies the
 * range plus up to 50 characters on each side and hands that copy to the iterator. getBeginning
 * and getEnd convert absolute offsets into window coordinates and add windowOffset back to
 * results. They return -1 when no letter or digit touches the offset, and throw
 * IllegalArgumentException for offsets outside the window.
 */
package com.letv.shared.widget;

import java.text.BreakIterator;
import java.util.Locale;

public class LeWordIterator {

    private String windowText;
    private int windowOffset;

    private BreakIterator breakIterator;

    public LeWordIterator() {
        this(Locale.getDefault());
    }

    public LeWordIterator(Locale l) {
        breakIterator = BreakIterator.getWordInstance(l);
    }

    public void setCharSequence(CharSequence text, int start, int end) {
        // Allow us to look up 50 characters backward and forward to do a
        // local search.
        windowOffset = Math.max(0, start - 50);
        // For start 80 and end 90 in a 100-character text, the window covers 30 to 100, so
        // windowOffset is 30.
        int windowEnd = Math.min(text.length(), end + 50);
        windowText = text.subSequence(windowOffset, windowEnd).toString();
        breakIterator.setText(windowText);
    }

    public int getBeginning(int offset) {
        offset -= windowOffset;
        checkOffset(offset);

        // If we don't have word at offset, next wordStart isn't in our interest.
        if (isWordCharAt(offset)) {
            if (breakIterator.isBoundary(offset)) return offset + windowOffset;  // already on word head.
            // In "hello world", offset 8 is not a boundary, so preceding returns 6, the start of
            // "world".
            int index = breakIterator.preceding(offset);
            return index + windowOffset;
        } else if (isWordCharBefore(offset)) {
            // The caret sits just after a word: at offset 5 in "hello world", preceding returns 0.
            int index = breakIterator.preceding(offset);
            return index + windowOffset;
        }
        return -1;
    }

    public int getEnd(int offset) {
        offset -= windowOffset;

        checkOffset(offset);

        // If we don't have word at offset, next wordEnd isn't in our interest.
        if (isWordCharBefore(offset)) {
            if (breakIterator.isBoundary(offset)) return offset + windowOffset;  // already on word end.
            // At offset 2 in "hello", following returns 5, the end of the word.
            int index = breakIterator.following(offset);
            return index + windowOffset;
        } else if (isWordCharAt(offset)) {
            // At offset 6 in "hello world", a space comes before and 'w' is at the offset, so
            // following returns 11.
            int index = breakIterator.following(offset);
            return index + windowOffset;
        }
        return -1;
    }

    private boolean isWordCharBefore(int offset) {
        if (offset < 1 || offset > windowText.length())
            return false;
        return Character.isLetterOrDigit(windowText.codePointBefore(offset));
    }

    private boolean isWordCharAt(int offset) {
        if (offset < 0 || offset >= windowText.length())
            return false;
        return Character.isLetterOrDigit(windowText.codePointAt(offset));
    }

    private void checkOffset(int offset) {
        if (offset < 0 || offset > windowText.length())
            throw new IllegalArgumentException("Invalid offset: " +
                    (windowOffset + offset) + ". Valid range is [" +
                    windowOffset + ", " + (windowText.length() + windowOffset) + "]");
    }
}
