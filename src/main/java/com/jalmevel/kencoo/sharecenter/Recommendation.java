/*
 * Plain data holder for one recommendation record: two ids, an email and a cell value, plus two
 * independent progress groups of goal, total and fulfilled flag, one of them for shares. The
 * constructor fills every field, and each field has a getter and a setter that reads or writes it
 * directly, with no validation and no derived values.
 */
package com.jalmevel.kencoo.sharecenter;

public class Recommendation {
    private int recommendationId;
    private int recommendationCustomerXrefId;
    private String email;
    private String cell;
    private int goal;
    private int total;
    /**
     * Stored as given and never recomputed from goal and total, so changing total through its
     * setter does not update this flag.
     */
    private boolean fulfilled;
    private int goalShare;
    private int totalShare;
    /**
     * Kept in step with goalShare and totalShare only by whoever sets it; no code here compares
     * them.
     */
    private boolean shareFulfilled;

    /**
     * Ten positional arguments, several of the same type in a row (goal, total, goalShare,
     * totalShare), so passing two of them in swapped order still compiles and silently stores the
     * wrong values.
     */
    public Recommendation(int recommendationId, int recommendationCustomerXrefId,
                          String email, String cell, int goal, int total, boolean fulfilled, int goalShare, int totalShare, boolean shareFulfilled){
        this.recommendationId = recommendationId;
        this.recommendationCustomerXrefId = recommendationCustomerXrefId;
        this.email = email;
        this.cell = cell;
        this.goal = goal;
        this.total = total;
        this.fulfilled = fulfilled;
        this.goalShare = goalShare;
        this.totalShare = totalShare;
        this.shareFulfilled = shareFulfilled;
    }

    public int getRecommendationId() {
        return recommendationId;
    }

    public void setRecommendationId(int recommendationId) {
        this.recommendationId = recommendationId;
    }

    public int getRecommendationCustomerXrefId() {
        return recommendationCustomerXrefId;
    }

    public void setRecommendationCustomerXrefId(int recommendationCustomerXrefId) {
        this.recommendationCustomerXrefId = recommendationCustomerXrefId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCell() {
        return cell;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public int getGoal() {
        return goal;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isFulfilled() {
        return fulfilled;
    }

    public void setFulfilled(boolean fulfilled) {
        this.fulfilled = fulfilled;
    }

    public int getGoalShare() {
        return goalShare;
    }

    public void setGoalShare(int goalShare) {
        this.goalShare = goalShare;
    }

    public int getTotalShare() {
        return totalShare;
    }

    public void setTotalShare(int totalShare) {
        this.totalShare = totalShare;
    }

    public boolean isShareFulfilled() {
        return shareFulfilled;
    }

    public void setShareFulfilled(boolean shareFulfilled) {
        this.shareFulfilled = shareFulfilled;
    }
}
