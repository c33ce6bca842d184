package com.veldevex.bullhorn.data.repository.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.data.database.app.user.UserDbDataSource
import com.veldevex.bullhorn.data.database.app.user.mapper.toDomain
import com.veldevex.bullhorn.data.net.settings.SettingsNetDataSource
import com.veldevex.bullhorn.data.net.user.UserNetDataSource
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.domain.user.model.UserCategory
import com.veldevex.bullhorn.domain.user.model.UserNetworkChannel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds in-memory lists of users, network channels and categories loaded from the database, and
 * publishes them as LiveData.
 */
class UserRepositoryImpl(
	private val application: BullhornApplication,

	private val userDbDataSource: UserDbDataSource,
	private val userNetDataSource: UserNetDataSource,
	private val settingsNetDataSource: SettingsNetDataSource,

	private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
	private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : UserRepository {
	private var _users: MutableList<User> = mutableListOf()
	/**
	 * Until initialize runs, the LiveData holds the backing list itself; after that it holds
	 * copies.
	 */
	private val _usersLiveData: MutableLiveData<List<User>> = MutableLiveData(_users)

	private var _networkChannels: MutableList<UserNetworkChannel> = mutableListOf()
	private val _networkChannelsLiveData: MutableLiveData<List<UserNetworkChannel>> = MutableLiveData(_networkChannels)

	private var _categories: MutableList<UserCategory> = mutableListOf()
	private val _categoriesLiveData: MutableLiveData<List<UserCategory>> = MutableLiveData(_categories)

	override fun getUsersLiveData(): LiveData<List<User>> = _usersLiveData

	override fun getNetworkChannelsLiveData(): LiveData<List<UserNetworkChannel>> = _networkChannelsLiveData

	override fun getCategoriesLiveData(): LiveData<List<UserCategory>> = _categoriesLiveData

	override suspend fun initialize() {
		// Get current users
		val users = withContext(defaultDispatcher) {
			userDbDataSource.getUsers().map { it.toDomain() }
		}

		val networkChannels = withContext(defaultDispatcher) {
			userDbDataSource.getNetworkChannels().map { it.toDomain() }
		}

		val categories = withContext(defaultDispatcher) {
			userDbDataSource.getCategories().map { it.toDomain() }
		}

		// The lists are changed and the LiveData values set on the main thread, as
		// LiveData.setValue requires.
		withContext(Dispatchers.Main.immediate) {
			// This appends rather than replaces, so each call to initialize adds the loaded
			// entries again.
			_users.addAll(users)
			_networkChannels.addAll(networkChannels)
			_categories.addAll(categories)

			// A copy is published so observers never see later changes to the backing list.
			_usersLiveData.value = _users.toList()
			_networkChannelsLiveData.value = _networkChannels.toList()
			_categoriesLiveData.value = _categories.toList()
		}
	}

	/**
	 * Returns the first match, or null if none; always null before initialize has filled the list.
	 */
	override fun getUser(userId: String): User? {
		return _users.firstOrNull { user ->
			user.id == userId
		}
	}

	override fun getNetworkChannel(channelId: String): UserNetworkChannel? {
		return _networkChannels.firstOrNull { channel ->
			channel.id == channelId
		}
	}

}
