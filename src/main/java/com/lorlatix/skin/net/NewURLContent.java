package com.lorlatix.skin.net;

import com.lorlatix.skin.Config;

/**
 * 网络http请求接口文档
 */
public class NewURLContent {
	/**
	 * Result codes returned by the server, 0 through 8, each documented on its field below; 0 has
	 * no documented meaning here. These ints are not final, so they are not compile-time
	 * constants. They cannot be used as switch case labels, and assigning to one changes it for
	 * every reader.
	 */
	public static int ISNULL0 = 0;
	/**
	 * 1 当前号码已存在
	 */
	public static int EXISTED = 1;
	/**
	 * 2 服务器错误
	 */
	public static int ERROR = 2;
	/**
	 * 3 成功
	 */
	public static int SUCCESS = 3;
	/**
	 * 4 IMEI 不能为 null
	 */
	public static int IMEIISNULL = 4;
	/**
	 * 5 token过期
	 */
	public static int TOKENIS = 5;
	/**
	 * 6 加密错误
	 */
	public static int ENCRYERRO = 6;

	/** 产品序列号密钥不存在 */
	public static int PRODNULL = 7;

	/** 产品不存在 */
	public static int NAMENULL = 8;

	/** 获取验证码 tel String 手机号 */
	public static final String URL_GETVERIFICATIONCOD = Config.URL_ROOT
			+ "member/getCode";

	/** 注册 tel String 手机 code String 验证码 userName String 用户名 password String 密码 */
	public static final String URL_REGISTER = Config.URL_ROOT + "member/register";
	/** 发送邮箱验证码 */
	public static final String URL_GET_AUTHCODE_EN = Config.URL_ROOT
			+ "member/sendCodeToMailbox";
	/** 邮箱注册 */
	public static final String URL_REGISTER_EN = Config.URL_ROOT
			+ "member/registerByMailbox";

	/** 邮箱重置密码 */
	public static final String URL_RESET_PWD_EN = Config.URL_ROOT
			+ "member/resetPwdByMailbox";

	/** 登录 userName String 用户名 password String 密码 */
	public static final String URL_LOGIN = Config.URL_ROOT + "member/login";

	/** 重置密码 tel String 手机 code String 验证码 password String 密码 */
	public static final String URL_RESET = Config.URL_ROOT + "member/resetPwd";

	/** 完善信息 */
	public static final String URL_FULL_INFO = Config.URL_ROOT
			+ "member/fullInfo";

	/** 添加产品 tokenKey String token imei String IMEI号 */
	public static final String URL_ADD_PRODUCT = Config.URL_ROOT
			+ "product/addProduct";

	/** 请求banner */
	public static final String URL_LUN_BO = Config.URL_ROOT + "index/lunbo";

	/** 添加皮肤 */
	public static final String URL_ADD_SKIN = Config.URL_ROOT + "member/addSkin";

	/** 删除皮肤 */
	public static final String URL_DELETE_SKIN = Config.URL_ROOT
			+ "member/delSkin";

	/**
	 * 上传使用信息 tokenKey String token productImei String IMEI号 parameter String
	 * 使用信息
	 */
	public static final String URL_UPLOAD_USAGE = Config.URL_ROOT
			+ "usageRecord/upload";

	/** 二次上传使用记录 */
	public static final String URL_SECOND_UPLOAD_USAGE = Config.URL_ROOT
			+ "usageRecord/secondUpload";

	/**
	 * 获取本次与上次的使用记录
	 */
	public static final String URL_GET_THISANDLAST_RECORD = Config.URL_ROOT
			+ "usageRecord/getThisAndLastRecord";

	/**
	 * 查看使用报告
	 */
	public static final String URL_GET_HOS = Config.URL_ROOT
			+ "usageRecord/watchUsage";

	/**
	 * 根据日期获取每日使用报告
	 */
	public static final String URL_GET_DIALY_RECORD = Config.URL_ROOT
			+ "usageRecord/watchUsageByDate";

	/**
	 * 更新用户信息
	 */
	public static final String URL_UPDATE_INFO = Config.URL_ROOT
			+ "member/updateInfo";

	/** 获取默认皮肤 */
	public static final String URL_DEFAULT_SKIN = Config.URL_ROOT
			+ "member/defaultSkin";

	/** 获取皮肤列表 */
	public static final String URL_SKIN_LIST = Config.URL_ROOT
			+ "member/skinList";

	/** 产品列表 */
	public static final String URL_PRODUCT_LIST = Config.URL_ROOT
			+ "product/productList";

	/**
	 * Each endpoint is Config.URL_ROOT followed by a path with no leading slash, so the root must
	 * end with a slash. For a root ending in "api/", this gives "api/product/productDefault".
	 * URL_SHARE_RUL instead builds on Config.SHARE_URL and ends in "id=", so the caller appends
	 * the id itself.
	 */
	public static final String URL_PRODUCT_DEFAULT = Config.URL_ROOT
			+ "product/productDefault";

	/**
	 * Each of these strings is built once, when the class initializes, from whatever
	 * Config.URL_ROOT holds then; a later change to the root does not reach these final fields.
	 */
	public static final String URL_PRODUCT_USAGE_LIST = Config.URL_ROOT
			+ "product/productUsageList";

	/**
	 * 获取积分信息
	 */
	public static final String URL_SCORE = Config.URL_ROOT + "member/score";

	/**
	 * 意见反馈 tokenKey String token productId String 设备号 title String
	 * 标题 context String 反馈内容
	 */
	public static final String URL_FEEDBACK = Config.URL_ROOT
			+ "index/feedback";

	/** 获取程序版本号 */
	public static final String URL_APK_VERSION = Config.URL_ROOT
			+ "index/getApkversion";

	/** 更改皮肤 */
	public static final String URL_UPDATE_SKIN = Config.URL_ROOT
			+ "member/updateSkin";

	/** 删除产品 */
	public static final String URL_DEL_PRODUCT = Config.URL_ROOT
			+ "product/delProduct";

	/**
	 * 获取首页信息
	 */
	public static final String URL_FRONT_INFO = Config.URL_ROOT
			+ "index/frontInfo";

	/**
	 * 获取驱动
	 */
	public static final String URL_GET_DRIVEVALUE = Config.URL_ROOT
			+ "index/getDriveValue";

	/** 增加使用次数 */
	public static final String URL_ADD_USE = Config.URL_ROOT
			+ "index/addUseNum";

	/** 减少使用次数 */
	public static final String URL_REDUCE_USE = Config.URL_ROOT
			+ "index/reduceNum";

	/** 帮助中心 */
	public static final String URL_HELP_CENTER = Config.URL_ROOT
			+ "index/getHelp";

	/** 根据mac地址添加产品 */
	public static final String URL_ADD_PRODUCT_MAC = Config.URL_ROOT
			+ "product/addProductByMac";

	/** 获取类型列表 */
	public static final String URL_GETPTYPE_LIST = Config.URL_ROOT
			+ "index/getPTypeList";

	/** 分享链接 */
	public static final String URL_SHARE_RUL = Config.SHARE_URL
			+ "share.html?id=";

	/** 按年月日获取使用次数 */
	public static final String URL_GET_USAGE_RECORD = Config.URL_ROOT
			+ "usageRecord/getUsageNumByYMD";

	/** 第三方登录 */
	public static final String URL_THIRD_LOGIN = Config.URL_ROOT
			+ "member/thirdLogin";

	/** 修改设备昵称 */
	public static final String URL_UPDATE_DEVICE_NICK = Config.URL_ROOT
			+ "product/updateProductName";

	/** 根据mac地址获取设备信息 */
	public static final String URL_GET_SINGLE_DEVICE_INFO = Config.URL_ROOT
			+ "product/findProductByMacAddr";
}
