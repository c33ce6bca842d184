/*
 * Lists the values JniMeetingParams exposes for reading; the interface is package-private, so only
 * classes in this package can refer to this view.
 */
package com.telvovia.meetingclient.jni;

interface JniMeetingParamsJniFacade {
    String getAppName();
    String getToken();
    String getMeetingId();
    String getPhoneNumber();
    String getCallbackPhoneNumber();
    String getVoIPBaseUrl();
    String getRemoteGateway();
    String getCallingName();
    String getEmail();
    String getModeratorPin();
    boolean isPresenter();
    boolean isJoinWithAudioEnabled();
    boolean isChatEnabled();
    boolean isWelcomePromptEnabled();
    boolean isPhoneModeEnabled();
    int getRingingTimeout();
    int getBusyTimeout();
}
