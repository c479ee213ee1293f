/*
 * Serializable data holder with id, name, union_id, head_img and forum_id fields, plus getters,
 * setters and a debug toString.
 */
package com.symezo.subjectwyc.dto;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the JVM derives one from the class shape; adding, removing or
 * retyping fields changes it and previously serialized instances no longer deserialize.
 */
public class FormZan implements Serializable {

    private int id;
    private String name;
    private String union_id;
    private String head_img;
    private int forum_id;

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

    public String getUnion_id() {
        return union_id;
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

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and int fields print raw, so an unset
        // instance shows name='null' and forum_id=0.
        return "FormZan{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", union_id='" + union_id + '\'' +
                ", head_img='" + head_img + '\'' +
                ", forum_id=" + forum_id +
                '}';
    }
}
