/*
 * Records where a post of a history sits. Each id is kept as a string and set through its own
 * setter. Nothing here checks or combines the values.
 */
package com.syledor.tapatalkpro.bean;

/**
 * One post of a history: forum id, post id, topic id and topic title.
 */
public class PostInfo {
    private String fid;
    private String pid;
    private String tid;
    private String title;

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
