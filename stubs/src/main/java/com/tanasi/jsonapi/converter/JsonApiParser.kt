// Stand-in for the JSON:API Retrofit library (com.tanasi.jsonapi), which no registry serves: document reader/writer.
package com.tanasi.jsonapi.converter

import com.google.gson.Gson
import com.tanasi.jsonapi.JsonApiAttribute
import com.tanasi.jsonapi.JsonApiError
import com.tanasi.jsonapi.JsonApiId
import com.tanasi.jsonapi.JsonApiRelationship
import com.tanasi.jsonapi.JsonApiType
import com.tanasi.jsonapi.bodies.JsonApiBody
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import org.json.JSONArray
import org.json.JSONObject

/**
 * Maps JSON:API documents onto annotated model classes and back.
 *
 * A model is built through its Kotlin primary constructor: the values found in the document are
 * passed, and parameters whose value is absent keep their declared defaults (through the
 * constructor that Kotlin generates for default arguments), so properties computed in the class
 * body see the real values.
 */
internal object JsonApiParser {

    private val gson = Gson()

    fun parseDocument(text: String, dataType: Type): JsonApiBody<Any?> {
        if (text.isBlank()) return JsonApiBody(null)
        val root = JSONObject(text)
        val included = root.optJSONArray("included")
        val index = HashMap<String, JSONObject>()
        included?.let { array ->
            for (i in 0 until array.length()) {
                val resource = array.optJSONObject(i) ?: continue
                index[key(resource.optString("type"), resource.optString("id"))] = resource
            }
        }
        val rawData = if (root.has("data")) root.get("data") else null
        val data = readData(rawData, dataType, index)
        return JsonApiBody(
            data = data,
            included = included,
            meta = root.optJSONObject("meta"),
            links = root.optJSONObject("links"),
        )
    }

    fun parseErrors(text: String?): List<JsonApiError> {
        if (text.isNullOrBlank()) return emptyList()
        val root = try {
            JSONObject(text)
        } catch (e: Exception) {
            return emptyList()
        }
        val array = root.optJSONArray("errors") ?: return emptyList()
        val errors = ArrayList<JsonApiError>()
        for (i in 0 until array.length()) {
            val error = array.optJSONObject(i) ?: continue
            errors.add(
                JsonApiError(
                    status = error.optStringOrNull("status"),
                    code = error.optStringOrNull("code"),
                    title = error.optStringOrNull("title"),
                    detail = error.optStringOrNull("detail"),
                )
            )
        }
        return errors
    }

    /** Writes [resource] as a `{"data": {...}}` document. */
    fun writeDocument(resource: Any): String {
        val clazz = resource.javaClass
        val data = JSONObject()
        findTypeName(clazz)?.let { data.put("type", it) }
        val dirty = dirtyPropertyNames(resource)
        val attributes = JSONObject()
        for (field in allFields(clazz)) {
            field.isAccessible = true
            when {
                field.isAnnotationPresent(JsonApiId::class.java) ->
                    field.get(resource)?.let { data.put("id", it.toString()) }
                field.isAnnotationPresent(JsonApiAttribute::class.java) -> {
                    if (dirty != null && field.name !in dirty) continue
                    val name = field.getAnnotation(JsonApiAttribute::class.java)!!.name
                    attributes.put(name, toJsonValue(field.get(resource)))
                }
                field.isAnnotationPresent(JsonApiRelationship::class.java) -> {
                    if (dirty != null && field.name !in dirty) continue
                    val name = field.getAnnotation(JsonApiRelationship::class.java)!!.name
                    val value = field.get(resource) ?: continue
                    val relationships = data.optJSONObject("relationships") ?: JSONObject().also {
                        data.put("relationships", it)
                    }
                    relationships.put(name, JSONObject().put("data", identifierOf(value)))
                }
            }
        }
        if (attributes.length() > 0) data.put("attributes", attributes)
        return JSONObject().put("data", data).toString()
    }

    private fun readData(raw: Any?, type: Type, index: Map<String, JSONObject>): Any? {
        if (raw == null || raw == JSONObject.NULL) return null
        val rawClass = rawClassOf(type)
        if (rawClass == Unit::class.java || rawClass == Void::class.java || rawClass == Any::class.java) return null
        if (Collection::class.java.isAssignableFrom(rawClass)) {
            val itemType = typeArgument(type, 0)
            val list = ArrayList<Any?>()
            when (raw) {
                is JSONArray -> for (i in 0 until raw.length()) {
                    raw.optJSONObject(i)?.let { list.add(readResource(it, rawClassOf(itemType), index, HashSet())) }
                }
                is JSONObject -> list.add(readResource(raw, rawClassOf(itemType), index, HashSet()))
            }
            return list
        }
        return when (raw) {
            is JSONObject -> readResource(raw, rawClass, index, HashSet())
            is JSONArray -> raw.optJSONObject(0)?.let { readResource(it, rawClass, index, HashSet()) }
            else -> null
        }
    }

    private fun readResource(
        resource: JSONObject,
        clazz: Class<*>,
        index: Map<String, JSONObject>,
        visiting: MutableSet<String>,
    ): Any? {
        val resourceKey = key(resource.optString("type"), resource.optString("id"))
        // A resource that refers back to itself (directly or through others) gets no nested copy.
        if (!visiting.add(resourceKey)) return null
        try {
            val attributes = resource.optJSONObject("attributes")
            val relationships = resource.optJSONObject("relationships")
            val fields = allFields(clazz)
            val values = LinkedHashMap<Field, Any?>()
            for (field in fields) {
                when {
                    field.isAnnotationPresent(JsonApiId::class.java) -> if (resource.has("id")) {
                        values[field] = convert(resource.get("id"), field.genericType, index, visiting)
                    }
                    field.isAnnotationPresent(JsonApiAttribute::class.java) -> {
                        val name = field.getAnnotation(JsonApiAttribute::class.java)!!.name
                        if (attributes != null && attributes.has(name)) {
                            values[field] = convert(attributes.get(name), field.genericType, index, visiting)
                        }
                    }
                    field.isAnnotationPresent(JsonApiRelationship::class.java) -> {
                        val name = field.getAnnotation(JsonApiRelationship::class.java)!!.name
                        val relationship = relationships?.optJSONObject(name) ?: continue
                        if (!relationship.has("data")) continue
                        values[field] = readRelationship(relationship.get("data"), field.genericType, index, visiting)
                    }
                }
            }
            return instantiate(clazz, values)
        } finally {
            visiting.remove(resourceKey)
        }
    }

    private fun readRelationship(raw: Any?, type: Type, index: Map<String, JSONObject>, visiting: MutableSet<String>): Any? {
        if (raw == null || raw == JSONObject.NULL) return null
        val rawClass = rawClassOf(type)
        if (Collection::class.java.isAssignableFrom(rawClass)) {
            val itemClass = rawClassOf(typeArgument(type, 0))
            val list = ArrayList<Any?>()
            val identifiers = raw as? JSONArray ?: JSONArray().put(raw)
            for (i in 0 until identifiers.length()) {
                val identifier = identifiers.optJSONObject(i) ?: continue
                readResource(resolve(identifier, index), itemClass, index, visiting)?.let { list.add(it) }
            }
            return list
        }
        val identifier = (raw as? JSONObject) ?: (raw as? JSONArray)?.optJSONObject(0) ?: return null
        return readResource(resolve(identifier, index), rawClass, index, visiting)
    }

    /** The full resource from "included", or the bare identifier when the server did not include it. */
    private fun resolve(identifier: JSONObject, index: Map<String, JSONObject>): JSONObject =
        index[key(identifier.optString("type"), identifier.optString("id"))] ?: identifier

    private fun convert(value: Any?, type: Type, index: Map<String, JSONObject>, visiting: MutableSet<String>): Any? {
        if (value == null || value == JSONObject.NULL) return null
        val rawClass = rawClassOf(type)
        return when {
            rawClass == String::class.java -> value.toString()
            rawClass == Int::class.javaPrimitiveType || rawClass == Int::class.javaObjectType ->
                (value as? Number)?.toInt() ?: value.toString().toIntOrNull()
            rawClass == Long::class.javaPrimitiveType || rawClass == Long::class.javaObjectType ->
                (value as? Number)?.toLong() ?: value.toString().toLongOrNull()
            rawClass == Double::class.javaPrimitiveType || rawClass == Double::class.javaObjectType ->
                (value as? Number)?.toDouble() ?: value.toString().toDoubleOrNull()
            rawClass == Float::class.javaPrimitiveType || rawClass == Float::class.javaObjectType ->
                (value as? Number)?.toFloat() ?: value.toString().toFloatOrNull()
            rawClass == Boolean::class.javaPrimitiveType || rawClass == Boolean::class.javaObjectType ->
                value as? Boolean ?: value.toString().toBooleanStrictOrNull()
            rawClass == JSONObject::class.java -> value as? JSONObject
            rawClass == JSONArray::class.java -> value as? JSONArray
            rawClass == Any::class.java -> value
            Collection::class.java.isAssignableFrom(rawClass) && value is JSONArray -> {
                val itemType = typeArgument(type, 0)
                (0 until value.length()).map { convert(value.get(it), itemType, index, visiting) }
            }
            value is JSONObject && findTypeName(rawClass) != null && value.has("type") ->
                readResource(value, rawClass, index, visiting)
            else -> gson.fromJson(if (value is String) JSONObject.quote(value) else value.toString(), type)
        }
    }

    private fun instantiate(clazz: Class<*>, values: Map<Field, Any?>): Any? {
        val fields = allFields(clazz)
        val constructors = clazz.declaredConstructors
        // Kotlin's default-arguments constructor: (params..., int masks..., DefaultConstructorMarker).
        val defaults = constructors.firstOrNull {
            it.parameterTypes.lastOrNull()?.name == "kotlin.jvm.internal.DefaultConstructorMarker"
        }
        if (defaults != null) {
            val total = defaults.parameterCount - 1
            val count = (0..total).firstOrNull { it + (it + 31) / 32 == total } ?: -1
            val params = if (count >= 0) fieldsFor(defaults.parameterTypes.copyOf(count), fields) else null
            if (params != null) {
                val args = arrayOfNulls<Any?>(defaults.parameterCount)
                val masks = IntArray((count + 31) / 32)
                params.forEachIndexed { i, field ->
                    if (values.containsKey(field) && (values[field] != null || !field.type.isPrimitive)) {
                        args[i] = values[field]
                    } else {
                        masks[i / 32] = masks[i / 32] or (1 shl (i % 32))
                        args[i] = zeroOf(field.type)
                    }
                }
                masks.forEachIndexed { i, mask -> args[count + i] = mask }
                return construct(defaults, args)
            }
        }
        // A constructor whose parameters are the leading fields (primary constructor without defaults).
        for (constructor in constructors.sortedByDescending { it.parameterCount }) {
            if (constructor.isSynthetic) continue
            val params = fieldsFor(constructor.parameterTypes, fields) ?: continue
            val args = Array(params.size) { i -> values[params[i]] ?: zeroOf(params[i].type) }
            return construct(constructor, args)
        }
        return null
    }

    private fun construct(constructor: Constructor<*>, args: Array<Any?>): Any {
        constructor.isAccessible = true
        return constructor.newInstance(*args)
    }

    /** The fields that a constructor's parameters fill: the class's leading fields, matched by type. */
    private fun fieldsFor(parameterTypes: Array<Class<*>?>, fields: List<Field>): List<Field>? {
        if (parameterTypes.size > fields.size) return null
        val matched = fields.subList(0, parameterTypes.size)
        for (i in parameterTypes.indices) {
            if (parameterTypes[i] != matched[i].type) return null
        }
        return matched
    }

    private fun zeroOf(type: Class<*>): Any? = when (type) {
        Int::class.javaPrimitiveType -> 0
        Long::class.javaPrimitiveType -> 0L
        Double::class.javaPrimitiveType -> 0.0
        Float::class.javaPrimitiveType -> 0f
        Boolean::class.javaPrimitiveType -> false
        Short::class.javaPrimitiveType -> 0.toShort()
        Byte::class.javaPrimitiveType -> 0.toByte()
        Char::class.javaPrimitiveType -> 0.toChar()
        else -> null
    }

    private fun allFields(clazz: Class<*>): List<Field> =
        clazz.declaredFields.filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic }

    private fun findTypeName(clazz: Class<*>): String? {
        var current: Class<*>? = clazz
        while (current != null) {
            current.getAnnotation(JsonApiType::class.java)?.let { return it.name }
            current = current.superclass
        }
        return null
    }

    private fun dirtyPropertyNames(resource: Any): Set<String>? {
        val getter = try {
            resource.javaClass.getMethod("getDirtyProperties")
        } catch (e: NoSuchMethodException) {
            return null
        }
        val list = getter.invoke(resource) as? List<*> ?: return null
        return list.mapNotNull { (it as? kotlin.reflect.KProperty<*>)?.name }.toSet()
    }

    private fun identifierOf(value: Any): Any {
        if (value is Collection<*>) {
            val array = JSONArray()
            value.filterNotNull().forEach { array.put(identifierOf(it)) }
            return array
        }
        val identifier = JSONObject()
        findTypeName(value.javaClass)?.let { identifier.put("type", it) }
        allFields(value.javaClass).firstOrNull { it.isAnnotationPresent(JsonApiId::class.java) }?.let {
            it.isAccessible = true
            identifier.put("id", it.get(value)?.toString())
        }
        return identifier
    }

    private fun toJsonValue(value: Any?): Any = when (value) {
        null -> JSONObject.NULL
        is String, is Number, is Boolean, is JSONObject, is JSONArray -> value
        is Collection<*> -> JSONArray().also { array -> value.forEach { array.put(toJsonValue(it)) } }
        else -> JSONObject(gson.toJson(value))
    }

    private fun rawClassOf(type: Type): Class<*> = when (type) {
        is Class<*> -> type
        is ParameterizedType -> rawClassOf(type.rawType)
        is WildcardType -> rawClassOf(type.upperBounds.firstOrNull() ?: Any::class.java)
        else -> Any::class.java
    }

    private fun typeArgument(type: Type, i: Int): Type =
        (type as? ParameterizedType)?.actualTypeArguments?.getOrNull(i)?.let {
            if (it is WildcardType) it.upperBounds.firstOrNull() ?: Any::class.java else it
        } ?: Any::class.java

    private fun key(type: String, id: String) = "$type:$id"

    private fun JSONObject.optStringOrNull(name: String): String? =
        if (has(name) && !isNull(name)) get(name).toString() else null
}
