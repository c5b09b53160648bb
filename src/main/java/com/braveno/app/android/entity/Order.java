/*
 * Describes one repair order for JSON exchange through Gson: each field carries @SerializedName
 * with its own name and @Expose, so JSON keys match the field names and every field is kept even
 * when Gson skips fields without @Expose. The class is Serializable, so a whole order can also be
 * written to and read back from a Java object stream. Accessors only read and write fields, and
 * the picture pair uses a name that differs from its field.
 */
package com.braveno.app.android.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every field type here, String, ArrayList of String, Boolean and Integer, is Serializable, so
 * Java serialization of an order covers all fields.
 */
public class Order  implements Serializable {
    /**
     * Fixed so that serialized orders still load after compatible class changes; changing this
     * value makes streams written before the change fail to read.
     */
    private static final long serialVersionUID = 8622885365703123120L;

    @SerializedName("customerHouseId")
    @Expose
    private String customerHouseId;
    @SerializedName("empId")
    @Expose
    private String empId;
    @SerializedName("applicationName")
    @Expose
    private String applicationName;
    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("createTime")
    @Expose
    private String createTime;
    @SerializedName("repairType")
    @Expose
    private String repairType;
    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("breakDown")
    @Expose
    private String breakDown;
    @SerializedName("repairLevel")
    @Expose
    private String repairLevel;
    @SerializedName("repairContent")
    @Expose
    private String repairContent;
    @SerializedName("picture")
    @Expose
    private String picture;
    /**
     * The explicit null matches the default; the list stays null unless the JSON holds a picuters
     * key or setPicuters is called.
     */
    @SerializedName("picuters")
    @Expose
    private ArrayList<String> picuters = null;
    @SerializedName("repairProgress")
    @Expose
    private String repairProgress;
    @SerializedName("source")
    @Expose
    private String source;
    @SerializedName("commentId")
    @Expose
    private String commentId;
    @SerializedName("beginTime")
    @Expose
    private String beginTime;
    @SerializedName("completeTime")
    @Expose
    private String completeTime;
    @SerializedName("finishTime")
    @Expose
    private String finishTime;
    @SerializedName("villageId")
    @Expose
    private String villageId;
    /**
     * Boxed type, so a JSON object without helpApply leaves null rather than false; callers that
     * unbox it must check for null first.
     */
    @SerializedName("helpApply")
    @Expose
    private Boolean helpApply;
    @SerializedName("workOrderNo")
    @Expose
    private String workOrderNo;

    @SerializedName("publicRepairId")
    @Expose
    private String publicRepairId;

    @SerializedName("visitId")
    @Expose
    private String visitId;

    /**
     * Boxed like helpApply, so null means the key was absent; unboxing a null value throws
     * NullPointerException.
     */
    @SerializedName("confirmOrder")
    @Expose
    private Integer confirmOrder;

    public String getPublicRepairId() {
        return publicRepairId;
    }

    public void setPublicRepairId(String publicRepairId) {
        this.publicRepairId = publicRepairId;
    }

    public String getWorkOrderNo() {
        return workOrderNo;
    }

    public void setWorkOrderNo(String workOrderNo) {
        this.workOrderNo = workOrderNo;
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

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRepairType() {
        return repairType;
    }

    public void setRepairType(String repairType) {
        this.repairType = repairType;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBreakDown() {
        return breakDown;
    }

    public void setBreakDown(String breakDown) {
        this.breakDown = breakDown;
    }

    public String getRepairLevel() {
        return repairLevel;
    }

    public void setRepairLevel(String repairLevel) {
        this.repairLevel = repairLevel;
    }

    public String getRepairContent() {
        return repairContent;
    }

    public void setRepairContent(String repairContent) {
        this.repairContent = repairContent;
    }

    /**
     * Reads the picture string field, not the picuters list, which has its own pair getPicuters
     * and setPicuters.
     */
    public String getPicuter() {
        return picture;
    }

    /**
     * Writes the picture field, which Gson writes under the key picture, since keys come from the
     * annotations and not from accessor names.
     */
    public void setPicuter(String picuter) {
        this.picture = picuter;
    }

    /**
     * Returns the stored list itself, so edits by the caller change this order and what Gson
     * writes for it.
     */
    public ArrayList<String> getPicuters() {
        return picuters;
    }

    public void setPicuters(ArrayList<String> picuters) {
        this.picuters = picuters;
    }

    public String getRepairProgress() {
        return repairProgress;
    }

    public void setRepairProgress(String repairProgress) {
        this.repairProgress = repairProgress;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getVillageId() {
        return villageId;
    }

    public void setVillageId(String villageId) {
        this.villageId = villageId;
    }

    /**
     * Returns the boxed value as stored, which may be null.
     */
    public Boolean getHelpApply() {
        return helpApply;
    }

    public void setHelpApply(Boolean helpApply) {
        this.helpApply = helpApply;
    }

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public Integer getConfirmOrder() {
        return confirmOrder;
    }

    public void setConfirmOrder(Integer confirmOrder) {
        this.confirmOrder = confirmOrder;
    }
}
