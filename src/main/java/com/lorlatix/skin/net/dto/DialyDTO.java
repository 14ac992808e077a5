/*
 * Serializable holder for four int values, jd, db, xw and lf, each read and written through its
 * own getter and setter with no checks. An unset value reads as 0, and serialVersionUID is fixed
 * at 1.
 */
package com.lorlatix.skin.net.dto;

import java.io.Serializable;

/**
 * 每天数值的传输容器
 * 
 */
public class DialyDTO implements Serializable {

    private static final long serialVersionUID = 1L;
    private int jd;
    private int db;
    private int xw;
    private int lf;

    public int getJd() {
        return jd;
    }

    public void setJd(int jd) {
        this.jd = jd;
    }

    public int getDb() {
        return db;
    }

    public void setDb(int db) {
        this.db = db;
    }

    public int getXw() {
        return xw;
    }

    public void setXw(int xw) {
        this.xw = xw;
    }

    public int getLf() {
        return lf;
    }

    public void setLf(int lf) {
        this.lf = lf;
    }

}
