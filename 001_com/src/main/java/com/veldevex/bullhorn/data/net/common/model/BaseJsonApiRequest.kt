package com.veldevex.bullhorn.data.net.common.model

import com.tanasi.jsonapi.JsonApiResource
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

/**
 * All members of the given class are listed as dirty, so every property counts as changed.
 */
abstract class BaseJsonApiRequest(c: KClass<*>) : JsonApiResource {

    // Every property declared on the given class is treated as dirty.
    open val dirtyProperties = c.members.filterIsInstance<KProperty<*>>()
}
