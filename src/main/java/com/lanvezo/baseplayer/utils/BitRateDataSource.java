/*
 * Process-wide singleton that keeps the user's chosen bitrate and two tables for naming bitrates.
 * The choice is read from preferences when INSTANCE is first used, and setSelectBitRate writes it
 * back. The local table, built in the constructor from string resources, gives each quality level
 * a nominal bitrate and an inclusive min–max range. initNetBitRateEntityList fills the network
 * table asynchronously from the "BITRATE" code mapping, but only when the bitrate switch is open.
 * convertBitRateEntitys turns a play info's bitrate strings into a list sorted in ascending order
 * and named from those tables, with an auto entry of bitrate 0 at the end.
 */
package com.lanvezo.baseplayer.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.lanvezo.baseplayer.R;
import com.lanvezo.baseplayer.entity.BitRateEntity;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.entity.config.MappingCodeBean;
import com.lanvezo.ott.data.entity.config.MappingCodeResult;
import com.lanvezo.ott.mediaproxy.PlayInfo;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

    /**
     * Enum singleton: the JVM builds INSTANCE once, on first access, and the constructor needs the
     * GlobalContext context to be ready by then.
     */
    public enum BitRateDataSource {
        INSTANCE;
        /**
         * Fixed after construction; lookups in it also use each entry's range, not only exact
         * values.
         */
        private List<BitRateEntity> mLocalBitRateEntityList = new ArrayList<BitRateEntity>();
        /**
         * Empty until a mapping result with at least one entry arrives; each later result clears
         * it and refills it in place.
         */
        private List<BitRateEntity> mNetBitRateEntityList = new ArrayList<BitRateEntity>();
        /**
         * The default 0 is the same value that the auto entries in both tables carry.
         */
        private int mSelectBitRate = 0;
        public static final int DEFAULT_BITRATE_VAULE = 0;
        public static final String BITRATE_VAULE_KEY = "selectBitRate";

        BitRateDataSource() {
            mSelectBitRate =uiutils.getPreferenceKeyIntValue(GlobalContext.getInstance().getContext(), BITRATE_VAULE_KEY, DEFAULT_BITRATE_VAULE);
            initLocalBitRateEntityList(GlobalContext.getInstance().getContext());
        }

        /**
         * Returns without a request when the switch is closed, which leaves any earlier network
         * list as it was.
         */
        public void initNetBitRateEntityList(){
            LogUtils.debug("BitRateDataSource","initNetBitRateEntityList");
            boolean isSwitchOpen = BestvBitRateSwitch.INSTANCE.isBitRateSwitchOpen();
            if (isSwitchOpen == false){
                LogUtils.debug("BitRateDataSource","not open BitRateSwitch");
                    return;
            }
          OttDataManager.INSTANCE.getCodeMapping("BITRATE").subscribe(new Consumer<BesTVResult>() {
                @Override
                public void accept(BesTVResult besTVResult) throws Exception {
                    if (besTVResult.isSuccessed() && besTVResult.getResultObj() != null && besTVResult.getResultObj() instanceof MappingCodeResult){
                        MappingCodeResult codeResult = (MappingCodeResult) besTVResult.getResultObj();
                        List<MappingCodeBean> mappingCodeBeans = codeResult.getDictMaps();
                        // A null or empty mapping list leaves the previous network entries
                        // untouched, because clear() runs only after this check.
                        if (mappingCodeBeans != null && mappingCodeBeans.size() >=1) {
                            mNetBitRateEntityList.clear();
                            for (int i = 0; i < mappingCodeBeans.size(); i++) {
                                MappingCodeBean codeBean = mappingCodeBeans.get(i);
                                BitRateEntity entity = new BitRateEntity();
                                // Keys are scaled by 1000, so a key of "1300" becomes 1300000, the
                                // same scale as the local table. A non-numeric key throws and
                                // stops the loop, so only the entries added before it remain.
                                entity.bitRate = Integer.valueOf(codeBean.getDictKey()) * 1000;
                                entity.bitRateName = codeBean.getDictValue();
                                mNetBitRateEntityList.add(entity);
                            }
                            // The auto entry (bitrate 0) is appended after the mapped entries.
                            // This list is not sorted, so it keeps the order the mapping
                            // delivered.
                            if (mNetBitRateEntityList != null && mNetBitRateEntityList.size() > 0) {
                                BitRateEntity bitRateEntity = new BitRateEntity();
                                bitRateEntity.bitRate = 0;
                                bitRateEntity.bitRateName = GlobalContext.getInstance().getContext().getResources().getString(R.string.bitrate_auto);
                                mNetBitRateEntityList.add(bitRateEntity);
                            }
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (throwable != null){
                        LogUtils.showLog("BitRateDataSource","initNetBitRateEntityList:" + throwable.toString());
                        throwable.printStackTrace();
                    }
                }
            });

        }

        /**
         * Updates memory and preferences together, so the choice survives a restart.
         */
        public void setSelectBitRate(int selectBitRate){
            mSelectBitRate = selectBitRate;
            saveSelectBitRate(selectBitRate);
        }

        public int getSelectBitRate(){
            return  mSelectBitRate;
        }

        private void saveSelectBitRate(int selectBitate){
            uiutils.setPreferenceKeyIntValue(GlobalContext.getInstance().getContext(),BITRATE_VAULE_KEY,selectBitate);
        }
        /**
         * Returns an empty list for a null play info, a null bitrate list or an empty bitrate
         * list; only a non-empty result gets the trailing auto entry.
         */
        public List<BitRateEntity> convertBitRateEntitys(PlayInfo playInfo) {
            if (mNetBitRateEntityList != null && mNetBitRateEntityList.size() < 1) {
            }
            List<BitRateEntity> nBitRateEntityList = new ArrayList<>();
            if (playInfo == null || (playInfo != null && playInfo.getBitRateList() == null)){
                LogUtils.debug("BitRateDataSource","convertBitRateEntitys not have list");
                return nBitRateEntityList;
            }
            if (playInfo.getBitRateList().size() >= 1) {
                ArrayList<String> m3u8ArrayList = playInfo.getBitRateList();
                try {
                    for (int i = 0; i < m3u8ArrayList.size(); i++) {
                        LogUtils.debug("BitRateDataSource", "convertBitRateEntitys bitrate:" + m3u8ArrayList.get(i));
                        BitRateEntity rateEntity = new BitRateEntity();
                        // A string that is not a number throws, and the catch clears the whole
                        // list. The result is then empty, and because the auto entry is added only
                        // to a non-empty list, it is left out too.
                        rateEntity.bitRate = Integer.parseInt(m3u8ArrayList.get(i));
                        rateEntity.bitRateName = convertBitRateNameByBitRate(rateEntity.bitRate);
                        nBitRateEntityList.add(rateEntity);
                    }
                }catch (Exception e){
                    nBitRateEntityList.clear();
                    e.printStackTrace();
                }
                // Sorting runs before the auto entry is added, so auto stays last even though its
                // bitrate of 0 is the lowest. For example, "4000000" and "1300000" become 1300000,
                // then 4000000, then auto.
                sortBitRateEntityList(nBitRateEntityList);
                    if (nBitRateEntityList != null && nBitRateEntityList.size() > 0) {
                    BitRateEntity bitRateEntity = new BitRateEntity();
                    bitRateEntity.bitRate = 0;
                    bitRateEntity.bitRateName = GlobalContext.getInstance().getContext().getResources().getString(R.string.bitrate_auto);
                    nBitRateEntityList.add(bitRateEntity);
                }
            }else{
                LogUtils.debug("BitRateDataSource","convertBitRateEntitys not have list");

            }

            return nBitRateEntityList;
        }

        /**
         * Orders entries by bitRate in ascending order, in place.
         */
        private void sortBitRateEntityList(List<BitRateEntity> nBitRateEntityList) {
                    Comparator lowsort = new Comparator<BitRateEntity>() {
                         @Override

                        public int compare(BitRateEntity o1, BitRateEntity o2) {
                    // 根据bitrate进行排序
                             return o1.bitRate > o2.bitRate ? 1 : -1;
                    }

         };
    Collections.sort(nBitRateEntityList, lowsort);
         }


        /**
         * Checks for an exact match in the network table first, then falls back to the local table
         * and its ranges. Example: 1500000 has no network match, lies in the local range
         * 1000000–2000000, and gets the standard name. If neither table matches, the result is "".
         */
        public String convertBitRateNameByBitRate(int bitrate){
            String rateName = convertBitRatename(bitrate,mNetBitRateEntityList,false);
            if (TextUtils.isEmpty(rateName)){
                rateName = convertBitRatename(bitrate,mLocalBitRateEntityList,true);
            }
                return rateName;
        }

        /**
         * The first entry that matches wins. In the local table an entry matches on its nominal
         * bitrate or within its inclusive range; the network table uses exact matches only. A
         * value in a gap between ranges, such as 950000, gets "".
         */
        private String convertBitRatename(int bitrate, List<BitRateEntity> allBitRateEntityLists, boolean islocal) {
            String rateName = "";
            if (allBitRateEntityLists ==null || (allBitRateEntityLists != null && allBitRateEntityLists.size() <1)){
                return rateName;
            }

            for (int i = 0; i < allBitRateEntityLists.size(); i ++){
                    BitRateEntity rateEntity = allBitRateEntityLists.get(i);
                    if (bitrate == rateEntity.bitRate) {
                        rateName = rateEntity.bitRateName;
                        break;
                    } else if (islocal == true){
                        if (bitrate >= rateEntity.rangeMinBitRate && bitrate <= rateEntity.rangeMaxBitRate){
                            rateName = rateEntity.bitRateName;
                            break;
                        }
                    }
            }
            return rateName;
        }


        /**
         * The ranges do not overlap and rise from one entry to the next. The top range ends at
         * Integer.MAX_VALUE, so any bitrate from 20000000 up gets the last quality name.
         */
        private void initLocalBitRateEntityList(Context context) {
            Resources resources = context.getResources();
            int maxInt = Integer.MAX_VALUE;
            BitRateEntity bitRateEntity = new BitRateEntity();
            bitRateEntity.bitRate = 700000;
            bitRateEntity.rangeMinBitRate = 100000;
            bitRateEntity.rangeMaxBitRate = 900000;
            bitRateEntity.bitRateName = resources.getString(R.string.bitrate_affluent);
            mLocalBitRateEntityList.add(bitRateEntity);

            BitRateEntity bitRateEntity1 = new BitRateEntity();
            bitRateEntity1.bitRate =  1300000;
            bitRateEntity1.rangeMinBitRate = 1000000;
            bitRateEntity1.rangeMaxBitRate = 2000000;
            bitRateEntity1.bitRateName = resources.getString(R.string.bitrate_standard);
            mLocalBitRateEntityList.add(bitRateEntity1);

            BitRateEntity bitRateEntity2= new BitRateEntity();
            bitRateEntity2.bitRate = 2300000;
            bitRateEntity2.rangeMinBitRate = 2100000;
            bitRateEntity2.rangeMaxBitRate = 3500000;
            bitRateEntity2.bitRateName = resources.getString(R.string.bitrate_higher);
            mLocalBitRateEntityList.add(bitRateEntity2);

            BitRateEntity bitRateEntity3= new BitRateEntity();
            bitRateEntity3.bitRate =  4000000;
            bitRateEntity3.rangeMinBitRate = 3600000;
            bitRateEntity3.rangeMaxBitRate = 5500000;
            bitRateEntity3.bitRateName = resources.getString(R.string.bitrate_super);
            mLocalBitRateEntityList.add(bitRateEntity3);

            BitRateEntity bitRateEntity4= new BitRateEntity();
            bitRateEntity4.bitRate = 6000000;
            bitRateEntity4.rangeMinBitRate = 5600000;
            bitRateEntity4.rangeMaxBitRate = 7500000;
            bitRateEntity4.bitRateName = resources.getString(R.string.bitrate_perfect);
            mLocalBitRateEntityList.add(bitRateEntity4);

            BitRateEntity bitRateEntity5= new BitRateEntity();
            bitRateEntity5.bitRate = 8000000;
            bitRateEntity5.rangeMinBitRate = 7600000;
            bitRateEntity5.rangeMaxBitRate = 11000000;
            bitRateEntity5.bitRateName = resources.getString(R.string.bitrate_4k);
            mLocalBitRateEntityList.add(bitRateEntity5);


            BitRateEntity bitRateEntity6= new BitRateEntity();
            bitRateEntity6.bitRate = 15000000;
            bitRateEntity6.rangeMinBitRate = 12000000;
            bitRateEntity6.rangeMaxBitRate = 19000000;
            bitRateEntity6.bitRateName = resources.getString(R.string.bitrate_4k_perfec);
            mLocalBitRateEntityList.add(bitRateEntity6);

            BitRateEntity bitRateEntity7= new BitRateEntity();
            bitRateEntity7.bitRate = 25000000;
            bitRateEntity7.rangeMinBitRate = 20000000;
            bitRateEntity7.rangeMaxBitRate = maxInt;
            bitRateEntity7.bitRateName = resources.getString(R.string.bitrate_4k_vip);
            mLocalBitRateEntityList.add(bitRateEntity7);

            // The auto entry has no range set; a bitrate of 0 still finds it by exact match, since
            // no earlier range includes 0.
            BitRateEntity bitRateEntity8= new BitRateEntity();
            bitRateEntity8.bitRate = 0;
            bitRateEntity8.bitRateName = resources.getString(R.string.bitrate_auto);
            mLocalBitRateEntityList.add(bitRateEntity8);
        }


    }
