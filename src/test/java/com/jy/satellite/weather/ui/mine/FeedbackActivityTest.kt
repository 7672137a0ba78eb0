/*
 * Checks the feedback screen: the character counter and hint as the text changes, the order of
 * input checks on submit, what the server stores, and the contact dialog's copy and close buttons.
 */
package com.jy.satellite.weather.ui.mine

import android.content.ClipboardManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jy.satellite.weather.AppTest
import com.jy.satellite.weather.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class FeedbackActivityTest : AppTest() {
    @Test
    fun countsChecksSubmitsToTheServerAndCloses() {
        val a = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val idea = a.findViewById<EditText>(R.id.et_idea)
        val phone = a.findViewById<EditText>(R.id.et_phone)
        val size = a.findViewById<TextView>(R.id.tv_content_size)
        // Leading spaces count, so "  abc" gives 5; a text of only spaces counts 0 and brings the
        // hint back.
        idea.setText("  abc")
        assertEquals("5/300", size.text.toString())
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv_hinttext).visibility)
        idea.setText("   ")
        assertEquals("0/300", size.text.toString())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tv_hinttext).visibility)

        val commit = a.findViewById<View>(R.id.tv_commit)
        // Ten digits fail the phone check first, even though the feedback text is still blank.
        phone.setText("1380013800")
        commit.performClick()
        assertEquals("请输入正确的手机号码", toast())
        // With eleven spaces as contact, the empty-input message comes next.
        phone.setText(" ".repeat(11))
        commit.performClick()
        assertEquals("反馈内容或者联系人不能为空", toast())
        idea.setText("预报不准")
        phone.setText("13800138000")
        commit.performClick()
        // Submitting is asynchronous, so the test waits until the activity finishes before reading
        // the toast and the server's single stored feedback.
        idleUntil { a.isFinishing }
        assertEquals("反馈成功，感谢您的宝贵意见", toast())
        assertTrue(a.isFinishing)
        val kept = server.feedbacks().single()
        // The submission carries appSource "wxtq" besides the two fields typed in.
        assertEquals(listOf("预报不准", "13800138000", "wxtq"), listOf(kept["content"], kept["contactInformation"], kept["appSource"]))
    }

    @Test
    fun contactDialogCopiesTheNumber() {
        val a = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        a.findViewById<View>(R.id.tv_lxkf).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tv_copy).performClick()
        val clip = a.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("1234567890", clip.getItemAt(0).text.toString())
        assertEquals("复制成功", toast())
        dialog.findViewById<View>(R.id.iv_fock).performClick()
        assertFalse(dialog.isShowing)
    }
}
