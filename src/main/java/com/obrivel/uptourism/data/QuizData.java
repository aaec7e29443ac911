/*
 * Carries one quiz item's question, options, answer and timing as strings. It decides expiry by
 * comparing an expiry text against the current time, with both formatted and parsed by the same
 * date pattern.
 */
package com.obrivel.uptourism.data;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QuizData {
    private String quizid;
    private String question;
    private String type;
    private String options;
    private String validity;
    private String time;
    private String answere;
    /**
     * Starts as "0" rather than null, so a new item reads as the text "0" until setIsread changes
     * it.
     */
    private String isread = "0";
    private String image_url;
    private String createdDate;

    public String getquizid() {
        return quizid;
    }

    public void setquizid(String quizid) {
        this.quizid = quizid;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAnswere() {
        return answere;
    }

    public void setAnswere(String answere) {
        this.answere = answere;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Formats the current moment with the pattern isQuizExpire parses, using the default locale
     * and time zone, then prints it to standard output and returns it. Whole minutes are the
     * finest unit kept.
     */
    public String getCurrentTimeInFormate()
    {
        Date todaysDate = new Date();
        String thisDate2 = new SimpleDateFormat("dd MMMM yyyy HH:mm a").format(todaysDate);
        System.out.println("Date Format with dd MMMM yyyy : " +thisDate2);
        return thisDate2;
    }
    /**
     * Returns true only when expiryTime parses to a moment strictly before now. Both sides are cut
     * to whole minutes, so an expiry within the current minute compares equal and returns false.
     * Text that does not match the pattern, including null, is caught: its stack trace is printed
     * and false is returned.
     */
    public boolean isQuizExpire(String expiryTime)
    {
        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy HH:mm a");
            // The expiry text must use this exact pattern and the default locale's full month
            // names, as produced by getCurrentTimeInFormate, or parse throws.
            Date d1 = sdf.parse(expiryTime);
            Date d2 = sdf.parse(getCurrentTimeInFormate());
            System.out.println("date1 : " + sdf.format(d1));
            System.out.println("date2 : " + sdf.format(d2));
            if (d1.compareTo(d2) > 0) {
                System.out.println("Date1 is after Date2");
            } else if (d1.compareTo(d2) < 0) {
                System.out.println("Date1 is before Date2");
                return true;
            } else if (d1.compareTo(d2) == 0) {
                System.out.println("Date1 is equal to Date2");
            }
        }catch(Exception ed)
        { ed.printStackTrace(); }
        return false;
    }
}
