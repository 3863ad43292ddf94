/*
 * Keeps one device identifier in several stores and reads it back from the first store that holds
 * one. Each IdProvider subclass wraps one store: system settings, files under external storage, or
 * the app's key-value store through SettingsStore. Each also keeps its last read value in
 * cachedId. getBestDeviceId walks providers in list order and memoizes the first non-empty value
 * in currentId, and saveDeviceId offers a value to every provider. sortProviders must run after
 * the providers are added, so that higher priority numbers are tried first.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DeviceIdManager {

    /**
     * Stores the id in Settings.System under settingKey. Both reading and writing require the
     * WRITE_SETTINGS check to pass and, from API 23, Settings.System.canWrite to return true.
     */
    public static class SettingProvider extends IdProvider {
        public final String settingKey;

        public SettingProvider(Context context, boolean overwriteCheck, String key) {
            super();
            this.overwriteCheck = overwriteCheck;
            this.context = context;
            priority = 3;
            settingKey = key;
            name = "setting";
        }

        @Override
        public boolean writeId(String value) {
            if (!DeviceIdUtils.hasPermission(this.context, Manifest.permission.WRITE_SETTINGS)) {
                DeviceIdUtils.logError("DeviceIdManager", "not has permission android.permission.WRITE_SETTINGS", null);
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
                DeviceIdUtils.logError("DeviceIdManager", "not has WRITE_SETTINGS permission", null);
                return false;
            }

            // readId runs first so that cachedId holds the currently stored value for the
            // comparison below.
            readId();
            // Writes only when nothing is stored yet, or when overwriteCheck is set and the stored
            // id differs. If the stored id is equal, or overwriteCheck is off and an id exists,
            // the method returns false and writes nothing.
            if (TextUtils.isEmpty(cachedId) || (overwriteCheck && !cachedId.equals(value))) {
                // For this one key the value goes, passed through xorDecode, to a second key with
                // the _NEW suffix; the plain key is left as it was.
                if (settingKey.equals("360DC_DeviceId_NEWID")) {
                    Settings.System.putString(context.getContentResolver(), settingKey + "_NEW",
                            DeviceIdUtils.xorDecode(value));
                } else {
                    Settings.System.putString(context.getContentResolver(), settingKey, value);
                }
                return true;
            }
            return false;
        }

        @Override
        public String readId() {
            // Every path returns cachedId. That field keeps its previous value, null before the
            // first successful read, when permission is missing or reading throws.
            try {
                if (!DeviceIdUtils.hasPermission(this.context, Manifest.permission.WRITE_SETTINGS)) {
                    DeviceIdUtils.logError("DeviceIdManager", "not has permission android.permission.WRITE_SETTINGS", null);
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context)) {
                    // For this key the _NEW entry wins. If it is empty, the plain key is read and,
                    // when non-empty, copied into _NEW through xorDecode, so later reads take the
                    // else branch. Reads pass the _NEW value through xorDecode, just as writes do
                    // before storing it.
                    if (settingKey.equals("360DC_DeviceId_NEWID")) {
                        String encNew = Settings.System.getString(context.getContentResolver(),
                                settingKey + "_NEW");
                        if (TextUtils.isEmpty(encNew)) {
                            cachedId = Settings.System.getString(context.getContentResolver(), settingKey);
                            if (!TextUtils.isEmpty(cachedId)) {
                                Settings.System.putString(context.getContentResolver(), settingKey + "_NEW",
                                        DeviceIdUtils.xorDecode(cachedId));
                            }
                        } else {
                            cachedId = DeviceIdUtils.xorDecode(encNew);
                        }
                    } else {
                        cachedId = Settings.System.getString(context.getContentResolver(), settingKey);
                    }
                    if (TextUtils.isEmpty(cachedId)) {
                        DeviceIdUtils.logError("DeviceIdManager", "id from setting is empty" + Thread.getAllStackTraces(), null);
                    }
                } else {  // SDK 23 and above without permission to write settings
                    DeviceIdUtils.logError("DeviceIdManager", "not has permission android.permission.WRITE_SETTINGS", null);
                    return cachedId;
                }
            } catch (Exception e) {
                DeviceIdUtils.logError("DeviceIdManager", "get settings saved id failed: ", e);
            }

            return cachedId;  // Return the cached ID
        }
    }

    /**
     * Stores the id on external storage through SettingsStore. With an empty fileName it uses
     * readIdFile and writeIdFile on dirName; otherwise it uses readIdEntry and writeIdEntry with
     * dirName and fileName.
     */
    public static class SdcardProvider extends IdProvider {
        public final String dirName;
        public final String fileName;

        public SdcardProvider(Context context, boolean overwriteCheck, String dirName, String fileName) {
            super();
            this.context = context;
            this.dirName = dirName;
            this.fileName = fileName;
            this.overwriteCheck = overwriteCheck;
            priority = 2;
            name = "sdcard";
        }

        @Override
        public boolean writeId(String value) {
            if (DeviceIdUtils.hasPermission(this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                readId();
                // Same write rule as the settings store: write only when nothing is stored yet, or
                // when overwriteCheck is set and the stored id differs.
                if (TextUtils.isEmpty(cachedId) ||
                        (overwriteCheck && !cachedId.equals(value))) {
                    try {
                        if (TextUtils.isEmpty(fileName)) {
                            SettingsStore.writeIdFile(context, null, dirName, value);
                        } else {
                            SettingsStore.writeIdEntry(context, dirName, fileName, value);
                        }
                        return true;
                    } catch (Exception e) {
                        // A failed write is logged and falls through to return false.
                        DeviceIdUtils.logError("DeviceIdManager", "failed: exter write id: " + value + " to file", null);
                    }

                }
            } else {
                DeviceIdUtils.logError("DeviceIdManager", "not has permission android.permission.WRITE_EXTERNAL_STORAGE", null);
            }
            return false;
        }

        @Override
        public String readId() {
            try {
                if (DeviceIdUtils.hasPermission(this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (TextUtils.isEmpty(fileName)) {
                        cachedId = SettingsStore.readIdFile(context, null, dirName);
                    } else {
                        cachedId = SettingsStore.readIdEntry(context, dirName, fileName);
                    }
                } else {
                    // Permission not granted
                    DeviceIdUtils.logError("DeviceIdManager", "not has permission android.permission.WRITE_EXTERNAL_STORAGE", null);
                    // Unlike the other stores, missing permission or a read failure returns an
                    // empty string instead of the old cachedId, and cachedId is left unchanged.
                    return "";
                }
            } catch (Exception e) {
                DeviceIdUtils.logError("DeviceIdManager", "failed: getExternStoreId file", null);
                return "";  // Return an empty string on failure
            }
            return cachedId;
        }
    }

    /**
     * Stores the id through SettingsStore under cacheKey. It has no permission check, and its
     * priority of 4 is the highest of the three stores.
     */
    public static class CacheProvider extends IdProvider {
        public final String cacheKey;

        public CacheProvider(Context context, boolean overwriteCheck, String key) {
            super();
            this.overwriteCheck = overwriteCheck;
            this.context = context;
            priority = 4;
            cacheKey = key;
            name = "cache";
        }

        @Override
        public boolean writeId(String value) {
            readId();
            if (TextUtils.isEmpty(cachedId) || (overwriteCheck && !cachedId.equals(value))) {
                // Returns the result of putValue, so a failed store is reported as false.
                return SettingsStore.putValue(this.context, this.cacheKey, value);
            }
            return false;
        }

        @Override
        public String readId() {
            // The empty default makes a missing key read as empty rather than null, which writeId
            // treats as nothing stored.
            cachedId = SettingsStore.getString(context, cacheKey, "");
            if (TextUtils.isEmpty(cachedId)) {
                DeviceIdUtils.logError("DeviceIdManager", "get settings saved id failed: ", null);
            }
            return cachedId;
        }
    }

    /**
     * Order matters, because getBestDeviceId returns the first non-empty id in this list.
     */
    public List<IdProvider> providers;
    /**
     * Holds the memoized result of getBestDeviceId or the last value given to saveDeviceId; null
     * makes the next lookup query the providers again.
     */
    public String currentId = null;

    public DeviceIdManager() {
        providers = new LinkedList<>();
    }

    public boolean isRefreshDue(Context context, int i) {
        // True once at least 14,400,000 ms (4 hours) have passed since the time stored under
        // "LastTime_" plus i. With no stored time the default of 0 makes it true. Nothing in this
        // class updates that time.
        return System.currentTimeMillis() - SettingsStore.getLong(context, "LastTime_" + i, 0L) >= 14400000L;
    }

    public synchronized void addProvider(IdProvider provider) {
        providers.add(provider);
    }

    public synchronized void clearCurrentId() {
        currentId = null;
        DeviceIdUtils.logError("DeviceIdManager", "set currentId =null", null);
    }

    public synchronized String getBestDeviceId() {
        // A cached id skips every store read, even if the stores changed since; clearCurrentId
        // forces a fresh read.
        if (currentId != null) {
            return currentId;
        }
        for (IdProvider provider : providers) {
            try {
                String readId = provider.readId();
                // An exception from one provider is logged and the loop moves on. If no provider
                // yields a value, an empty string is returned and currentId stays null, so the
                // next call tries again.
                if (!TextUtils.isEmpty(readId)) {
                    DeviceIdUtils.logError("DeviceIdManager", provider.name + "=" + readId, null);
                    currentId = readId;
                    return readId;
                }
            } catch (Exception e) {
                DeviceIdUtils.logError("DeviceIdManager", "getBestDeviceId failed: ", e);
            }
        }
        return "";
    }

    public synchronized Map<String, String> getAllDeviceIds() {
        Map<String, String> deviceIdsMap = new HashMap<>();
        for (IdProvider provider : this.providers) {
            try {
                String deviceId = provider.readId();
                String newValue;
                String name;
                // Each provider that reads without throwing gets an entry under its name, empty
                // when it has no id, while a provider that throws gets no entry. Providers that
                // share a name overwrite one another's entry.
                if (TextUtils.isEmpty(deviceId)) {
                    name = provider.name;
                    newValue = "";
                } else {
                    DeviceIdUtils.logError("DeviceIdManager", provider.name + "=" + deviceId, null);
                    name = provider.name;
                    newValue = deviceId;
                }
                deviceIdsMap.put(name, newValue);
            } catch (Exception e) {
                DeviceIdUtils.logError("DeviceIdManager", "getAllDeviceId failed: ", e);
            }
        }
        return deviceIdsMap;
    }

    public void sortProviders() {
        // Sorts by descending priority, because rhs minus lhs puts cache (4) before setting (3)
        // before sdcard (2). Collections.sort is stable, so providers with equal priority keep the
        // order they were added in.
        Collections.sort(providers, new Comparator<IdProvider>() {
            @Override
            public int compare(IdProvider lhs, IdProvider rhs) {
                return rhs.priority - lhs.priority;
            }
        });
    }

    public synchronized void saveDeviceId(String deviceId) {
        // Null or empty ids are ignored, so this method never sets currentId to empty.
        if (deviceId == null || deviceId.length() == 0) {
            return;
        }
        this.currentId = deviceId;
        for (IdProvider provider : this.providers) {
            try {
                // Each provider applies its own overwriteCheck rule to decide whether to write,
                // and a failure in one does not stop the rest.
                provider.writeId(this.currentId);
            } catch (Exception e) {
                DeviceIdUtils.logError("DeviceIdManager", "saveDeviceId failed: ", e);
            }
        }
    }

    /**
     * Shared state for the stores: subclasses set priority and name in their constructors. Every
     * readId shown updates cachedId, which writeId then compares against the new value.
     */
    public static abstract class IdProvider implements Comparable {
        public Context context;
        public boolean overwriteCheck;
        public int priority = 0;
        public String name = null;
        public String cachedId = null;

        public abstract String readId();

        public abstract boolean writeId(String value);

        @Override
        public int compareTo(Object other) {
            if (other instanceof IdProvider) {
                // Higher priority sorts first, matching the comparator in sortProviders; an
                // argument that is not an IdProvider compares as equal.
                return ((IdProvider) other).priority - this.priority;
            }
            return 0;
        }
    }
}
