// Stand-in for the JSON:API Retrofit library (com.tanasi.jsonapi), which no registry serves: resource type annotation.
package com.tanasi.jsonapi

/** The JSON:API "type" of the resource class. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonApiType(val name: String)
