/*
 * Holds interactive-call settings read from JSON: an enable flag, a stream status interval, a
 * combined-task flag and a map of named video models. fromJsonString builds a default instance,
 * then overwrites its fields from the "interact" object and calls parseModelData to fill the map
 * from the "model" array. Callers look up a model with getModel, which falls back to a default
 * InteractCloudModel when the name is absent. A parse error is caught and printed, so the caller
 * gets whatever fields were set before the failure, with defaults for the rest.
 */
package com.qihoo.livecloud.interact.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKInteractCloudControl {

    /**
     * These defaults stand whenever the JSON is empty, lacks a key or fails to parse: enabled, a
     * status interval of 10, combined task on and an empty model map.
     */
    public SDKInteractCloudControl(){
        this.enable = 1;
        this.mStreamStatusInterval = 10;
        this.mCombinedTask = 1;
        modelList = new HashMap<String, InteractCloudModel>();
    }

    // 是否启用连麦
    public int enable;
    // 获取拉流得状态消息间隔  默认：10
    public int mStreamStatusInterval;
    // 是否使用合流任务
    public int mCombinedTask;
    // 连麦模型参数
    public static class InteractCloudModel{
        /**
         * The defaults describe a 360x640 main stream at 15 fps with bitrate 800, and a 180x320
         * low stream at 15 fps with bitrate 180. The numeric sizes match the resolution strings
         * here.
         */
        public InteractCloudModel(){
            name = "";
            resolution = "360X640";
            width = 360;
            high = 640;
            video_fps = 15;
            video_bitrate = 800;
            use_hardware_encoder = 1;
            use_hardware_decoder = 1;
            enable_dual_stream_mode = 0;
            low_stream_resolution = "180X320";
            low_stream_width = 180;
            low_stream_high = 320;
            low_stream_fps = 15;
            low_stream_bitrate = 180;
        }
        public String name;
        public String resolution;          //: 360x640
        /**
         * width and high are derived from resolution only in parseModelData. setResolution does
         * not change them, so a caller that changes the string must also set both numbers.
         */
        public int width;
        public int high ;
        public int video_fps;
        public int video_bitrate;
        public int use_hardware_encoder;
        public int use_hardware_decoder;
        public int enable_dual_stream_mode;
        public String low_stream_resolution; //: "180x320"
        /**
         * Like width and high, these two are split out of low_stream_resolution only during
         * parsing.
         */
        public int low_stream_width ;
        public int low_stream_high ;
        public int low_stream_fps;
        public int low_stream_bitrate;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getResolution() {
            return resolution;
        }

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }

        public int getVideo_fps() {
            return video_fps;
        }

        public void setVideo_fps(int video_fps) {
            this.video_fps = video_fps;
        }

        public int getVideo_bitrate() {
            return video_bitrate;
        }

        public void setVideo_bitrate(int video_bitrate) {
            this.video_bitrate = video_bitrate;
        }

        public int getUse_hardware_encoder() {
            return use_hardware_encoder;
        }

        public void setUse_hardware_encoder(int use_hardware_encoder) {
            this.use_hardware_encoder = use_hardware_encoder;
        }

        public int getUse_hardware_decoder() {
            return use_hardware_decoder;
        }

        public void setUse_hardware_decoder(int use_hardware_decoder) {
            this.use_hardware_decoder = use_hardware_decoder;
        }

        public int getEnable_dual_stream_mode() {
            return enable_dual_stream_mode;
        }

        public void setEnable_dual_stream_mode(int enable_dual_stream_mode) {
            this.enable_dual_stream_mode = enable_dual_stream_mode;
        }

        public String getLow_stream_resolution() {
            return low_stream_resolution;
        }

        public void setLow_stream_resolution(String low_stream_resolution) {
            this.low_stream_resolution = low_stream_resolution;
        }

        public int getLow_stream_fps() {
            return low_stream_fps;
        }

        public void setLow_stream_fps(int low_stream_fps) {
            this.low_stream_fps = low_stream_fps;
        }

        public int getLow_stream_bitrate() {
            return low_stream_bitrate;
        }

        public void setLow_stream_bitrate(int low_stream_bitrate) {
            this.low_stream_bitrate = low_stream_bitrate;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHigh() {
            return high;
        }

        public void setHigh(int high) {
            this.high = high;
        }


        public int getLow_stream_width() {
            return low_stream_width;
        }

        public void setLow_stream_width(int low_stream_width) {
            this.low_stream_width = low_stream_width;
        }

        public int getLow_stream_high() {
            return low_stream_high;
        }

        public void setLow_stream_high(int low_stream_high) {
            this.low_stream_high = low_stream_high;
        }

        @Override
        public String toString() {
            // The four numeric size fields are left out, so this output shows only the resolution
            // strings.
            return "InteractCloudModel{" +
                    "  name=" + name +
                    ", resolution=" + resolution +
                    ", video_fps=" + video_fps +
                    "，video_bitrate=" + video_bitrate +
                    ", use_hardware_encoder=" + use_hardware_encoder +
                    ", use_hardware_decoder=" + use_hardware_decoder +
                    ", enable_dual_stream_mode=" + enable_dual_stream_mode +
                    ", low_stream_resolution=" + low_stream_resolution +
                    ", low_stream_fps=" + low_stream_fps +
                    ", low_stream_bitrate=" + low_stream_bitrate +
                    '}';
        }
    }

    /**
     * Keyed by each model's name. parseModelData clears the map before refilling it, and a later
     * element with the same name replaces the earlier one.
     */
    public Map<String, InteractCloudModel> modelList;


    /**
     * Returns the same field as getmStreamStatusInterval. getCombinedTask likewise duplicates
     * getmCombinedTask.
     */
    public int getStreamStatusInterval() {
        return mStreamStatusInterval;
    }

    public int getCombinedTask() {
        return mCombinedTask;
    }

    public int getEnable() {
        return enable;
    }

    public int getmStreamStatusInterval() {
        return mStreamStatusInterval;
    }

    public int getmCombinedTask() {
        return mCombinedTask;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setmStreamStatusInterval(int mStreamStatusInterval) {
        this.mStreamStatusInterval = mStreamStatusInterval;
    }

    public void setmCombinedTask(int mCombinedTask) {
        this.mCombinedTask = mCombinedTask;
    }


    /**
     * Never returns null. An unknown name yields a new default model that is not added to
     * modelList, so changes made to it are not kept.
     */
    public InteractCloudModel getModel(String modelName) {
        InteractCloudModel model = modelList.get(modelName);
        if (model == null)
            model = new InteractCloudModel();
        return model;
    }

    /**
     * Always returns a non-null instance. Null or empty input returns pure defaults without
     * touching the JSON parser.
     */
    public static SDKInteractCloudControl fromJsonString(String jsonString) {
        SDKInteractCloudControl data = new SDKInteractCloudControl();
        if (TextUtils.isEmpty(jsonString)) {
            return data;
        }

        try {
            JSONObject jsonSDKRespon = new JSONObject(jsonString);
            // org.json's getJSONObject throws JSONException when "interact" is missing or is not
            // an object. The catch below then leaves every default in place.
            JSONObject jsonLivecloudInteract = jsonSDKRespon.getJSONObject("interact");
            if(jsonLivecloudInteract!=null) {
                // An enable of 0 returns at once, so the interval, combined task and models keep
                // their defaults. Any other enable value is ignored and enable stays 1.
                if(jsonLivecloudInteract.has("enable") && jsonLivecloudInteract.getInt("enable") == 0){
                    data.enable = 0;
                    InteractLogger.v("LiveCloudInteract", "PlayerSettings enable = 0 return " + jsonLivecloudInteract.toString());
                    return data;
                }
                // Fields are applied in order. If a getInt throws, for example on
                // "use_combined_task": "abc", earlier fields keep their parsed values and later
                // ones keep their defaults.
                if (jsonLivecloudInteract.has("use_combined_task")) {
                    data.mCombinedTask = jsonLivecloudInteract.getInt("use_combined_task");
                }
                if (jsonLivecloudInteract.has("stream_status_interval")) {
                    data.mStreamStatusInterval = jsonLivecloudInteract.getInt("stream_status_interval");
                }
                if (jsonLivecloudInteract.has("model")) {
                    parseModelData(data.modelList,jsonLivecloudInteract,"model");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Clears the map first, then turns each array element into a model. Every key read here is
     * required, and a missing one throws JSONException. Any exception ends the loop: models from
     * earlier elements stay in the map and the rest are dropped.
     */
    public static void parseModelData(Map<String, InteractCloudModel> modelList, JSONObject jsonLivecloudInteract, String key) {
        modelList.clear();
        try {
            JSONArray jsonArray = jsonLivecloudInteract.getJSONArray(key);

            for (int i = 0; i < jsonArray.length(); i++) {
                InteractCloudModel model = new InteractCloudModel();
                model.setName(jsonArray.getJSONObject(i).getString("name"));

                // The model is built from a fresh default, so a field is overwritten only once its
                // own key parses.
                String resolution = jsonArray.getJSONObject(i).getString("resolution");
                model.setResolution(resolution);
                // An empty string keeps the default 360 and 640. A string that splits into
                // anything but two parts, such as "720" or "720x", also keeps them, because
                // trailing empty parts are dropped and the length is 1.
                if(!TextUtils.isEmpty(resolution)) {
                    // Lower-casing lets "X" split too. For example, "360X640" gives width 360 and
                    // high 640. A non-numeric part throws NumberFormatException, which ends the
                    // loop like a JSONException.
                    String arr[] = resolution.toLowerCase().split("x");
                    if(arr != null && arr.length == 2){
                        model.setWidth(Integer.valueOf(arr[0]));
                        model.setHigh(Integer.valueOf(arr[1]));
                    }
                }

                model.setVideo_fps(jsonArray.getJSONObject(i).getInt("video_fps"));
                model.setVideo_bitrate(jsonArray.getJSONObject(i).getInt("video_bitrate"));
                model.setUse_hardware_encoder(jsonArray.getJSONObject(i).getInt("use_hardware_encoder"));
                model.setUse_hardware_decoder(jsonArray.getJSONObject(i).getInt("use_hardware_decoder"));
                model.setEnable_dual_stream_mode(jsonArray.getJSONObject(i).getInt("enable_dual_stream_mode"));

                model.setLow_stream_resolution(jsonArray.getJSONObject(i).getString("low_stream_resolution"));

                String resolution_low = jsonArray.getJSONObject(i).getString("low_stream_resolution");
                model.setLow_stream_resolution(resolution_low);
                // Same split as the main resolution: "180X320" gives a low width of 180 and a low
                // high of 320.
                if(!TextUtils.isEmpty(resolution_low)) {
                    String arr[] = resolution_low.toLowerCase().split("x");
                    if(arr != null && arr.length == 2){
                        model.setLow_stream_width(Integer.valueOf(arr[0]));
                        model.setLow_stream_high(Integer.valueOf(arr[1]));
                    }
                }

                model.setLow_stream_fps(jsonArray.getJSONObject(i).getInt("low_stream_fps"));
                model.setLow_stream_bitrate(jsonArray.getJSONObject(i).getInt("low_stream_bitrate"));

                // The name is read again here as the key. put runs only after every field of the
                // element has parsed, so a failing element never enters the map.
                modelList.put(jsonArray.getJSONObject(i).getString("name"), model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Lists each model in the map's iteration order, which HashMap leaves unspecified, with a
        // comma after every entry including the last. The closing bracket is added in the return.
        StringBuffer sb = new StringBuffer();
        sb.append("modelList[");
        Iterator<Map.Entry<String, InteractCloudModel>> iterator = modelList.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, InteractCloudModel> peer = iterator.next();
            InteractCloudModel model = peer.getValue();
            sb.append("{ " + model.toString() + "},");
        }
        return "SDKInteractCloudControl{" +
                "enable=" + enable +
                ", mStreamStatusInterval=" + mStreamStatusInterval +
                ", mCombinedTask=" + mCombinedTask +
                ", " + sb.toString() + "]" +
                "，}";
    }
}
