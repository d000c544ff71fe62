/*
 * Holds the progress for one sco id as text fields, a completed int and a lesson location that is
 * read back as a number.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

public class Scobean {

    /**
     * sco_id : 354001
     * last_learn_time : 0000-00-00 00:00
     * lesson_location : 0
     * completed : 0
     */

    private String sco_id;
    private String last_learn_time;
    private String lesson_location;
    private int completed;

    public String getSco_id() {
        return sco_id;
    }

    public void setSco_id(String sco_id) {
        this.sco_id = sco_id;
    }

    public String getLast_learn_time() {
        return last_learn_time;
    }

    public void setLast_learn_time(String last_learn_time) {
        this.last_learn_time = last_learn_time;
    }

    /**
     * The location is stored as text but read as a double, so the setter and the getter use
     * different types.
     */
    public double getLesson_location() {
        // a missing location counts as the start
        if (lesson_location == null) {
            return 0;
        }
        // Double.valueOf trims surrounding whitespace, so " 12.5 " gives 12.5. Text such as "abc"
        // throws NumberFormatException and falls back to 0.
        try {
            return Double.valueOf(lesson_location);
        }catch (NumberFormatException e){
            return 0;
        }
    }

    public void setLesson_location(String lesson_location) {
        this.lesson_location = lesson_location;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    @Override
    public String toString() {
        // Prints the raw lesson_location text, not the parsed number.
        return "Scobean{" +
                "sco_id='" + sco_id + '\'' +
                ", last_learn_time='" + last_learn_time + '\'' +
                ", lesson_location=" + lesson_location +
                ", completed=" + completed +
                '}';
    }
}
