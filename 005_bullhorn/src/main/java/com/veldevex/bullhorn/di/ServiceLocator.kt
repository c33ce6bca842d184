/*
 * Builds the app's object graph once and exposes each piece as a global lateinit property, so
 * other code can fetch shared instances by name. initialize(context) creates the application
 * wrapper, database, controllers, local storage, data sources, repositories and media session
 * pieces. The order matters: each constructor receives only objects already assigned above it.
 * initializeRepositories() is a separate suspend step that must run after initialize, because it
 * calls into four of the repositories that initialize built. Reading any property before
 * initialize has run throws UninitializedPropertyAccessException, and calling initialize again
 * replaces every instance while earlier readers keep the old ones.
 */
package com.veldevex.bullhorn.di

import android.annotation.SuppressLint
import android.content.Context
import com.veldevex.bullhorn.AppMediaSession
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
import com.veldevex.bullhorn.notifications.NotificationsController

/**
 * Kotlin object, so there is a single instance per class loader; its properties are plain vars
 * that initialize fills.
 */
object ServiceLocator {

    /**
     * The lint check is suppressed because this static field holds a BullhornApplication built
     * from a Context, and it stays reachable for as long as this object does.
     */
    @SuppressLint("StaticFieldLeak")
    lateinit var application: BullhornApplication

    /**
     * Set near the end of initialize, after playerRepository, because its constructor takes that
     * repository.
     */
    lateinit var mediaSessionController: MediaSessionController
    /**
     * Assigned last of all; it wraps mediaSessionController, so it cannot be built before that
     * controller exists.
     */
    lateinit var appMediaSession: AppMediaSession

    // region Controllers
    lateinit var notificationsController: NotificationsController
    lateinit var castController: CastController
    // endregion

    // region Local storage
    lateinit var appDatabase: AppDatabase
    lateinit var appLocalStorage: AppLocalStorage

    // region DB data sources
    lateinit var postDbDataSource: PostDbDataSource
    lateinit var userDbDataSource: UserDbDataSource
    lateinit var downloadDbDataSource: DownloadDbDataSource
    /**
     * All four DB data sources wrap the same appDatabase, and usersNetworkRepository and
     * userProfileRepository are both handed this one paging instance.
     */
    lateinit var pagingDbDataSource: PagingDbDataSource
    // endregion
    // endregion

    // region Net
    lateinit var session: Session
    /**
     * Built from session, and the net data sources below take its API handles, so it must exist
     * before them.
     */
    lateinit var network: Network

    // region Net Data Sources
    lateinit var accountNetDataSource: AccountNetDataSource
    lateinit var postNetDataSource: PostNetDataSource
    lateinit var userNetDataSource: UserNetDataSource
    lateinit var linearStreamNetDataSource: LinearStreamNetDataSource
    lateinit var playerNetDataSource: PlayerNetDataSource
    // endregion
    // endregion

    // region Repositories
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
    // endregion

    fun initialize(context: Context) {
        // Every assignment in this method overwrites the previous value, so a second call rebuilds
        // the whole graph from the new context.
        application = BullhornApplication(context)

        // region Local storage
        appDatabase = AppDatabase.create(context)
        // endregion

        // region Controllers
        notificationsController = NotificationsController(application).also { it.initialize() }

        // Uses application.context rather than the context argument; its initialize() runs here,
        // before playerRepository receives the controller.
        castController = CastController(application.context).also { it.initialize() }

        // Must precede session below, which is constructed from appLocalStorage.account.
        appLocalStorage = AppLocalStorage(application.context)
        // endregion

        // region Local Data Sources
        postDbDataSource = PostDbDataSourceImpl(appDatabase)
        // Each DB data source is given the same appDatabase instance created above.
        userDbDataSource = UserDbDataSourceImpl(appDatabase)
        downloadDbDataSource = DownloadDbDataSourceImpl(appDatabase)
        pagingDbDataSource = PagingDbDataSourceImpl(appDatabase)
        // endregion

        // region Net
        session = Session(appLocalStorage.account)
        // Depends on session, which must be assigned first; the data sources below draw sdkApi,
        // sdkUnAuthApi, api and interactiveApi from this object.
        network = Network(session = session)

        // Only the account source also takes the raw context, and it gets both sdkApi and
        // sdkUnAuthApi.
        accountNetDataSource = AccountNetDataSourceImpl(context, network.sdkApi, network.sdkUnAuthApi)
        // The post and user sources share network.api.
        postNetDataSource = PostNetDataSourceImpl(network.api)
        userNetDataSource = UserNetDataSourceImpl(network.api)
        // Takes no dependencies, unlike the other net data sources.
        linearStreamNetDataSource = LinearStreamNetDataSourceImpl()
        playerNetDataSource = PlayerNetDataSourceImpl(network.api, network.interactiveApi)
        // endregion

        // region Repository
        accountRepository = AccountRepositoryImpl(
            application = application,
            session = session,
            dataSource = accountNetDataSource
        )

        // Built before every repository that takes it as a parameter: player, transform,
        // usersNetwork, userProfile, postDetails and auto.
        postRepository = PostRepositoryImpl(
            application = application,
            dbDataSource = postDbDataSource,
            netDataSource = postNetDataSource
        )

        userRepository = UserRepositoryImpl(
            application = application,
            dbDataSource = userDbDataSource,
            netDataSource = userNetDataSource
        )

        linearStreamRepository = LinearStreamRepositoryImpl(
            dataSource = linearStreamNetDataSource
        )

        // Created ahead of playerRepository, which takes it along with postRepository.
        downloadRepository = DownloadRepositoryImpl(
            application = application,
            dbDataSource = downloadDbDataSource
        )

        // Receives six dependencies, all assigned earlier in this method; moving this call above
        // any of them would throw UninitializedPropertyAccessException.
        playerRepository = PlayerRepositoryImpl(
            application = application,
            postRepository = postRepository,
            downloadRepository = downloadRepository,
            castController = castController,
            dataSource = playerNetDataSource,
            localStorage = appLocalStorage
        )

        // Depends on playerRepository, so it must follow it, and autoRepository in turn depends on
        // this one.
        transformRepository = TransformRepositoryImpl(
            playerRepository = playerRepository,
            downloadRepository = downloadRepository,
            postRepository = postRepository,
            userRepository = userRepository
        )

        // Needs only the application wrapper.
        connectivityRepository = ConnectivityRepositoryImpl(
            application = application
        )

        // Receives the same PagingDbDataSource instance as userProfileRepository below.
        usersNetworkRepository = UsersNetworkRepositoryImpl(
            postRepository = postRepository,
            userRepository = userRepository,
            linearStreamRepository = linearStreamRepository,
            localStorage = appLocalStorage,
            dbDataSource = pagingDbDataSource
        )

        userProfileRepository = UserProfileRepositoryImpl(
            postRepository = postRepository,
            userRepository = userRepository,
            localStorage = appLocalStorage,
            dbDataSource = pagingDbDataSource
        )

        postDetailsRepository = PostDetailsRepositoryImpl(
            postRepository = postRepository,
            userRepository = userRepository,
            localStorage = appLocalStorage
        )

        // Created last among the repositories because it needs transformRepository.
        autoRepository = AutoRepositoryImpl(
            postRepository = postRepository,
            downloadRepository = downloadRepository,
            transformRepository = transformRepository
        )
        // endregion

        mediaSessionController = MediaSessionController(
            application = application,
            playerRepository = playerRepository
        ).also { it.initialize() }

        // Built only after mediaSessionController has been created and its initialize() has run.
        // Controllers are initialized inside this method, while repository initialize calls wait
        // for initializeRepositories.
        appMediaSession = AppMediaSession(
            application = application,
            mediaSessionController = mediaSessionController
        ).also { it.initialize() }
    }

    /**
     * Call only after initialize. The four initialize calls run one after another, each suspending
     * until it finishes, so user, post and download complete before player, which holds post and
     * download. If one throws, the later calls are skipped. The other repositories are not
     * initialized here.
     */
    suspend fun initializeRepositories() {
        userRepository.initialize()
        postRepository.initialize()
        downloadRepository.initialize()
        playerRepository.initialize()
    }
}
