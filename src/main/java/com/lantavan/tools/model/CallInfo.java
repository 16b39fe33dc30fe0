package com.lantavan.tools.model;

import java.io.Serializable;

public class CallInfo implements Serializable {

    public boolean spam;
    public boolean blackNumber;

    public long updateTime;
    public String phoneNumber;
    public String contactName;
    public String location;
    public String photoId;
    public long callTime;

    @Override
    public String toString() {
        return "IncomingCallInfo{" +
                "number='" + phoneNumber + '\'' +
                ", isSpam=" + spam +
                ", location='" + location + '\'' +
                ", contactName='" + contactName + '\'' +
                ", isBlackNumber=" + blackNumber +
                ", photoId='" + photoId + '\'' +
                '}';
    }
}
