/*
 * Formats the current device time as strings in fixed patterns. It also reshapes a lesson
 * timestamp for two-line display, dropping the year when it matches the current one. A single
 * lazily created instance is shared through getInstance.
 */
package com.valvofen.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateString {
    private static DateString instance;

    public static DateString getInstance() {
        if (instance == null)
            instance = new DateString();
        return instance;
    }

    public String getCurrentTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String currentTime = dateFormat.format(date);
        return currentTime;
    }

    public String getHourMinute() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Date date = new Date();
        String currentTime = dateFormat.format(date);
        return currentTime;
    }

    public String getCurrentDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String currentTime = dateFormat.format(date);
        return currentTime;
    }

    /**
     * Takes the first field of the yyyy-MM-dd date, so it returns the four-digit year as a string.
     */
    public String getCurrentYear() {
        String[] dates = getCurrentDate().split("-");
        return dates[0];
    }

    /**
     * Only input holding both a space and a colon is changed; anything else is returned as is. The
     * part before the first space is split on '-', or on '/' when there is no '-'. If its first
     * field equals the current year, "YYYY-MM-DD hh:mm" becomes "MM-DD", a newline, then "hh:mm";
     * month and day are rejoined with '-' even for '/' input. Otherwise every space becomes a
     * newline and the year is kept.
     */
    public String LessonTime(String time){
        if(time.contains(" ")&&time.contains(":")){
            if(time.contains("-")){
                String[] strings = time.split(" ", 2);
                String[] dates =  strings[0].split("-");
                String currentYear = getCurrentYear();
                if(!currentYear.equals(dates[0])){
                    time=time.replace(" ","\n");
                }else{
                    time = dates[1]+"-"+dates[2]+"\n"+strings[1];
                }
            }else{
                String[] strings = time.split(" ", 2);
                String[] dates =  strings[0].split("/");
                String currentYear = getCurrentYear();
                if(!currentYear.equals(dates[0])){
                    time=time.replace(" ","\n");
                }else{
                    time = dates[1]+"-"+dates[2]+"\n"+strings[1];
                }
            }
        }
        return  time;
    }
}
