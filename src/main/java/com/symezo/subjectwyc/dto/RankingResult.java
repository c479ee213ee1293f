/*
 * Mutable data holder for one ranking entry: scores, time and duration numbers, two int category
 * codes, a nested UserInfoResult, a union_id and two untyped id collections, with getters, setters
 * and a debug toString.
 */
package com.symezo.subjectwyc.dto;

public class RankingResult {

    private int id;
    private int score;
    /**
     * A long, unlike the int duration, so values beyond int range fit; nothing here fixes its
     * unit.
     */
    private long time;
    private int cartype;
    private int subject;
    private int duration;
    /**
     * Nested object, null until set; toString prints it through its own toString.
     */
    private UserInfoResult user;
    private String union_id;
    /**
     * Typed as Object, so it holds whatever value was assigned and callers must check its runtime
     * type before use; the same holds for wrong_ids.
     */
    private Object question_ids;
    private Object wrong_ids;

    public int getCartype() {
        return cartype;
    }

    public int getDuration() {
        return duration;
    }

    public int getId() {
        return id;
    }

    public Object getQuestion_ids() {
        return question_ids;
    }

    public int getScore() {
        return score;
    }

    public int getSubject() {
        return subject;
    }

    public long getTime() {
        return time;
    }

    public String getUnion_id() {
        return union_id;
    }

    public UserInfoResult getUser() {
        return user;
    }

    public Object getWrong_ids() {
        return wrong_ids;
    }

    public void setCartype(int cartype) {
        this.cartype = cartype;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setQuestion_ids(Object question_ids) {
        this.question_ids = question_ids;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    public void setUser(UserInfoResult user) {
        this.user = user;
    }

    public void setWrong_ids(Object wrong_ids) {
        this.wrong_ids = wrong_ids;
    }

    @Override
    public String toString() {
        // The user and both id fields print via their own toString and show null when unset, while
        // union_id is quoted and numbers print raw.
        return "RankingResult{" +
                "id=" + id +
                ", score=" + score +
                ", time=" + time +
                ", cartype=" + cartype +
                ", subject=" + subject +
                ", duration=" + duration +
                ", user=" + user +
                ", union_id='" + union_id + '\'' +
                ", question_ids=" + question_ids +
                ", wrong_ids=" + wrong_ids +
                '}';
    }
}
