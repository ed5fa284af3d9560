/*
 * Drives a member's chat room for project room "p1" against the test server, opening it from the
 * member home menu at position 10 and waiting for its history before each check. The seed override
 * can add 40 older messages so that paging has something to fetch. A second socket.io client joins
 * the same room to check messages in both directions.
 */
package com.renralin.nirvana.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.AppTest
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.ChatRoomActivity
import io.socket.client.IO
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

class ChatTest : AppTest() {

    /**
     * While true, seed grows room "p1" past one page; only the paging test sets it, before
     * restarting the server.
     */
    private var longHistory = false

    override fun seed(data: JSONObject) {
        if (longHistory) {
            val room = data.getJSONObject("chat").getJSONArray("p1")
            // Each copy is parsed from the first message's JSON text, so the puts change a new
            // object and not element 0. The test expects 42 messages in all, with the newest 30 on
            // the first page.
            for (i in 1..40) room.put(JSONObject(room.getJSONObject(0).toString()).put("chat_id", "old$i").put("text", "Message $i"))
        }
    }

    private fun room(): ChatRoomActivity {
        val room = memberHome().openMenu(10, ChatRoomActivity::class.java)
        // Returning only once modelList has entries keeps later size checks from racing the
        // history request.
        waitFor("the history") { room.modelList.isNotEmpty() }
        return room
    }

    private fun ChatRoomActivity.send(text: String) {
        type(R.id.edtChat, text)
        click(R.id.btnSentChat)
    }

    @Test
    fun opensTheHistoryAndOlderPagesOnScroll() {
        longHistory = true
        stopServer()
        startServer()
        val room = room()
        assertEquals(30, room.modelList.size)
        assertEquals("Message 40", room.modelList.last().text)
        room.findViewById<RecyclerView>(R.id.rvChatRoom).smoothScrollToPosition(0)
        // Scrolling to the top loads the remaining 12, so the oldest seeded message comes first.
        waitFor("the older page") { room.modelList.size == 42 }
        assertEquals("Is the pool open today?", room.modelList.first().text)
        // A page that fails hides the spinner, so scrolling to the top can ask again.
        dropServer()
        room.findViewById<RecyclerView>(R.id.rvChatRoom).smoothScrollToPosition(0)
        waitFor("the failed page") { latestAlertMessage() == getString(R.string.connect_server_retry) }
        assertFalse(room.findViewById<View>(R.id.pgLoadMore).isShown)
    }

    @Test
    fun sendsATextButNotAnEmptyOne() {
        val room = room()
        // The empty send must add nothing: two history messages plus the one real send make 3.
        room.send("")
        room.send("Hello neighbours")
        waitFor("the message back") { room.modelList.size == 3 }
        assertEquals("Hello neighbours", room.modelList.last().text)
        val row = room.findViewById<RecyclerView>(R.id.rvChatRoom).row(2)
        assertEquals("Hello neighbours", row.findViewById<TextView>(R.id.txtMyMessage).text.toString())
        assertTrue(room.findViewById<TextView>(R.id.edtChat).text.isEmpty())
    }

    @Test
    fun sendsAPhotoOnceAndThenPlainText() {
        val room = room()
        room.click(R.id.btnAddPic)
        pickPicture(room)
        waitFor("the photo message") { room.modelList.size == 3 }
        // The photo comes back as an image URL under the upload path, and the text message sent
        // after it carries an empty image.
        assertTrue(room.modelList.last().image.contains("/uploads/"))
        room.send("Nice view")
        waitFor("the text message") { room.modelList.size == 4 }
        assertEquals("", room.modelList.last().image)
        // A row that showed the photo shows the text when it is reused for it.
        val row = room.findViewById<RecyclerView>(R.id.rvChatRoom).rebind(2, 3)
        assertEquals(View.GONE, row.findViewById<View>(R.id.ivMyPic).visibility)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.txtMyMessage).visibility)
    }

    @Test
    fun twoMembersOfAProjectSeeEachOthersMessages() {
        val room = room()
        // socket.io delivers events on its own thread, so a thread-safe list collects what the
        // second member hears.
        val heard = CopyOnWriteArrayList<String>()
        val nid = IO.socket("http://127.0.0.1:$port").apply {
            on("chat") { args -> heard.add((args[0] as JSONObject).getString("text")) }
            connect()
            emit("joinroom", JSONObject().put("room", "p1").put("user_id", "m3"))
        }
        try {
            nid.emit("chatroom", JSONObject().put("room", "p1").put("user_id", "m3").put("user_name", "Nid Dee 99/1").put("text", "ping"))
            waitFor("Nid's message") { room.modelList.any { it.text == "ping" && it.user_name == "Nid Dee 99/1" } }
            room.send("Hi Nid")
            waitFor("Somchai's message at Nid") { "Hi Nid" in heard }
            // A closed room hears nothing more.
            controllerOf(room).pause().stop().destroy()
            nid.emit("chatroom", JSONObject().put("room", "p1").put("user_id", "m3").put("text", "after"))
            // Waiting until the second client hears its own late message shows the server
            // broadcast it. The sleep and looper idle then give any delivery to the closed screen
            // time to land before the check.
            waitFor("the late message at Nid") { "after" in heard }
            Thread.sleep(500)
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(room.modelList.none { it.text == "after" })
        } finally {
            // Closing in finally keeps the socket from outliving a failed test.
            nid.close()
        }
    }
}
