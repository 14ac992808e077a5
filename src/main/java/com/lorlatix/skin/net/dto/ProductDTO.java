/*
 * Serializable bag of product fields with getters and setters. Most fields are boxed, so a value
 * missing from the source data stays null rather than becoming 0 or false. Only getRemainTimes
 * computes anything, deriving the remaining count from sumNumber and usedNumber. Time values come
 * in two forms: Long for storage, delivery and activation times, and String for firstTime,
 * createDate and modifyDate. No conversion between the two forms happens in this class.
 */
package com.lorlatix.skin.net.dto;

import java.io.Serializable;

/**
 * 产品的信息
 * 
 */
public class ProductDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imei; // 产品IMEI
    private String encryption; // 密钥
    private Long storageDate;// 产品录入时间
    private Long deliveryDate;// 产品投送时间
    /**
     * Only sumNumber and usedNumber feed getRemainTimes; totalNumber and sageNumber are separate
     * values and play no part in that result.
     */
    private Integer sumNumber; // 可用总次数
    private Integer usedNumber; // 已使用次数
    private String type; // 产品类型
    private Integer sageNumber;
    private String macAddr;
    private String mailAddr;
    private String mailMember;
    private String mailTel;
    private String firstTime;
    private Long firstActiveTime;
    private Long currentActiveTime;
    /**
     * The isDefault value is an Integer, while state is a Boolean; both stay null until set.
     */
    private Integer isDefault;
    private String createDate;
    private String modifyDate;
    private String deviceNick;// 设备昵称
    private Boolean state;
    private Integer totalNumber; // 总的使用次数

    public String getDeviceNick() {
        return deviceNick;
    }

    public void setDeviceNick(String deviceNick) {
        this.deviceNick = deviceNick;
    }

    /**
     * Returns a boxed Boolean that may be null, so testing it directly in a condition throws
     * NullPointerException through auto-unboxing.
     */
    public Boolean getState() {
        return state;
    }

    public void setState(Boolean state) {
        this.state = state;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getEncryption() {
        return encryption;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public Long getStorageDate() {
        return storageDate;
    }

    public void setStorageDate(Long storageDate) {
        this.storageDate = storageDate;
    }

    public Long getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Long deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public Integer getSumNumber() {
        return sumNumber;
    }

    public void setSumNumber(Integer sumNumber) {
        this.sumNumber = sumNumber;
    }

    public Integer getUsedNumber() {
        return usedNumber;
    }

    public void setUsedNumber(Integer usedNumber) {
        this.usedNumber = usedNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getSageNumber() {
        return sageNumber;
    }

    public void setSageNumber(Integer sageNumber) {
        this.sageNumber = sageNumber;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public String getMailAddr() {
        return mailAddr;
    }

    public void setMailAddr(String mailAddr) {
        this.mailAddr = mailAddr;
    }

    public String getMailMember() {
        return mailMember;
    }

    public void setMailMember(String mailMember) {
        this.mailMember = mailMember;
    }

    public String getMailTel() {
        return mailTel;
    }

    public void setMailTel(String mailTel) {
        this.mailTel = mailTel;
    }

    public String getFirstTime() {
        return firstTime;
    }

    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime;
    }

    public Long getFirstActiveTime() {
        return firstActiveTime;
    }

    public void setFirstActiveTime(Long firstActiveTime) {
        this.firstActiveTime = firstActiveTime;
    }

    public Long getCurrentActiveTime() {
        return currentActiveTime;
    }

    public void setCurrentActiveTime(Long currentActiveTime) {
        this.currentActiveTime = currentActiveTime;
    }

    public Integer getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Integer isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * Unboxes both counts and subtracts them on each call, so the result follows the latest setter
     * values; for example, sumNumber 10 and usedNumber 3 give 7. A null count throws
     * NullPointerException, and the result turns negative when usedNumber exceeds sumNumber.
     */
    public Integer getRemainTimes() {
        return getSumNumber().intValue() - getUsedNumber().intValue();
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public Integer getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(Integer totalNumber) {
        this.totalNumber = totalNumber;
    }

}
