/*
 * Endpoint addresses, built once at class load from system properties with fixed fallbacks, so
 * changing a property afterwards leaves loginUrl, BaseUrl and WEB_URL as they were.
 */
package com.health.doctor_6p;

public class Host {
	public static String url = System.getProperty("healthcloud.url", "http://www.health-cloud.example");
	// 登陆的接口
	public static String loginUrl = url
			+ "/webservice/wtWebApiH/GetAuthService";

	/**
	 * ChangeEmailActivity posts every request here, choosing the server operation through its
	 * infoType parameter.
	 */
	public static String BaseUrl = url + "/webservice/wtWebApiH/GetServerData";

	public static String VERSION_URL = System.getProperty("healthcloud.app", "http://app.health-cloud.example") + "/app/UpdateList.xml";

	public static String WEB_URL = url + "/website/mobile/riskResultReport.action";

}
