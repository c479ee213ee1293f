/*
 * Mutable data holder for one comment record: id, name, head_img, content, priority and state
 * codes, a forum_id, a creation time and optional reply fields, exposed through getters, setters
 * and a debug toString.
 */
package com.symezo.subjectwyc.dto;

public class CommentResult {

    private int id;
    private String name;
    private String content;
    private int priority;
    private int state;
    private String union_id;
    private String head_img;
    private int forum_id;
    /**
     * Held as a long so values beyond int range fit; nothing here fixes its unit.
     */
    private long create_time;
    /**
     * The three reply fields stay null or 0 when not set; nothing here links them to another
     * CommentResult.
     */
    private String reply_name;
    private String reply_union_id;
    private int reply_id;

    public String getContent() {
        return content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public int getForum_id() {
        return forum_id;
    }

    public String getHead_img() {
        return head_img;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public int getReply_id() {
        return reply_id;
    }

    public String getReply_name() {
        return reply_name;
    }

    /**
     * Return type is Object although the field is a String, so callers need a cast to use it as
     * text.
     */
    public Object getReply_union_id() {
        return reply_union_id;
    }

    public int getState() {
        return state;
    }

    public String getUnion_id() {
        return union_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setForum_id(int forum_id) {
        this.forum_id = forum_id;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setReply_id(int reply_id) {
        this.reply_id = reply_id;
    }

    public void setReply_name(String reply_name) {
        this.reply_name = reply_name;
    }

    /**
     * Takes a String, matching the field rather than the getter's Object return type.
     */
    public void setReply_union_id(String reply_union_id) {
        this.reply_union_id = reply_union_id;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    @Override
    public String toString() {
        // String fields are quoted and a null prints as 'null', while numbers print raw, e.g. an
        // unset record shows id=0 and create_time=0.
        return "CommentResult{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", content='" + content + '\'' +
                ", priority=" + priority +
                ", state=" + state +
                ", union_id='" + union_id + '\'' +
                ", head_img='" + head_img + '\'' +
                ", forum_id=" + forum_id +
                ", create_time=" + create_time +
                ", reply_name='" + reply_name + '\'' +
                ", reply_union_id='" + reply_union_id + '\'' +
                ", reply_id=" + reply_id +
                '}';
    }
}
