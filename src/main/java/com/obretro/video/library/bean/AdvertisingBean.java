/*
 * Plain data holders for the advertising data of a video. The top level carries ids and a list of
 * AdlistBean entries. Each entry carries timing values, ids, a class and package description, and
 * an optional ShapeBean. The ShapeBean lists ShapesBean points, each with a time and a center.
 * AdlistBean is ordered by b_t, so sorting a list of entries puts them in ascending b_t order.
 * Many fields have setters only, so their values cannot be read back through this type.
 */
package com.obretro.video.library.bean;

import java.util.List;

public class AdvertisingBean {

    private String vis_id;
    private String video_id;
    private int media_channel_id;
    private String drama_id;
    /**
     * Set through setAdlist. No getter is declared, so the list can only be read by reflection or
     * field access.
     */
    private List<AdlistBean> adlist;



    public void setVis_id(String vis_id) {
        this.vis_id = vis_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public void setMedia_channel_id(int media_channel_id) {
        this.media_channel_id = media_channel_id;
    }

    public void setDrama_id(String drama_id) {
        this.drama_id = drama_id;
    }

    public void setAdlist(List<AdlistBean> ad_list) {
        this.adlist = ad_list;
    }

    /**
     * One ad entry. Its natural order comes from compareTo, which looks only at b_t. Two entries
     * with equal b_t therefore compare as equal even when every other field differs.
     */
    public static class AdlistBean implements Comparable<AdlistBean> {

        /**
         * The sort key used by compareTo.
         */
        private int b_t;
        private String pkg_name;
        private String vis_id;
        private String pkg_id;
        private int class_id;
        private ShapeBean shape;
        private int e_t;
        private String class_type;
        private String class_type_name;
        /**
         * Both display_time and interval_time have a getter and a setter, unlike most other fields
         * here.
         */
        private int display_time;
        private String object_id;
        private int interval_time;
        private String video_id;
        private int media_channel_id;
        private String drama_id;
        /**
         * Write-only: it has a setter but no getter.
         */
        private int seat_start_time;


        public void setSeat_start_time(int seat_start_time){
            this.seat_start_time=seat_start_time;
        }
        public int getDisplay_time() {
            return display_time;
        }

        public void setDisplay_time(int display_time) {
            this.display_time = display_time;
        }

        public int getInterval_time() {
            return interval_time;
        }

        public void setInterval_time(int interval_time) {
            this.interval_time = interval_time;
        }

        public void setVideo_id(String video_id) {
            this.video_id = video_id;
        }

        public void setMedia_channel_id(int media_channel_id) {
            this.media_channel_id = media_channel_id;
        }

        public String getDrama_id() {
            return drama_id;
        }

        public void setDrama_id(String drama_id) {
            this.drama_id = drama_id;
        }

        public String getObject_id() {
            return object_id;
        }

        public void setObject_id(String object_id) {
            this.object_id = object_id;
        }

        public int getB_t() {
            return b_t;
        }

        public void setB_t(int b_t) {
            this.b_t = b_t;
        }

        public int getE_t() {
            return e_t;
        }

        public void setE_t(int e_t) {
            this.e_t = e_t;
        }

        public ShapeBean getShape() {
            return shape;
        }

        public void setShape(ShapeBean shape) {
            this.shape = shape;
        }

        public void setClass_type(String class_type) {
            this.class_type = class_type;
        }

        public void setClass_type_name(String class_type_name) {
            this.class_type_name = class_type_name;
        }

        public int getClass_id() {
            return class_id;
        }

        public void setClass_id(int class_id) {
            this.class_id = class_id;
        }

        public String getPkg_id() {
            return pkg_id;
        }

        public void setPkg_id(String pkg_id) {
            this.pkg_id = pkg_id;
        }

        public void setPkg_name(String pkg_name) {
            this.pkg_name = pkg_name;
        }

        public void setVis_id(String vis_id) {
            this.vis_id = vis_id;
        }

        public String getVis_id() {
            return vis_id;
        }


        @Override
        public int compareTo(AdlistBean o) {
            // Example: an entry with b_t 30 compared to one with b_t 10 gives 20. The result is
            // positive, so the entry with b_t 30 sorts after the other.
            return this.getB_t()-o.getB_t();
        }

        /**
         * Wraps the list of positioned points for an entry. The list stays null until setShapes is
         * called.
         */
        public static class ShapeBean {
            private List<ShapesBean> shapes;

            public List<ShapesBean> getShapes() {
                return shapes;
            }

            public void setShapes(List<ShapesBean> shapes) {
                this.shapes = shapes;
            }


            /**
             * One point: a center given as x and y, plus a time value. The time value has a setter
             * only.
             */
            public static class ShapesBean {

                private int time;
                private int center_x;
                private int center_y;

                public int getCenter_x() {
                    return center_x;
                }

                public void setCenter_x(int center_x) {
                    this.center_x = center_x;
                }

                public int getCenter_y() {
                    return center_y;
                }

                public void setCenter_y(int center_y) {
                    this.center_y = center_y;
                }

                public void setTime(int time) {
                    this.time = time;
                }

            }
        }
    }
}
