package com.lorlatix.skin;

import java.util.ArrayList;

/**
 * 蓝牙连接与护理运行的共享状态，以及设备帧的格式。
 * App frames are 20 bytes "EA cmd … AE", device frames "EB code … AE"; unnamed bytes are 0.
 */
public class BluStaValue {

	public static final byte FRAME_HEAD = (byte) 0xEA;
	public static final byte REPLY_HEAD = (byte) 0xEB;
	public static final byte FRAME_TAIL = (byte) 0xAE;

	// 手机发给设备的命令（第1字节）
	public static final byte CMD_DRIVE = 0x02;
	public static final byte CMD_STATIC = 0x03;
	public static final byte CMD_STOP = 0x04;
	public static final byte CMD_PAUSE = 0x05;
	public static final byte CMD_CONTINUE = 0x06;
	public static final byte CMD_ASK = 0x07;

	// 设备回复的类型（第1字节）
	/** EB 01 CMD SUM: CMD = byte 1 of the acked frame, SUM = sum of its 20 bytes & 0xFF */
	public static final byte REP_ACK = 0x01;
	/** EB 0A RH RL: remaining seconds */
	public static final byte REP_REMAIN = 0x0A;
	/** EB 0B RAW CHG: raw battery reading, charging flag */
	public static final byte REP_BATTERY = 0x0B;
	/** EB 0C N c0..c15: IMEI part N (1, 2) */
	public static final byte REP_ID = 0x0C;
	/** EB 0D PERM VER r0..r7: permission, firmware version, 8 random bytes */
	public static final byte REP_RANDOM = 0x0D;
	/** EB 0E: session ran out */
	public static final byte REP_FINISH = 0x0E;
	/** EB EE CMD: frame rejected */
	public static final byte REP_ERROR = (byte) 0xEE;
	/** EB FE 00 00 MODE RUN MIN RH RL: mode, run (0 stopped, 1 paused, 2 running), minutes, remaining seconds */
	public static final byte REP_STATE = (byte) 0xFE;

	/** 一条空帧：头、命令、尾 */
	private static byte[] frame(byte head, byte cmd) {
		byte[] b = new byte[20];
		b[0] = head;
		b[1] = cmd;
		b[19] = FRAME_TAIL;
		return b;
	}

	/** 驱动数据：11条驱动帧 + staticByte */
	public static ArrayList<byte[]> qudongList = new ArrayList<byte[]>();
	/** 下一条要发送的帧，回执后加1 */
	public static volatile int sendSize;
	/** 最后一帧：[4] 模式, [6] 分钟 */
	public static byte[] staticByte = frame(FRAME_HEAD, CMD_STATIC);
	/** 停止 */
	public static byte[] undo = frame(FRAME_HEAD, CMD_STOP);
	/** 暂停 */
	public static byte[] pasByte = frame(FRAME_HEAD, CMD_PAUSE);
	/** 继续 */
	public static byte[] continueByte = frame(FRAME_HEAD, CMD_CONTINUE);
	/** 连接后询问设备身份、状态、电量 */
	public static byte[] askByte = frame(FRAME_HEAD, CMD_ASK);

	/** 选中的模式 2..5 */
	public static int selectType;
	/** 护理总时长（秒） */
	public static int total_time;
	/** 剩余时间（秒） */
	public static int remaining_time;
	/** 0 停止, 2..5 运行的模式, 7 结束, -1 已扣次数 */
	public static int timePermission;
	/** true 运行, false 暂停 */
	public static boolean isStart;
	/** 设备已连接 */
	public static boolean deviceConnctState;
	/** 已连接设备的MAC（大写） */
	public static String deviceAddress = "";
	/** 用户要求断开 */
	public static boolean disconnState;
	/** 设备IMEI */
	public static String id;
	/** 设备随机码 */
	public static String random;
	/** 设备权限 */
	public static int permission;
	/** 开始前须读到 id 和 random */
	public static boolean IstwoReadID;
	/** 新固件：暂停/继续由设备回执 */
	public static boolean isNewVesion;
	/** 护理进行中 */
	public static boolean isRun;
	/** 充电中 */
	public static boolean isBattery;
	/** 电量 0..100 */
	public static int percentage;
	/** 停止已回执 */
	public static boolean isResquest;
	/** 已扣次数 */
	public static boolean isReduce;
	/** 使用地点 */
	public static String address = "";
	/** 正在连接的设备已用次数 */
	public static int degree;
}
