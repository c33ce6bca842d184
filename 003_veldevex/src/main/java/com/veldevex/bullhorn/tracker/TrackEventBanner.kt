/*
 * Lists the banner values a tracking event can carry, each paired with a string in serverName.
 * They cover screen opens, podcast and episode actions, settings toggles, player controls,
 * permission results and failures.
 */
package com.veldevex.bullhorn.tracker

/**
 * serverName is written by hand rather than derived from the constant name, so renaming a constant
 * leaves the string unchanged, while editing the string changes the value itself.
 */
enum class TrackEventBanner(
    val serverName: String
) {
    OpenHome("open_home"),

    OpenSearch("open_search"),

    OpenRadio("open_radio"),

    OpenAccount("open_account"),

    OpenDownloads("open_downloads"),

    OpenFavorites("open_favorites"),

    OpenNotificationSettings("open_notification_settings"),

    OpenDownloadsSettings("open_downloads_settings"),

    OpenNotifications("open_notifications"),

    /**
     * The string is shortened to open_followed and does not match the constant name.
     */
    OpenFollowedPodcasts("open_followed"),

    OpenRecent("open_recent"),

    OpenPodcast("open_podcast"),

    OpenEpisode("open_episode"),

    SharePodcast("share_podcast"),

    ShareEpisode("share_episode"),

    DownloadEpisode("download_episode"),

    /**
     * Like and unlike put the object first in the string, as episode_like_on and episode_like_off.
     */
    LikeEpisode("episode_like_on"),

    UnlikeEpisode("episode_like_off"),

    FollowPodcast("podcast_follow"),

    UnfollowPodcast("podcast_unfollow"),

    EnablePodcastNotifications("podcast_notifications_on"),

    DisablePodcastNotifications("podcast_notifications_off"),

    EnablePodcastAutoDownload("podcast_auto_download_on"),

    DisablePodcastAutoDownload("podcast_auto_download_off"),

    EnableNotifications("notifications_on"),

    DisableNotifications("notifications_off"),

    OpenReport("open_report"),

    SendReport("send_report"),

    LogIn("log_in"),

    LogOut("log_out"),

    PlayerOpen("player_open"),

    PlayerPlay("player_play"),

    PlayerPause("player_pause"),

    PlayerSeek("player_seek"),

    PlayerClose("player_close"),

    PlayerSleepTimer("player_sleep_timer"),

    PlayerPlaybackSpeed("player_playback_speed"),

    PlayerPlayback("player_playback"),

    /**
     * Permission results carry only allowed or denied, with no prefix.
     */
    PermissionAllowed("allowed"),

    PermissionDenied("denied"),

    ErrPlayerFailed("player_failed"),

    DownloadFailed("download_failed"),

    ErrContentLoadFailed("content_load_failed"),

    ErrStorageOperationFailed("storage_operation_failed")
}
