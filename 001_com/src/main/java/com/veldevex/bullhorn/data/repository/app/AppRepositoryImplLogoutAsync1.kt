/*
 * Suspend invokable that awaits the repository logout and passes its Result, including any
 * failure, to the callback.
 */
package com.veldevex.bullhorn.data.repository.app

private class AppRepositoryImplLogoutAsync1(
    private val callback: (Result<Unit>) -> Unit,
    private val repository: AppRepositoryImpl,
) {

    suspend operator fun invoke() {
        val result = repository.logout()
        callback(result)
    }
}
