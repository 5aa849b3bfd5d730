/*
 * Holds three string fields that can only be set, since no getters exist, and declares an empty
 * nested ConfInfoBean type.
 */
package com.obretro.video.library.bean;

public class AdinforBean {

    private String tpl_cat;
    private String act_id;
    private String app_type;

    public void setAct_id(String act_id) {
        this.act_id = act_id;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public void setTpl_cat(String tpl_cat) {
        this.tpl_cat = tpl_cat;
    }

    public static class ConfInfoBean {
    }
}
