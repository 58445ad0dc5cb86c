package com.quaralia.stub;

import java.util.Base64;

import com.google.gson.JsonObject;

/**
 * Stand-in for the product's servers: the signed-in user's own data, {OA}/OAWebService/...
 *   User_GetInfo_V6                   UserArea.NewWaitHandleCount (the user's open to-dos), NewMailsCount (the unread mails of
 *                                     the inbox, not deleted): the badges of the 应用 tab
 *   Personal_GetDetail_V6             UserArea.Mobile, Email, TelephoneHome, TelephoneOffice, PhotoUrl
 *   PersonalMobile_Edit_V6 (Mobile), PersonalTelephoneOffice_Edit_V6 (TelephoneOffice),
 *   PersonalTelephoneHome_Edit_V6 (TelephoneHome), PersonalEmail_Edit_V6 (Email)      the field is changed
 *   PersonalPasswod_Edit_V6           LoginID, OldPwd, NewPwd (SecurityUtil.encrypt); a wrong old one: "原密码错误"
 *   PersonalPhoto_Edit_V6             picContentType, picContent (Base64): the photo that ReadPhoto_V6 sends
 *   GET .../ReadPhoto_V6?UserGuid=    the photo's bytes; 404 when the user has none
 */
public class UserArea implements Area {
	@Override
	public void register(StubServer s) {
		s.oa("User_GetInfo_V6", paras -> {
			String me = Data.str(s.data.currentUser(paras), "UserGuid");
			JsonObject area = new JsonObject();
			area.addProperty("NewWaitHandleCount", String.valueOf(s.data.list("todoItems").stream()
					.filter(i -> Data.str(i, "UserGuid").equals(me) && "0".equals(Data.str(i, "Done"))).count()));
			area.addProperty("NewMailsCount", String.valueOf(s.data.list("mailBoxes").stream()
					.filter(r -> Data.str(r, "UserGuid").equals(me) && MailArea.INBOX.equals(Data.str(r, "boxType"))
							&& !"1".equals(Data.str(r, "haveread")) && !"1".equals(Data.str(r, "Deleted"))).count()));
			return area;
		});
		s.oa("Personal_GetDetail_V6", paras -> {
			JsonObject u = s.data.currentUser(paras);
			JsonObject area = new JsonObject();
			for (String f : new String[] {"Mobile", "Email", "TelephoneHome", "TelephoneOffice", "PhotoUrl"}) {
				area.addProperty(f, Data.str(u, f));
			}
			return area;
		});
		for (String f : new String[] {"Mobile", "TelephoneOffice", "TelephoneHome", "Email"}) {
			s.oa("Personal" + f + "_Edit_V6", paras -> {
				s.data.currentUser(paras).addProperty(f, Data.str(paras, f));
				return null;
			});
		}
		s.oa("PersonalPasswod_Edit_V6", paras -> {
			JsonObject u = s.data.currentUser(paras);
			if (!Data.str(u, "Password").equals(Data.decrypt(Data.str(paras, "OldPwd")))) {
				throw new StubServer.Fail("原密码错误");
			}
			u.addProperty("Password", Data.decrypt(Data.str(paras, "NewPwd")));
			return null;
		});
		s.oa("PersonalPhoto_Edit_V6", paras -> {
			JsonObject u = s.data.currentUser(paras);
			u.addProperty("Photo", Data.str(paras, "picContent").replaceAll("\\s", ""));
			u.addProperty("PhotoUrl", "ReadPhoto_V6?UserGuid=" + Data.str(u, "UserGuid"));
			return null;
		});
		s.route("/ReadPhoto_V6", ex -> {
			String query = ex.getRequestURI().getQuery();
			JsonObject u = s.data.user(query == null ? "" : query.replaceFirst("(?i).*UserGuid=([^&]*).*", "$1"));
			if (u == null || Data.str(u, "Photo").isEmpty()) {
				StubServer.send(ex, 404, "text/plain", "no photo");
			} else {
				StubServer.send(ex, 200, "image/jpeg", Base64.getDecoder().decode(Data.str(u, "Photo")));
			}
		});
	}
}
