// Stand-in for React Native's maps and com.facebook.react.bridge.Arguments (react-android is not on Maven Central):
// the maps are plain ordered maps.
package com.facebook.react.bridge

interface ReadableMap {
    fun getString(name: String): String?
    fun getDouble(name: String): Double
    fun getMap(name: String): ReadableMap?
    fun toHashMap(): HashMap<String, Any?>
}

interface WritableMap : ReadableMap {
    fun putString(key: String, value: String?)
    fun putBoolean(key: String, value: Boolean)
    fun putInt(key: String, value: Int)
    fun putDouble(key: String, value: Double)
    fun putMap(key: String, value: ReadableMap?)
}

private class JavaOnlyMap : WritableMap {
    private val values = LinkedHashMap<String, Any?>()

    override fun getString(name: String) = values[name] as String?
    override fun getDouble(name: String) = (values[name] as Number).toDouble()
    override fun getMap(name: String) = values[name] as ReadableMap?
    override fun toHashMap() = HashMap(values.mapValues { (_, v) -> if (v is ReadableMap) v.toHashMap() else v })
    override fun putString(key: String, value: String?) { values[key] = value }
    override fun putBoolean(key: String, value: Boolean) { values[key] = value }
    override fun putInt(key: String, value: Int) { values[key] = value }
    override fun putDouble(key: String, value: Double) { values[key] = value }
    override fun putMap(key: String, value: ReadableMap?) { values[key] = value }
    override fun toString() = values.toString()
}

object Arguments {
    @JvmStatic
    fun createMap(): WritableMap = JavaOnlyMap()
}
