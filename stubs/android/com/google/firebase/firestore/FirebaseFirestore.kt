/*
 * Stand-in for Cloud Firestore (not served by the registry): reads each document as JSON from the
 * server replacement, GET <server>/firestore/<collection>/<document>. The server's address is the
 * one setting "nirvana.server" (a system property; default http://localhost:8088).
 */
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

class FirebaseFirestore private constructor() {

    fun collection(path: String) = CollectionReference(path)

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun setLoggingEnabled(enabled: Boolean) {}

        val serverUrl: String get() = System.getProperty("nirvana.server", "http://localhost:8088").trimEnd('/')
    }
}

class CollectionReference internal constructor(private val path: String) {
    fun document(id: String) = DocumentReference("$path/$id")
}

class DocumentReference internal constructor(private val path: String) {

    fun get(): Task<DocumentSnapshot> {
        val source = TaskCompletionSource<DocumentSnapshot>()
        Thread {
            try {
                val request = Request.Builder().url("${FirebaseFirestore.serverUrl}/firestore/$path").build()
                OkHttpClient().newCall(request).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code()} for $path")
                    @Suppress("UNCHECKED_CAST")
                    val data = Gson().fromJson(response.body()!!.string(), Map::class.java) as Map<String, Any>
                    source.setResult(DocumentSnapshot(data))
                }
            } catch (e: Exception) {
                source.setException(e)
            }
        }.start()
        return source.task
    }
}

class DocumentSnapshot internal constructor(val data: Map<String, Any>?)
