/*
 * Shows only the first page of history in a plain RecyclerView. The view model survives
 * configuration changes, but every onCreate asks again.
 */
package com.miaomiao.miaomiao.ui.history

import android.os.Bundle
import adapter.VideoShelfHistoryAdapter
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import viewmodel.VideoShelfViewModel

/**
 * The signed-in user's watched videos, latest first; a tap opens the player.
 */
class WatchHistoryActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val historyAdapter = VideoShelfHistoryAdapter()
        setContentView(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = historyAdapter
        })
        // submitList diffs the reply's items by video_id.
        ViewModelProvider(this).get(VideoShelfViewModel::class.java).loadHistory(1) { _, data -> historyAdapter.submitList(data.items) }
    }
}
