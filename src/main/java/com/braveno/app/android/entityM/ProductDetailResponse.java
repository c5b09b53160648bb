/*
 * Describes one product: category and brand, prices and delivery cost, stock and sales figures,
 * store and supplier, picture references and their URL forms, a SKU list, a promotion window and
 * FullCatBean entries. It implements Serializable, and so do its nested PromotionDateBean and
 * FullCatBean, so Java serialization of the whole object works only if every referenced type is
 * Serializable as well. FullCatBean is also used by NewCartDataBean, which stores both a list of
 * them and one chosen entry. All members are accessors; nothing is computed.
 */
package com.braveno.app.android.entityM;

import com.wuhenzhizao.bean.Sku;

import java.io.Serializable;
import java.util.List;

public class ProductDetailResponse implements Serializable {
    /**
     * 类目，品牌
     */
    private String categoryName;
    /**
     * brandName and categoryName sit beside the numeric brandId and categoryId; the setters change
     * each independently, so a name and its id can disagree.
     */
    private String brandName;
    /**
     * 运费
     */
    private double deliver;
    /**
     * Promotion price kept as text, while deliver is a double; mixing them in a calculation needs
     * parsing.
     */
    private String promotionPrice;

    /**
     * Same FullCatBean type that NewCartDataBean holds in its fullCat field, so a list from here
     * can be passed there by reference.
     */
    private List<FullCatBean> fullCat;

    /**
     * Accessors come before the field they use; field order in a class has no effect on them.
     */
    public int getTotalSalesVolume() {
        return totalSalesVolume;
    }

    public void setTotalSalesVolume(int totalSalesVolume) {
        this.totalSalesVolume = totalSalesVolume;
    }

    private int totalSalesVolume;

    /**
     * Kept as text, matching NewCartDataBean.freeShippingVolume, so it can be copied across
     * without conversion.
     */
    private String freeShippingVolume;

    /**
     * Boxed Boolean that starts true, so a new object reads true here; it can still be set to
     * null, and unboxing null throws NullPointerException. It is separate from the String field
     * shelved, and nothing keeps the two in step.
     */
    private Boolean shelfed = true;
    private String storeName;

    /**
     * Boxed with no default, so getAttention returns null until set.
     */
    private Boolean attention;
    private int brandId;

    private int categoryId;

    private String description;
    /**
     * 详情图
     */
    private String detailPicture;
    /**
     * 列表图
     */
    private String listPicture;
    /**
     * 主图
     */
    private String mainPicture;
    /**
     * 业务主键ID
     */
    private int productId;
    /**
     * 产品名称
     */
    private String productName;
    /**
     * 产品编号
     */
    private String productNumber;
    /**
     * 所属服务模块
     */
    private String serviceModule;
    /**
     * 是否上架
     */
    private String shelved;
    /**
     * 排序
     */
    private int sorting;
    /**
     * 供应商ID
     */
    private int supplierId;
    /**
     * 供应商名称
     */
    private String supplierName;
    /**
     * 库存
     */
    private int totalStock;

    /**
     * Picture fields come in two forms: detailPicture, listPicture and mainPicture are single
     * strings, while detailPictureURL and mainPictureURL are lists and listPictureURL is a single
     * string; the two forms are stored separately and not derived from each other.
     */
    private List<String> detailPictureURL;
    private String listPictureURL;
    private List<String> mainPictureURL;
    /**
     * Sku comes from the com.wuhenzhizao.bean package; the list is held and returned by reference.
     */
    private List<Sku> productSkus;

    /**
     * A String, while supplierId, brandId and categoryId are ints.
     */
    private String mallId;

    /**
     * Null until set; promotionType is a separate int, and nothing here keeps it consistent with
     * the window's isPromotion flag.
     */
    private PromotionDateBean promotionDate;

    private int promotionType;

    public Boolean getShelfed() {
        return shelfed;
    }

    public void setShelfed(Boolean shelfed) {
        this.shelfed = shelfed;
    }


    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(String promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public Boolean getAttention() {
        return attention;
    }

    public void setAttention(Boolean attention) {
        this.attention = attention;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public  String getBrandName() {
        return brandName;
    }

    public void setBrandName( String brandName) {
        this.brandName = brandName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public  String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName( String categoryName) {
        this.categoryName = categoryName;
    }

    public double getDeliver() {
        return deliver;
    }

    public void setDeliver(double deliver) {
        this.deliver = deliver;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDetailPicture() {
        return detailPicture;
    }

    public void setDetailPicture(String detailPicture) {
        this.detailPicture = detailPicture;
    }

    public String getListPicture() {
        return listPicture;
    }

    public void setListPicture(String listPicture) {
        this.listPicture = listPicture;
    }

    public String getMainPicture() {
        return mainPicture;
    }

    public void setMainPicture(String mainPicture) {
        this.mainPicture = mainPicture;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductNumber() {
        return productNumber;
    }

    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
    }

    public String getServiceModule() {
        return serviceModule;
    }

    public void setServiceModule(String serviceModule) {
        this.serviceModule = serviceModule;
    }

    public String getShelved() {
        return shelved;
    }

    public void setShelved(String shelved) {
        this.shelved = shelved;
    }

    public int getSorting() {
        return sorting;
    }

    public void setSorting(int sorting) {
        this.sorting = sorting;
    }

    public int getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public int getTotalStock() {
        return totalStock;
    }

    public void setTotalStock(int totalStock) {
        this.totalStock = totalStock;
    }

    public List<String> getDetailPictureURL() {
        return detailPictureURL;
    }

    public void setDetailPictureURL(List<String> detailPictureURL) {
        this.detailPictureURL = detailPictureURL;
    }

    public String getListPictureURL() {
        return listPictureURL;
    }

    public void setListPictureURL(String listPictureURL) {
        this.listPictureURL = listPictureURL;
    }

    public List<String> getMainPictureURL() {
        return mainPictureURL;
    }

    public void setMainPictureURL(List<String> mainPictureURL) {
        this.mainPictureURL = mainPictureURL;
    }

    public List<Sku> getProductSkus() {
        return productSkus;
    }

    public void setProductSkus(List<Sku> productSkus) {
        this.productSkus = productSkus;
    }

    public String getMallId() {
        return mallId;
    }

    public void setMallId(String mallId) {
        this.mallId = mallId;
    }

    public PromotionDateBean getPromotionDate() {
        return promotionDate;
    }

    public void setPromotionDate(PromotionDateBean promotionDate) {
        this.promotionDate = promotionDate;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(int promotionType) {
        this.promotionType = promotionType;
    }

    public String getFreeShippingVolume() {
        return freeShippingVolume;
    }

    public void setFreeShippingVolume(String freeShippingVolume) {
        this.freeShippingVolume = freeShippingVolume;
    }

    public List<FullCatBean> getFullCat() {
        return fullCat;
    }

    public void setFullCat(List<FullCatBean> fullCat) {
        this.fullCat = fullCat;
    }


    /**
     * Start and end as strings plus a flag, with no parsing or check that start precedes end.
     * Unlike PromotionOuterResponse.PromotionDateBean, this one uses the startTime/endTime names
     * and is Serializable.
     */
    public static class PromotionDateBean implements Serializable {
        private String endTime;
        private boolean isPromotion;
        private String startTime;

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        /**
         * Named isIsPromotion because the field itself is isPromotion; it returns that boolean,
         * false by default.
         */
        public boolean isIsPromotion() {
            return isPromotion;
        }

        public void setIsPromotion(boolean isPromotion) {
            this.isPromotion = isPromotion;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }
    }

    /**
     * A pair of strings, cat and full, with no numeric parsing; the fields are declared after
     * their accessors.
     */
    public static class FullCatBean implements Serializable {
        public String getCat() {
            return cat;
        }

        public void setCat(String cat) {
            this.cat = cat;
        }

        public String getFull() {
            return full;
        }

        public void setFull(String full) {
            this.full = full;
        }

        private String cat;
        private String full;
    }
}
