/*
 * Keeps the argument map for a library controller and calls the resetData hook when setArgs or
 * clearArgs changes it, while initArgs fills the map without calling the hook.
 */
package com.veldevex.bullhorn.data.repository.library.controllers.base

import com.veldevex.bullhorn.utils.matchesMap

abstract class LibraryBase {

    private val argsMap = mutableMapOf<String, String?>()

    /**
     * A null map leaves the current arguments in place.
     */
    protected fun initArgs(args: Map<String, String?>?) {
        if (args != null) {
            argsMap.clear()
            argsMap.putAll(args)
        }
    }

    fun setArg(key: String, value: String?) {
        // Copies first so setArgs can compare the old and new maps.
        val newArgs = mutableMapOf<String, String?>()
        newArgs.putAll(argsMap)
        newArgs[key] = value
        setArgs(newArgs)
    }

    fun setArgs(args: Map<String, String?>) {
        if (!argsMap.matchesMap(args)) {
            argsMap.clear()
            argsMap.putAll(args)
            resetData()
        }
    }

    protected fun clearArgs() {
        argsMap.clear()
        resetData()
    }

    protected fun getArg(key: String): String? {
        return argsMap[key]
    }

    protected val args: Map<String, String?>
        get() = argsMap

    protected open fun resetData() {

    }
}
