/*
 * Serializes device info as a POI element whose single SysNm child holds the model and the serial
 * joined by " - ". For example, model X1 and serial 42 give "X1 - 42".
 */
package br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.cxlreq.envt

import br.com.calnolio.sdk.android.auth.cancel.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.cancel.data.parser.elements.SysNmTag
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiDeviceInfo
import org.xmlpull.v1.XmlSerializer

/*
    <POI>
	    <SysNm>{requester deviceInfo model} - {requester deviceInfo serial}</SysNm>
	</POI>
 */

internal class POITag(
    private val systemName: SysNmTag = SysNmTag()
) : AbstractTag<ApiDeviceInfo>() {

    companion object {
        private const val TAG: String = "POI"
    }

    public override fun serialize(xml: XmlSerializer, data: ApiDeviceInfo?) {
        openAndCloseTag(xml, TAG) {
            systemName.serialize(xml, getSystemNameFromDeviceInfo(data))
        }
    }

    /**
     * The POI element is still written when the device info is null, and SysNmTag then receives
     * null.
     */
    private fun getSystemNameFromDeviceInfo(deviceInfo: ApiDeviceInfo?): String? =
        if (deviceInfo == null) null
        else (deviceInfo.model + " - " + deviceInfo.serialNumber)
}
