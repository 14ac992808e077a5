package com.lorlatix.skin;

/**
 * 服务器地址配置。端口取系统属性 skin.server.port（默认 8080），在类加载时读取一次，
 * 所以属性要在 NewURLContent 加载之前设好。
 */
public class Config {

	private static final String HOST = "http://127.0.0.1:"
			+ System.getProperty("skin.server.port", "8080") + "/";

	/** 接口根地址，必须以 / 结尾 */
	public static final String URL_ROOT = HOST + "api/";
	/** 图片地址 */
	public static final String IMAGE_URL = HOST + "images/";
	/** 轮播图地址 */
	public static final String IMAGE_URL2 = HOST + "images/banner/";
	/** 产品类型图片地址 */
	public static final String IMAGE_URL3 = HOST + "images/ptype/";
	/** 分享地址 */
	public static final String SHARE_URL = HOST;
}
