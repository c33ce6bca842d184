// Stand-in for the JSON:API Retrofit library (com.tanasi.jsonapi), which no registry serves: request resource type.
package com.tanasi.jsonapi

/**
 * A resource that is sent as a request body. When the object has a `dirtyProperties` list (of
 * kotlin.reflect.KProperty), only those attributes are written.
 */
interface JsonApiResource
