/*
 * Carries one individual repair work order as string fields, from order number and house through
 * fault details to dates, progress, visit and closing reason, plus a list of images. Every
 * accessor just reads or writes one field with no checks or conversions, so dates and durations
 * stay as raw strings. Most fields are protected, so classes in this package and subclasses can
 * reach them directly, while the id and the image list are private and reachable only through
 * accessors.
 */
package com.braveno.app.android.entity;

import java.util.ArrayList;

public class IndividualRepairDTO {
    /**
     * Private, unlike the descriptive fields below, so it changes only through
     * setIndividualRepairId.
     */
    private String individualRepairId;

    protected String orderNumber;//工单No
    protected String customerHouse;//房屋
    protected String type;//工单类型

    protected String repairPeople;//报事人
    protected String phoneNumber;//联系电话
    protected String address;//地址
    protected String workOrderSource;//工单来源

    protected String category;//类型
    protected String breakDown;//故障
    /**
     * Single picture string, separate from the picuters list that getPictures returns.
     */
    protected String picture;//图片
    protected String repairContent;//报事内容
    protected String repairBill;//报事单

    protected String createDate;//添加时间
    protected String processDate;//处理时间
    protected String completedDate;//完成时间
    protected String repairProgress;//进展
    /**
     * Kept as a string, so any arithmetic on this duration needs the caller to parse it first.
     */
    protected String serviceTime;//从申请到完成时间
    protected String visit;//是否回访
    protected String comment;//评价
    protected String closeReason;//关闭原因

    /**
     * No constructor sets this list, so it is null until setPictures is called.
     */
    private ArrayList<String> picuters;//多图片

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBreakDown() {
        return breakDown;
    }

    public void setBreakDown(String breakDown) {
        this.breakDown = breakDown;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCloseReason() {
        return closeReason;
    }

    public void setCloseReason(String closeReason) {
        this.closeReason = closeReason;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCompletedDate() {
        return completedDate;
    }

    public void setCompletedDate(String completedDate) {
        this.completedDate = completedDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCustomerHouse() {
        return customerHouse;
    }

    public void setCustomerHouse(String customerHouse) {
        this.customerHouse = customerHouse;
    }

    public String getIndividualRepairId() {
        return individualRepairId;
    }

    public void setIndividualRepairId(String individualRepairId) {
        this.individualRepairId = individualRepairId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getProcessDate() {
        return processDate;
    }

    public void setProcessDate(String processDate) {
        this.processDate = processDate;
    }

    public String getRepairBill() {
        return repairBill;
    }

    public void setRepairBill(String repairBill) {
        this.repairBill = repairBill;
    }

    public String getRepairContent() {
        return repairContent;
    }

    public void setRepairContent(String repairContent) {
        this.repairContent = repairContent;
    }

    public String getRepairPeople() {
        return repairPeople;
    }

    public void setRepairPeople(String repairPeople) {
        this.repairPeople = repairPeople;
    }

    public String getRepairProgress() {
        return repairProgress;
    }

    public void setRepairProgress(String repairProgress) {
        this.repairProgress = repairProgress;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Reads the village field declared further down; field order in a class does not affect its
     * accessors.
     */
    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getVisit() {
        return visit;
    }

    public void setVisit(String visit) {
        this.visit = visit;
    }

    public String getWorkOrderSource() {
        return workOrderSource;
    }

    public void setWorkOrderSource(String workOrderSource) {
        this.workOrderSource = workOrderSource;
    }

    /**
     * Protected like the other descriptive fields, even though it sits after the accessors.
     */
    protected String village;//小区

    /**
     * The accessor pair is named pictures while the field is picuters, so code that maps by field
     * name sees picuters and code that uses bean accessors sees pictures.
     */
    public ArrayList<String> getPictures() {
        return picuters;
    }

    /**
     * Stores the caller's list itself, not a copy, so later edits to that list show here; null is
     * stored as given.
     */
    public void setPictures(ArrayList<String> pictures) {
        this.picuters = pictures;
    }
}
