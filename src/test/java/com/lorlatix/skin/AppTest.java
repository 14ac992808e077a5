package com.lorlatix.skin;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlatix.skin.host.StandInDevice;
import com.lorlatix.skin.host.StandInServer;
import com.lorlatix.skin.net.dto.MemberDTO;
import com.lorlatix.skin.net.response.Response;
import com.lorlatix.skin.receiver.BluBroadCast;
import com.lorlatix.skin.utils.InitEffectStateUtils;
import com.lorlatix.skin.utils.SharePreferenceUser;
import com.lorlatix.skin.utils.ShardPreUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** Base of the job tests: the stand-in server runs for the whole JVM and is emptied before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static StandInServer server;
	protected Application app;

	@BeforeClass
	public static void startServer() {
		server = StandInServer.start(StandInServer.port());
	}

	@Before
	public void resetServer() {
		app = RuntimeEnvironment.getApplication();
		server.reset();
		// 引导页已看过
		ShardPreUtils.WriteFristLogin(app);
	}

	/** The link and care state lives in statics that outlast a test: back to no link, idle. */
	@Before
	public void resetSession() throws Exception {
		BluStaValue.deviceConnctState = BluStaValue.isStart = BluStaValue.isRun = BluStaValue.IstwoReadID = false;
		BluStaValue.id = BluStaValue.random = null;
		BluStaValue.deviceAddress = "";
		BluStaValue.timePermission = BluStaValue.selectType = BluStaValue.sendSize = BluStaValue.permission = 0;
		BluStaValue.total_time = BluStaValue.remaining_time = 0;
		BluStaValue.qudongList = new ArrayList<byte[]>();
		InitEffectStateUtils.initState(0, 0, 0, 0);
		// 完成提示音“30 s 内只响一次”按真实时间、静态记录：每个测试从头算
		Field last = BluBroadCast.class.getDeclaredField("lastPlayTime");
		last.setAccessible(true);
		last.setLong(null, 0);
	}

	/** Switches on the stand-in device of the server's first catalogue product. */
	protected StandInDevice device() {
		StandInDevice device = new StandInDevice(StandInDevice.MAC, StandInDevice.IMEI);
		device.switchOn();
		return device;
	}

	/** A registered member (phone or e-mail), logged in as the app stores it after J8. */
	protected MemberDTO member(String user, boolean withDevice) throws Exception {
		server.createMember(user, "123456");
		if (withDevice) {
			server.bindProduct(server.member(user).id, StandInDevice.IMEI);
		}
		Response<MemberDTO> reply = new Gson().fromJson(post("member/login", "userName", user, "password", "123456"),
				new TypeToken<Response<MemberDTO>>() {}.getType());
		SharePreferenceUser.saveShareMember(app, reply.getResponse());
		return reply.getResponse();
	}

	/** A form POST to the stand-in server, as the app's client sends it. */
	protected static String post(String path, String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(Config.URL_ROOT + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
