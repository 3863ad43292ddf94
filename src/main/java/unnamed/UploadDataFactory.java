/*
 * Assembles one upload record for a batch of events. buildUploadData fills a new UploadData with a
 * signed event header, app data, device data, configured extra parameters and the event list. It
 * draws the per-app and per-service-tag values from ConfigStore and DeviceInfoProvider. The build
 * methods are static and keep no state of their own.
 */
package unnamed;

import android.util.Pair;

import java.util.List;
import java.util.Map;

public class UploadDataFactory extends BaseUploadDataFactory {

    /**
     * 构造上传数据
     *
     * @param eventList eventList
     * @return UploadData
     */
    public static UploadData buildUploadData(List<Event> eventList, String appID, String serviceTag,
                                                     String sdkVersion, String cpID) {
        Logger3.debug("hmsSdk","generate UploadData");
        UploadData data = BaseUploadDataFactory.newUploadData();
        // If the base factory gives no UploadData, null is returned and nothing else is built.
        if (data == null) {
            return null;
        }

        EventHeader commonParams = buildEventData(GlobalConfig.getInstance().getReserved(), appID, serviceTag, sdkVersion);
        data.setEventHeader(commonParams);
        AppInfo prdData = buildAppData(appID, serviceTag);
        data.setAppInfo(prdData);
        DeviceInfo terminalData = buildDeviceData(serviceTag, appID, cpID);
        data.setDeviceInfo(terminalData);
        data.setExtraParams(ConfigStore.getExtraParams(appID, serviceTag));
        data.setEvents(eventList);
        return data;
    }

    public static EventHeader buildEventData(String reserved, String appID, String serviceTag,
                                                    String sdkVersion) {
        EventHeader common = BaseUploadDataFactory.newEventHeader(reserved, appID, serviceTag, sdkVersion);
        String subAppid = DeviceInfoProvider.getInstance().getSubAppId(ConfigStore.getAppKey(appID, serviceTag));
        // One timestamp feeds both the signed text and the request-time field, so the two agree;
        // reading the clock twice could make them differ.
        long reqtime = System.currentTimeMillis();
        // The text joins the sign key, the sub app id and the timestamp with no separator; for
        // example, key abc, sub app id 12 and time 345 give abc12345.
        String signText = SdkConfig.getSignKey() + subAppid + reqtime;
        String sign = com.huawei.hianalytics.ab.bc.ab.bc.a().a(signText);
        common.setRequestTime(String.valueOf(reqtime));
        common.setSign(sign);
        return common;

    }

    public static AppInfo buildAppData(String appID, String serviceTag) {
        AppInfo appData = BaseUploadDataFactory.newAppInfo(appID, serviceTag);
        DeviceId deviceId = DeviceInfoProvider.getInstance().getDeviceId(appID, serviceTag);
        String subAppId = ConfigStore.getAppKey(appID, serviceTag);
        appData.setSubAppId(DeviceInfoProvider.getInstance().getSubAppId(subAppId));
        String versionName = ConfigStore.getVersionName(appID, serviceTag);
        appData.setVersionName(versionName);
        String uuid = DeviceInfoProvider.getInstance().getUuid(appID, serviceTag);
        appData.setUuid(uuid);

        com.huawei.hianalytics.ab.cd.ab.bc cat = deviceId.getType();
        // Only the id value that matches the device-id type is stored; any other type leaves sn,
        // imei and udid all unset here.
        switch (cat) {
            case SN:
                appData.setSn(deviceId.getValue());
                break;
            case IMEI:
                appData.setImei(deviceId.getValue());
                break;
            case UDID:
                appData.setUdid(deviceId.getValue());
                break;
            default:
                break;
        }
        return appData;
    }

    public static DeviceInfo buildDeviceData(String serviceTag, String appID, String sdkVersion) {
        DeviceInfo terminalData = BaseUploadDataFactory.newDeviceInfo(serviceTag, appID, sdkVersion);
        Pair system = DeviceInfoProvider.getInstance().getSystemInfo(appID, serviceTag);
        // The pair's first element is taken as the OS name and its second as the version; both are
        // cast to String.
        String systemName = (String) system.first;
        terminalData.setOsName(systemName);
        String systemVersion = (String) system.second;
        terminalData.setOsVersion(systemVersion);
        String countryCode = LocaleUtils.getCountryCode();
        terminalData.setCountryCode(countryCode);
        String oaid = DeviceInfoProvider.getInstance().getOaid(appID, serviceTag);
        terminalData.setOaid(oaid);
        return terminalData;
    }

    public static Map<String, String> buildExtraParams(String appID, String serviceTag, String cpID) {
        Map<String, String> commonParams = BaseUploadDataFactory.newExtraParams(appID, cpID);
        Map<String, String> extendMap = ConfigStore.getCustomParams(appID, serviceTag);
        // Without custom parameters, the base map is returned as it is.
        if (extendMap == null) {
            return commonParams;
        }
        // Custom entries are added last, so on a duplicate key the custom value wins.
        commonParams.putAll(extendMap);
        return commonParams;

    }

}
