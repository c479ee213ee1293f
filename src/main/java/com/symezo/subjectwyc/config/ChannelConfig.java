/*
 * Holds the mutable channel; getQuestions joins only exercise records of its current value.
 */
package com.symezo.subjectwyc.config;

public class ChannelConfig {
    /**
     * 题库渠道号，练习记录按题目和渠道区分
     */
    public static int channel = 1;
}
