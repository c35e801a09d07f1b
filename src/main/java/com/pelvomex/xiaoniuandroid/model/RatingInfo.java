package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/** A stored rating of a company; ratingType 1 is one that is shown read-only. */
public class RatingInfo implements Serializable {
    private int ratingType;
    private String comment;
    private double score;

    public int getRatingType() {
        return ratingType;
    }

    public String getComment() {
        return comment;
    }

    public double getScore() {
        return score;
    }
}
