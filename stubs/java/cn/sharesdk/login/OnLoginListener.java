// Plain stand-in for the ShareSDK third-party sign-in (none can be had here): the sign-in result callback.
package cn.sharesdk.login;

import com.lorlatix.skin.net.dto.MemberDTO;

import java.util.HashMap;

public interface OnLoginListener {
	boolean onRegister(MemberDTO info);

	boolean onLogin(String platform, HashMap<String, Object> res);

	void onFinish();
}
