/*
 * Base for JSON:API request resources. By default, dirtyProperties lists every property that
 * reflection finds on the given class.
 */
package com.veldevex.bullhorn.data.net.common.model

import com.tanasi.jsonapi.JsonApiResource
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

abstract class BaseJsonApiRequest(clazz: KClass<*>) : JsonApiResource {

    open val dirtyProperties: List<KProperty<*>> = clazz.members.filterIsInstance<KProperty<*>>()
}
