/*
 * Implements IEntity, so it is Serializable and inherits that interface's constants. Serializing
 * it also serializes the nested drive and productInfo objects, which must be serializable
 * themselves, as ProductDTO is. The useTime and skinId values are kept as raw Strings with no
 * parsing or checks.
 */
package com.lorlatix.skin.net.dto;

/**
 * 此类封装着驱动DriveDTO与产品ProductDTO，以及使用时间和皮肤ID
 * */
public class DriveValueDto implements IEntity {

    private static final long serialVersionUID = -5998973802044365213L;

    private DriveDTO drive; // 对象drive
    private ProductDTO productInfo; // 对象productInfo
    private String useTime; // 使用时间
    private String skinId; // 皮肤ID

    /** get set 方法 **/

    public DriveDTO getDrive() {
        return drive;
    }

    public void setDrive(DriveDTO drive) {
        this.drive = drive;
    }

    public ProductDTO getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ProductDTO productInfo) {
        this.productInfo = productInfo;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public String getSkinId() {
        return skinId;
    }

    public void setSkinId(String skinId) {
        this.skinId = skinId;
    }

}
