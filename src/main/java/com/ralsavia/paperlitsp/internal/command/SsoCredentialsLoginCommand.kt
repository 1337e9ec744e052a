/*
 * Logs in with credentials taken from the command's query parameters. buildPayload removes
 * loginType, username and password from that map first, so whatever remains becomes the info
 * object; the device id and package name are added after that. When the configuration enables it,
 * the A4S device id is added to info asynchronously before the presenter is called; otherwise the
 * body goes to the presenter directly.
 */
package com.ralsavia.paperlitsp.internal.command

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.ad4screen.sdk.A4S
import com.ralsavia.paperlitcore.device.DeviceIdManager
import com.ralsavia.reader.util.logging.Logger
import org.json.JSONObject
import java.net.URLDecoder

class SsoCredentialsLoginCommand(
        activity : FragmentActivity?,
        action : String?
) : SsoLoginCommand(activity, action) {

	override fun execute() {
		val bodyData = buildPayload()
		if (configuration.isAccengageEnabled) {
			submitLogin(bodyData)
		}
		else {
			ssoLoginPresenter.loginWithCredentials(bodyData)
		}
	}

	// adds the Accengage device id to the info object before logging in
	fun submitLogin(bodyData : JSONObject) {
		A4S.get(context).getA4SId(object : A4S.Callback<String> {

			override fun onResult(deviceId : String?) {
				Logger.info("SSOLoginCommand: the accengage device ID is $deviceId")
				(bodyData.get("info") as JSONObject).put("accengageDeviceId", deviceId)
				ssoLoginPresenter.loginWithCredentials(bodyData)
			}

			override fun onError(p0 : Int, p1 : String?) {
				// On error the login is never submitted; only a log line is written.
				Logger.info("SSOLoginCommand: accengage device Id error")
			}

		})
	}

	private fun buildPayload() : JSONObject {

		// data to send
		val bodyData = JSONObject()

		val parameters = queryParams

		// get login type
		putLoginType(bodyData, parameters)

		// add credentials
		putCredentials(bodyData, parameters)

		// add info object
		putInfo(bodyData, parameters)

		// add deviceId
		putDeviceId(bodyData)

		// payload
		putPayload(bodyData)

		return bodyData
	}

	private fun putLoginType(bodyData : JSONObject, parameters : MutableMap<String, String>) {
		// Removing the key keeps loginType out of info; if the key is missing, null is put, and
		// JSONObject.put drops the key.
		bodyData.put("loginType", parameters.remove("loginType")?.let { URLDecoder.decode(it, "UTF-8") })
	}

	private fun putCredentials(bodyData : JSONObject, parameters : MutableMap<String, String>) {
		val credentials = JSONObject()
		credentials.put("username", parameters.remove("username"))
		credentials.put("password", parameters.remove("password"))
		bodyData.put("credentials", credentials)
	}

	private fun putInfo(bodyData : JSONObject, parameters : MutableMap<String, String>) {
		val info = JSONObject()
		// Only the keys left after the earlier removals reach this loop, so
		// loginType=a&username=u&password=p&lang=it yields info {lang: it}.
		for (key in parameters.keys) {
			info.put(key, parameters[key])
		}
		bodyData.put("info", info)
	}

	private fun putDeviceId(bodyData : JSONObject) {
		val iDManager = DeviceIdManager.getInstance()
		bodyData.put("deviceId", iDManager.deviceId)
	}

	private fun putPayload(bodyData : JSONObject) {
		val payload = JSONObject()
		val iDManager = DeviceIdManager.getInstance()
		payload.put("deviceId", iDManager.deviceId)
		val appCtx : Context = activity.applicationContext

		val packageInfo = appCtx.packageManager.getPackageInfo(appCtx.packageName, 0)
		payload.put("bundleId", packageInfo.packageName)
		bodyData.put("payload", payload)
	}
}
