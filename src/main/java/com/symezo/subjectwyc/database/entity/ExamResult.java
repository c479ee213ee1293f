/*
 * Holds one mock exam's score row; being Serializable, it can travel in an Intent or Bundle, and
 * saveExamResult stores it in exam_result keyed by id.
 */
package com.symezo.subjectwyc.database.entity;

import java.io.Serializable;

/**
 * 一次模拟考试的成绩，id 即该考试的编号（考试记录的 source）
 */
public class ExamResult implements Serializable {
    /**
     * Key of exam_result; nextExamIndex returns one above the largest stored id, and saving an
     * existing id replaces that row.
     */
    private int id;
    /**
     * Boxed, so a null exam type or mode is stored as NULL.
     */
    private Integer examType;
    private int subject;
    private Integer mode;
    private int score;
    /**
     * 用时，单位秒
     */
    private int duration;
    private long examTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getExamType() {
        return examType;
    }

    public void setExamType(Integer examType) {
        this.examType = examType;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public Integer getMode() {
        return mode;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getExamTime() {
        return examTime;
    }

    public void setExamTime(long examTime) {
        this.examTime = examTime;
    }
}
