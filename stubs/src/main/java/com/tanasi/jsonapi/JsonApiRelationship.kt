// Stand-in for the JSON:API Retrofit library (com.tanasi.jsonapi), which no registry serves: relationship annotation.
package com.tanasi.jsonapi

/** Marks a field filled from the resource "relationships" entry [name], resolved against "included". */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonApiRelationship(val name: String)
