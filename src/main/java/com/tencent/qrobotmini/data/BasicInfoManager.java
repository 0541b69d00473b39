/*
 * Stores two serialized objects in the general key-value table and reads them back: a GrowthRecord
 * holding per-category usage counts, and a GarbeLiaInfo whose access token is kept encrypted. Each
 * read deserializes the stored bytes with Java serialization. When the row is missing or
 * unreadable, a fresh default object takes its place. Reads create an absent row through newRow,
 * while writes only call updateRowValue. increaseUsageDetail chains the two steps as read, change,
 * write back.
 */
package com.tencent.qrobotmini.data;

import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.db.GeneralColumn;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.StringCrypto;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;

/**
 * 基础信息管理;
 */
public class BasicInfoManager {

    private static String TAG = "RecordInfoManager";

    /**
     * Builds a zero-count record with one entry per usage type (songs, story, guoxue). Each entry
     * is keyed by the same USAGE_DETAIL_TYPE value it stores. Labels come from string resources,
     * so the application context must already exist.
     */
    public static GrowthRecord newGrowthRecord() {
        GrowthRecord growthRecord = new GrowthRecord();
        GrowthRecord.UseDetailEntity songDetail = new GrowthRecord.UseDetailEntity();
        songDetail.type = GrowthRecord.USAGE_DETAIL_TYPE.SONGS;
        songDetail.numValue = 0;
        songDetail.textDesc = BaseApplication.getInstance().getContext().getResources().getString(R.string.child_song);

        GrowthRecord.UseDetailEntity storyDetail = new GrowthRecord.UseDetailEntity();
        storyDetail.type = GrowthRecord.USAGE_DETAIL_TYPE.STORY;
        storyDetail.numValue = 0;
        storyDetail.textDesc = BaseApplication.getInstance().getContext().getResources().getString(R.string.story);

        GrowthRecord.UseDetailEntity guoxueDetail = new GrowthRecord.UseDetailEntity();
        guoxueDetail.type = GrowthRecord.USAGE_DETAIL_TYPE.GUOXUE;
        guoxueDetail.numValue = 0;
        guoxueDetail.textDesc = BaseApplication.getInstance().getContext().getResources().getString(R.string.sinology);

        growthRecord.useDetails.put(GrowthRecord.USAGE_DETAIL_TYPE.SONGS, songDetail);
        growthRecord.useDetails.put(GrowthRecord.USAGE_DETAIL_TYPE.STORY, storyDetail);
        growthRecord.useDetails.put(GrowthRecord.USAGE_DETAIL_TYPE.GUOXUE, guoxueDetail);

        return growthRecord;
    }

    /**
     * Returns the stored growth record, creating and saving a default one when no row exists. Any
     * decode failure (corrupted stream, changed class layout or serialVersionUID, missing class,
     * bad value) drops the stored data and saves a fresh default in its place, so usage counts
     * restart at zero.
     */
    public static GrowthRecord getGrowthRecordFromLocal() {

        GrowthRecord dataGrowthRecord;
        GeneralColumn generalTable = GeneralColumn.getInstance();
        byte[] str = generalTable.getRowValue(GrowthRecord.KEY_GROWTHRECORD);
        if(str == null) {
            dataGrowthRecord = newGrowthRecord();
            generalTable.newRow(GrowthRecord.KEY_GROWTHRECORD,dataGrowthRecord);
            LogUtility.i(TAG,"第一次使用没有成长信息，已生成初始数据");
        } else {
            ByteArrayInputStream bins = new ByteArrayInputStream(str);
            try {
                ObjectInputStream ois = new ObjectInputStream(bins);
                LogUtility.i(TAG,"读取本地数据正常");
                dataGrowthRecord = (GrowthRecord)ois.readObject();
            } catch (StreamCorruptedException e) {
                LogUtility.e(TAG, "StreamCorruptedException:" + e.getMessage());
                LogUtility.e(TAG,"数据库GrowthRecord对象不匹配，需要重新生成新的数据");
                dataGrowthRecord = newGrowthRecord();
                generalTable.newRow(GrowthRecord.KEY_GROWTHRECORD,dataGrowthRecord);
            } catch (IOException e) {
                LogUtility.e(TAG, "IOException:" + e.getMessage());
                LogUtility.e(TAG,"数据库GrowthRecord对象不匹配，需要重新生成新的数据");
                dataGrowthRecord = newGrowthRecord();
                generalTable.newRow(GrowthRecord.KEY_GROWTHRECORD,dataGrowthRecord);
            } catch (ClassNotFoundException e) {
                LogUtility.e(TAG, "ClassNotFoundException:" + e.getMessage());
                LogUtility.e(TAG,"数据库GrowthRecord对象不匹配，需要重新生成新的数据");
                dataGrowthRecord = newGrowthRecord();
                generalTable.newRow(GrowthRecord.KEY_GROWTHRECORD,dataGrowthRecord);
            }catch (IllegalArgumentException e){
                LogUtility.e(TAG, "type convert fail, IllegalArgumentException " + e.getMessage());
                LogUtility.e(TAG,"数据库GrowthRecord对象不匹配，需要重新生成新的数据");
                dataGrowthRecord = newGrowthRecord();
                generalTable.newRow(GrowthRecord.KEY_GROWTHRECORD,dataGrowthRecord);
            }
        }
        return dataGrowthRecord;
    }

    public static void updateGrowthrecord(GrowthRecord dataGrowthRecord) {
        GeneralColumn generalTable = GeneralColumn.getInstance();
        generalTable.updateRowValue(GrowthRecord.KEY_GROWTHRECORD,dataGrowthRecord);
    }

    /**
     * Read-modify-write of one usage counter: for example, with the SONGS entry at 4,
     * increaseUsageDetail(SONGS, 2) stores 6. A type with no entry changes nothing, yet the whole
     * record is still written back.
     */
    public static void increaseUsageDetail(int type, int addCount) {
        GrowthRecord dataGrowthRecord = getGrowthRecordFromLocal();
        GrowthRecord.UseDetailEntity entity = dataGrowthRecord.useDetails.get(type);
        if(entity != null) {
            entity.numValue += addCount;
        }
        updateGrowthrecord(dataGrowthRecord);
    }

    /**
     * 获取QRobot相关信息
     */
    public static GarbeLiaInfo getGarbeLiaInfo(){
        GarbeLiaInfo garbeLiaInfo;
        GeneralColumn generalTable = GeneralColumn.getInstance();
        // This key literal must match the one used in updateGarbeLiaInfo.
        byte[] str = generalTable.getRowValue("key_GarbeLiaRecord");
        if(str == null) {
            garbeLiaInfo = new GarbeLiaInfo();
            generalTable.newRow("key_GarbeLiaRecord",garbeLiaInfo);
        } else {
            ByteArrayInputStream bins = null;
            ObjectInputStream ois = null;
            try {
                bins = new ByteArrayInputStream(str);
                ois = new ObjectInputStream(bins);
                garbeLiaInfo = (GarbeLiaInfo) ois.readObject();
                String pkgName = BaseApplication.getInstance().getContext().getPackageName();
                //以包名为密钥解密accesstoken
                try {
                    // If decryption throws, the token keeps the stored value exactly as read.
                    garbeLiaInfo.accesstoken = StringCrypto.decrypt(pkgName, garbeLiaInfo.accesstoken);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (StreamCorruptedException e) {
                // On these decode failures a default object is returned. Unlike the missing-row
                // case, nothing is written back, so the unreadable bytes stay stored.
                e.printStackTrace();
                garbeLiaInfo = new GarbeLiaInfo();
            } catch (IOException e) {
                e.printStackTrace();
                garbeLiaInfo = new GarbeLiaInfo();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                garbeLiaInfo = new GarbeLiaInfo();
            }finally {
                if(bins!=null){
                    try {
                        bins.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(ois!=null){
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return garbeLiaInfo;
    }

    /**
     * 更新QRobot相关信息
     */
    public static void updateGarbeLiaInfo(GarbeLiaInfo record){
        // Encrypts record.accesstoken in place, so after the call the caller's object holds the
        // encrypted token; read it again through getGarbeLiaInfo to get plain text. If encryption
        // throws, the token is stored as given.
        GeneralColumn generalTable = GeneralColumn.getInstance();
        String pkgName = BaseApplication.getInstance().getContext().getPackageName();
        //以包名为密钥加密accesstoken
        try {
            record.accesstoken = StringCrypto.encrypt(pkgName, record.accesstoken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        generalTable.updateRowValue("key_GarbeLiaRecord",record);
    }
}
