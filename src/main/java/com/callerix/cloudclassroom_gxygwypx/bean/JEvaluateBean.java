/*
 * Parses a comment reply: a page of comments with its size, completion and verification flags, and
 * the user's own comment with its per-item ratings. All three nested types are Serializable.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Course comments, and the user's own rating passed to the rating screen.
 */
public class JEvaluateBean extends BaseBean {
    public int is_completed;
    public String comment_message;
    public int verify_status;
    public List<CommentBean> comment;
    public int comment_size;
    public UserComment user_comment;

    public static class CommentBean implements Serializable {
        public String id;
        public String comment;
        public int is_mine;
        public int my_comment_like;
    }

    public static class UserComment implements Serializable {
        public int max_score;
        public String comment;
        public List<Rating> rating;
    }

    public static class Rating implements Serializable {
        public String name;
        /**
         * RatingAdapter reads this value and lights one star per point, up to five.
         */
        public int score;
    }
}
