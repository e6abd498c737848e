// Stand-in for the app's servers, which can't be had here: the JSON format they speak.
package stubs.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Gson set up as the servers need it. Answers are written from the app's own model classes, so the
 * JSON names are the ones their fields and @SerializedName declare.
 */
object Wire {

    /** Writes answers and feed payloads. */
    val writer: Gson = GsonBuilder().disableHtmlEscaping().create()

    /**
     * Reads request bodies. Enum constants are matched by their name or wire name in any case, and an
     * unknown value reads as null.
     */
    val reader: Gson = GsonBuilder().registerTypeAdapterFactory(object : TypeAdapterFactory {
        override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
            val raw = type.rawType
            if (!raw.isEnum) return null
            val constants = raw.enumConstants.associateBy {
                val name = (it as Enum<*>).name
                (raw.getField(name).getAnnotation(SerializedName::class.java)?.value ?: name).lowercase()
            }
            return object : TypeAdapter<T>() {
                override fun write(out: JsonWriter, value: T?) {
                    out.value((value as Enum<*>?)?.name)
                }

                override fun read(reader: JsonReader): T? {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        return null
                    }
                    @Suppress("UNCHECKED_CAST")
                    return constants[reader.nextString().lowercase()] as T?
                }
            }
        }
    }).create()
}
