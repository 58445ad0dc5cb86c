package com.quaralia.stub;

import java.util.UUID;

import com.google.gson.JsonObject;

/**
 * Stand-in for the product's servers: the OA login, {OA}/OAWebService/UserLogin_V6.
 *   paras: LoginID, Password (client's SecurityUtil.encrypt of the raw password), SoftVersion, DeviceNum
 *   UserArea: UserGuid, DisplayName, OUGuid, OUName, OAVersion, PhotoUrl, SequenceId, userToken, ValidateType
 *   unknown LoginID or wrong password: BusinessInfo Code "0", "用户名或密码错误"
 */
public class LoginArea implements Area {
	@Override
	public void register(StubServer s) {
		s.oa("UserLogin_V6", paras -> {
			JsonObject u = s.data.userByLogin(Data.str(paras, "LoginID"));
			if (u == null || !Data.str(u, "Password").equals(Data.decrypt(Data.str(paras, "Password")))) {
				throw new StubServer.Fail("用户名或密码错误");
			}
			JsonObject ou = s.data.ou(Data.str(u, "OUGuid"));
			JsonObject area = new JsonObject();
			area.addProperty("UserGuid", Data.str(u, "UserGuid"));
			area.addProperty("DisplayName", Data.str(u, "DisplayName"));
			area.addProperty("OUGuid", Data.str(u, "OUGuid"));
			area.addProperty("OUName", ou == null ? "" : Data.str(ou, "OUName"));
			area.addProperty("OAVersion", "6");
			area.addProperty("PhotoUrl", Data.str(u, "PhotoUrl"));
			area.addProperty("SequenceId", Data.str(u, "SequenceId"));
			area.addProperty("userToken", UUID.randomUUID().toString());
			area.addProperty("ValidateType", "newtoken");
			return area;
		});
	}
}
