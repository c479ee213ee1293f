/*
 * Carries one question row as DatabaseManager.readQuestions fills it, plus answer state kept only
 * in memory. The transient fields hold pending multi-choice selections, an answered flag, one
 * exercise record and one exam record; readQuestions sets answered whenever it attaches either
 * record, and saveExamResult reads the exam record back, treating its absence as unanswered.
 */
package com.symezo.subjectwyc.database.entity;

import java.util.List;

/**
 * 一道题目，连同本次的作答状态：练习记录、考试记录、多选题尚未提交的选项
 */
public class ExamQuestions {
    /**
     * Primary key of the questions table; exercise, mistake and exam rows refer to the question
     * through it.
     */
    private long questionId;
    private int subject;
    /**
     * Matches categories.category; the chapter filter in where() and the grouping in
     * getSpecialTypes use this column.
     */
    private int category;
    private String chapterId;
    /**
     * 0 判断，1 单选，2 多选
     */
    private Integer type;
    private String question;
    private String optionA;
    private String optionB;
    private String optionC;
    private String optionD;
    private String optionE;
    private String optionF;
    /**
     * 正确答案，按 A 到 F 顺序排列，例如 "ABD"
     */
    private String answer;
    private String analysis;
    /**
     * 图片名（assets/image/<media>.webp）或视频文件名（以 .mp4 结尾）
     */
    private String media;
    private int difficulty;
    private String remark;

    /**
     * transient, so Java serialization and Gson's default settings skip this and the three
     * answer-state fields below.
     */
    private transient List<String> selectedOptions;
    /**
     * Set to true by readQuestions whenever it attaches an exercise or exam record.
     */
    private transient boolean answered;
    private transient ExerciseRecord record;
    /**
     * saveExamResult reads this; when it is null it stores an empty user answer and result 0.
     */
    private transient ExamRecord examRecord;

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getOptionA() {
        return optionA;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public void setOptionC(String optionC) {
        this.optionC = optionC;
    }

    public String getOptionD() {
        return optionD;
    }

    public void setOptionD(String optionD) {
        this.optionD = optionD;
    }

    public String getOptionE() {
        return optionE;
    }

    public void setOptionE(String optionE) {
        this.optionE = optionE;
    }

    public String getOptionF() {
        return optionF;
    }

    public void setOptionF(String optionF) {
        this.optionF = optionF;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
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

    public List<String> getSelectedOptions() {
        return selectedOptions;
    }

    public void setSelectedOptions(List<String> selectedOptions) {
        this.selectedOptions = selectedOptions;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    /**
     * 练习记录
     */
    public ExerciseRecord getRecord() {
        return record;
    }

    /**
     * Filled by readQuestions from the LEFT JOIN when an exercise record exists for the current
     * channel.
     */
    public void setRecord(ExerciseRecord record) {
        this.record = record;
    }

    /**
     * 考试记录
     */
    public ExamRecord getExamRecord() {
        return examRecord;
    }

    /**
     * Overload of setRecord for exam records; a call with an ExamRecord argument, as readQuestions
     * makes, resolves here and fills examRecord, not record.
     */
    public void setRecord(ExamRecord examRecord) {
        this.examRecord = examRecord;
    }
}
