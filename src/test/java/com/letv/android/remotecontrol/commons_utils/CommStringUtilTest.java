/*
 * Checks how CommStringUtil counts text width, with each Chinese character worth two, and how it
 * cuts a string to a width and strips a delimiter from both ends.
 */
package com.letv.android.remotecontrol.commons_utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommStringUtilTest {

    /** A Chinese character counts two, a Latin one one; a cut never splits a character. */
    @Test
    public void lengthAndCutOfMixedText() {
        assertEquals(8, CommStringUtil.getLength("TV电视ab"));
        assertEquals("TV电视ab", CommStringUtil.subByLength("TV电视ab", 8));
        assertEquals("TV电视a", CommStringUtil.subByLength("TV电视ab", 7));
        // With a limit of 5, T and V use 2 and 电 brings it to 4; 视 would make 6, so the cut stops
        // before it.
        assertEquals("TV电", CommStringUtil.subByLength("TV电视ab", 5));
        // A limit smaller than one Chinese character's width gives the empty string.
        assertEquals("", CommStringUtil.subByLength("电视", 1));
    }

    @Test
    public void trimDropsTheCharAtBothEnds() {
        assertEquals("a varchar(255),b varchar(255)", CommStringUtil.trim("a varchar(255),b varchar(255),", ","));
        // A run of delimiters at the start goes entirely, not just the first.
        assertEquals("x", CommStringUtil.trim(",,x,", ","));
    }
}
