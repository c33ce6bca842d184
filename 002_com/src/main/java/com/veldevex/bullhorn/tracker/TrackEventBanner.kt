/*
 * Lists the event banners that the tracker can attach to a request, each pairing a Kotlin constant
 * with a fixed snake_case string in serverName. Tracker picks constants from here and passes the
 * constant itself into TrackEventRequest; for example, trackPermissionEvent chooses
 * PermissionAllowed or PermissionDenied.
 */
package com.veldevex.bullhorn.tracker

/**
 * The constant name and serverName are independent, so renaming a constant keeps its string;
 * OpenFollowedPodcasts, for instance, maps to "open_followed" rather than to a name built from the
 * constant.
 */
enum class TrackEventBanner(val serverName: String) {
    AppFirstStart("app_first_start"),

    LogIn("log_in"),
    LogOut("log_out"),

    OpenHome("open_home"),
    OpenSearch("open_search"),
    OpenRadio("open_radio"),
    OpenAccount("open_account"),
    OpenFavorites("open_favorites"),
    OpenFollowedPodcasts("open_followed"),
    OpenNotifications("open_notifications"),
    OpenDownloads("open_downloads"),
    OpenQueue("open_queue"),
    OpenRecent("open_recent"),
    OpenReportProblem("open_report_problem"),
    OpenSettings("open_settings"),
    OpenNotificationsSettings("open_notifications_settings"),
    OpenDownloadsSettings("open_downloads_settings"),

    OpenCategories("open_categories"),
    OpenPodcast("open_podcast"),
    SharePodcast("share_podcast"),
    OpenEpisode("open_episode"),
    ShareEpisode("share_episode"),
    OpenChannel("open_channel"),
    OpenCategory("open_category"),
    ShareCategory("share_category"),

    /**
     * Toggle pairs share a stem and differ only by an _on or _off suffix, as in
     * podcast_notifications_on and podcast_notifications_off.
     */
    EnablePodcastNotifications("podcast_notifications_on"),
    DisablePodcastNotifications("podcast_notifications_off"),
    EnablePodcastAutoDownload("podcast_auto_download_on"),
    DisablePodcastAutoDownload("podcast_auto_download_off"),

    FollowPodcast("podcast_follow"),
    UnfollowPodcast("podcast_unfollow"),

    DownloadEpisode("download_episode"),

    LikeEpisode("episode_like_on"),
    UnlikeEpisode("episode_like_off"),

    EnableNotifications("notifications_on"),
    DisableNotifications("notifications_off"),

    SendReport("send_report"),

    PlayerOpen("player_open"),
    PlayerPlay("player_play"),
    PlayerPause("player_pause"),
    PlayerSeek("player_seek"),
    PlayerClose("player_close"),
    PlayerSleepTimer("player_sleep_timer"),
    PlayerPlaybackSpeed("player_playback_speed"),
    PlayerPlayback("player_playback"),

    CarplayConnect("carplay_connect"),
    CarplayDisconnect("carplay_disconnect"),

    CarplayOpenHome("carplay_open_home"),
    CarplayOpenBrowse("carplay_open_browse"),
    CarplayOpenRadio("carplay_open_radio"),
    CarplayOpenDownloads("carplay_open_downloads"),

    /**
     * These two strings carry no prefix; trackPermissionEvent puts the permission's name in the
     * request context instead.
     */
    PermissionAllowed("allowed"),
    PermissionDenied("denied"),

    ErrPlayerFailed("player_failed"),
    DownloadFailed("download_failed"),
    ErrContentLoadFailed("content_load_failed"),
    ErrStorageOperationFailed("storage_operation_failed");
}
