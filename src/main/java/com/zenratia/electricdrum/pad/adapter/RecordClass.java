package com.zenratia.electricdrum.pad.adapter;

/**
 * One recording in the list: its full file path and the name shown for it.
 */
public class RecordClass {

    private String caption;
    private String caption_name;

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCaption_name() {
        return caption_name;
    }

    public void setCaption_name(String caption_name) {
        this.caption_name = caption_name;
    }
}
