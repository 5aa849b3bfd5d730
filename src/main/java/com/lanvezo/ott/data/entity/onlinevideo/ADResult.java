package com.lanvezo.ott.data.entity.onlinevideo;

import java.util.ArrayList;

/**
 * Answer of the ad server for one ad slot: Items.MeidaResource lists the creatives.
 */
public class ADResult {
    private ADItems Items = new ADItems();

    public ADItems getItems() {
        return Items;
    }

    public static class ADItems {
        private String Position = "";
        private ArrayList<ADInfo> MeidaResource = new ArrayList<>();

        public String getPosition() {
            return Position;
        }

        public ArrayList<ADInfo> getMeidaResource() {
            return MeidaResource;
        }
    }
}
