/*
 * Holds one practice answer. saveExerciseRecord writes every field, replacing any row with the
 * same id, while readQuestions fills only id, question id, correct answer, user answer and result
 * when it attaches a record to a question.
 */
package com.symezo.subjectwyc.database.entity;

/**
 * 练习记录：id 由题目编号和渠道号拼接而成，同一题同一渠道只保留最后一次作答
 */
public class ExerciseRecord {
    private long id;
    private long questionId;
    /**
     * getQuestions joins a record only when this equals ChannelConfig.channel at read time.
     */
    private int channel;
    private int subject;
    private int category;
    private String chapterId;
    /**
     * Correct answer; readQuestions copies it from the question.
     */
    private String answer;
    private String userAnswer;
    /**
     * 1 正确，-1 错误，0 未作答
     */
    private Integer result;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }
}
