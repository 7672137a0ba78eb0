/*
 * Shows a loading dialog whose message comes from a string resource and which is not cancelable
 * unless asked. Callers create it with newInstance and call the custom show overload. That
 * overload stores the message and the cancelable flag before the framework inflates the layout,
 * and onViewCreated then fills in the text.
 */
package com.jy.satellite.weather.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.jy.satellite.weather.R

class ProgressDialogFragment : DialogFragment() {
    /**
     * Kept only in this field and never saved to a bundle, so a fragment the framework recreates
     * finds it null.
     */
    private var messageResId: Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_progress_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to R.string.loading when no message was stored.
        requireView().findViewById<TextView>(R.id.tvMessage).text = getString(messageResId ?: R.string.loading)
    }

    fun show(fragmentManager: FragmentManager, messageResId: Int, isCancelable: Boolean = false) {
        this.messageResId = messageResId
        this.isCancelable = isCancelable

        // Any exception from the framework show call is printed and swallowed, so a failed show
        // leaves no dialog and does not crash.
        try {
            show(fragmentManager, "progressDialogFragment")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        fun newInstance(): ProgressDialogFragment {
            return ProgressDialogFragment()
        }
    }
}
