/*
 * Lists the read-only values JniMeetingParams exposes under this facade's name: identity strings,
 * phone numbers, the moderator pin and several flags. The interface is package-private, so only
 * this package's code can refer to it.
 */
package com.telvovia.meetingclient.jni;

interface JniMeetingParamsJniFacade {
    String getAppName();
    String getToken();
    String getTag();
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
    boolean isTransferToDeviceRequired();
}
