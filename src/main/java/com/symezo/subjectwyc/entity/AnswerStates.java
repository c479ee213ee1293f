/*
 * Carries one question's answer state before and after a change; oldState is boxed so it can be
 * null, which the exercise screen's counter skips.
 */
package com.symezo.subjectwyc.entity;

/**
 * 一道题作答前后的状态：1 正确，-1 错误，0 未作答
 */
public class AnswerStates {
    private Integer oldState;
    private int newState;

    public Integer getOldState() {
        return oldState;
    }

    public void setOldState(Integer oldState) {
        this.oldState = oldState;
    }

    public int getNewState() {
        return newState;
    }

    public void setNewState(int newState) {
        this.newState = newState;
    }
}
