/*
 * Holds a list of photos whose identity is their id alone.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class JPhotosBean extends BaseBean {
    public ArrayList<Photo> photo;


    public static class Photo implements Serializable {

        public int id;
        public String title;
        public int user_id;
        public String realname;
        public int likes;
        public int like;
        public String photo;
        public String create_time;


        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Photo photo = (Photo) o;

            return id == photo.id;
        }

        @Override
        public int hashCode() {
            return id;
        }
    }

}
