/*
 * Holds one mistake row. saveMistakeRecord writes all fields and replaces any row with the same
 * question id, and a "mistake" source in DatabaseManager's queries joins this table on question id
 * to pick which questions to count.
 */
package com.symezo.subjectwyc.database.entity;

/**
 * 错题：练习和模拟考试答错的题目，每题一条
 */
public class MistakeRecord {
    /**
     * Primary key of mistake_record, so a second mistake on the same question in another channel
     * overwrites the first row.
     */
    private long questionId;
    /**
     * Not compared by the mistake join in DatabaseManager.where, which matches on question id
     * only.
     */
    private int channel;
    private int subject;
    private int category;
    private String chapterId;
    private int status;
    /**
     * 来自模拟考试时为考试编号
     */
    private int source;
    private int difficulty;
    private String remark;
    /**
     * Stored as given; saving does not add to it, so the caller supplies the running total.
     */
    private int count;

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
