package com.lanvezo.online;

/**
 * Data binding variable ids of the online layouts (what the data binding compiler generates): 0 is "all
 * properties", bean is the variable of video_detail_header_poster and video_detail_header_desc.
 */
public class BR {
    public static final int _all = 0;
    public static final int bean = 1;
}
