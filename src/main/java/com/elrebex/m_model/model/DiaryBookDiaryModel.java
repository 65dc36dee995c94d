/*
 * Extends DiaryModel with flags marking a diary as the first or last of its day and with an int
 * status, and can rebuild an instance from a JSON file. restoreFromJsonFile checks that the file
 * exists and reads it whole through readFromFile. It then lets Gson map the text onto this class,
 * including the fields Gson finds on DiaryModel.
 */
package com.elrebex.m_model.model;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 日记书日记model
 */
public class DiaryBookDiaryModel extends DiaryModel
{
    // 是否是当天的第一个日记
    private boolean mFirstDiaryOfDay = false;
    private boolean mLastDiaryOfDay = false;

    /**
     * Status starts at 0; this class gives no meaning to other values.
     */
    private int mStatus = 0;

    public DiaryBookDiaryModel()
    {
        super();
    }

    public void setFirstDiaryOfDay(boolean firstDiaryOfDay)
    {
        mFirstDiaryOfDay = firstDiaryOfDay;
    }

    public boolean isFirstDiaryOfDay()
    {
        return mFirstDiaryOfDay;
    }

    public int getStatus()
    {
        return mStatus;
    }

    public void setStatus(int status)
    {
        mStatus = status;
    }

    public boolean isLastDiaryOfDay()
    {
        return mLastDiaryOfDay;
    }

    public void setLastDiaryOfDay(boolean lastDiaryOfDay)
    {
        mLastDiaryOfDay = lastDiaryOfDay;
    }

    /**
     * Returns null when the file does not exist. If reading fails, the read error is thrown
     * instead of parsing partial or empty text.
     */
    public static DiaryBookDiaryModel restoreFromJsonFile(String jsonFilePath) throws Exception
    {
        File file = new File(jsonFilePath);
        if(file.exists())
        {
            //读取Json文件
            String json = readFromFile(file);
            Gson gson = new Gson();
            // Gson returns null for empty text and throws JsonSyntaxException for malformed text,
            // so an empty file that exists also yields null.
            DiaryBookDiaryModel diaryBookDiaryModel = gson.fromJson(json, DiaryBookDiaryModel.class);
            return diaryBookDiaryModel;
        }

        return null;
    }

    /**
     * Line breaks are dropped, which valid JSON tolerates since tokens never need them. Uses the
     * platform default charset. Read errors are rethrown wrapped in a RuntimeException.
     */
    private static String readFromFile(File fileSrc)
    {
        StringBuilder sbStr = new StringBuilder();

        FileInputStream inputStream = null;
        try
        {
            inputStream = new FileInputStream(fileSrc);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            // Lines are appended without separators: a file holding {"a": and 1} on two lines
            // yields {"a":1}.
            while(true)
            {
                String content = reader.readLine();
                if(content == null)
                {
                    break;
                }
                sbStr.append(content);
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        finally
        {
            // The finally block closes the stream even when the read failed and is being rethrown.
            // A failure to close is only printed, so it neither hides the earlier error nor blocks
            // the result.
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        String str = sbStr.toString();
        return str;
    }
}
