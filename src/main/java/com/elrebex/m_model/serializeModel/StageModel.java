/*
 * Wraps one diary's StageData with its id, platform, app version, type and format version, and
 * saves or restores the whole tree as JSON with Gson. On save, a custom exclusion strategy leaves
 * out fields marked with SkipFieldAnnotation, except that resId is dropped only when the stage's
 * wallpaper mode is "color"; the text is then written to a file. Both restore methods register a
 * deserialiser for BaseModel that reads each element's "type" property and asks SerializeUtil for
 * the concrete class, so content entries come back as their own subclasses.
 */
package com.elrebex.m_model.serializeModel;

import android.text.TextUtils;
import android.util.Log;

import com.elrebex.m_model.SerializeUtil;
import com.elrebex.m_model.SkipFieldAnnotation;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Type;

public class StageModel implements Serializable {
    private long diaryId;
    private String platform = "android";
    private String appVersion;
    private int type = 1;
    private StageData data;
    String version = "1.1.0";

    public long getDiaryId() {
        return diaryId;
    }

    public void setDiaryId(long diaryId) {
        this.diaryId = diaryId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public StageData getData() {
        return data;
    }

    public void setData(StageData data) {
        this.data = data;
    }

    public boolean saveToJsonFile(String filePath) {
        // The strategy reads getData() from this instance, so the resId decision follows the
        // wallpaper of the model being saved.
        String json = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                boolean skip = f.getAnnotation(SkipFieldAnnotation.class) != null;
                // With wallpaper mode "stretch", skip becomes false and resId is written; with
                // mode "color" it stays true and resId is left out. A null mode also writes resId,
                // since "color".equals(null) is false. If data or wallpaper is null, the exception
                // is caught and skip stays true.
                if (skip && f.getName().equals("resId")) {
                    // resId is only skipped when the wallpaper is a plain color
                    try {
                        skip = "color".equals(getData().getWallpaper().getMode());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return skip;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).serializeSpecialFloatingPointValues().create().toJson(this);
        // Returns false when the JSON is empty or the write fails.
        return saveToFile(json, filePath);
    }

    /**
     * Returns null and logs when the file is missing; malformed JSON throws JsonSyntaxException
     * and a read failure surfaces as the RuntimeException from readFromFile.
     */
    public static StageModel restoreFromJsonFile(String filePath) throws JsonSyntaxException {
        File file = new File(filePath);
        if (file.exists()) {
            String json = readFromFile(file);
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(BaseModel.class, new BaseModelDeserialiser());

            Gson gson = builder.create();
            return gson.fromJson(json, StageModel.class);
        } else {
            Log.e("StageModel", "json isn't exists!!!");
        }
        return null;
    }

    public static StageModel restoreFromString(String json) {
        // Null or empty input returns null before Gson is built.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(BaseModel.class, new BaseModelDeserialiser());
        Gson gson = builder.create();
        return gson.fromJson(json, StageModel.class);
    }

    /**
     * Joins lines without separators, dropping line breaks, which JSON allows between tokens.
     * Decodes with the platform default charset. Read errors are rethrown wrapped in a
     * RuntimeException.
     */
    private static String readFromFile(File file) {
        StringBuilder stringBuilder = new StringBuilder();
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fileInputStream));
            String line = "";
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stringBuilder.toString();
    }

    private boolean saveToFile(String json, String pathname) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        boolean ret = false;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(pathname);
            // Encodes with the platform default charset, the same one readFromFile decodes with.
            fileOutputStream.write(json.getBytes());
            // Closed here so that a failed close counts as a failed save; the second close in
            // finally then has no effect.
            fileOutputStream.close();
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Returns null, leaving a null entry in the list, when the element has no "type" property or
     * SerializeUtil has no class for that type name.
     */
    private static class BaseModelDeserialiser implements JsonDeserializer<BaseModel> {
        @Override
        public BaseModel deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
            if (jsonElement.getAsJsonObject().isJsonObject()) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                if (jsonObject.has("type")) {
                    String typeName = jsonObject.getAsJsonPrimitive("type").getAsString();
                    Class clazz = SerializeUtil.getModelClassByType(typeName);
                    if (clazz != null) {
                        // A plain Gson is used for the element itself, so BaseModel fields nested
                        // inside a content item are not resolved through this deserialiser.
                        return (BaseModel) new Gson().fromJson(jsonElement, clazz);
                    } else {
                        Log.i("stageModel", "can't get model class by <" + typeName + ">");
                    }
                }
            }
            return null;
        }
    }


    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "StageModel{" +
                "diaryId='" + diaryId + '\'' +
                ", platform='" + platform + '\'' +
                ", data=" + data +
                '}';
    }
}
