/*
 * Carries one repair order as a plain mutable bean: ids, people, timing, progress and photo
 * fields, each with a getter and setter that store or return the value unchanged. Unlike the
 * PersonTroubleType classes, it has no Gson annotations and is not Serializable. No setter checks
 * its input, so null, empty or malformed values pass straight through to whoever reads them.
 */
package com.braveno.app.android.entity;

import java.util.ArrayList;

public class PublicRepairDTO {
    private String address;
    private String applicationName;
    /**
     * beginTime, completeTime, createTime and finishTime are kept as unparsed text, so ordering
     * them with compareTo is lexical and matches real order only if every value uses the same
     * zero-padded format; for example, "2" sorts after "10".
     */
    private String beginTime;
    private String breakDown;
    private String category;
    private String commentId;
    private String completeTime;
    /**
     * Because this is a plain int, an order never given a value reads as 0 and cannot be told
     * apart from one explicitly set to 0.
     */
    private int confirmOrder;
    private String createTime;
    /**
     * Identifiers such as customerHouseId, empId, publicRepairId, villageId and visitId are
     * Strings, so compare them with equals, not ==.
     */
    private String customerHouseId;
    private String empId;
    private String finishTime;
    /**
     * The explicit false matches the Java default, so a new object reports isHelpApply() as false
     * until setHelpApply(true) is called.
     */
    private boolean helpApply = false;
    private String phoneNumber;
    /**
     * picuter holds a single string and picuters holds a list; the two are independent, and no
     * method keeps them in step.
     */
    private String picuter;
    /**
     * Starts null, not empty, and getPicuters returns this same list object, so adding to the
     * result changes the DTO.
     */
    private ArrayList<String> picuters;
    private String publicRepairId;
    private String repairContent;
    private String repairLevel;
    private String repairProgress;
    private String repairType;
    private String source;
    private String type;
    private String villageId;
    private String visitId;
    private String workOrderNo;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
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

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public int getConfirmOrder() {
        return confirmOrder;
    }

    /**
     * Accepts any int, since no range is enforced here.
     */
    public void setConfirmOrder(int confirmOrder) {
        this.confirmOrder = confirmOrder;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCustomerHouseId() {
        return customerHouseId;
    }

    public void setCustomerHouseId(String customerHouseId) {
        this.customerHouseId = customerHouseId;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public boolean isHelpApply() {
        return helpApply;
    }

    public void setHelpApply(boolean helpApply) {
        this.helpApply = helpApply;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPicuter() {
        return picuter;
    }

    public void setPicuter(String picuter) {
        this.picuter = picuter;
    }

    public ArrayList<String> getPicuters() {
        return picuters;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list show through
     * getPicuters.
     */
    public void setPicuters(ArrayList<String> picuters) {
        this.picuters = picuters;
    }

    public String getPublicRepairId() {
        return publicRepairId;
    }

    public void setPublicRepairId(String publicRepairId) {
        this.publicRepairId = publicRepairId;
    }

    public String getRepairContent() {
        return repairContent;
    }

    public void setRepairContent(String repairContent) {
        this.repairContent = repairContent;
    }

    public String getRepairLevel() {
        return repairLevel;
    }

    public void setRepairLevel(String repairLevel) {
        this.repairLevel = repairLevel;
    }

    public String getRepairProgress() {
        return repairProgress;
    }

    public void setRepairProgress(String repairProgress) {
        this.repairProgress = repairProgress;
    }

    public String getRepairType() {
        return repairType;
    }

    public void setRepairType(String repairType) {
        this.repairType = repairType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVillageId() {
        return villageId;
    }

    public void setVillageId(String villageId) {
        this.villageId = villageId;
    }

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public String getWorkOrderNo() {
        return workOrderNo;
    }

    public void setWorkOrderNo(String workOrderNo) {
        this.workOrderNo = workOrderNo;
    }
}
