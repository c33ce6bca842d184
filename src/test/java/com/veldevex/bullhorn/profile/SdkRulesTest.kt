package com.veldevex.bullhorn.profile

import android.content.Context
import com.veldevex.bullhorn.config.ConfigurationProvider
import com.veldevex.bullhorn.data.net.account.AccountNetDataSource
import com.veldevex.bullhorn.data.net.account.mapper.toDomain
import com.veldevex.bullhorn.data.net.account.model.AccountDto
import com.veldevex.bullhorn.data.repository.account.AccountRepositoryImpl
import com.veldevex.bullhorn.data.repository.account.Session
import com.veldevex.bullhorn.data.session.AccountDbDataSource
import com.veldevex.bullhorn.data.session.model.AccountDbo
import com.veldevex.bullhorn.domain.account.model.AccountUser
import com.veldevex.bullhorn.domain.account.model.LoginUser
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.example.HostActivity
import com.veldevex.bullhorn.sdk.BullhornSdk
import com.veldevex.bullhorn.sdk.BullhornSdkConfiguration
import com.veldevex.bullhorn.sdk.BullhornSdkListener
import com.veldevex.bullhorn.sdk.model.BullhornSdkLoginUser
import com.veldevex.bullhorn.sdk.model.BullhornSdkUser
import com.veldevex.bullhorn.sdk.toExternal
import com.veldevex.bullhorn.sdk.toInternal
import com.veldevex.bullhorn.stub.server.StubServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.IOException

/**
 * The rules under the SDK's public calls: the order of initialize/getInstance and the manifest entries it
 * needs; the mapping between the host's users, the server's accounts and the app's account; and the account
 * repository's login/logout error paths, and a failed logout reaching the host as a failure. (Each test class
 * runs in a process of its own: the SDK is a process-wide object.)
 */
@RunWith(RobolectricTestRunner::class)
class SdkRulesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun initializeNeedsTheManifestEntriesAndComesOnceBeforeGetInstance() {
        Device.setUp(context)
        // Before initialize, getInstance throws rather than returning null.
        val notInitialized = assertThrows(IllegalStateException::class.java) { BullhornSdk.getInstance() }
        assertEquals("Initialize the BullhornSdk first", notInitialized.message)

        val listener = object : BullhornSdkListener {
            override fun onLoginRequired(context: Context) = Unit
            override fun onLogoutRequired(context: Context) = Unit
        }
        val configuration = BullhornSdkConfiguration.Builder().setListener(listener).build()
        // a host manifest without bullhorn_network_id: refused, and the SDK stays uninitialized
        val metaData = shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo.metaData
        // The id is kept so that it can be put back for the successful initialize.
        val networkId = metaData.getString("bullhorn_network_id")
        metaData.remove("bullhorn_network_id")
        val refused = assertThrows(IllegalStateException::class.java) { BullhornSdk.initialize(context, configuration) }
        assertEquals("bullhorn_network_id isn't declared in the Manifest", refused.message)
        assertThrows(IllegalStateException::class.java) { BullhornSdk.getInstance() }

        metaData.putString("bullhorn_network_id", networkId)
        BullhornSdk.initialize(context, configuration)
        // The listener given to the builder is the very object that ConfigurationProvider hands
        // out.
        assertSame(listener, ConfigurationProvider.get().listener)
        val sdk = BullhornSdk.getInstance()
        assertSame(sdk, BullhornSdk.getInstance())
        // A second initialize is refused even with the same context and configuration.
        val again = assertThrows(IllegalStateException::class.java) { BullhornSdk.initialize(context, configuration) }
        assertEquals("BullhornSdk has already been initialized", again.message)
    }

    @Test
    fun hostUsersServerAccountsAndAppAccountsMapOntoEachOther() {
        assertEquals(LoginUser("host-7", "Ann Lee", "http://pic"), BullhornSdkLoginUser("host-7", "Ann Lee", "http://pic").toInternal())
        // toExternal keeps the id and the full name and drops the username: ("u-9", "ann", "Ann
        // Lee", null, false) becomes ("u-9", "Ann Lee", null).
        assertEquals(BullhornSdkUser("u-9", "Ann Lee", null), AccountUser("u-9", "ann", "Ann Lee", null, false).toExternal())

        // the server's anonymous account (level 0, or none) and a host login (level above 0)
        val anonymous = accountDto("u-1", level = null)
        assertTrue(anonymous.toDomain().isAnonymous)
        val host = accountDto("u-2", level = 1).toDomain()
        assertFalse(host.isAnonymous)
        // The token is the DTO's third value, which accountDto builds as "auth-" plus the id, not
        // the "access-" one.
        assertEquals("auth-u-2", host.token)
        assertFalse(host.newUser)

        // logoName takes the first letter of each word, upper-cased, and skips extra spaces: " ada
        // m lovelace" gives A, M, L.
        assertEquals("AML", AccountUser("u-3", null, " ada  m lovelace", null, false).logoName)
        // Without a full name there is no logo name.
        assertNull(AccountUser("u-3", null, null, null, false).logoName)
    }

    @Test
    fun failedLoginOrLogoutKeepsTheCurrentAccountAndLogoutGoesBackToAnAnonymousOne() = runBlocking {
        // An in-memory account store: each update appends, and getAccount returns the newest
        // entry.
        val stored = ArrayList<AccountDbo>()
        val net = object : AccountNetDataSource {
            var offline = false
            var created = 0
            // With offline set, both calls throw IOException. Otherwise each anonymous login
            // returns a new id (anon-1, then anon-2), and a host login maps h1 to host-h1 at level
            // 1.
            override suspend fun loginAnonymous(): AccountDto = if (offline) throw IOException("offline") else accountDto("anon-${++created}", level = 0)
            override suspend fun login(user: LoginUser): AccountDto = if (offline) throw IOException("offline") else accountDto("host-" + user.sdkUserId, level = 1)
        }
        val session = Session()
        // Dispatchers.Unconfined is passed as the repository's dispatcher so that its work runs
        // without switching threads under runBlocking.
        val accounts = AccountRepositoryImpl(session, object : AccountDbDataSource {
            override suspend fun getAccount(): AccountDbo? = stored.lastOrNull()
            override suspend fun updateAccount(account: AccountDbo) { stored.add(account) }
        }, net, Dispatchers.Unconfined)
        assertTrue("no account yet counts as anonymous", accounts.isAnonymous)

        accounts.loginAnonymous().getOrThrow()
        net.offline = true
        // The failed login leaves anon-1 as the current, still anonymous, account.
        assertTrue(accounts.login(LoginUser("h1", "Ann", null)).isFailure)
        assertEquals("anon-1", accounts.currentUser?.id)
        assertTrue(accounts.isAnonymous)

        net.offline = false
        accounts.login(LoginUser("h1", "Ann", null)).getOrThrow()
        assertEquals("host-h1", accounts.loggedUserId)
        assertEquals("auth-host-h1", session.account?.token)
        net.offline = true
        // Logout needs the network too; when it fails, the host user stays logged in.
        assertTrue(accounts.logout().isFailure)
        assertEquals("host-h1", accounts.loggedUserId)

        net.offline = false
        assertTrue(accounts.logout().isSuccess)
        // A successful logout makes a new anonymous login, so the fake's counter gives anon-2.
        assertEquals("anon-2", accounts.currentUser?.id)
        assertNull(accounts.loggedUserId)
        assertEquals("the next start restores the stored account", "anon-2", stored.last().id)
    }

    @Test
    fun aLogoutWithTheServerGoneIsReportedToTheHostAndKeepsTheUser() {
        // Only this test needs a server, and it stops that server halfway through, so the test
        // starts the server itself.
        val server = StubServer.start()
        Device.setUp(context)
        val main = Screens.startMain(server)
        HostActivity.Account.onLoginRequired(main)
        // The host's login ends in a toast that starts with "Signed in"; the logged user id is
        // read only after that toast appears.
        Device.waitFor(what = "the host's login") { ShadowToast.getTextOfLatestToast()?.startsWith("Signed in") }
        val user = ServiceLocator.accountRepository.loggedUserId
        // With the server stopped, the host's logout request cannot reach it.
        server.stop()
        HostActivity.Account.onLogoutRequired(main)
        Device.waitFor(what = "the host's message") { ShadowToast.getTextOfLatestToast()?.startsWith("Failed") }
        // The same user id stays logged in after the failed logout.
        assertEquals(user, ServiceLocator.accountRepository.loggedUserId)
    }

    private fun accountDto(id: String, level: Int?) =
        AccountDto(id, "access-$id", "auth-$id", "name-$id", null, "Name $id", level, null, null)
}
