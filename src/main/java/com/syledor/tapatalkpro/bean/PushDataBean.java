/*
 * Plain holder of a stored push record. It is filled and read through paired getters and setters,
 * with no checks or derived values.
 */
package com.syledor.tapatalkpro.bean;

import java.util.ArrayList;

/**
 * A stored push record: type, forum id, post id, a count and the pushed contents.
 */
public class PushDataBean {
    /**
     * A numeric record id, reading 0 until setId is called. The forum and post ids are held
     * separately as strings.
     */
    private int id;
    private String type;
    private String fid;
    private String pid;
    private int count;
    /**
     * A raw ArrayList, so element types are not checked at compile time and readers must cast what
     * they take out. Null until set.
     */
    private ArrayList pushContents;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList getPushContents() {
        return pushContents;
    }

    public void setPushContents(ArrayList pushContents) {
        this.pushContents = pushContents;
    }
}
