/*
 * Carries one calendar event: calendar id, start, end, duration, title, time zone and repeat rule,
 * all as strings. Each value is written through a setter. There are no getters, so readers use the
 * public fields directly. getModelType tags the object with the fixed code 9.
 */
package com.elrebex.m_model.model;

import com.elrebex.m_model.serializeModel.BaseModel;

public class ScheduleModel extends BaseModel implements IModel
{
    //日历ID
    public String mCalendarId;
    // 开始时间
    public String mDtstart;
    // 结束时间
    public String mDtend;
    // 持续时长
    public String mDuration;
    // 日历事件名称
    public String mTitle;
    // 事件时区
    public String mEventTimezone;
    // 重复规则
    public String mRrule;

    public void setCalendarId(String calendarId)
    {
        mCalendarId = calendarId;
    }

    public void setTitle(String title)
    {
        mTitle = title;
    }

    public void setDtstart(String dtstart)
    {
        mDtstart = dtstart;
    }

    public void setDtend(String dtend)
    {
        mDtend = dtend;
    }

    public void setDuration(String duration)
    {
        mDuration = duration;
    }

    /**
     * The parameter is spelled rrrule but it is stored in mRrule.
     */
    public void setRrule(String rrrule)
    {
        mRrule = rrrule;
    }

    public void setEventTimezone(String eventTimezone)
    {
        mEventTimezone = eventTimezone;
    }

    /**
     * Constant result, independent of every field value.
     */
    @Override
    public int getModelType()
    {
        return 9;
    }
}
