/*
 * Supplies a fixed weekly program schedule straight from memory. The one data source method
 * returns a list that the companion object builds once, with no request, parsing or I/O behind it.
 * Each entry carries a day index from 0 to 6, a start hour and an end hour between 0 and 24, a
 * display name and an image address. Within a day, one entry's end hour usually equals the next
 * entry's start hour, which fits reading a slot as running from its start hour up to, but not
 * including, its end hour. Callers get the same list instance on every call and do any filtering
 * by day and hour themselves.
 */
package com.veldevex.bullhorn.data.net.linearstream

import com.veldevex.bullhorn.data.net.linearstream.model.LinearStreamDto

/**
 * Holds no constructor parameters or fields of its own. Every instance therefore answers from the
 * one schedule held in the companion object, and creating several instances neither costs extra
 * work nor lets them disagree.
 */
class LinearStreamNetDataSourceImpl : LinearStreamNetDataSource {

    /**
     * Returns the whole week in one list rather than answering for a given day or hour, so picking
     * the current slot is left to the caller. Entries are ordered by day index and then by start
     * hour, which never decreases within a day. A caller can therefore scan front to back and stop
     * at the first entry of the wanted day whose start hour is past the hour it needs. Nothing
     * here can fail, so the method never throws and never returns an empty list.
     */
    override fun getAllStreams(): List<LinearStreamDto> {
        // Hands back the shared reference itself, not a copy. Its declared type is the read-only
        // List interface, so changes to the schedule belong in the definition below rather than in
        // caller code. That same list is also public and reachable directly through the class name
        // without going through the interface.
        return ALL_STREAMS
    }

    /**
     * The list lives here so it is built a single time when the class is initialized and then
     * reused by every call. Slots vary in length: an entry with hourFrom 9 and hourTo 12 spans
     * three hours. Under a start-inclusive, end-exclusive reading, day 1 hour 10 falls in that
     * entry, while hour 12 belongs to the entry starting at 12. An end hour of 24 closes a day, so
     * hour 23 matches its last slot without a special case.
     */
    companion object {
        // Fixed weekly schedule of the linear stream, one entry per time slot.
        val ALL_STREAMS: List<LinearStreamDto> = listOf(
            LinearStreamDto(dayOfWeek = 0, hourFrom = 0, hourTo = 1, name = "The Kennedy Show (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_Kennedy-745x483.png"),
            LinearStreamDto(dayOfWeek = 0, hourFrom = 1, hourTo = 2, name = "The Best Of The Guy Benson Show", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2019/05/Benson-Slate-720-700x394.jpg"),
            LinearStreamDto(dayOfWeek = 0, hourFrom = 2, hourTo = 3, name = "Lawrence Jones Cross Country", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2022/01/LAWRENCE-JONES-CROSS-COUNTRY-ENDFRAME-700x394.png"),
            LinearStreamDto(dayOfWeek = 0, hourFrom = 3, hourTo = 4, name = "One Nation Brian Kilmeade", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2022/03/HEADER_BANNER_One_Nation_with_Brian_Kilmeade-700x394.jpg"),
            LinearStreamDto(dayOfWeek = 0, hourFrom = 4, hourTo = 5, name = "The Kennedy Show (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_Kennedy-745x483.png"),
            LinearStreamDto(dayOfWeek = 0, hourFrom = 5, hourTo = 6, name = "The Best Of FOX Across America", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/01/HEADER_BANNER_FOX_ACROSS_AMERICA-700x394.png"),
            LinearStreamDto(dayOfWeek = 0, hourFrom = 6, hourTo = 7, name = "The From Washington Podcast", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/09/COVER_FROM_WASHINGTON-700x700-1.jpg"),
            LinearStreamDto(dayOfWeek = 0, hourFrom = 7, hourTo = 8, name = "Jason In The House: The Jason Chaffetz Podcast", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/Jason-In-The-House-700x394.png"),
            LinearStreamDto(dayOfWeek = 0, hourFrom = 8, hourTo = 9, name = "The Best Of The Guy Benson Show", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2019/05/Benson-Slate-720-700x394.jpg"),
            LinearStreamDto(dayOfWeek = 0, hourFrom = 9, hourTo = 10, name = "The Kennedy Show (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_Kennedy-745x483.png"),
            LinearStreamDto(dayOfWeek = 0, hourFrom = 10, hourTo = 11, name = "Lawrence Jones Cross Country", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2022/01/LAWRENCE-JONES-CROSS-COUNTRY-ENDFRAME-700x394.png"),
            LinearStreamDto(dayOfWeek = 0, hourFrom = 11, hourTo = 12, name = "One Nation Brian Kilmeade", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2022/03/HEADER_BANNER_One_Nation_with_Brian_Kilmeade-700x394.jpg"),
            LinearStreamDto(dayOfWeek = 0, hourFrom = 12, hourTo = 13, name = "Jason In The House: The Jason Chaffetz Podcast", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/Jason-In-The-House-700x394.png"),
            LinearStreamDto(dayOfWeek = 0, hourFrom = 13, hourTo = 14, name = "Sunday Morning Futures with Maria Bartiromo", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_Sunday_Morning_Futures-745x483.png"),
            LinearStreamDto(dayOfWeek = 0, hourFrom = 14, hourTo = 17, name = "The Best Of The Brian Kilmeade Show", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_Brian_Kilmeade_Show-745x483.png"),
            LinearStreamDto(dayOfWeek = 0, hourFrom = 17, hourTo = 18, name = "FOX News Sunday (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/12/COVER_FOX_NEWS_SUNDAY89-1-700x357.png"),
            LinearStreamDto(dayOfWeek = 0, hourFrom = 18, hourTo = 21, name = "The Best Of FOX Across America with Jimmy Failla", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/01/HEADER_BANNER_FOX_ACROSS_AMERICA-700x394.png"),
            LinearStreamDto(dayOfWeek = 0, hourFrom = 21, hourTo = 22, name = "The From Washington Podcast", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/09/COVER_FROM_WASHINGTON-700x700-1.jpg"),
            LinearStreamDto(dayOfWeek = 0, hourFrom = 22, hourTo = 23, name = "FOX News Sunday (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/12/COVER_FOX_NEWS_SUNDAY89-1-700x357.png"),
            LinearStreamDto(dayOfWeek = 0, hourFrom = 23, hourTo = 24, name = "Life, Liberty &amp; Levin (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/Life-Liberty-Levin-700x394.png"),
            LinearStreamDto(dayOfWeek = 1, hourFrom = 0, hourTo = 1, name = "The Best Of The Guy Benson Show", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2019/05/Benson-Slate-720-700x394.jpg"),
            LinearStreamDto(dayOfWeek = 1, hourFrom = 1, hourTo = 2, name = "#MediaBuzz Howie Kurtz (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/Mediabuzz-700x394.png"),
            LinearStreamDto(dayOfWeek = 1, hourFrom = 2, hourTo = 3, name = "Lawrence Jones Cross Country", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2022/01/LAWRENCE-JONES-CROSS-COUNTRY-ENDFRAME-700x394.png"),
            LinearStreamDto(dayOfWeek = 1, hourFrom = 3, hourTo = 4, name = "One Nation Brian Kilmeade", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2022/03/HEADER_BANNER_One_Nation_with_Brian_Kilmeade-700x394.jpg"),
            LinearStreamDto(dayOfWeek = 1, hourFrom = 4, hourTo = 5, name = "The Next Revolution Steve Hilton (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/The-Next-Revolution-Endframe-700x394.png"),
            LinearStreamDto(dayOfWeek = 1, hourFrom = 5, hourTo = 6, name = "Life, Liberty &amp; Levin (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/Life-Liberty-Levin-700x394.png"),
            LinearStreamDto(dayOfWeek = 1, hourFrom = 6, hourTo = 7, name = "The FOX News Rundown Podcast", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/FOX-News-Rundown-700x394.png"),
            LinearStreamDto(dayOfWeek = 1, hourFrom = 7, hourTo = 8, name = "One Nation Brian Kilmeade", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2022/03/HEADER_BANNER_One_Nation_with_Brian_Kilmeade-700x394.jpg"),
            LinearStreamDto(dayOfWeek = 1, hourFrom = 8, hourTo = 9, name = "#Mediabuzz Howie Kurtz (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/Mediabuzz-700x394.png"),
            LinearStreamDto(dayOfWeek = 1, hourFrom = 9, hourTo = 12, name = "The Brian Kilmeade Show", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_Brian_Kilmeade_Show-745x483.png"),
            LinearStreamDto(dayOfWeek = 1, hourFrom = 12, hourTo = 15, name = "FOX Across America Jimmy Failla", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/01/HEADER_BANNER_FOX_ACROSS_AMERICA-700x394.png"),
            LinearStreamDto(dayOfWeek = 1, hourFrom = 15, hourTo = 18, name = "The Guy Benson Show", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2019/05/Benson-Slate-720-700x394.jpg"),
            LinearStreamDto(dayOfWeek = 1, hourFrom = 18, hourTo = 19, name = "The FOX News Rundown Podcast", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/FOX-News-Rundown-700x394.png"),
            LinearStreamDto(dayOfWeek = 1, hourFrom = 19, hourTo = 20, name = "The Five (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_The_Five-745x483.png"),
            LinearStreamDto(dayOfWeek = 1, hourFrom = 20, hourTo = 21, name = "Special Report Bret Baier (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_Special_Report-745x483.png"),
            LinearStreamDto(dayOfWeek = 1, hourFrom = 21, hourTo = 22, name = "Tucker Carlson Tonight (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2022/03/TCT_HEADER_BANNER-700x394.jpg"),
            LinearStreamDto(dayOfWeek = 1, hourFrom = 22, hourTo = 24, name = "Hannity (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_Hannity-745x483.png"),
            LinearStreamDto(dayOfWeek = 2, hourFrom = 0, hourTo = 1, name = "FOX Across America Jimmy Failla", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/01/HEADER_BANNER_FOX_ACROSS_AMERICA-700x394.png"),
            LinearStreamDto(dayOfWeek = 2, hourFrom = 1, hourTo = 2, name = "Gutfeld! (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/Gutfeld-700x394.png"),
            LinearStreamDto(dayOfWeek = 2, hourFrom = 2, hourTo = 3, name = "The Ingraham Angle (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2018/05/INGRAHAM_ANGLE-700x394.png"),
            LinearStreamDto(dayOfWeek = 2, hourFrom = 3, hourTo = 4, name = "FOX News @ Night (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/FOX-News-At-Night-700x394.png"),
            LinearStreamDto(dayOfWeek = 2, hourFrom = 4, hourTo = 5, name = "Hannity (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_Hannity-745x483.png"),
            LinearStreamDto(dayOfWeek = 2, hourFrom = 5, hourTo = 6, name = "The Five (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_The_Five-745x483.png"),
            LinearStreamDto(dayOfWeek = 2, hourFrom = 6, hourTo = 7, name = "The FOX News Rundown Podcast", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/FOX-News-Rundown-700x394.png"),
            LinearStreamDto(dayOfWeek = 2, hourFrom = 7, hourTo = 8, name = "Gutfeld! (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/Gutfeld-700x394.png"),
            LinearStreamDto(dayOfWeek = 2, hourFrom = 8, hourTo = 9, name = "Tucker Carlson Tonight (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2022/03/TCT_HEADER_BANNER-700x394.jpg"),
            LinearStreamDto(dayOfWeek = 2, hourFrom = 9, hourTo = 12, name = "The Brian Kilmeade Show", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_Brian_Kilmeade_Show-745x483.png"),
            LinearStreamDto(dayOfWeek = 2, hourFrom = 12, hourTo = 15, name = "FOX Across America Jimmy Failla", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/01/HEADER_BANNER_FOX_ACROSS_AMERICA-700x394.png"),
            LinearStreamDto(dayOfWeek = 2, hourFrom = 15, hourTo = 18, name = "The Guy Benson Show", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2019/05/Benson-Slate-720-700x394.jpg"),
            LinearStreamDto(dayOfWeek = 2, hourFrom = 18, hourTo = 19, name = "The FOX News Rundown Podcast", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/FOX-News-Rundown-700x394.png"),
            LinearStreamDto(dayOfWeek = 2, hourFrom = 19, hourTo = 20, name = "The Five (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_The_Five-745x483.png"),
            LinearStreamDto(dayOfWeek = 2, hourFrom = 20, hourTo = 21, name = "Special Report Bret Baier (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_Special_Report-745x483.png"),
            LinearStreamDto(dayOfWeek = 2, hourFrom = 21, hourTo = 22, name = "Tucker Carlson Tonight (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2022/03/TCT_HEADER_BANNER-700x394.jpg"),
            LinearStreamDto(dayOfWeek = 2, hourFrom = 22, hourTo = 23, name = "Hannity (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_Hannity-745x483.png"),
            LinearStreamDto(dayOfWeek = 2, hourFrom = 23, hourTo = 24, name = "Jesse Watters' Primetime (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2022/01/foxnewsaudio_FS-700x394.png"),
            LinearStreamDto(dayOfWeek = 3, hourFrom = 0, hourTo = 1, name = "FOX Across America Jimmy Failla", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/01/HEADER_BANNER_FOX_ACROSS_AMERICA-700x394.png"),
            LinearStreamDto(dayOfWeek = 3, hourFrom = 1, hourTo = 2, name = "Gutfeld! (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/Gutfeld-700x394.png"),
            LinearStreamDto(dayOfWeek = 3, hourFrom = 2, hourTo = 3, name = "The Ingraham Angle (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2018/05/INGRAHAM_ANGLE-700x394.png"),
            LinearStreamDto(dayOfWeek = 3, hourFrom = 3, hourTo = 4, name = "FOX News @ Night (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/FOX-News-At-Night-700x394.png"),
            LinearStreamDto(dayOfWeek = 3, hourFrom = 4, hourTo = 5, name = "Hannity (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_Hannity-745x483.png"),
            LinearStreamDto(dayOfWeek = 3, hourFrom = 5, hourTo = 6, name = "The Five (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_The_Five-745x483.png"),
            LinearStreamDto(dayOfWeek = 3, hourFrom = 6, hourTo = 7, name = "The FOX News Rundown Podcast", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/FOX-News-Rundown-700x394.png"),
            LinearStreamDto(dayOfWeek = 3, hourFrom = 7, hourTo = 8, name = "Gutfeld! (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/Gutfeld-700x394.png"),
            LinearStreamDto(dayOfWeek = 3, hourFrom = 8, hourTo = 9, name = "Tucker Carlson Tonight (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2022/03/TCT_HEADER_BANNER-700x394.jpg"),
            LinearStreamDto(dayOfWeek = 3, hourFrom = 9, hourTo = 12, name = "The Brian Kilmeade Show", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_Brian_Kilmeade_Show-745x483.png"),
            LinearStreamDto(dayOfWeek = 3, hourFrom = 12, hourTo = 15, name = "FOX Across America Jimmy Failla", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/01/HEADER_BANNER_FOX_ACROSS_AMERICA-700x394.png"),
            LinearStreamDto(dayOfWeek = 3, hourFrom = 15, hourTo = 18, name = "The Guy Benson Show", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2019/05/Benson-Slate-720-700x394.jpg"),
            LinearStreamDto(dayOfWeek = 3, hourFrom = 18, hourTo = 19, name = "The FOX News Rundown Podcast", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/FOX-News-Rundown-700x394.png"),
            LinearStreamDto(dayOfWeek = 3, hourFrom = 19, hourTo = 20, name = "The Five (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_The_Five-745x483.png"),
            LinearStreamDto(dayOfWeek = 3, hourFrom = 20, hourTo = 21, name = "Special Report Bret Baier (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_Special_Report-745x483.png"),
            LinearStreamDto(dayOfWeek = 3, hourFrom = 21, hourTo = 22, name = "Tucker Carlson Tonight (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2022/03/TCT_HEADER_BANNER-700x394.jpg"),
            LinearStreamDto(dayOfWeek = 3, hourFrom = 22, hourTo = 23, name = "Hannity (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_Hannity-745x483.png"),
            LinearStreamDto(dayOfWeek = 3, hourFrom = 23, hourTo = 24, name = "Jesse Watters' Primetime (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2022/01/foxnewsaudio_FS-700x394.png"),
            LinearStreamDto(dayOfWeek = 4, hourFrom = 0, hourTo = 1, name = "FOX Across America Jimmy Failla", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/01/HEADER_BANNER_FOX_ACROSS_AMERICA-700x394.png"),
            LinearStreamDto(dayOfWeek = 4, hourFrom = 1, hourTo = 2, name = "Gutfeld! (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/Gutfeld-700x394.png"),
            LinearStreamDto(dayOfWeek = 4, hourFrom = 2, hourTo = 3, name = "The Ingraham Angle (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2018/05/INGRAHAM_ANGLE-700x394.png"),
            LinearStreamDto(dayOfWeek = 4, hourFrom = 3, hourTo = 4, name = "FOX News @ Night (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/FOX-News-At-Night-700x394.png"),
            LinearStreamDto(dayOfWeek = 4, hourFrom = 4, hourTo = 5, name = "Hannity (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_Hannity-745x483.png"),
            LinearStreamDto(dayOfWeek = 4, hourFrom = 5, hourTo = 6, name = "The Five (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_The_Five-745x483.png"),
            LinearStreamDto(dayOfWeek = 4, hourFrom = 6, hourTo = 7, name = "The FOX News Rundown Podcast", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/FOX-News-Rundown-700x394.png"),
            LinearStreamDto(dayOfWeek = 4, hourFrom = 7, hourTo = 8, name = "Gutfeld! (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/Gutfeld-700x394.png"),
            LinearStreamDto(dayOfWeek = 4, hourFrom = 8, hourTo = 9, name = "Tucker Carlson Tonight (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2022/03/TCT_HEADER_BANNER-700x394.jpg"),
            LinearStreamDto(dayOfWeek = 4, hourFrom = 9, hourTo = 12, name = "The Brian Kilmeade Show", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_Brian_Kilmeade_Show-745x483.png"),
            LinearStreamDto(dayOfWeek = 4, hourFrom = 12, hourTo = 15, name = "FOX Across America Jimmy Failla", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/01/HEADER_BANNER_FOX_ACROSS_AMERICA-700x394.png"),
            LinearStreamDto(dayOfWeek = 4, hourFrom = 15, hourTo = 18, name = "The Guy Benson Show", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2019/05/Benson-Slate-720-700x394.jpg"),
            LinearStreamDto(dayOfWeek = 4, hourFrom = 18, hourTo = 19, name = "The FOX News Rundown Podcast", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/FOX-News-Rundown-700x394.png"),
            LinearStreamDto(dayOfWeek = 4, hourFrom = 19, hourTo = 20, name = "The Five (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_The_Five-745x483.png"),
            LinearStreamDto(dayOfWeek = 4, hourFrom = 20, hourTo = 21, name = "Special Report Bret Baier (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_Special_Report-745x483.png"),
            LinearStreamDto(dayOfWeek = 4, hourFrom = 21, hourTo = 22, name = "Tucker Carlson Tonight (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2022/03/TCT_HEADER_BANNER-700x394.jpg"),
            LinearStreamDto(dayOfWeek = 4, hourFrom = 22, hourTo = 23, name = "Hannity (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_Hannity-745x483.png"),
            LinearStreamDto(dayOfWeek = 4, hourFrom = 23, hourTo = 24, name = "Jesse Watters' Primetime (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2022/01/foxnewsaudio_FS-700x394.png"),
            LinearStreamDto(dayOfWeek = 5, hourFrom = 0, hourTo = 1, name = "FOX Across America Jimmy Failla", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/01/HEADER_BANNER_FOX_ACROSS_AMERICA-700x394.png"),
            LinearStreamDto(dayOfWeek = 5, hourFrom = 1, hourTo = 2, name = "Gutfeld! (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/Gutfeld-700x394.png"),
            LinearStreamDto(dayOfWeek = 5, hourFrom = 2, hourTo = 3, name = "The Ingraham Angle (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2018/05/INGRAHAM_ANGLE-700x394.png"),
            LinearStreamDto(dayOfWeek = 5, hourFrom = 3, hourTo = 4, name = "FOX News @ Night (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/FOX-News-At-Night-700x394.png"),
            LinearStreamDto(dayOfWeek = 5, hourFrom = 4, hourTo = 5, name = "Hannity (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_Hannity-745x483.png"),
            LinearStreamDto(dayOfWeek = 5, hourFrom = 5, hourTo = 6, name = "The Five (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_The_Five-745x483.png"),
            LinearStreamDto(dayOfWeek = 5, hourFrom = 6, hourTo = 7, name = "Special Report Bret Baier (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_Special_Report-745x483.png"),
            LinearStreamDto(dayOfWeek = 5, hourFrom = 6, hourTo = 7, name = "The FOX News Rundown Podcast", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/FOX-News-Rundown-700x394.png"),
            LinearStreamDto(dayOfWeek = 5, hourFrom = 7, hourTo = 8, name = "Gutfeld! (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/Gutfeld-700x394.png"),
            LinearStreamDto(dayOfWeek = 5, hourFrom = 8, hourTo = 9, name = "Tucker Carlson Tonight (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2022/03/TCT_HEADER_BANNER-700x394.jpg"),
            LinearStreamDto(dayOfWeek = 5, hourFrom = 9, hourTo = 12, name = "The Brian Kilmeade Show", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_Brian_Kilmeade_Show-745x483.png"),
            LinearStreamDto(dayOfWeek = 5, hourFrom = 12, hourTo = 15, name = "FOX Across America Jimmy Failla", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/01/HEADER_BANNER_FOX_ACROSS_AMERICA-700x394.png"),
            LinearStreamDto(dayOfWeek = 5, hourFrom = 15, hourTo = 18, name = "The Guy Benson Show", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2019/05/Benson-Slate-720-700x394.jpg"),
            LinearStreamDto(dayOfWeek = 5, hourFrom = 18, hourTo = 19, name = "The FOX News Rundown Podcast", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/FOX-News-Rundown-700x394.png"),
            LinearStreamDto(dayOfWeek = 5, hourFrom = 19, hourTo = 20, name = "The Five (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_The_Five-745x483.png"),
            LinearStreamDto(dayOfWeek = 5, hourFrom = 20, hourTo = 21, name = "Special Report Bret Baier (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_Special_Report-745x483.png"),
            LinearStreamDto(dayOfWeek = 5, hourFrom = 21, hourTo = 22, name = "Tucker Carlson Tonight (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2022/03/TCT_HEADER_BANNER-700x394.jpg"),
            LinearStreamDto(dayOfWeek = 5, hourFrom = 22, hourTo = 23, name = "Hannity (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_Hannity-745x483.png"),
            LinearStreamDto(dayOfWeek = 5, hourFrom = 23, hourTo = 24, name = "Jesse Watters' Primetime (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2022/01/foxnewsaudio_FS-700x394.png"),
            LinearStreamDto(dayOfWeek = 6, hourFrom = 0, hourTo = 1, name = "FOX Across America Jimmy Failla", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/01/HEADER_BANNER_FOX_ACROSS_AMERICA-700x394.png"),
            LinearStreamDto(dayOfWeek = 6, hourFrom = 1, hourTo = 2, name = "Gutfeld! (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/Gutfeld-700x394.png"),
            LinearStreamDto(dayOfWeek = 6, hourFrom = 2, hourTo = 3, name = "The Ingraham Angle (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2018/05/INGRAHAM_ANGLE-700x394.png"),
            LinearStreamDto(dayOfWeek = 6, hourFrom = 3, hourTo = 4, name = "FOX News @ Night (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/FOX-News-At-Night-700x394.png"),
            LinearStreamDto(dayOfWeek = 6, hourFrom = 4, hourTo = 5, name = "Hannity (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_Hannity-745x483.png"),
            LinearStreamDto(dayOfWeek = 6, hourFrom = 5, hourTo = 6, name = "The Five (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_The_Five-745x483.png"),
            LinearStreamDto(dayOfWeek = 6, hourFrom = 7, hourTo = 8, name = "Gutfeld! (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/Gutfeld-700x394.png"),
            LinearStreamDto(dayOfWeek = 6, hourFrom = 8, hourTo = 9, name = "Tucker Carlson Tonight (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2022/03/TCT_HEADER_BANNER-700x394.jpg"),
            LinearStreamDto(dayOfWeek = 6, hourFrom = 9, hourTo = 12, name = "The Best Of The Brian Kilmeade Show", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_Brian_Kilmeade_Show-745x483.png"),
            LinearStreamDto(dayOfWeek = 6, hourFrom = 12, hourTo = 15, name = "The Best Of FOX Across America with Jimmy Failla", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/01/HEADER_BANNER_FOX_ACROSS_AMERICA-700x394.png"),
            LinearStreamDto(dayOfWeek = 6, hourFrom = 15, hourTo = 17, name = "The Best Of The Guy Benson Show", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2019/05/Benson-Slate-720-700x394.jpg"),
            LinearStreamDto(dayOfWeek = 6, hourFrom = 17, hourTo = 18, name = "Best Of The Brian Kilmeade Show", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_Brian_Kilmeade_Show-700x394.png"),
            LinearStreamDto(dayOfWeek = 6, hourFrom = 18, hourTo = 19, name = "Jason In The House: The Jason Chaffetz Podcast", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2021/05/Jason-In-The-House-700x394.png"),
            LinearStreamDto(dayOfWeek = 6, hourFrom = 22, hourTo = 23, name = "The Kennedy Show (Encore)", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2017/11/FS_Kennedy-745x483.png"),
            LinearStreamDto(dayOfWeek = 6, hourFrom = 23, hourTo = 24, name = "One Nation Brian Kilmeade", imageUrl = "https://radio.foxnews.com/wp-content/uploads/2022/03/HEADER_BANNER_One_Nation_with_Brian_Kilmeade-700x394.jpg")
        )
    }

}
