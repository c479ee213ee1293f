/*
 * Holds one answer within a mock exam: saveExamResult writes a row per exam question from each
 * question's exam record, and getExamRecordQuestions rebuilds these objects from exam_record.
 */
package com.symezo.subjectwyc.database.entity;

/**
 * 模拟考试中一道题的作答，source 为所属考试的编号
 */
public class ExamRecord {
    private long questionId;
    private int source;
    private int category;
    /**
     * readQuestions copies the question's answer here; saveExamResult takes the answer from the
     * question, not from this field.
     */
    private String answer;
    /**
     * Empty string when the question was never answered.
     */
    private String userAnswer;
    /**
     * 1 正确，-1 错误，0 未作答
     */
    private int result;

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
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

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
