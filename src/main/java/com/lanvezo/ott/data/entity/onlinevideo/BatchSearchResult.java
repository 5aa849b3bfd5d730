/*
 * Turns batch search results, grouped by tag and by star name, into maps that keep insertion order
 * and map each group name to a list of Program objects. The Tags and Stars lists are filled from
 * JSON through the Gson SerializedName keys. Each getter walks its list once, drops unusable
 * batches and items, converts each SearchedItem with ProgramKt.convertFromSearchedItem, and caches
 * the resulting map in a field. The two getters share no state but cache differently: the star map
 * is kept once built, even if empty, while the tag map is rebuilt while it is empty.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import android.text.TextUtils;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramKt;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BatchSearchResult {

    @SerializedName("Tags")
    private List<ItemBatch> mTags;
    @SerializedName("Stars")
    private List<ItemBatch> mStars;

    /**
     * Lazy caches; each stays null until its getter first runs.
     */
    private LinkedHashMap<String, List<Program>> mTagPrograms;
    private LinkedHashMap<String, List<Program>> mStarPrograms;

    public LinkedHashMap<String, List<Program>> getStarPrograms() {
        // Any non-null cache is returned as is, so a star map that came out empty stays empty on
        // every later call.
        if (mStarPrograms != null) return mStarPrograms;

        mStarPrograms = new LinkedHashMap<>();
        if (mStars != null) {
            for (int i = 0; i < mStars.size(); i++) {
                ItemBatch itemBatch = mStars.get(i);
                // A batch is skipped when it is null, has a null or empty name, or holds no items.
                if (itemBatch == null || TextUtils.isEmpty(itemBatch.getName()) ||
                        itemBatch.getItems() == null || itemBatch.getItems().size() <= 0)
                    continue;
                String starName = itemBatch.getName();
                List<Program> items = new ArrayList<>();
                for (int j = 0; j < itemBatch.getItems().size(); j++) {
                    SearchedItem item = itemBatch.getItems().get(j);
                    if (item != null) {
                        items.add(ProgramKt.convertFromSearchedItem(item));
                    }
                }
                // A batch whose items were all null adds no key. A repeated name replaces the
                // earlier list but keeps the key's first position, as LinkedHashMap.put does for
                // an existing key.
                if (!items.isEmpty()) {
                    mStarPrograms.put(starName, items);
                }
            }
        }
        return mStarPrograms;
    }

    public LinkedHashMap<String, List<Program>> getTagPrograms() {
        // Unlike getStarPrograms, an empty cached map does not count as built, so a result with no
        // usable tags is converted again on each call.
        if (mTagPrograms != null && mTagPrograms.size() > 0) return mTagPrograms;

        mTagPrograms = new LinkedHashMap<>();
        if (mTags != null) {
            for (int i = 0; i < mTags.size(); i++) {
                ItemBatch itemBatch = mTags.get(i);
                if (itemBatch == null || TextUtils.isEmpty(itemBatch.getName()) ||
                        itemBatch.getItems() == null || itemBatch.getItems().size() <= 0)
                    continue;
                String tagName = itemBatch.getName();
                List<Program> items = new ArrayList<>();
                for (int j = 0; j < itemBatch.getItems().size(); j++) {
                    SearchedItem item = itemBatch.getItems().get(j);
                    if (item != null) {
                        items.add(ProgramKt.convertFromSearchedItem(item));
                    }
                }
                if (!items.isEmpty()) {
                    mTagPrograms.put(tagName, items);
                }
            }
        }
        return mTagPrograms;
    }

    /**
     * Inner (non-static) class; each batch is one group name with its raw search hits.
     */
    public class ItemBatch {
        @SerializedName("Name")
        private String mName;
        @SerializedName("Items")
        private List<SearchedItem> mItems;

        public String getName() {
            return mName;
        }

        public List<SearchedItem> getItems() {
            return mItems;
        }
    }

    /**
     * JSON keys differ from field names here. ParentCode fills mCategoryCode, Title fills mName,
     * Icon2 fills mPoster and Summary fills mDesc, and the rating key is spelt Ratinglevel.
     */
    public class SearchedItem {
        @SerializedName("Code")
        private String mCode;
        @SerializedName("Type")
        private int mType;
        @SerializedName("ParentCode")
        private String mCategoryCode;
        @SerializedName("Title")
        private String mName;
        @SerializedName("Actor")
        private String mActor;
        @SerializedName("Director")
        private String mDirector;
        @SerializedName("Icon2")
        private String mPoster;
        @SerializedName("Summary")
        private String mDesc;
        @SerializedName("Ratinglevel")
        private String mRatingLevel;
        @SerializedName("MarkImageUrl")
        private String mMarkUrl;
        @SerializedName("MarkPosition")
        private int mMarkPos;

        public String getName() {
            return mName;
        }

        public String getCode() {
            return mCode;
        }

        public int getType() {
            return mType;
        }

        public String getCategoryCode() {
            return mCategoryCode;
        }

        public String getActor() {
            return mActor;
        }

        public String getDirector() {
            return mDirector;
        }

        public String getPoster() {
            return mPoster;
        }

        public String getDesc() {
            return mDesc;
        }

        public String getRatingLevel() {
            return mRatingLevel;
        }

        public String getMarkUrl() {
            return mMarkUrl;
        }

        public int getMarkPos() {
            return mMarkPos;
        }
    }
}
