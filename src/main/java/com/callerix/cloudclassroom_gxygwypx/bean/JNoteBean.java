/*
 * Parses a page of course notes, each an id with text, plus note_size.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

import java.util.List;

public class JNoteBean extends BaseBean {
    public List<NoteBean> note;
    public int note_size;

    public static class NoteBean {
        public String id;
        public String notes;
    }
}
