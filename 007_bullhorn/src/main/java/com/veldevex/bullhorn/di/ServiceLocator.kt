/*
 * Builds one app-wide instance of each database, local storage, network data source and
 * repository, and holds them in public properties for the rest of the app to read. create wires
 * everything by constructor in dependency order: storage and database sources first, then a shared
 * Session feeding Network, whose API handles go to the net data sources, then repositories that
 * each take earlier ones. Reading any lateinit property before create has run throws
 * UninitializedPropertyAccessException. destroy asks appRepository to shut down, closes both
 * databases and clears the flag so a later create rebuilds every instance.
 */
package com.veldevex.bullhorn.di

import android.annotation.SuppressLint
import android.content.Context

import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.data.database.app.AppDatabase
import com.veldevex.bullhorn.data.database.app.paging.PagingDbDataSource
import com.veldevex.bullhorn.data.database.app.paging.PagingDbDataSourceImpl
import com.veldevex.bullhorn.data.database.app.post.PostDbDataSource
import com.veldevex.bullhorn.data.database.app.post.PostDbDataSourceImpl
import com.veldevex.bullhorn.data.database.app.radio.RadioDbDataSource
import com.veldevex.bullhorn.data.database.app.radio.RadioDbDataSourceImpl
import com.veldevex.bullhorn.data.database.app.user.UserDbDataSource
import com.veldevex.bullhorn.data.database.app.user.UserDbDataSourceImpl
import com.veldevex.bullhorn.data.database.download.DownloadDatabase
import com.veldevex.bullhorn.data.database.download.DownloadDbDataSource
import com.veldevex.bullhorn.data.database.download.DownloadDbDataSourceImpl
import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.net.Network
import com.veldevex.bullhorn.data.net.account.AccountNetDataSource
import com.veldevex.bullhorn.data.net.account.AccountNetDataSourceImpl
import com.veldevex.bullhorn.data.net.app.AppNetDataSource
import com.veldevex.bullhorn.data.net.app.AppNetDataSourceImpl
import com.veldevex.bullhorn.data.net.config.ConfigNetDataSource
import com.veldevex.bullhorn.data.net.config.ConfigNetDataSourceImpl
import com.veldevex.bullhorn.data.net.player.PlayerNetDataSource
import com.veldevex.bullhorn.data.net.player.PlayerNetDataSourceImpl
import com.veldevex.bullhorn.data.net.post.PostNetDataSource
import com.veldevex.bullhorn.data.net.post.PostNetDataSourceImpl
import com.veldevex.bullhorn.data.net.radio.RadioNetDataSource
import com.veldevex.bullhorn.data.net.radio.RadioNetDataSourceImpl
import com.veldevex.bullhorn.data.net.settings.SettingsNetDataSource
import com.veldevex.bullhorn.data.net.settings.SettingsNetDataSourceImpl
import com.veldevex.bullhorn.data.net.user.UserNetDataSource
import com.veldevex.bullhorn.data.net.user.UserNetDataSourceImpl
import com.veldevex.bullhorn.data.repository.account.AccountRepositoryImpl
import com.veldevex.bullhorn.data.repository.account.Session
import com.veldevex.bullhorn.data.repository.app.AppRepositoryImpl
import com.veldevex.bullhorn.data.repository.auto.AutoRepositoryImpl
import com.veldevex.bullhorn.data.repository.download.DownloadRepositoryImpl
import com.veldevex.bullhorn.data.repository.library.LibraryRepositoryImpl
import com.veldevex.bullhorn.data.repository.player.PlayerLibraryRepositoryImpl
import com.veldevex.bullhorn.data.repository.player.PlayerRepositoryImpl
import com.veldevex.bullhorn.data.repository.post.PostRepositoryImpl
import com.veldevex.bullhorn.data.repository.push.PushMessagesRepositoryImpl
import com.veldevex.bullhorn.data.repository.radio.RadioRepositoryImpl
import com.veldevex.bullhorn.data.repository.settings.SettingsRepositoryImpl
import com.veldevex.bullhorn.data.repository.status.StatusRepositoryImpl
import com.veldevex.bullhorn.data.repository.tracker.TrackerRepositoryImpl
import com.veldevex.bullhorn.data.repository.transform.TransformRepositoryImpl
import com.veldevex.bullhorn.data.repository.user.UserRepositoryImpl
import com.veldevex.bullhorn.data.session.AccountDbDataSource
import com.veldevex.bullhorn.data.session.AccountStorageImpl
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.domain.app.AppRepository
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.download.DownloadRepository
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.player.PlayerLibraryRepository
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.push.PushMessagesRepository
import com.veldevex.bullhorn.domain.radio.RadioRepository
import com.veldevex.bullhorn.domain.settings.SettingsRepository
import com.veldevex.bullhorn.domain.status.StatusRepository
import com.veldevex.bullhorn.domain.tracker.TrackerRepository
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.meeting.MeetingClient
import com.veldevex.bullhorn.meeting.impl.JniMeetingClient
import com.veldevex.bullhorn.notifications.NotificationsController
import com.veldevex.bullhorn.tracker.Tracker

object ServiceLocator {
    /**
     * Guards create and destroy so each runs only once per cycle; create sets it before building
     * anything, so a nested create call made while objects are being built returns without doing
     * anything.
     */
    private var isInitialized: Boolean = false

    /**
     * The lint suppression silences the warning about a static field holding something that wraps
     * a Context; this object outlives any single screen, so the held value should be app-scoped.
     */
    @SuppressLint("StaticFieldLeak")
    lateinit var application: BullhornApplication
    @SuppressLint("StaticFieldLeak")
    lateinit var notificationsController: NotificationsController

    /**
     * Both databases are closed in destroy, after appRepository has been destroyed.
     */
    lateinit var appDatabase: AppDatabase
    lateinit var downloadDatabase: DownloadDatabase
    lateinit var appLocalStorage: AppLocalStorage
    /**
     * One Session is shared by Network and AccountRepositoryImpl, so both see the same session
     * state.
     */
    internal lateinit var session: Session
    lateinit var network: Network
    lateinit var accountDbDataSource: AccountDbDataSource
    lateinit var postDbDataSource: PostDbDataSource
    internal lateinit var userDbDataSource: UserDbDataSource
    lateinit var radioDbDataSource: RadioDbDataSource
    lateinit var downloadDbDataSource: DownloadDbDataSource
    lateinit var pagingDbDataSource: PagingDbDataSource
    lateinit var accountNetDataSource: AccountNetDataSource
    lateinit var postNetDataSource: PostNetDataSource
    lateinit var userNetDataSource: UserNetDataSource
    lateinit var radioNetDataSource: RadioNetDataSource
    lateinit var settingsNetDataSource: SettingsNetDataSource
    lateinit var configNetDataSource: ConfigNetDataSource
    lateinit var playerNetDataSource: PlayerNetDataSource
    lateinit var appNetDataSource: AppNetDataSource
    lateinit var accountRepository: AccountRepository
    lateinit var postRepository: PostRepository
    lateinit var userRepository: UserRepository
    lateinit var radioRepository: RadioRepository
    lateinit var libraryRepository: LibraryRepository
    lateinit var playerLibraryRepository: PlayerLibraryRepository
    lateinit var playerRepository: PlayerRepository
    lateinit var downloadRepository: DownloadRepository
    lateinit var autoRepository: AutoRepository
    lateinit var transformRepository: TransformRepository
    lateinit var statusRepository: StatusRepository
    lateinit var settingsRepository: SettingsRepository
    lateinit var trackerRepository: TrackerRepository
    lateinit var pushMessagesRepository: PushMessagesRepository
    lateinit var appRepository: AppRepository
    /**
     * Its session property is passed into PlayerRepositoryImpl, so it must be assigned before
     * playerRepository is built.
     */
    lateinit var meetingClient: MeetingClient

    /**
     * A second call while initialized returns at once, keeping existing instances; callers can
     * therefore call it freely from several entry points without duplicating databases or clients.
     */
    fun create(context: Context) {
        if (isInitialized) {
            return
        }

        isInitialized = true

        // Many repositories take this application object rather than the raw context, and
        // meetingClient is built from its context property.
        application = BullhornApplication(context)
        appDatabase = AppDatabase.create(context)
        downloadDatabase = DownloadDatabase.create(context)
        appLocalStorage = AppLocalStorage(context)
        // Initialized right away, before any repository exists, and needs application and
        // appLocalStorage, so those two lines must stay above it; pushMessagesRepository receives
        // this same controller later.
        notificationsController = NotificationsController(application, appLocalStorage).also { it.initialize() }
        // Account storage takes the context directly, unlike the other database sources, which all
        // wrap one of the two Room-style databases built above.
        accountDbDataSource = AccountStorageImpl(context)
        postDbDataSource = PostDbDataSourceImpl(appDatabase)
        userDbDataSource = UserDbDataSourceImpl(appDatabase)
        radioDbDataSource = RadioDbDataSourceImpl(appDatabase)
        downloadDbDataSource = DownloadDbDataSourceImpl(downloadDatabase)
        pagingDbDataSource = PagingDbDataSourceImpl(appDatabase)
        // Session must exist before Network, which takes it in its constructor.
        session = Session()
        network = Network(session)
        // Network exposes several API handles (sdkApi, sdkUnAuthApi, api, configApi,
        // interactiveApi); each data source receives only the ones it calls, so account and app
        // sources get the sdk handles while the rest use api, configApi or interactiveApi.
        accountNetDataSource = AccountNetDataSourceImpl(context, network.sdkApi, network.sdkUnAuthApi)
        postNetDataSource = PostNetDataSourceImpl(network.api)
        userNetDataSource = UserNetDataSourceImpl(network.api)
        radioNetDataSource = RadioNetDataSourceImpl(network.api)
        settingsNetDataSource = SettingsNetDataSourceImpl(network.api)
        configNetDataSource = ConfigNetDataSourceImpl(network.configApi)
        playerNetDataSource = PlayerNetDataSourceImpl(network.interactiveApi)
        appNetDataSource = AppNetDataSourceImpl(context, network.api, network.sdkApi)

        // Initialized here, before the repositories, because playerRepository reads
        // meetingClient.session when it is constructed.
        meetingClient = JniMeetingClient(application.context).also { it.initialize() }

        // From here on the order is fixed by constructor arguments: each repository takes
        // properties assigned on earlier lines, and moving one above a dependency would read an
        // unassigned lateinit and throw; for example postRepository needs userRepository, and
        // libraryRepository needs post, user, radio, download and settings repositories.
        accountRepository = AccountRepositoryImpl(session, accountDbDataSource, accountNetDataSource)
        userRepository = UserRepositoryImpl(application, userDbDataSource, userNetDataSource, settingsNetDataSource)
        postRepository = PostRepositoryImpl(postDbDataSource, postNetDataSource, userRepository)
        radioRepository = RadioRepositoryImpl(application, radioDbDataSource, radioNetDataSource)
        downloadRepository = DownloadRepositoryImpl(application, downloadDbDataSource)
        settingsRepository = SettingsRepositoryImpl(application, accountRepository, settingsNetDataSource, configNetDataSource, appLocalStorage)
        libraryRepository = LibraryRepositoryImpl(postRepository, userRepository, radioRepository, downloadRepository, settingsRepository, pagingDbDataSource, appLocalStorage)
        // Built after libraryRepository, which it takes, and before playerRepository, which takes
        // it.
        playerLibraryRepository = PlayerLibraryRepositoryImpl(accountRepository, libraryRepository, postRepository, radioRepository, downloadRepository, playerNetDataSource)
        playerRepository = PlayerRepositoryImpl(application, playerLibraryRepository, appLocalStorage, meetingClient.session)
        transformRepository = TransformRepositoryImpl(playerRepository, downloadRepository, postRepository, userRepository, radioRepository)
        statusRepository = StatusRepositoryImpl(application)
        // autoRepository takes seven other components besides application, so it must follow
        // transformRepository, the last of them to be built.
        autoRepository = AutoRepositoryImpl(application, accountRepository, settingsRepository, libraryRepository, userRepository, postRepository, radioRepository, transformRepository)
        pushMessagesRepository = PushMessagesRepositoryImpl(application, accountRepository, notificationsController, appNetDataSource, appLocalStorage)

        // Tracker receives the repository as soon as it exists, so tracking calls routed through
        // Tracker work before appRepository is built.
        trackerRepository = TrackerRepositoryImpl(application, accountRepository, appNetDataSource, appLocalStorage).also { Tracker.initialize(it) }

        // Built last since it takes repositories from all the earlier steps.
        appRepository = AppRepositoryImpl(application, accountRepository, libraryRepository, playerRepository, pushMessagesRepository, autoRepository, trackerRepository, settingsRepository, appLocalStorage)
    }

    /**
     * Does nothing if create has not run or destroy already ran; the properties keep their current
     * references until the next create replaces them.
     */
    fun destroy() {
        if (isInitialized == false) {
            return
        }

        // Runs while both databases are still open, so anything appRepository shuts down can still
        // use them before they close.
        appRepository.destroy()
        appDatabase.close()
        downloadDatabase.close()

        // Clearing the flag lets the next create call build a fresh set of instances over the old
        // ones.
        isInitialized = false
    }

}
