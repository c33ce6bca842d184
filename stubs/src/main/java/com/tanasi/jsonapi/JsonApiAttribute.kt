// Stand-in for the JSON:API Retrofit library (com.tanasi.jsonapi), which no registry serves: attribute annotation.
package com.tanasi.jsonapi

/** Marks a field read from (and written to) the resource "attributes" under [name]. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonApiAttribute(val name: String)
