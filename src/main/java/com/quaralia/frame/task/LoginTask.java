/*
 * Logs a user in through the UserLogin2 web service. It builds the parameter XML, sends it with
 * the configured security key, and parses the reply. On success with a true version flag the user
 * info is saved; any other outcome clears the saved user info. The parsed response is returned in
 * both cases.
 */
package com.quaralia.frame.task;

import com.quaralia.frame.app.ResponseResult;
import com.quaralia.frame.app.UserSessionStore;
import com.quaralia.frame.app.WebServiceConfig;
import com.quaralia.frame.core.async.CallbackTask;
import com.quaralia.frame.core.async.Message2;
import com.quaralia.frame.core.async.MessageHandler;
import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.frame.core.parser.XmlParser;
import com.quaralia.frame.core.security.SecurityUtil;
import com.quaralia.frame.core.util.StringUtil;
import com.quaralia.frame.task.model.LoginResult;

public class LoginTask extends CallbackTask {

    public LoginTask(MessageHandler handler, int msgId) {
        super(handler, msgId);
    }

    public String loginId;
    public String password;

    @Override
    public Message2 compute() {
        String validateData = WebServiceConfig.getSecurityKey();
        String endpoint = WebServiceConfig.getNamespace();
        // The login ID is XML-escaped; the password goes through SecurityUtil.encrypt and is
        // inserted without escaping.
        String paras = String
                .format("<?xml version=\"1.0\" encoding=\"gb2312\"?><paras><LoginID>%s</LoginID><Password>%s</Password></paras>",
                        escapeXml(loginId),
                        SecurityUtil.encrypt(password));
        SoapRequest call = new SoapRequest(
                WebServiceConfig.getServiceUrl(), "UserLogin2", endpoint);
        call.addParam("ValidateData", validateData);
        call.addParam("ParasXml", paras);

        String xml = call.execute();

        ResponseResult resp = WebServiceConfig.parseResponse(xml);

        // On status 1, the UserArea element is wrapped by WebServiceConfig and parsed, and only
        // the first LoginResult is used.
        if (resp.status == 1) {
            String result = WebServiceConfig
                    .wrapParent(StringUtil.wrapTag(xml, "UserArea"));
            LoginResult info = (LoginResult) XmlParser.parseList(result, LoginResult.class).get(0);
            // Set before the version check, so a rejected login still returns the parsed info in
            // data.
            resp.data = info;
            // The comparison ignores case, so "TRUE" also passes.
            if ("true".equals(info.version.toLowerCase())) {
                info.loginId = loginId;
                // The stored values are the ones that were entered, not the encrypted form sent to
                // the server.
                info.password = password;
                UserSessionStore.saveUserInfo(info);
                return resp;
            }
        }

        UserSessionStore.clearUserInfo();
        return resp;
    }

    // 转义登录名中的XML特殊字符
    private static String escapeXml(String value) {
        if (value == null)
            return null;
        // "&" is replaced first; otherwise the "&" inside a later "&lt;" would be escaped again
        // into "&amp;lt;". For example, "a<b&c" gives "a&lt;b&amp;c".
        return value.replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

}
