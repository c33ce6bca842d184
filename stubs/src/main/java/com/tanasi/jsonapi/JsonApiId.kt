// Stand-in for the JSON:API Retrofit library (com.tanasi.jsonapi), which no registry serves: resource id annotation.
package com.tanasi.jsonapi

/** Marks the field that holds the resource "id". */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonApiId
