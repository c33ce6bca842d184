/*
 * Builds the app's object graph once and exposes every piece as a global lateinit property.
 * initialize creates the application wrapper, starts shared library singletons, then assigns
 * storage, data sources, repositories and the media session in dependency order, so each
 * constructor receives instances already assigned above it. Reading a property before initialize
 * has assigned it throws UninitializedPropertyAccessException. Calling initialize again reassigns
 * every property with a new instance.
 */
package com.veldevex.bullhorn.di

import android.annotation.SuppressLint
import android.content.Context

import com.veldevex.bullhorn.AppMediaSession
import com.veldevex.bullhorn.BuildConfig
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.cast.CastController
import com.veldevex.bullhorn.data.database.AppDatabase
import com.veldevex.bullhorn.data.database.download.DownloadDbDataSource
import com.veldevex.bullhorn.data.database.download.DownloadDbDataSourceImpl
import com.veldevex.bullhorn.data.database.paging.PagingDbDataSource
import com.veldevex.bullhorn.data.database.paging.PagingDbDataSourceImpl
import com.veldevex.bullhorn.data.database.post.PostDbDataSource
import com.veldevex.bullhorn.data.database.post.PostDbDataSourceImpl
import com.veldevex.bullhorn.data.database.user.UserDbDataSource
import com.veldevex.bullhorn.data.database.user.UserDbDataSourceImpl
import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.local.store.account.Session
import com.veldevex.bullhorn.data.net.Network
import com.veldevex.bullhorn.data.net.account.AccountNetDataSource
import com.veldevex.bullhorn.data.net.account.AccountNetDataSourceImpl
import com.veldevex.bullhorn.data.net.linearstream.LinearStreamNetDataSource
import com.veldevex.bullhorn.data.net.linearstream.LinearStreamNetDataSourceImpl
import com.veldevex.bullhorn.data.net.player.PlayerNetDataSource
import com.veldevex.bullhorn.data.net.player.PlayerNetDataSourceImpl
import com.veldevex.bullhorn.data.net.post.PostNetDataSource
import com.veldevex.bullhorn.data.net.post.PostNetDataSourceImpl
import com.veldevex.bullhorn.data.net.user.UserNetDataSource
import com.veldevex.bullhorn.data.net.user.UserNetDataSourceImpl
import com.veldevex.bullhorn.data.repository.account.AccountRepositoryImpl
import com.veldevex.bullhorn.data.repository.auto.AutoRepositoryImpl
import com.veldevex.bullhorn.data.repository.connectivity.ConnectivityRepositoryImpl
import com.veldevex.bullhorn.data.repository.download.DownloadRepositoryImpl
import com.veldevex.bullhorn.data.repository.linearstream.LinearStreamRepositoryImpl
import com.veldevex.bullhorn.data.repository.player.PlayerRepositoryImpl
import com.veldevex.bullhorn.data.repository.post.PostRepositoryImpl
import com.veldevex.bullhorn.data.repository.postdetails.PostDetailsRepositoryImpl
import com.veldevex.bullhorn.data.repository.transform.TransformRepositoryImpl
import com.veldevex.bullhorn.data.repository.user.UserRepositoryImpl
import com.veldevex.bullhorn.data.repository.userprofile.UserProfileRepositoryImpl
import com.veldevex.bullhorn.data.repository.usersnetwork.UsersNetworkRepositoryImpl
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.connectivity.ConnectivityRepository
import com.veldevex.bullhorn.domain.download.DownloadRepository
import com.veldevex.bullhorn.domain.linearstream.LinearStreamRepository
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.postdetails.PostDetailsRepository
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.domain.userprofile.UserProfileRepository
import com.veldevex.bullhorn.domain.usersnetwork.UsersNetworkRepository
import com.veldevex.bullhorn.media.MediaSessionController
import com.veldevex.bullhorn.notifications.NotificationChannels
import com.veldevex.bullhorn.utils.Logger
import com.telvovia.commonlib.cache.GlobalCache
import com.telvovia.commonlib.cache.mem.MemoryCache
import com.telvovia.commonlib.io.ImageLoader
import com.telvovia.commonlib.io.UrlLoader
import com.telvovia.commonlib.media.AudioFocus
import com.telvovia.commonlib.media.AudioRouter
import com.telvovia.meetingclient.jni.JniLogger
import com.telvovia.meetingclient.jni.JniMeetingClient

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object ServiceLocator {

    /**
     * The lint warning is suppressed because this object keeps the application wrapper, which
     * holds a Context, for the whole life of the process.
     */
    @SuppressLint("StaticFieldLeak")
    lateinit var application: BullhornApplication

    /**
     * Assigned and initialized before appMediaSession, which receives it in its constructor.
     */
    lateinit var mediaSessionController: MediaSessionController
    lateinit var appMediaSession: AppMediaSession

    /**
     * Its initialize() runs right after construction, before any repository exists.
     */
    lateinit var notificationChannels: NotificationChannels
    lateinit var castController: CastController

    // Storage
    lateinit var appDatabase: AppDatabase
    /**
     * Must be assigned before session, which is built from its stored account.
     */
    lateinit var appLocalStorage: AppLocalStorage
    /**
     * One shared instance: Network reads it for requests and AccountRepositoryImpl receives the
     * same object, so account changes made through the repository are seen by Network.
     */
    lateinit var session: Session

    // Network
    lateinit var network: Network

    // Data Source: Database
    lateinit var postDbDataSource: PostDbDataSource
    /**
     * All four database sources wrap the single appDatabase instance.
     */
    lateinit var userDbDataSource: UserDbDataSource
    lateinit var downloadDbDataSource: DownloadDbDataSource
    lateinit var pagingDbDataSource: PagingDbDataSource

    // Data Source: Network
    lateinit var accountNetDataSource: AccountNetDataSource
    /**
     * Post, user and player sources use network.api, while the account source gets
     * network.unauthApi instead.
     */
    lateinit var postNetDataSource: PostNetDataSource
    lateinit var userNetDataSource: UserNetDataSource
    lateinit var linearStreamNetDataSource: LinearStreamNetDataSource
    /**
     * Built from both network.api and network.jsonApi.
     */
    lateinit var playerNetDataSource: PlayerNetDataSource

    // Repository
    lateinit var accountRepository: AccountRepository
    lateinit var postRepository: PostRepository
    lateinit var userRepository: UserRepository
    lateinit var linearStreamRepository: LinearStreamRepository
    lateinit var playerRepository: PlayerRepository
    lateinit var downloadRepository: DownloadRepository
    lateinit var autoRepository: AutoRepository
    lateinit var transformRepository: TransformRepository
    lateinit var connectivityRepository: ConnectivityRepository
    lateinit var usersNetworkRepository: UsersNetworkRepository
    lateinit var userProfileRepository: UserProfileRepository
    lateinit var postDetailsRepository: PostDetailsRepository

    /**
     * Order matters throughout: each repository is constructed from properties assigned earlier in
     * this method, so moving a line above one of its dependencies throws
     * UninitializedPropertyAccessException at startup.
     */
    fun initialize(context: Context) {
        application = BullhornApplication(context)
        Logger.setupLogger()

        // Library singletons are set up before the database, cast and repository objects are
        // built, using the wrapper's context, cache and temp directories.
        MemoryCache.init(application.context)
        GlobalCache.init(application.cacheDirectory)
        // The returned instance is not kept.
        ImageLoader.getInstance()
        UrlLoader.getInstance().init(application.tempDirectory)
        AudioFocus.init(application.context)
        AudioRouter.init(application.context)
        JniMeetingClient.Instance.init(application.context)

        // Built from the context passed in, while the other objects here use application.context.
        appDatabase = AppDatabase.create(context)

        notificationChannels = NotificationChannels(application).apply {
            initialize()
        }

        castController = CastController(application.context).apply {
            initialize()
        }

        appLocalStorage = AppLocalStorage(application.context)

        postDbDataSource = PostDbDataSourceImpl(appDatabase)
        userDbDataSource = UserDbDataSourceImpl(appDatabase)
        downloadDbDataSource = DownloadDbDataSourceImpl(appDatabase)
        pagingDbDataSource = PagingDbDataSourceImpl(appDatabase)

        // Depends on appLocalStorage (assigned above); network on the next line depends on this
        // session.
        session = Session(appLocalStorage.account)
        network = Network(session)

        // Uses the unauthenticated API, which fits calls made before a session account exists.
        accountNetDataSource = AccountNetDataSourceImpl(network.unauthApi)
        postNetDataSource = PostNetDataSourceImpl(network.api)
        userNetDataSource = UserNetDataSourceImpl(network.api)
        // Takes no network object, unlike the other network sources.
        linearStreamNetDataSource = LinearStreamNetDataSourceImpl()
        playerNetDataSource = PlayerNetDataSourceImpl(network.api, network.jsonApi)

        accountRepository = AccountRepositoryImpl(session, accountNetDataSource)
        postRepository = PostRepositoryImpl(application, postDbDataSource, postNetDataSource)
        userRepository = UserRepositoryImpl(application, userDbDataSource, userNetDataSource)
        linearStreamRepository = LinearStreamRepositoryImpl(linearStreamNetDataSource)
        downloadRepository = DownloadRepositoryImpl(application, downloadDbDataSource)
        // Needs postRepository, downloadRepository, castController, playerNetDataSource and
        // appLocalStorage, so it must come after all of them.
        playerRepository = PlayerRepositoryImpl(
            application,
            postRepository,
            downloadRepository,
            castController,
            playerNetDataSource,
            appLocalStorage
        )
        // Placed after playerRepository and userRepository because it takes both.
        transformRepository = TransformRepositoryImpl(
            playerRepository,
            downloadRepository,
            postRepository,
            userRepository
        )
        connectivityRepository = ConnectivityRepositoryImpl(application)
        // Shares pagingDbDataSource with userProfileRepository, so both read and write the same
        // paging store.
        usersNetworkRepository = UsersNetworkRepositoryImpl(
            postRepository,
            userRepository,
            linearStreamRepository,
            appLocalStorage,
            pagingDbDataSource
        )
        userProfileRepository = UserProfileRepositoryImpl(
            postRepository,
            userRepository,
            appLocalStorage,
            pagingDbDataSource
        )
        postDetailsRepository = PostDetailsRepositoryImpl(
            postRepository,
            userRepository,
            appLocalStorage
        )

        // Must follow transformRepository, the last repository it depends on.
        autoRepository = AutoRepositoryImpl(
            postRepository,
            downloadRepository,
            transformRepository
        )

        // The controller gets playerRepository, and its initialize() runs before AppMediaSession
        // receives it.
        mediaSessionController = MediaSessionController(application, playerRepository)
        mediaSessionController.initialize()

        appMediaSession = AppMediaSession(application, mediaSessionController)
        appMediaSession.initialize()

        // Runs last, after every property has been assigned.
        initializeModules()
    }

    private fun initializeModules() {
        // Dispatched on the main dispatcher, so the block runs after initialize returns rather
        // than inline; in debug builds it does nothing and the JNI logger keeps its default
        // setting.
        MainScope().launch {
            if (!BuildConfig.DEBUG) {
                // Do not allow to use the logger on production builds.
                JniLogger.Instance.setUseSdkDefaultLogger(false)
            }
        }
    }
}
