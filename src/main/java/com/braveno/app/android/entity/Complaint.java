/*
 * Carries one complaint record as a flat set of string fields plus an image list and two boolean
 * flags, read and written only through getters and setters. No method checks or converts anything:
 * times, status and source stay as raw strings, so any date parsing or status comparison is left
 * to the caller. Getters hand back the stored objects themselves, so a caller that edits the
 * returned list changes this complaint too.
 */
package com.braveno.app.android.entity;

import java.util.ArrayList;

public class Complaint {

    /**
     * Record identifier, kept apart from the number field below; neither has any format check.
     */
    private String complainId;
    private String villageId;

    private String number;//编号

    private String customerHouseId;//投诉房号

    private String complainer;//投诉人

    private String phoneNumber;//投诉人电话号码

    /**
     * The field keeps the spelling createtTime and its getter and setter follow it, so any code
     * that maps fields or accessors by name must use this spelling.
     */
    private String createtTime;//投诉日期

    private String distributeTime;//分配日期

    private String startDealTime;//开始处理时间

    private String processedTime;//已处理时间

    private String finishTime;//完成时间

    private String complian;//投诉内容

    /**
     * Single image string, kept apart from the picuters list below, which has its own accessors.
     */
    private String picuterOfComplian;//投诉内容图片

    /**
     * No constructor fills this list, so it stays null until setString is called.
     */
    private ArrayList<String> picuters;//多图片

    private String distributeRecordOfComplainList;//投诉详细分配记录

    private String distribute;//分配详细信息

    private String complainStatus;//投诉状态

    private String source;//来源

    private String comment;//处理详细信息

    private String visit;

    private String visiter;

    private String visitTime;

    private String weChatType;

    private String address;

    /**
     * Both flags are primitives and start as false, so getTurnRepair and getPcDeal return false
     * for a complaint whose data never set them.
     */
    private boolean turnRepair;

    private boolean pcDeal;

    public String getComplainId() {
        return complainId;
    }

    public void setComplainId(String complainId) {
        this.complainId = complainId;
    }

    public String getVillageId() {
        return villageId;
    }

    public void setVillageId(String villageId) {
        this.villageId = villageId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCustomerHouseId() {
        return customerHouseId;
    }

    public void setCustomerHouseId(String customerHouseId) {
        this.customerHouseId = customerHouseId;
    }

    public String getComplainer() {
        return complainer;
    }

    public void setComplainer(String complainer) {
        this.complainer = complainer;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }


    public String getCreatetTime() {
        return createtTime;
    }

    public void setCreatetTime(String createtTime) {
        this.createtTime = createtTime;
    }

    public String getDistributeTime() {
        return distributeTime;
    }

    public void setDistributeTime(String distributeTime) {
        this.distributeTime = distributeTime;
    }

    public String getStartDealTime() {
        return startDealTime;
    }

    public void setStartDealTime(String startDealTime) {
        this.startDealTime = startDealTime;
    }

    public String getProcessedTime() {
        return processedTime;
    }

    public void setProcessedTime(String processedTime) {
        this.processedTime = processedTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getComplian() {
        return complian;
    }

    public void setComplian(String complian) {
        this.complian = complian;
    }

    public String getPicuterOfComplian() {
        return picuterOfComplian;
    }

    public void setPicuterOfComplian(String picuterOfComplian) {
        this.picuterOfComplian = picuterOfComplian;
    }

    /**
     * Returns the picuters image list, not a single string; null if setString was never called.
     */
    public ArrayList<String> getString() {
        return picuters;
    }

    /**
     * Stores the caller's list as it is, so later changes to that list show through getString.
     */
    public void setString(ArrayList<String> picuters) {
        this.picuters = picuters;
    }

    public String getDistributeRecordOfComplainList() {
        return distributeRecordOfComplainList;
    }

    public void setDistributeRecordOfComplainList(String distributeRecordOfComplainList) {
        this.distributeRecordOfComplainList = distributeRecordOfComplainList;
    }

    public String getDistribute() {
        return distribute;
    }

    public void setDistribute(String distribute) {
        this.distribute = distribute;
    }

    public String getComplainStatus() {
        return complainStatus;
    }

    public void setComplainStatus(String complainStatus) {
        this.complainStatus = complainStatus;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getVisit() {
        return visit;
    }

    public void setVisit(String visit) {
        this.visit = visit;
    }

    /**
     * Named with get rather than is; it returns the primitive field, so it is never null.
     */
    public boolean getPcDeal() {
        return pcDeal;
    }

    public void setPcDeal(boolean pcDeal) {
        this.pcDeal = pcDeal;
    }

    public String getVisiter() {
        return visiter;
    }

    public void setVisiter(String visiter) {
        this.visiter = visiter;
    }

    public String getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }

    public String getWeChatType() {
        return weChatType;
    }

    public void setWeChatType(String weChatType) {
        this.weChatType = weChatType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean getTurnRepair() {
        return turnRepair;
    }

    public void setTurnRepair(boolean turnRepair) {
        this.turnRepair = turnRepair;
    }
}
